/*
 * Reads the screen width, screen height and status bar height, all in pixels, from the context's
 * resources.
 */
@file:JvmName("ContextKt")

package app.extensions

import android.content.Context

fun Context.screenWidth(): Int {
    return resources.displayMetrics.widthPixels
}

fun Context.screenHeight(): Int {
    return resources.displayMetrics.heightPixels
}

fun Context.statusBarHeight(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the platform dimen is absent, and in that case the height is 0.
    return if (resourceId > 0) {
        resources.getDimensionPixelOffset(resourceId)
    } else {
        0
    }
}
