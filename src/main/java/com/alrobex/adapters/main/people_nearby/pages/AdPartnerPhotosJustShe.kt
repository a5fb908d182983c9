/*
 * Binds a profile's photos into recycler rows. Each item is cast to PhotosEdge, and its big photo
 * URL is loaded with Glide into the photo view behind a spinning placeholder. Private photos also
 * get a lock panel showing the profile's first name and an upgrade button wired to
 * upgradeToViewClicked. A tap on a row reports its adapter position through photoClicked, unless
 * isQmMode was set at construction.
 */
package com.alrobex.adapters.main.people_nearby.pages

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.PhotosEdge
import com.alrobex.modules.GlideApp
import com.alrobex.ui.views.LikeView
import com.alrobex.utils.UiUtils
import com.alrobex.utils.inflate

class AdPartnerPhotosJustShe(private val fragment: Fragment,
                             private val peopleAroundProfile: PeopleAroundProfile,
                             val photoClicked: (Int) -> Unit,
                             val upgradeToViewClicked: () -> Unit,
                             private val isQmMode: Boolean,
                             ) : AdRecyclerBase<Item>() {

    /**
     * The view type comes from the item itself, called with a fixed argument of 2; it must equal a
     * layout id that onCreateViewHolder accepts.
     */
    override fun getItemView(position: Int): Int {
        return items[position].getItemViewType(2)
    }

    /**
     * The view type doubles as the layout resource to inflate, so any type other than the partner
     * photo layout throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase {
        return when (viewType) {
            R.layout.item_partner_profile_photo -> PhotoViewHolder(
                parent.inflate(viewType)
            )
            else -> throw IllegalStateException("Can't undefined type")
        }
    }

    inner class PhotoViewHolder(itemView: View) : VhBase(itemView) {

        private lateinit var photosEdge: PhotosEdge
        /**
         * Keeps the spinner from the previous bind so that a recycled holder can stop it before
         * creating a new one.
         */
        private var progressDrawable: CircularProgressDrawable? = null

        /**
         * The listener is attached once per holder, and adapterPosition is read at click time, so
         * it reports the row's current position; in isQmMode rows ignore taps.
         */
        init {
            if (!isQmMode) {
                itemView.setOnClickListener {
                    photoClicked(adapterPosition)
                }
            }
        }

        override fun bind(item: Item) {
            // Throws ClassCastException if the item is not a PhotosEdge.
            photosEdge = item as PhotosEdge
            itemView.findViewById<LikeView>(com.alrobex.dating.R.id.likeDislike).visibility = View.GONE

            val context = itemView.context
            progressDrawable?.stop()
            val circularProgressDrawable = CircularProgressDrawable(context)
            progressDrawable = circularProgressDrawable
            // A 12 dp radius is converted to pixels for the current screen density.
            circularProgressDrawable.centerRadius = UiUtils.convertDpToPx(12F).toFloat()
            circularProgressDrawable.setColorSchemeColors(Color.parseColor("#9A9A9A"))
            circularProgressDrawable.start()

            GlideApp.with(fragment)
                .load(photosEdge.node.photoBig.url)
                .placeholder(circularProgressDrawable)
                .listener(object : RequestListener<Drawable> {
                    // Returning false leaves Glide's normal failure handling in place.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    // Stops the spinner once the image arrives; returning false lets Glide put the
                    // resource into the view.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        circularProgressDrawable.stop()
                        return false
                    }
                })
                .centerCrop()
                .into(itemView.findViewById<ImageView>(com.alrobex.dating.R.id.photo))

            // Both branches set the panel's visibility explicitly, because a recycled row last
            // bound to a private photo would otherwise still show the lock panel.
            if (photosEdge.node.private) {
                itemView.findViewById<TextView>(com.alrobex.dating.R.id.lockName).text =
                    peopleAroundProfile.firstName
                val privateContainer = itemView.findViewById<LinearLayout>(com.alrobex.dating.R.id.privatePhotoContainer)
                privateContainer.visibility = View.VISIBLE
                // The click listener is replaced on every bind of a private photo.
                itemView.findViewById<Button>(com.alrobex.dating.R.id.upgradeToView).setOnClickListener {
                    upgradeToViewClicked()
                }
            } else {
                val privateContainer = itemView.findViewById<LinearLayout>(com.alrobex.dating.R.id.privatePhotoContainer)
                privateContainer.visibility = View.GONE
            }


        }
    }
}
