package com.alrobex.adapters.main.quick_match

/**
 * Posted as a Runnable so the holder can toggle the visibility of its personal info later.
 */
internal class ChangePersonalInfoVisibilityRunnable(
    private val holder: AdCardStack.CardViewHolder
) : Runnable {

    override fun run() {
        holder.changePersonalInfoVisibility()
    }
}
