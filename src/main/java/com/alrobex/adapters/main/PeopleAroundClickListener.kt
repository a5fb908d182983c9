/*
 * On click, calls onPartnerClicked on the click listener held by the holder's outer object and
 * passes that object's people-around profile.
 */
package com.alrobex.adapters.main

import android.view.View

internal class PeopleAroundClickListener(private val holder: AdChat.SwitchAvatarVisibilityViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.outer.clickListener.onPartnerClicked(holder.outer.peopleAroundProfile)
    }
}
