/*
 * Serves as the RecyclerView adapter for the photos on a quick-match card, picking a layout per
 * item and binding it in one of three view holders. Each item supplies its own layout id as the
 * view type, and onCreateViewHolder maps that id to a holder. VhPhoto loads the large photo
 * through Glide behind a spinner and, for private photos, shows a lock overlay whose button runs
 * the upgradeToViewClicked callback. VhPhotoStub shows a placeholder drawable chosen by sex, and
 * the loader holder binds nothing.
 */
package com.alrobex.adapters.main.quick_match

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.models.PhotosEdge
import com.alrobex.models.ProfilePhotoStub
import com.alrobex.modules.GlideApp
import com.alrobex.utils.UiUtils
import com.alrobex.utils.inflate

class AdCardPhotos(
    var userFirstName: String? = null,
    private val upgradeToViewClicked: () -> Unit
) : AdRecyclerBase<Item>() {
    /**
     * The item returns a layout id, which onCreateViewHolder then matches against the three
     * layouts it knows.
     */
    override fun getItemView(position: Int): Int = items[position].getItemViewType(3)

    /**
     * Any layout id other than these three throws, so every item type must map to one of them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase = when (viewType) {
        R.layout.item_card_photo -> VhPhoto(parent.inflate(viewType))
        R.layout.item_card_photo_loader -> VhPhotoLoader(parent.inflate(viewType))
        R.layout.item_profile_photo_stub -> VhPhotoStub(parent.inflate(viewType))
        else -> throw IllegalStateException("Can't define item view type!")
    }

    override fun getLoaderView(): Int = R.layout.item_card_photo_loader

    inner class VhPhoto(itemView: View) : VhBase(itemView) {
        private lateinit var photosEdge: PhotosEdge
        /**
         * Lazy, so each holder builds one spinner on its first bind and reuses it on every rebind.
         */
        private val photoProgressDrawable by lazy {
            CircularProgressDrawable(itemView.context).apply {
                centerRadius = UiUtils.convertDpToPx(12f).toFloat()
                setColorSchemeColors(Color.parseColor("#9A9A9A"))
            }
        }

        override fun bind(item: Item) {
            // The cast throws if an item with the photo layout is not a PhotosEdge.
            photosEdge = (item as PhotosEdge)
            itemView.context.let { context ->
                val progressDrawable = photoProgressDrawable.apply {
                    start()
                }

                GlideApp.with(itemView.findViewById<ImageView>(com.alrobex.dating.R.id.photo))
                    .load(photosEdge.node.photoBig.url)
                    .placeholder(progressDrawable)
                    .into(itemView.findViewById<ImageView>(com.alrobex.dating.R.id.photo))
            }


            // userFirstName is a var and is read here at bind time, so a name set later only shows
            // on rows bound after the change.
            photosEdge.node.run {
                if (private) {
                    itemView.findViewById<LinearLayout>(com.alrobex.dating.R.id.privatePhotoContainer).apply {
                        itemView.findViewById<TextView>(com.alrobex.dating.R.id.lockName).text = userFirstName
                        visibility = View.VISIBLE
                        itemView.findViewById<Button>(com.alrobex.dating.R.id.upgradeToView)
                            .setOnClickListener { upgradeToViewClicked() }
                    }
                } else {
                    // Holders are recycled, so without this a lock overlay left by an earlier
                    // private photo would cover a public one.
                    itemView.findViewById<LinearLayout>(com.alrobex.dating.R.id.privatePhotoContainer).visibility = View.GONE
                }
            }
        }
    }

    private inner class VhPhotoLoader(itemView: View) : VhBase(itemView) {
        override fun bind(item: Item) {}
    }

    private inner class VhPhotoStub(itemView: View) : VhBase(itemView) {
        override fun bind(item: Item) {
            with(item as ProfilePhotoStub) {
                GlideApp.with(itemView.findViewById<ImageView>(com.alrobex.dating.R.id.stub))
                    .load(getProfilePhotoStub(item.sex))
                    .into(itemView.findViewById<ImageView>(com.alrobex.dating.R.id.stub))
            }
        }

        /**
         * Only the exact string "male" picks the male drawable; any other value, including
         * different casing, gets the female one.
         */
        private fun getProfilePhotoStub(sex: String): Int = if (sex == "male") {
            R.drawable.ic_empty_photo_male_286dp
        } else {
            R.drawable.ic_empty_photo_female_286dp
        }
    }
}
