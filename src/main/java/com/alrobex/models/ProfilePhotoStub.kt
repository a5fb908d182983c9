/*
 * Recycler item that holds a sex string and uses the profile photo stub layout.
 */
package com.alrobex.models

import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.Item

data class ProfilePhotoStub(
    val sex: String
) : Item {

    override fun getItemViewType(viewType: Int) = R.layout.item_profile_photo_stub
}
