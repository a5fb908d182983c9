/*
 * Builds a subtitle SpannableString from one string resource in three passes (12sp size, grey
 * color, Noto Sans Regular), each pass wrapping the previous pass's result.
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

internal class SpanSendGiftBtnSubtitle(private val fragment: FrPartnerProfileAlrobex) : () -> SpannableString {

    override fun invoke(): SpannableString {
        val text = fragment.getString(R.string.compound_button_subtitle_break_ice)

        var value = spannable {
            // applyDimension scales sp by the display's font scale and toInt truncates, e.g. 12sp
            // at scaledDensity 2.625 gives 31.5, stored as 31 pixels.
            val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, fragment.resources.displayMetrics).toInt()
            sizeAbsolute(size, text)
        }
        value = spannable {
            color(Color.parseColor("#747474"), value!!)
        }
        value = spannable {
            // A null context or font throws here, so invoke must run while the fragment is
            // attached.
            val font = ResourcesCompat.getFont(fragment.context!!, R.font.noto_sans_regular)!!
            font(font, value!!)
        }

        return value
    }
}
