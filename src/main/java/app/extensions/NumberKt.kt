/*
 * Converts any Number between pixels and dp through ScreenUtils, returning whole ints.
 */
@file:JvmName("NumberKt")

package app.extensions

import com.app.utility.ScreenUtils

fun Number.pxToDp(): Int = ScreenUtils.pxToDpInt(this.toFloat())

fun Number.dpToPx(): Int = ScreenUtils.dpToPxDefault(this.toFloat())
