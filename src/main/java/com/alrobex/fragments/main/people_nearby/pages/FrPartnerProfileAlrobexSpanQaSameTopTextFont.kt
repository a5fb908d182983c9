/*
 * Sets roboto_medium on the spannable held in the shared box when invoked, using the parent's
 * fragment for context. It throws if that fragment is detached or the font won't load.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.text.SpannableString
import androidx.core.content.res.ResourcesCompat
import com.dating.justshe.R
import com.alrobex.utils.font
import kotlin.jvm.internal.Ref

internal class FrPartnerProfileAlrobexSpanQaSameTopTextFont(
    private val parent: SpanQaSameTopText,
    private val spanned: Ref.ObjectRef<SpannableString>
) : () -> SpannableString {

    override fun invoke(): SpannableString =
        font(ResourcesCompat.getFont(parent.fragment.context!!, R.font.roboto_medium)!!, spanned.element)
}
