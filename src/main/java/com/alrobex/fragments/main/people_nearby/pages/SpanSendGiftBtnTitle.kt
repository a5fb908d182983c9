/*
 * Builds an upper-cased title SpannableString: size 14sp, then blue color, then Roboto Medium,
 * each step wrapping the result of the one before.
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

internal class SpanSendGiftBtnTitle(private val fragment: FrPartnerProfileAlrobex) : () -> SpannableString {

    override fun invoke(): SpannableString {
        // toUpperCase follows the default locale's case rules.
        val text = fragment.getString(R.string.send_gift_button).toUpperCase()

        var value = spannable {
            // At scaledDensity 3.0, 14sp becomes 42 pixels, and any fraction is dropped by toInt.
            val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, fragment.resources.displayMetrics).toInt()
            sizeAbsolute(size, text)
        }
        value = spannable {
            color(Color.parseColor("#24a2f6"), value!!)
        }
        value = spannable {
            // Both !! assertions throw if the fragment has no context or the font cannot be
            // loaded.
            val font = ResourcesCompat.getFont(fragment.context!!, R.font.roboto_medium)!!
            font(font, value!!)
        }

        return value
    }
}
