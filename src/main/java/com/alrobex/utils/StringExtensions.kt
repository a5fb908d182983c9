/*
 * Parses a label such as 5'11" back to centimeters: 5 * 12 + 11 = 71 inches, and 71 * 2.54 =
 * 180.34, which rounds to 180.
 */
package com.alrobex.utils

import kotlin.math.roundToInt

fun String.feetInchesToCm(): Int {
    // Input with no apostrophe, or with non-digits around it, throws instead of returning a
    // default.
    val feetInches = split("'")
    val feet = feetInches[0].toInt()
    val inches = feetInches[1].split("\"")[0].toInt()
    return ((INCH_PER_FOOT * feet + inches) * CENTIMETER_PER_INCH).roundToInt()
}
