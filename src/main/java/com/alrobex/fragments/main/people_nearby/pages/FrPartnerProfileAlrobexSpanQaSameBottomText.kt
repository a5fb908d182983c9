/*
 * Builds a spannable from the partner_qa_same_btn_bottom string. The text is sized to 12sp,
 * coloured from a hex string and set in noto_sans_regular, and each spannable step wraps the
 * result of the step before it.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.graphics.Color
import android.text.SpannableString
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat
import com.dating.justshe.R
import com.alrobex.utils.color
import com.alrobex.utils.font
import com.alrobex.utils.sizeAbsolute
import com.alrobex.utils.spannable

internal class FrPartnerProfileAlrobexSpanQaSameBottomText(
    private val fragment: FrPartnerProfileAlrobex
) : () -> SpannableString {

    override fun invoke(): SpannableString {
        val text = fragment.getString(R.string.partner_qa_same_btn_bottom)
        var spanned: SpannableString = spannable {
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
                Color.parseColor("#d3ecfd")
                , spanned
            )
        }
        spanned = spannable {
            // This step needs an attached fragment for context!! and a font that loads for the !!,
            // or it throws.
            font(
                ResourcesCompat.getFont(
                    fragment.context!!,
                    R.font.noto_sans_regular
                )!!, spanned
            )
        }
        return spanned
    }
}
