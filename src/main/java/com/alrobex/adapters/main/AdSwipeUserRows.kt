package com.alrobex.adapters.main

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
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.utils.inflate

/**
 * A list of people rows whose left swipe uncovers remove, and chat where the list has onChat (the
 * liked, viewed, faves, blocked and hidden lists), with the paging progress row at the end. A tap
 * on a row reports its swipe state with the profile, so the screen opens the profile only from a
 * closed row.
 */
abstract class AdSwipeUserRows(
    private val onClick: (PeopleAroundProfile, Swipable.State) -> Unit,
    private val onChat: ((PeopleAroundProfile) -> Unit)?,
    private val onRemove: (PeopleAroundProfile) -> Unit,
    private val showActivityStatus: Boolean,
    private val viewType: Int,
    private val rowLayout: Int
) : AdRecyclerBase<Item>() {

    override fun getItemView(position: Int): Int = items[position].getItemViewType(viewType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase = when (viewType) {
        rowLayout -> createRow(parent.inflate(viewType))
        R.layout.item_footer_progress_linear_gray -> VhProgress(parent.inflate(viewType))
        else -> throw IllegalStateException("Can't define item view type!")
    }

    protected abstract fun createRow(itemView: View): VhBase

    abstract inner class Row(itemView: View) : SwipeViewHolder(itemView) {

        protected lateinit var profile: PeopleAroundProfile

        override val swipeActionsConfig = SwipeConfig(itemView.findViewById(R.id.swipeContainer)).apply {
            val remove = itemView.findViewById<View>(R.id.remove)
            rightActionViews = if (onChat != null) listOf(remove, itemView.findViewById<View>(R.id.chat)) else listOf(remove)
            swipeDirections = listOf(Swipable.MoveDirection.LEFT)
        }

        init {
            swipeActionsConfig.swipeContainer.setOnClickListener { onClick(profile, state) }
            onChat?.let { chat -> itemView.findViewById<View>(R.id.chat).setOnClickListener { chat(profile) } }
            itemView.findViewById<View>(R.id.remove).setOnClickListener { onRemove(profile) }
        }

        override fun bind(item: Item) {
            profile = item as PeopleAroundProfile
            UserRowBinder.bind(itemView, profile, showActivityStatus)
        }
    }
}
