package com.alrobex.adapters.main.profile.settings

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
 * People I hid. A tap on a row reports the row's swipe state with the profile; the swipe menu
 * holds unhide.
 */
class AdHiddenUsers(
    private val onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    private val onRemove: (PeopleAroundProfile) -> Unit,
    private val showActivityStatus: Boolean
) : AdRecyclerBase<Item>() {

    override fun getItemView(position: Int): Int =
        items[position].getItemViewType(PeopleAroundProfile.HIDDEN_VIEW_TYPE)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase = when (viewType) {
        R.layout.item_hidden -> VhHiddenUsers(parent.inflate(viewType))
        R.layout.item_footer_progress_linear_gray -> VhProgress(parent.inflate(viewType))
        else -> throw IllegalStateException("Can't define item view type!")
    }

    inner class VhHiddenUsers(itemView: View) : SwipeViewHolder(itemView) {

        private lateinit var profile: PeopleAroundProfile

        override val swipeActionsConfig = SwipeConfig(itemView.findViewById(R.id.swipeContainer)).apply {
            rightActionViews = listOf(itemView.findViewById<View>(R.id.remove))
            swipeDirections = listOf(Swipable.MoveDirection.LEFT)
        }

        init {
            stateListener = HiddenUsersStateListener(itemView)
            itemView.findViewById<View>(R.id.toggleSwipeMenu).setOnClickListener(HiddenUsersToggleListener(this))
            swipeActionsConfig.swipeContainer.setOnClickListener { onClick(profile, state) }
            itemView.findViewById<View>(R.id.remove).setOnClickListener { onRemove(profile) }
        }

        override fun bind(item: Item) {
            profile = item as PeopleAroundProfile
            UserRowBinder.bind(itemView, profile, showActivityStatus)
        }
    }
}
