@file:JvmName("NumberKt")

package app.extensions

import com.app.utility.ScreenUtils

/**
 * Despite the name, this calls pxToDpInt, so it converts px to dp.
 */
fun Number.toRoundedPx(): Int = ScreenUtils.pxToDpInt(this.toFloat())

/**
 * Despite the name, this calls dpToPxDefault, so it converts dp to px.
 */
fun Number.toCeilPx(): Int = ScreenUtils.dpToPxDefault(this.toFloat())
