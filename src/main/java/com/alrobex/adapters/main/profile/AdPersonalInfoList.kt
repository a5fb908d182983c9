/*
 * Shows SocialInfoType values as single-choice radio rows. The adapter keeps the chosen row index
 * in selectedItem, and each holder checks its radio button when its position matches that index. A
 * click moves the index, checks the tapped button directly, rebinds the previously chosen row so
 * it unchecks, and then reports the new index through itemSelected.
 */
package com.alrobex.adapters.main.profile

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.dating.R
import com.alrobex.models.SocialInfoType
import com.alrobex.utils.inflate

class AdPersonalInfoList(var selectedItem: Int, private val itemSelected: (Int) -> Unit) :
    AdRecyclerBase<SocialInfoType>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase {
        // viewType is passed straight to inflate, so whatever view type the base adapter reports
        // is what gets inflated here.
        return ItemViewHolder(parent inflate viewType)
    }

    inner class ItemViewHolder(itemView: View) : VhBase(itemView) {

        private lateinit var socialInfoType: SocialInfoType

        init {
            itemView.setOnClickListener {
                val oldPosition = selectedItem
                selectedItem = adapterPosition

                val radioButton = itemView.findViewById<RadioButton>(R.id.radioButton)
                radioButton.isChecked = true
                // Only the old row is rebound; bind then unchecks it because its position no
                // longer equals selectedItem.
                notifyItemChanged(oldPosition)

                itemSelected(selectedItem)
            }
        }

        override fun bind(item: Item) {
            this.socialInfoType = item as SocialInfoType
            this.itemView.findViewById<TextView>(R.id.type).text = socialInfoType.value

            // The check state is set on every bind, true or false, because a recycled row keeps
            // whatever state its previous item left.
            itemView.findViewById<RadioButton>(R.id.radioButton).isChecked =
                selectedItem == adapterPosition
        }
    }
}
