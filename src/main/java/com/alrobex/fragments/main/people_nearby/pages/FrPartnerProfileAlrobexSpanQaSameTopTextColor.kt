/*
 * Colours white whatever spannable the shared box holds at call time, so later writes to element
 * are honoured.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.graphics.Color
import android.text.SpannableString
import com.alrobex.utils.color
import kotlin.jvm.internal.Ref

internal class FrPartnerProfileAlrobexSpanQaSameTopTextColor(private val spanned: Ref.ObjectRef<SpannableString>) : () -> SpannableString {

    override fun invoke(): SpannableString =
        color(Color.WHITE, spanned.element)
}
