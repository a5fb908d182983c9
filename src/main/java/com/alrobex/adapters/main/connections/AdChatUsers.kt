package com.alrobex.adapters.main.connections

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.base.recycler.VhProgress
import com.alrobex.adapters.decorators.swipe.Swipable
import com.alrobex.adapters.decorators.swipe.SwipeConfig
import com.alrobex.adapters.decorators.swipe.SwipeViewHolder
import com.alrobex.adapters.main.UserRowBinder
import com.alrobex.constants.Data
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.PremiumInChats
import com.alrobex.modules.GlideApp
import com.alrobex.utils.ImageUtils
import com.alrobex.utils.inflate
import java.text.DateFormat

/**
 * The chats list: one row per conversation with its newest message and unread count, and, for
 * non-VIP viewers, a premium teaser row in front (a PremiumInChats item).
 *
 * @param onPremiumClicked the teaser shows a real person who liked, faved or viewed me
 * @param onPremiumBanner the teaser has no person and is a plain banner
 */
class AdChatUsers(
    private val onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    private val onChat: (PeopleAroundProfile) -> Unit,
    private val onRemove: (PeopleAroundProfile) -> Unit,
    private val onPremiumClicked: (PremiumInChats.Type) -> Unit,
    private val onPremiumBanner: (PremiumInChats.Type) -> Unit,
    private val showActivityStatus: Boolean
) : AdRecyclerBase<Item>() {

    override fun getItemView(position: Int): Int =
        items[position].getItemViewType(PeopleAroundProfile.CHAT_USERS_VIEW_TYPE)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase = when (viewType) {
        R.layout.item_chats -> VhChatUsers(parent.inflate(viewType))
        R.layout.item_premium_in_chats -> VhPremiumInChats(parent.inflate(viewType))
        R.layout.item_footer_progress_linear_gray -> VhProgress(parent.inflate(viewType))
        else -> throw IllegalStateException("Can't define item view type!")
    }

    inner class VhChatUsers(itemView: View) : SwipeViewHolder(itemView) {

        private lateinit var profile: PeopleAroundProfile

        override val swipeActionsConfig = SwipeConfig(itemView.findViewById(R.id.swipeContainer)).apply {
            rightActionViews = listOf(itemView.findViewById<View>(R.id.remove), itemView.findViewById<View>(R.id.chat))
            swipeDirections = listOf(Swipable.MoveDirection.LEFT)
        }

        init {
            stateListener = ChatUsersIconStateListener(itemView)
            itemView.findViewById<View>(R.id.toggleSwipeMenu).setOnClickListener(ChatUsersSwipeClickListener(this))
            swipeActionsConfig.swipeContainer.setOnClickListener { onClick(profile, state) }
            itemView.findViewById<View>(R.id.chat).setOnClickListener { onChat(profile) }
            itemView.findViewById<View>(R.id.remove).setOnClickListener { onRemove(profile) }
        }

        override fun bind(item: Item) {
            profile = item as PeopleAroundProfile
            UserRowBinder.bind(itemView, profile, showActivityStatus)

            val messages = profile.viewerRelated.messages
            UserRowBinder.bindBadge(itemView, messages.unreadCount)

            // Edges are newest first. Any type counts here, so a fresh match shows its match text.
            val lastMessage = itemView.findViewById<TextView>(R.id.lastMessage)
            val time = itemView.findViewById<TextView>(R.id.time)
            val node = messages.edges.firstOrNull()?.node
            if (node != null) {
                lastMessage.text = if (node.giphyId != null) {
                    itemView.context.getString(R.string.chat_users_last_message_gif)
                } else {
                    node.text
                }
                // Today's messages show the time, older ones the date.
                time.text = DateUtils.formatSameDayTime(node.dtTimeStamp, System.currentTimeMillis(),
                        DateFormat.SHORT, DateFormat.SHORT)
            } else {
                lastMessage.text = null
                time.text = null
            }
        }
    }

    /**
     * The teaser row. A person's photo is loaded at a few pixels, so it shows blurred: who it is
     * stays the premium feature.
     */
    inner class VhPremiumInChats(itemView: View) : VhBase(itemView) {

        private lateinit var premiumInChats: PremiumInChats

        init {
            itemView.setOnClickListener {
                if (premiumInChats.peopleAroundProfile != null) {
                    onPremiumClicked(premiumInChats.stubType)
                } else {
                    onPremiumBanner(premiumInChats.stubType)
                }
            }
        }

        override fun bind(item: Item) {
            premiumInChats = item as PremiumInChats

            val photo = itemView.findViewById<ImageView>(R.id.photo)
            val profile = premiumInChats.peopleAroundProfile
            val url = profile?.photos?.mainPhotosEdge?.node?.photoPreview?.url
            if (url != null) {
                GlideApp.with(photo)
                    .load(url)
                    .override(BLURRED_PHOTO_SIZE)
                    .circleCrop()
                    .into(photo)
            } else {
                // The banner shows the placeholder of the sex the viewer searches for.
                ImageUtils.setCircleImageForUserFace(null, photo, profile?.sex ?: Data.PROFILE.searchSettings.sex)
            }

            itemView.findViewById<TextView>(R.id.title).setText(when (premiumInChats.stubType) {
                PremiumInChats.Type.LIKED_ME -> R.string.premium_in_chats_liked_me
                PremiumInChats.Type.FAVED_ME -> R.string.premium_in_chats_faved_me
                PremiumInChats.Type.VIEWED_ME -> R.string.premium_in_chats_viewed_me
            })
        }
    }

    companion object {
        private const val BLURRED_PHOTO_SIZE = 12
    }
}
