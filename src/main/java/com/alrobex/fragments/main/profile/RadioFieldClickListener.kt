package com.alrobex.fragments.main.profile

import android.util.ArrayMap
import android.view.View

import com.dating.justshe.R
import com.alrobex.constants.Constants
import com.alrobex.models.SocialInfoType

/**
 * Single-choice dialog for one of the profile's own fields. The rows are the PROFILE-scoped types
 * of the field, and RadioFieldItemListener stores the picked one.
 */
internal class RadioFieldClickListener(
    internal val profile: FrMyProfile,
    private val types: List<SocialInfoType>,
    internal val radioField: Constants.RadioField,
    private val labelId: Int,
    internal val fieldView: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Built in the same order as the dialog rows, so a row index is also a map index.
        val fieldMapProfile = ArrayMap<String, String>()
        for (type in profile.mSocialInfoMeta.getSocialInfoTypesByType(types, Constants.SocialInfoTypeScopeValue.PROFILE))
            fieldMapProfile[type.id] = type.value
        val items = arrayOfNulls<CharSequence>(fieldMapProfile.size)
        // -1 leaves every row unchecked when the field has no stored value.
        var checkedItem = -1
        val currentValue = profile.mSocialInfo.getField(radioField)
        for (i in 0 until fieldMapProfile.size) {
            items[i] = fieldMapProfile.valueAt(i)
            if (fieldMapProfile.keyAt(i) == currentValue)
                checkedItem = i
        }
        profile.dialogBuilder.setTitle(labelId)
                .setSingleChoiceItems(items, checkedItem, RadioFieldItemListener(this, fieldMapProfile))
                .setNegativeButton(R.string.dialog_button_cancel)
                .showDialog()
    }
}
