/*
 * Shows a bottom sheet telling the viewer that a profile is blocked, with a close button and an
 * unblock button. Unblock dismisses the sheet first and then notifies the optional listener. When
 * there is no listener, as after a restore, unblock only dismisses the sheet.
 */
package com.alrobex.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dating.justshe.R
import com.alrobex.models.PeopleAroundProfile
import kotlinx.android.synthetic.main.fr_viewer_blocked_user_modal.*

// The default listener gives the no-argument constructor that a restored sheet is built with.
class FrViewerBlockedUserModal(val listener: OnClickUnblockListener? = null) : FrModalBase() {
    // The profile must be supplied as a Parcelable argument under this key; if it is missing, the
    // first access in onActivityCreated throws.
    private val peopleAroundProfile: PeopleAroundProfile by lazy {
        arguments!!.getParcelable<PeopleAroundProfile>("people_around_profile")!!
    }

    interface OnClickUnblockListener {
        fun onClickUnblock()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fr_viewer_blocked_user_modal, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        close.setOnClickListener {
            dismiss()
        }
        unblock.setOnClickListener {
            dismiss()
            listener?.onClickUnblock()
        }
        // The profile's dative-case name, lowercased, fills both placeholders of the format
        // string.
        content.text = getString(R.string.bottom_sheet_chat_blocked_user_content,
                peopleAroundProfile.dativeCase.toLowerCase(),
                peopleAroundProfile.dativeCase.toLowerCase())
    }
}
