package com.alrobex.adapters.main.quick_match

import android.view.View

/**
 * Forwards a click to the card holder so it tries to scroll to the next photo.
 */
internal class CardViewHolderNextClickListener(
    private val holder: AdCardStack.CardViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.tryScrollToNext()
    }
}
