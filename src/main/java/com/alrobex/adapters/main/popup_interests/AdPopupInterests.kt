/*
 * Binds a list of Interest items to recycler rows. Each row is inflated from the layout resource
 * passed as its view type, and its title is stretched to the parent's width. Binding loads the
 * image with Glide and sets the title text. A click on a row passes that row's view and its
 * position to the supplied callback.
 */
package com.alrobex.adapters.main.popup_interests

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.dating.R
import com.alrobex.models.Interest
import com.alrobex.modules.GlideApp

import de.hdodenhof.circleimageview.CircleImageView

class AdPopupInterests(private val context: Context, private val onInterestClicked: (View, Int) -> Unit):
        AdRecyclerBase<Interest>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase {
        // The view type goes straight into inflate as a layout resource id.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val layoutParams = view.findViewById<TextView>(R.id.titleInterest).layoutParams.apply {
            width = parent.width
        }
        view.findViewById<TextView>(R.id.titleInterest).layoutParams = layoutParams
        return InterestViewHolder(view)
    }

    override fun onBindViewHolder(holder: VhBase, position: Int) {
        holder.bind(items[position])
    }

    inner class InterestViewHolder(itemView: View) : VhBase(itemView) {

        private  var interest: Interest? = null

        init {
            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, so it follows any moves since
                // binding. It is NO_POSITION while the row is being removed.
                onInterestClicked(itemView, adapterPosition)
            }
        }

        override fun bind(item: Item) {
            interest = item as Interest
            GlideApp.with(context)
                    .load(interest!!.imgUrl)
                    .into(itemView.findViewById<CircleImageView>(R.id.imageInterest))
            itemView.findViewById<TextView>(R.id.titleInterest).text = interest!!.title

        }
    }
}
