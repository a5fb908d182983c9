package com.alrobex.adapters.main.people_nearby.pages

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.constants.Data
import com.alrobex.models.Gift
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.PhotosEdge
import com.alrobex.modules.GlideApp
import com.alrobex.ui.views.LikeView
import com.alrobex.utils.ImageUtils
import com.alrobex.utils.UiUtils
import com.alrobex.utils.inflate
import java.util.Random

/**
 * The photo pager of a partner profile: one page per photo, then optionally a GiftPartner page
 * (GiftPartner) that offers one random gift. Photo pages carry a like heart, except in quick match and daily
 * match modes, whose screens like the person instead.
 *
 * @param photoClicked a photo page was tapped (not in quick match mode)
 * @param likeClicked the heart of the photo at the position was toggled to the given state
 * @param giftClicked the gift page's gift is to be sent
 * @param upgradeToViewClicked a private photo's "upgrade to view" was tapped
 */
class AdPartnerPhotosAlrobex(
    private val fragment: Fragment,
    private val peopleAroundProfile: PeopleAroundProfile,
    val photoClicked: (Int) -> Unit,
    val likeClicked: (LikeView, Int, Boolean) -> Unit,
    val giftClicked: (Int, Gift) -> Unit,
    val upgradeToViewClicked: () -> Unit,
    private val isQmMode: Boolean,
    private val isDmMode: Boolean
) : AdRecyclerBase<Item>() {

    override fun getItemView(position: Int): Int =
        items[position].getItemViewType(PhotosEdge.PARTNER_PROFILE_PHOTO_ALROBEX_VIEW_TYPE)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase = when (viewType) {
        R.layout.item_partner_profile_photo -> PhotoViewHolder(parent.inflate(viewType))
        R.layout.item_partner_profile_send_gift -> GiftViewHolder(parent.inflate(viewType))
        else -> throw IllegalStateException("Can't define item view type!")
    }

    inner class PhotoViewHolder(itemView: View) : VhBase(itemView) {

        private lateinit var photosEdge: PhotosEdge
        private val likeView: LikeView = itemView.findViewById(R.id.likeDislike)

        init {
            if (!isQmMode) {
                itemView.setOnClickListener { photoClicked(adapterPosition) }
            }
            likeView.setPeopleAroundProfile(peopleAroundProfile)
            likeView.setOnViewClickListener { isLiked -> likeClicked(likeView, adapterPosition, isLiked) }
        }

        override fun bind(item: Item) {
            photosEdge = item as PhotosEdge

            val circularProgressDrawable = CircularProgressDrawable(itemView.context)
            circularProgressDrawable.centerRadius = UiUtils.convertDpToPx(12F).toFloat()
            circularProgressDrawable.setColorSchemeColors(Color.parseColor("#9A9A9A"))
            circularProgressDrawable.start()

            GlideApp.with(fragment)
                .load(photosEdge.node.photoBig.url)
                .placeholder(circularProgressDrawable)
                .centerCrop()
                .into(itemView.findViewById<ImageView>(R.id.photo))

            val privateContainer = itemView.findViewById<LinearLayout>(R.id.privatePhotoContainer)
            if (photosEdge.node.private) {
                itemView.findViewById<TextView>(R.id.lockName).text = peopleAroundProfile.firstName
                privateContainer.visibility = View.VISIBLE
                itemView.findViewById<Button>(R.id.upgradeToView).setOnClickListener { upgradeToViewClicked() }
                likeView.visibility = View.GONE
            } else {
                // A recycled page may have shown a private photo.
                privateContainer.visibility = View.GONE
                likeView.visibility = if (isQmMode || isDmMode) View.GONE else View.VISIBLE
                if (photosEdge.node.viewerRelated?.liked == true) likeView.like() else likeView.unlike()
            }
        }
    }

    /**
     * Offers one gift for the person's sex over the person's main photo. The gift is drawn again
     * on each bind.
     */
    inner class GiftViewHolder(itemView: View) : VhBase(itemView) {

        private lateinit var gift: Gift

        init {
            itemView.findViewById<Button>(R.id.footer_button).setOnClickListener { giftClicked(adapterPosition, gift) }
            itemView.findViewById<View>(R.id.send_gift_image_container).setOnClickListener { giftClicked(adapterPosition, gift) }
        }

        override fun bind(item: Item) {
            val gifts = Data.APP_CONFIG.getGiftsBySex(peopleAroundProfile.sex)
            gift = gifts[Random().nextInt(gifts.size)]

            peopleAroundProfile.photos?.mainPhotosEdge?.let {
                ImageUtils.setImageByUrl(it.node.photoBig.url, itemView.findViewById(R.id.send_gift_background))
            }
            // Any value other than "male" gets the female header.
            itemView.findViewById<TextView>(R.id.send_gift_header).setText(
                if (peopleAroundProfile.sex == "male") R.string.send_gift_header_male else R.string.send_gift_header_female)
            ImageUtils.setImageByUrlInGoodQuality(gift.imgUrl, itemView.findViewById(R.id.send_gift_image))
            itemView.findViewById<TextView>(R.id.send_gift_gift_message).text = gift.message
        }
    }
}
