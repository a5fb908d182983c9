/*
 * Recycler item with no state that always uses the send-gift layout.
 */
package com.alrobex.models

import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.Item

class GiftPartner : Item {

    override fun getItemViewType(viewType: Int) = R.layout.item_partner_profile_send_gift

}
