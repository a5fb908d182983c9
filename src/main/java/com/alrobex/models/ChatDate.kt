/*
 * Recycler list item that carries a timestamp in milliseconds and uses the chat date separator
 * layout.
 */
package com.alrobex.models

import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.Item

data class ChatDate(val millis: Long) : Item {

    override fun getItemViewType(viewType: Int) = R.layout.item_chat_date_separator

}
