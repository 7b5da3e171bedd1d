package app.extensions

import android.view.View

fun setGone(view: View?): Boolean {
    if (view == null) {
        return false
    }
    // Returns true only when visibility actually changed.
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

fun setVisibleOrGone(view: View?, isVisible: Boolean): Boolean {
    if (view == null) {
        return false
    }
    if (isVisible) {
        // The Boolean result says whether the visibility changed.
        return setVisible(view)
    }
    return setGone(view)
}

fun setVisible(view: View?): Boolean {
    if (view == null) {
        return false
    }
    if (!view.isVisible()) {
        view.visibility = View.VISIBLE
        return true
    }
    return false
}
