/*
 * Hides the soft keyboard. The Activity variant forwards to its currently focused view, and the
 * View variant asks the input method manager to hide input for that view's window, logging any
 * exception instead of throwing it.
 */
@file:JvmName("KeyboardKt")

package app.extensions

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import logging.Logger2

fun Context.getInputMethodManager(): InputMethodManager? {
    return getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}

@JvmName("hideKeyboardFromActivity")
fun Activity?.hideKeyboard() {
    // With a null activity or no focused view, nothing happens.
    this?.let { it.currentFocus?.hideKeyboard() }
}

fun View?.hideKeyboard() {
    if (this == null) return
    try {
        // A view that is not attached to a window has no token, so the function returns without
        // hiding anything.
        val token = (this.windowToken ?: return)
        this.context.getInputMethodManager()?.let {
            it.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    } catch (e: Exception) {
        Logger2.error(e, "隐藏软键盘出错")
    }
}
