/*
 * Styles the shared-answers caption: the profile's same-answer count and total count fill a format
 * string, then three builders run in turn, each taking the previous SpannableString.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.text.SpannableString
import com.dating.justshe.R
import com.alrobex.utils.spannable
import kotlin.jvm.internal.Ref

internal class SpanQaSameTopText(val fragment: FrPartnerProfileAlrobex) : () -> SpannableString {

    override fun invoke(): SpannableString {
        // Both counts go through toInt before formatting, so they print as whole numbers.
        val qaSameString = fragment.getString(R.string.partner_qa_same_btn_top,
                fragment.peopleAroundProfile.answersAll.sameTotalCount.toInt().toString(),
                fragment.peopleAroundProfile.answersAll.totalCount.toInt().toString()
        )

        var qaSameSpanned = spannable(FrPartnerProfileAlrobexSpanQaSameTopTextSpanned(this, qaSameString))
        // Each earlier result is wrapped in a Ref.ObjectRef before the next builder receives it,
        // so the order spanned, color, font decides what each step sees.
        qaSameSpanned = spannable(FrPartnerProfileAlrobexSpanQaSameTopTextColor(Ref.ObjectRef<SpannableString>().apply { element = qaSameSpanned }))
        qaSameSpanned = spannable(FrPartnerProfileAlrobexSpanQaSameTopTextFont(this, Ref.ObjectRef<SpannableString>().apply { element = qaSameSpanned }))

        return qaSameSpanned
    }
}
