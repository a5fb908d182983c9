/*
 * Sets the vertical spacing between chat rows in a RecyclerView whose adapter is an AdChat, based
 * on each message row and the row above it. Rows that are not MessagesEdge items, or that have no
 * adapter position, get the default offsets.
 */
package com.alrobex.adapters.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrobex.adapters.main.AdChat
import com.alrobex.constants.Data
import com.alrobex.models.MessagesEdge
import com.alrobex.utils.UiUtils

/**
 * Performs adaptive item offsets based on messages position
 */
class ChatMessageDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as AdChat
        val holder = parent.getChildViewHolder(view)
        val position = holder.adapterPosition
        // During layout changes the holder can report NO_POSITION; item is then null, fails the
        // MessagesEdge check, and the default offsets apply.
        val item = if (position != RecyclerView.NO_POSITION) adapter.items[position] else null

        if (item is MessagesEdge) {
            val currentItem = item
            val currentSender = currentItem.node.senderId

            // Performs different paddings for neighborhood items
            if (adapter.hasPreviousItemFromSameSender(position, currentSender)) {
                // Consecutive messages from one sender sit 2dp apart, or 8dp apart when the
                // message carries a gift.
                if (currentItem.node.giftId == null) {
                    outRect.top = UiUtils.convertDpToPx(2f)
                } else if (currentItem.node.giftId != null) {
                    outRect.top = UiUtils.convertDpToPx(8f)
                }
            } else if (position > 0 && adapter.items[position - 1] is MessagesEdge) {
                outRect.top = UiUtils.convertDpToPx(8f)
            } else {
                super.getItemOffsets(outRect, view, parent, state)
            }


            // Performs different padding for the last incoming message
            if (position == adapter.itemCount  - 1 && item.node.senderId != Data.PROFILE.id) {
                outRect.bottom += UiUtils.convertDpToPx(16f)
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
