/*
 * Builds a spannable from the compound_button_subtitle_more_interests string. The text is first
 * sized to 12sp and then coloured with taupe_gray, and each spannable step wraps the result of the
 * step before it.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.text.SpannableString
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.dating.justshe.R
import com.alrobex.utils.color
import com.alrobex.utils.sizeAbsolute
import com.alrobex.utils.spannable

internal class FrPartnerProfileAlrobexSpanAddInterestsBtnTextBottomText(
    private val fragment: FrPartnerProfileAlrobex
) : () -> SpannableString {

    override fun invoke(): SpannableString {
        val text = fragment.getString(R.string.compound_button_subtitle_more_interests)
        var spanned: SpannableString = spannable {
            // applyDimension converts 12sp to pixels and toInt truncates, so a scaled density of
            // 1.33 gives 15.96 and therefore 15 px.
            sizeAbsolute(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    12f,
                    fragment.resources.displayMetrics
                ).toInt(), text
            )
        }
        spanned = spannable {
            color(
                ContextCompat.getColor(
                    fragment.context!!,
                    R.color.taupe_gray
                ), spanned
            )
        }
        return spanned
    }
}
