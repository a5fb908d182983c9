package com.alrobex.adapters.main.quick_match

/**
 * Function object that runs the card stack's upgrade callback when invoked.
 */
internal class InnerRecyclerViewUpgradeAction(private val cardStack: AdCardStack) : () -> Unit {

    override fun invoke() {
        cardStack.upgradeToViewClicked()
    }
}
