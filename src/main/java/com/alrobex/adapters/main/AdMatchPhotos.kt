/*
 * Shows a list of photos, loading each one's big image URL into a row's photo view with a spinning
 * progress placeholder. Each item's own view type picks the layout, and onCreateViewHolder
 * inflates that layout and wraps it in a photo holder. bind casts the item to a photo edge, builds
 * a new placeholder, and hands both to Glide, which swaps the placeholder for the image once it
 * loads.
 */
package com.alrobex.adapters.main

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.dating.R
import com.alrobex.models.PhotosEdge
import com.alrobex.modules.GlideApp
import com.alrobex.utils.UiUtils
import com.alrobex.utils.inflate

import kotlinx.android.extensions.LayoutContainer

class AdMatchPhotos : AdRecyclerBase<Item>() {

    /**
     * The result is passed straight to parent.inflate in onCreateViewHolder, so the item's view
     * type must be a layout that holds a view with id photo.
     */
    override fun getItemView(position: Int): Int = items[position].getItemViewType(4)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase = PhotoViewHolder(parent.inflate(viewType))

    private inner class PhotoViewHolder(itemView: View) : VhBase(itemView), LayoutContainer {

        override val containerView: View
            get() = itemView

        private lateinit var photosEdge: PhotosEdge

        override fun bind(item: Item) {

            // A list item that is not a PhotosEdge makes this cast throw.
            photosEdge = item as PhotosEdge

            val context = itemView.context
            // A new drawable is built on every bind, so recycled rows do not share one spinner.
            val circularProgressDrawable = CircularProgressDrawable(context)
            circularProgressDrawable.centerRadius = UiUtils.convertDpToPx(12.0f).toFloat()
            circularProgressDrawable.setColorSchemeColors(Color.parseColor("#9A9A9A"))
            // The spinner is started before loading so it animates while the image is pending.
            circularProgressDrawable.start()

            GlideApp.with(itemView.context)
                    .load(photosEdge.node.photoBig.url)
                    .placeholder(circularProgressDrawable)
                    .into(containerView.findViewById<ImageView>(R.id.photo))
        }
    }
}
