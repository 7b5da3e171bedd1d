package app.extensions

import android.graphics.Color
import androidx.annotation.FloatRange
import com.app.utility.ColorUtils

@JvmOverloads
fun parseColor(color: String?, defaultColor: Int = Color.BLACK, @FloatRange(from = 0.0, to = 1.0) alpha: Float = 1f): Int {
    // Alpha (0..1) scales the colour's own alpha; defaultColor is passed on for a null or
    // unparsable color.
    val parsed = ColorUtils.parseColorOrDefault(color, defaultColor)
    return Color.argb((Color.alpha(parsed) * alpha).toInt(), Color.red(parsed), Color.green(parsed), Color.blue(parsed))
}
