/*
 * An item whose view type is the gray linear footer progress layout.
 */
package com.alrobex.adapters.base.recycler

import com.dating.justshe.R

class Progress: Item {
    override fun getItemViewType(viewType: Int) = R.layout.item_footer_progress_linear_gray
}
