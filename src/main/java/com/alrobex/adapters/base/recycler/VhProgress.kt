/*
 * Holder for the loader row; bind ignores the item and shows no data.
 */
package com.alrobex.adapters.base.recycler

import android.view.View

class VhProgress(itemView: View): VhBase(itemView) {
    override fun bind(item: Item) {

    }
}
