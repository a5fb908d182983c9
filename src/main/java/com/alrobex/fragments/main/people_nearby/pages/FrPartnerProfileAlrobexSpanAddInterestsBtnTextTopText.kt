/*
 * Builds a spannable from the compound_button_title_more_interests string, uppercased in the
 * default locale. The text is then sized to 14sp, coloured with app_base and set in roboto_medium.
 * Each spannable step wraps the result of the step before it.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.text.SpannableString
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dating.justshe.R
import com.alrobex.utils.color
import com.alrobex.utils.font
import com.alrobex.utils.sizeAbsolute
import com.alrobex.utils.spannable
import java.util.Locale

internal class FrPartnerProfileAlrobexSpanAddInterestsBtnTextTopText(
    private val fragment: FrPartnerProfileAlrobex
) : () -> SpannableString {

    override fun invoke(): SpannableString {
        val text = fragment.getString(R.string.compound_button_title_more_interests).uppercase(Locale.getDefault())
        var spanned: SpannableString = spannable {
            // At a scaled density of 2.0, 14sp becomes 28.0 and so 28 px after truncation.
            sizeAbsolute(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    14f,
                    fragment.resources.displayMetrics
                ).toInt(), text
            )
        }
        spanned = spannable {
            color(
                ContextCompat.getColor(
                    fragment.context!!,
                    R.color.app_base
                ), spanned
            )
        }
        spanned = spannable {
            // getFont returns null when the font cannot be loaded, and the !! then throws.
            // context!! likewise throws once the fragment is detached.
            font(
                ResourcesCompat.getFont(
                    fragment.context!!,
                    R.font.roboto_medium
                )!!, spanned
            )
        }
        return spanned
    }
}
