/*
 * Sizes the given text to 14sp, converted to whole pixels with the parent fragment's display
 * metrics, so 14sp at a scaled density of 3.0 yields 42 px.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.text.SpannableString
import android.util.TypedValue
import com.alrobex.utils.sizeAbsolute

internal class FrPartnerProfileAlrobexSpanQaSameTopTextSpanned(
    private val parent: SpanQaSameTopText,
    private val text: String
) : () -> SpannableString {

    override fun invoke(): SpannableString =
        sizeAbsolute(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, parent.fragment.resources.displayMetrics).toInt(),
            text
        )
}
