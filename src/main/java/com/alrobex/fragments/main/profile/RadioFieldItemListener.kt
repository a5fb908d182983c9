/*
 * Applies one choice from a single-choice dialog: position i is read as index i of
 * fieldMapProfile, so the dialog items must follow the map's order; the key goes to mSocialInfo
 * and the presenter, the label to the field row, then the dialog closes.
 */
package com.alrobex.fragments.main.profile

import android.content.DialogInterface
import android.util.ArrayMap
import android.widget.TextView

import com.dating.justshe.R

internal class RadioFieldItemListener(
        private val parent: RadioFieldClickListener,
        private val fieldMapProfile: ArrayMap<String, String>) :
        DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        val key = fieldMapProfile.keyAt(i)
        val value = fieldMapProfile.valueAt(i)
        parent.profile.mSocialInfo.setField(parent.radioField, key)
        parent.profile.presenter.setRadioField(parent.radioField, key)
        val itemView = parent.fieldView.findViewById<TextView>(R.id.my_profile_value)
        itemView.text = value
        di.dismiss()
    }

}
