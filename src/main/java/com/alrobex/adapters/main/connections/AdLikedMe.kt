package com.alrobex.adapters.main.connections

import android.view.View
import android.view.ViewGroup
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.base.recycler.VhProgress
import com.alrobex.adapters.decorators.swipe.Swipable
import com.alrobex.adapters.decorators.swipe.SwipeConfig
import com.alrobex.adapters.decorators.swipe.SwipeViewHolder
import com.alrobex.adapters.main.UserRowBinder
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.utils.inflate

/**
 * People who liked my photos. A tap on a row reports the row's swipe state with the profile, so
 * the screen opens the profile only from a closed row. The swipe menu holds chat and delete.
 */
class AdLikedMe(
    private val onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    private val onChat: (PeopleAroundProfile) -> Unit,
    private val onRemove: (PeopleAroundProfile) -> Unit,
    private val showActivityStatus: Boolean
) : AdRecyclerBase<Item>() {

    override fun getItemView(position: Int): Int =
        items[position].getItemViewType(PeopleAroundProfile.LIKED_ME_VIEW_TYPE)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase = when (viewType) {
        R.layout.item_liked_me -> VhLikedMe(parent.inflate(viewType))
        R.layout.item_footer_progress_linear_gray -> VhProgress(parent.inflate(viewType))
        else -> throw IllegalStateException("Can't define item view type!")
    }

    inner class VhLikedMe(itemView: View) : SwipeViewHolder(itemView) {

        private lateinit var profile: PeopleAroundProfile

        override val swipeActionsConfig = SwipeConfig(itemView.findViewById(R.id.swipeContainer)).apply {
            rightActionViews = listOf(itemView.findViewById<View>(R.id.remove), itemView.findViewById<View>(R.id.chat))
            swipeDirections = listOf(Swipable.MoveDirection.LEFT)
        }

        init {
            stateListener = LikedMeIconStateListener(itemView)
            itemView.findViewById<View>(R.id.toggleSwipeMenu).setOnClickListener(LikedMeSwipeClickListener(this))
            swipeActionsConfig.swipeContainer.setOnClickListener { onClick(profile, state) }
            itemView.findViewById<View>(R.id.chat).setOnClickListener { onChat(profile) }
            itemView.findViewById<View>(R.id.remove).setOnClickListener { onRemove(profile) }
        }

        override fun bind(item: Item) {
            profile = item as PeopleAroundProfile
            UserRowBinder.bind(itemView, profile, showActivityStatus)
            // Unread photo likes of this person.
            UserRowBinder.bindBadge(itemView, profile.viewerRelated.notifications?.photoLike?.unreadCount)
        }
    }
}
