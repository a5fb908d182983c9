/*
 * Builds styled text by wrapping whole strings in Android spans and then joining the pieces with
 * plus. Every style function goes through span, so nesting calls stacks several spans over the
 * same text.
 */
package com.alrobex.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan

import com.alrobex.ui.CustomTypefaceSpan

// DSL for building complex spans.

fun spannable(func: () -> SpannableString): SpannableString = func()

// Applies the span to the whole text; anything other than a String or SpannableString becomes empty.
private fun span(s: CharSequence, o: Any): SpannableString {
    // A SpannableString argument is styled in place and returned as the same object, so the
    // caller's instance gets the span too.
    val spannable = when (s) {
        is String -> SpannableString(s)
        is SpannableString -> s
        else -> SpannableString("")
    }
    // The span runs from offset 0 to length, which is the whole text; the exclusive flags stop it
    // from growing if text is inserted at either edge.
    spannable.setSpan(o, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}

/**
 * TextUtils.concat keeps each part's spans, shifted to their new offsets. For example, bold("a") +
 * italic("b") gives "ab" with bold on the first character and italic on the second.
 */
infix operator fun SpannableString.plus(s: SpannableString): SpannableString =
        SpannableString(TextUtils.concat(this, s))

/**
 * A plain String appended here brings no spans of its own.
 */
infix operator fun SpannableString.plus(s: String): SpannableString = SpannableString(TextUtils.concat(this, s))

fun bold(s: CharSequence): SpannableString = span(s, StyleSpan(Typeface.BOLD))
/**
 * Kotlin picks the more specific SpannableString overload for SpannableString arguments. Both
 * forms act the same, because span branches on the runtime type anyway.
 */
fun bold(s: SpannableString): SpannableString = span(s, StyleSpan(Typeface.BOLD))

fun italic(s: CharSequence): SpannableString = span(s, StyleSpan(Typeface.ITALIC))
fun italic(s: SpannableString): SpannableString = span(s, StyleSpan(Typeface.ITALIC))

fun underline(s: CharSequence): SpannableString = span(s, UnderlineSpan())
fun underline(s: SpannableString): SpannableString = span(s, UnderlineSpan())

fun strike(s: CharSequence): SpannableString = span(s, StrikethroughSpan())
fun strike(s: SpannableString): SpannableString = span(s, StrikethroughSpan())

fun sup(s: CharSequence): SpannableString = span(s, SuperscriptSpan())
fun sup(s: SpannableString): SpannableString = span(s, SuperscriptSpan())

fun sub(s: CharSequence): SpannableString = span(s, SubscriptSpan())
fun sub(s: SpannableString): SpannableString = span(s, SubscriptSpan())

fun font(font: Typeface, s: CharSequence): SpannableString = span(s, CustomTypefaceSpan(font))
fun font(font: Typeface, s: SpannableString): SpannableString = span(s, CustomTypefaceSpan(font))

/**
 * The size multiplies the current text size, so 1.5f draws the text at 150%.
 */
fun sizeRelative(size: Float, s: CharSequence): SpannableString = span(s, RelativeSizeSpan(size))
fun sizeRelative(size: Float, s: SpannableString): SpannableString = span(s, RelativeSizeSpan(size))

/**
 * With the single-argument AbsoluteSizeSpan constructor, the size is in pixels.
 */
fun sizeAbsolute(size: Int, s: CharSequence): SpannableString = span(s, AbsoluteSizeSpan(size))
fun sizeAbsolute(size: Int, s: SpannableString): SpannableString = span(s, AbsoluteSizeSpan(size))

/**
 * color is a packed ARGB int.
 */
fun color(color: Int, s: CharSequence): SpannableString = span(s, ForegroundColorSpan(color))
fun color(color: Int, s: SpannableString): SpannableString = span(s, ForegroundColorSpan(color))

fun background(color: Int, s: CharSequence): SpannableString = span(s, BackgroundColorSpan(color))
fun background(color: Int, s: SpannableString): SpannableString = span(s, BackgroundColorSpan(color))

fun url(url: String, s: CharSequence): SpannableString = span(s, URLSpan(url))
fun url(url: String, s: SpannableString): SpannableString = span(s, URLSpan(url))

/**
 * The object attached is a copy of s rather than a style span, so the text looks unchanged; the
 * result is still a SpannableString that works with plus.
 */
fun normal(s: CharSequence): SpannableString = span(s, SpannableString(s))
fun normal(s: SpannableString): SpannableString = span(s, SpannableString(s))
