/*
 * Shows today's daily matches in a swipeable list. getItemView asks each item for its layout under
 * the daily matches view type, onCreateViewHolder maps that layout to a holder, and bind fills it.
 * Match rows share the common row filling through UserRowBinder and send taps back to the screen
 * through the constructor callbacks. The header reads the next generation time from the People
 * daily matches list on each bind.
 */
package com.alrobex.adapters.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.decorators.swipe.Swipable
import com.alrobex.adapters.decorators.swipe.SwipeConfig
import com.alrobex.adapters.decorators.swipe.SwipeViewHolder
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.utils.TimeUtils
import com.alrobex.utils.inflate

/**
 * Today's daily matches: a DailyMatchesTop header first, then one row per match. A tap on a row
 * reports the row's swipe state with the profile; the swipe menu holds chat.
 */
class AdDailyMatches(
    private val onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    private val onChat: (PeopleAroundProfile) -> Unit,
    private val showActivityStatus: Boolean
) : AdRecyclerBase<Item>() {

    /**
     * Each item turns the screen constant into its layout id, which also serves as the view type;
     * DailyMatchesTop ignores the argument.
     */
    override fun getItemView(position: Int): Int =
        items[position].getItemViewType(PeopleAroundProfile.DAILY_MATCHES_VIEW_TYPE)

    /**
     * Only these two layouts are expected; any other view type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase = when (viewType) {
        R.layout.item_daily_matches -> VhDailyMatches(parent.inflate(viewType))
        R.layout.item_daily_matches_top -> VhDailyMatchesTop(parent.inflate(viewType))
        else -> throw IllegalStateException("Can't define item view type!")
    }

    /**
     * The header row of the list. It carries no data.
     */
    class DailyMatchesTop : Item {
        override fun getItemViewType(viewType: Int) = R.layout.item_daily_matches_top
    }

    inner class VhDailyMatches(itemView: View) : SwipeViewHolder(itemView) {

        /**
         * Assigned in bind; the listeners from init read it at tap time, so after recycling they
         * act on the profile now shown.
         */
        private lateinit var profile: PeopleAroundProfile

        /**
         * Only a left swipe is allowed, uncovering the chat action on the right.
         */
        override val swipeActionsConfig = SwipeConfig(itemView.findViewById(R.id.swipeContainer)).apply {
            rightActionViews = listOf(itemView.findViewById<View>(R.id.chat))
            swipeDirections = listOf(Swipable.MoveDirection.LEFT)
        }

        init {
            itemView.findViewById<View>(R.id.toggleSwipeMenu).setOnClickListener(DailyMatchesSwipeClickListener(this))
            // The swipe state goes with the tap, so the screen can tell an open menu from a closed
            // row.
            swipeActionsConfig.swipeContainer.setOnClickListener { onClick(profile, state) }
            itemView.findViewById<View>(R.id.chat).setOnClickListener { onChat(profile) }
        }

        override fun bind(item: Item) {
            profile = item as PeopleAroundProfile
            UserRowBinder.bind(itemView, profile, showActivityStatus)
        }
    }

    private inner class VhDailyMatchesTop(itemView: View) : VhBase(itemView) {

        /**
         * The countdown is read once per bind, from the next generation time of the matches.
         */
        override fun bind(item: Item) {
            val nextMatches = itemView.findViewById<TextView>(R.id.nextMatches)
            val nextGenerationTime = People.getDailyMatches().nextGenerationTime
            // Without a next generation time the countdown line is hidden with GONE, so it takes
            // no space.
            if (nextGenerationTime != null) {
                nextMatches.text = itemView.context.getString(R.string.daily_matches_top_next,
                        TimeUtils.getTimeLeft(nextGenerationTime))
                nextMatches.visibility = View.VISIBLE
            } else {
                nextMatches.visibility = View.GONE
            }
        }
    }
}
