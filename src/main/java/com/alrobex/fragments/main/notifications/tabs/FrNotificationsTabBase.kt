/*
 * A base fragment for a notifications tab that shows a pageable list of profiles in a RecyclerView
 * with pull-to-refresh, dividers and swipeable rows. Subclasses supply the presenter, the People
 * list and the empty-state ids, and their initFields must set the lateinit views and adapter
 * before the rest of onViewCreated runs. Scrolling near the end, or removing a user, appends a
 * Progress footer and asks the presenter for the next page. The result comes back through
 * hideFooterProgress(Boolean), which refreshes the adapter from profilesManager or drops the
 * footer, then updates badges and stops the spinner.
 */
package com.alrobex.fragments.main.notifications.tabs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.Progress
import com.alrobex.adapters.decorators.DividerDecorator
import com.alrobex.adapters.decorators.swipe.SwipeItemDecorator
import com.alrobex.constants.Constants
import com.alrobex.fragments.FrBase
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.ViewerRelatedNotifications
import com.alrobex.presenters.for_fragments.main.notifications.PresenterFrNotificationsTab
import com.alrobex.ui.dialog.DialogShower
import com.alrobex.utils.CrashlyticsUtils
import com.alrobex.utils.NetworkUtils
import com.alrobex.utils.UiUtils
import com.alrobex.utils.setEmptyResultLayout
import java.util.Locale

abstract class FrNotificationsTabBase : FrBase() {
    private lateinit var linearLayoutManager: LinearLayoutManager
    protected var emptyTitleId = 0
    protected var emptyMessageId = 0
    protected var emptyImageId = 0
    protected lateinit var badgeManager: FrBase.BadgeManager
    protected lateinit var swipeRefreshLayout: SwipeRefreshLayout
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var recyclerAdapter: AdRecyclerBase<Item>
    protected abstract val presenter: PresenterFrNotificationsTab
    abstract val profilesManager: People
    protected lateinit var swipeItemDecorator: SwipeItemDecorator

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if there is no parent fragment or it does not implement
        // FrBase.BadgeManager, so this tab only works inside such a parent.
        badgeManager = parentFragment as FrBase.BadgeManager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs first because the calls below read recyclerView, swipeRefreshLayout and
        // recyclerAdapter, which the subclass sets here.
        initFields()
        swapAdapterItems()
        initRecyclerView()
        initSwipeRefreshLayout()
        // A first load starts only when nothing is cached but more pages exist; otherwise the
        // items already held by profilesManager are shown as they are.
        if (profilesManager.isEmpty() && profilesManager.hasNextPage()) {
            swipeRefreshLayout.isRefreshing = true
            presenter.refreshUserList()
        }
    }

    protected abstract fun initFields()

    abstract fun markAllItemsAsViewed()

    protected abstract fun updateCounters(viewerRelatedNotifications: ViewerRelatedNotifications)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for request code 18 re-sync the adapter with profilesManager instead of going to
        // the superclass.
        if (requestCode != 18) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            swapAdapterItems()
        }
    }

    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context!!)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = recyclerAdapter
        recyclerView.setEmptyResultLayout(inflateNoResultLayout())
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This runs on every scroll event; the checks in tryToDownloadNextPage and
                // downloadPage stop a second request while a footer is showing.
                tryToDownloadNextPage()
            }
        })
        val dividerDecorator = DividerDecorator(context!!, LinearLayoutManager.VERTICAL)
        dividerDecorator.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.divider_thin)!!)
        swipeItemDecorator = SwipeItemDecorator(recyclerView)
        recyclerView.addItemDecoration(dividerDecorator)
        recyclerView.addItemDecoration(swipeItemDecorator)
    }

    // Loads the next page once the list is scrolled close to its end
    private fun tryToDownloadNextPage() {
        if (profilesManager.hasNextPage()) {
            if (!recyclerAdapter.hasRecyclerFooterProgress()) {
                // Example: with 20 items, a last fully visible position of 17 gives 18, which is
                // not above 18; position 18 gives 19 and triggers a load. When no row is fully
                // visible the value is 0.
                val lastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1
                if (lastItem > linearLayoutManager.itemCount - 2) {
                    downloadPage()
                }
            }
        }
    }

    private fun inflateNoResultLayout(): View {
        val layout = View.inflate(activity, R.layout.layout_no_result, null)
        val headerHeight = getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The negative margin moves the empty view up by the status bar and toolbar height.
        layoutParams.topMargin = -headerHeight
        layout.layoutParams = layoutParams
        UiUtils.initEmptyView(layout as ViewGroup, emptyImageId, emptyTitleId, emptyMessageId)
        val button = layout.findViewById<Button>(R.id.footer_button)
        button.text = getString(R.string.footer_button_view_people_nearby)
        button.setOnClickListener { backToPeople() }
        return layout
    }

    private fun initSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.app_base))
        swipeRefreshLayout.setOnRefreshListener {
            // Open swiped rows are closed before the list is reloaded.
            swipeItemDecorator.closeAllSwipedItems()
            presenter.refreshUserList()
        }
    }

    protected open fun swapAdapterItems() {
        // Guards calls from onActivityResult or notifyUsersChanged that can arrive before
        // initFields has created the adapter.
        if (this::recyclerAdapter.isInitialized) {
            recyclerAdapter.swap(profilesManager)
        }
    }

    fun hideFooterProgress(isAddingSuccess: Boolean) {
        // On success the adapter is refilled from profilesManager. On failure only the trailing
        // Progress footer is removed. In both cases the badges update and the spinner stops.
        if (isAddingSuccess) {
            swapAdapterItems()
        } else {
            hideFooterProgress()
        }

        badgeManager.updateBadges()
        swipeRefreshLayout.isRefreshing = false
    }

    protected fun hideFooterProgress() {
        // Relies on downloadPage having appended the footer as the last item.
        if (recyclerAdapter.hasRecyclerFooterProgress() && recyclerAdapter.itemCount > 0) {
            recyclerAdapter.removeItem(recyclerAdapter.itemCount - 1)
        }
    }

    protected fun removeUser(user: PeopleAroundProfile?, notificationType: Constants.NotificationType) {
        // Throws if user is null. A position of -1 means the adapter does not hold the user, so
        // the case is only reported and nothing is removed.
        val position = recyclerAdapter.getItemPositionByValue(user!!)
        if (position != -1) {
            // The data list and the presenter are updated before the adapter row is removed.
            removeUserInternal(user, notificationType)
            recyclerAdapter.removeItem(position)
        } else {
            val message = String.format(Locale.getDefault(), "Incorrect position %d of %d in FrUserListBase", position, recyclerAdapter.itemCount)
            CrashlyticsUtils.trackException(user, message)
        }
    }

    protected open fun removeUserInternal(user: PeopleAroundProfile, notificationType: Constants.NotificationType) {
        profilesManager.remove(user)
        presenter.removeNotifications(listOf(notificationType), listOf(user.id))
        if (profilesManager.hasNextPage()) {
            if (!recyclerAdapter.hasRecyclerFooterProgress()) {
                // Example: if the last fully visible position is 10, the check value is 13. With
                // 12 items left after the removal, 13 exceeds 12, so the next page is fetched.
                val lastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition() + 3
                if (lastItem > recyclerAdapter.itemCount) {
                    downloadPage()
                }
            }
        }
    }

    protected abstract fun updateItemBadge(user: PeopleAroundProfile)

    private fun downloadPage() {
        // No further pages are requested once the adapter holds more than 1000 items.
        if (recyclerAdapter.itemCount <= 1000) {
            // The post defers the change so the adapter is not modified inside the scroll callback
            // that may have called this.
            recyclerView.post {
                if (NetworkUtils.isNetworkAvailable()) {
                    // Checked again inside the posted block because several posts can be queued
                    // before the first one adds its footer.
                    if (!recyclerAdapter.hasRecyclerFooterProgress()) {
                        recyclerAdapter.addItem(Progress())
                        presenter.getNextUsers()
                    }
                } else {
                    DialogShower.showCheckInternetDialog(fragmentManager)
                }
            }
        }
    }

    fun notifyUsersChanged() {
        swapAdapterItems()
        // badgeManager is set only in onAttach, so it may not exist yet when this is called.
        if (this::badgeManager.isInitialized) {
            badgeManager.updateBadges()
        }
    }
}
