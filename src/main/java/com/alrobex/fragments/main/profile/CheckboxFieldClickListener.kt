/*
 * Opens a multi-choice dialog for one partner-preference field of FrMyProfile and saves the keys
 * the user picks. On click it reads the option map stored at this field's ordinal in
 * mFieldItemsPerfectMatch and pre-ticks each option whose key is already among the partner's
 * current values. The dialog then changes a local checked array, and only the positive button
 * commits it: the key list goes to myProfile.partner and to the presenter, and valueView is
 * refreshed.
 */
package com.alrobex.fragments.main.profile

import android.content.DialogInterface
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import com.dating.justshe.R
import com.alrobex.constants.Constants
import com.alrobex.models.SocialInfoType

internal class CheckboxFieldClickListener(
    private val fragment: FrMyProfile,
    private val radioField: Constants.RadioField,
    private val labelId: Int,
    private val valueView: TextView,
    private val field: List<SocialInfoType>,
    private val delimiter: String
) : View.OnClickListener
{
    override fun onClick(v: View) {
        // Only the ArrayMap class is checked at run time; its String key and value types are
        // assumed, not verified.
        @Suppress("UNCHECKED_CAST")
        val fieldMapPerfectMatch = fragment.mFieldItemsPerfectMatch[radioField.ordinal] as ArrayMap<String, String>
        // items and checked follow the map's own order, so dialog position j maps back to
        // keyAt(j); for a map {a→Alpha, b→Beta} and current values [b], items is [Alpha, Beta] and
        // checked is [false, true].
        val items = arrayOfNulls<CharSequence>(fieldMapPerfectMatch.size)
        val checked = BooleanArray(fieldMapPerfectMatch.size)
        val currentValues: List<*> = fragment.myProfile.partner.getField(radioField)
        for (i in 0 until fieldMapPerfectMatch.size) {
            items[i] = fieldMapPerfectMatch.valueAt(i)
            checked[i] = currentValues.contains(fieldMapPerfectMatch.keyAt(i))
        }
        fragment.dialogBuilder.setTitle(labelId).setMultiChoiceItems(items, checked, DialogInterface.OnMultiChoiceClickListener { _, which, isChecked ->
                    checked[which] = isChecked
                })
                .setNegativeButton(R.string.dialog_button_cancel).setPositiveButton(R.string.dialog_button_set, DialogInterface.OnClickListener { _, _ ->
                    val result = ArrayList<String>()
                    // Keys are gathered in map order, not in the order they were ticked, so
                    // ticking Alpha in the example gives [a, b]; Cancel never reaches here and
                    // leaves the partner field unchanged.
                    for (j in checked.indices) {
                        if (checked[j]) {
                            result.add(fieldMapPerfectMatch.keyAt(j))
                        }
                    }
                    fragment.myProfile.partner.setField(radioField, result)
                    fragment.presenter.setPartnerRadioField(radioField, result)
                    // An empty selection blanks the label rather than asking mSocialInfoMeta to
                    // format an empty list.
                    if (result.isNotEmpty()) {
                        valueView.text = fragment.mSocialInfoMeta.getValuesByIds(field, result, delimiter)
                    } else {
                        valueView.text = ""
                    }
                }).showDialog()
    }
}
