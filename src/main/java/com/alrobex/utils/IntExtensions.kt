/*
 * Converts a height in whole centimeters into a feet-and-inches label such as 5'11".
 */
package com.alrobex.utils

const val CENTIMETER_PER_INCH = 2.54f
const val CENTIMETER_PER_FOOT = 30.48f
const val INCH_PER_FOOT = 12

fun Int.cmToFeetInches(): String {
    val allInches = Math.round(this / CENTIMETER_PER_INCH)
    // The division by INCH_PER_FOOT is integer division done before toFloat, so feet is the
    // whole-foot quotient. For example, 180 cm / 2.54 is 70.87, which rounds to 71 inches; that
    // gives 5 feet and 11 inches, so "5'11\"".
    val feet = Math.round((allInches / INCH_PER_FOOT).toFloat())
    val inches = allInches - feet * INCH_PER_FOOT
    return "$feet'$inches\""
}
