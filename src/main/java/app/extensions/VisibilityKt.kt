/*
 * Null-safe helpers that switch a View between VISIBLE and GONE. The setters return true only when
 * they actually changed the visibility, and false for a null view or a state that already matches.
 */
package app.extensions

import android.view.View

fun View?.setGone(): Boolean {
    val view = this
    if (view == null) {
        return false
    }
    if (!view.isGone()) {
        view.visibility = View.GONE
        return true
    }
    return false
}

fun View.isGone(): Boolean {
    return this.visibility == View.GONE
}

fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

fun View?.setVisibleOrGone(isVisible: Boolean): Boolean {
    val view = this
    if (view == null) {
        return false
    }
    if (isVisible) {
        return view.setVisible()
    }
    return view.setGone()
}

fun View?.setVisible(): Boolean {
    val view = this
    if (view == null) {
        return false
    }
    // An INVISIBLE view does not count as VISIBLE, so it is switched and true is returned.
    if (!view.isVisible()) {
        view.visibility = View.VISIBLE
        return true
    }
    return false
}
