package com.alrobex.adapters.main.quick_match

import android.view.View

/**
 * Forwards a click to the card holder so it tries to scroll to the previous photo.
 */
internal class CardViewHolderPreviousClickListener(
    private val holder: AdCardStack.CardViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.tryScrollToPrevious()
    }
}
