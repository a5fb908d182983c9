/*
 * Shows LocalizedPrice entries as single-choice radio rows, labelled by language. selectedItem
 * holds the chosen row index, and each holder checks its button when its position matches. A click
 * moves the index, checks the tapped button, rebinds the previous row so it unchecks, and passes
 * the new index to itemSelected.
 */
package com.alrobex.adapters.main.profile.settings

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.dating.R
import com.alrobex.models.LocalizedPrice
import com.alrobex.utils.inflate

class AdDevMode(var selectedItem: Int, private val itemSelected: (Int) -> Unit) :
    AdRecyclerBase<LocalizedPrice>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase {
        // The view type reported by the base adapter is what inflate builds for each row.
        return ItemViewHolder(parent inflate viewType)
    }

    inner class ItemViewHolder(itemView: View) : VhBase(itemView) {

        private lateinit var localizedPrice: LocalizedPrice

        init {
            itemView.setOnClickListener {
                val oldPosition = selectedItem
                selectedItem = adapterPosition

                val radioButton = itemView.findViewById<RadioButton>(R.id.radioButton)
                radioButton.isChecked = true
                // Rebinding the old position lets bind clear its check, since only the row at
                // selectedItem stays checked.
                notifyItemChanged(oldPosition)

                itemSelected(selectedItem)
            }
        }

        override fun bind(item: Item) {
            this.localizedPrice = item as LocalizedPrice
            this.itemView.findViewById<TextView>(R.id.type).text = localizedPrice.language

            // Assigned on every bind, not only when true, so recycled rows do not keep a stale
            // check.
            itemView.findViewById<RadioButton>(R.id.radioButton).isChecked =
                selectedItem == adapterPosition
        }
    }
}
