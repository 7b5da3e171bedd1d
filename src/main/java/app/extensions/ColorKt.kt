package app.extensions

import android.graphics.Color
import androidx.annotation.FloatRange
import com.app.utility.ColorUtils

@JvmOverloads
fun parseColor(color: String?, defaultColor: Int = Color.BLACK, @FloatRange(from = 0.0, to = 1.0) alpha: Float = 1f): Int {
    // Alpha is meant to stay within 0..1; defaultColor is passed on for a null or unparsable
    // color.
    return ColorUtils.parseColorScaled(color, defaultColor, alpha)
}
