/*
 * Shows the viewed-me, liked-me and faved-me notification lists as three tabs in a ViewPager2.
 * Swiping is disabled, and the tab titles come from a TabLayoutMediator. The chosen tab index
 * lives in the companion object: it is set from the fragment arguments in onCreate, updated on
 * every page change, and used to open the pager. Badges and the toolbar's mark-all button read
 * their numbers from Data.PROFILE.counters. onViewCreated must call initToolbar before
 * initViewPager, because the page callback uses the lateinit markAll view.
 */
package com.alrobex.fragments.main.notifications

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.dating.justshe.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.alrobex.activities.AcMainBase
import com.alrobex.adapters.main.notifications.AdNotifications
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.notifications.tabs.FrNotificationsTabBase
import com.alrobex.fragments.main.notifications.tabs.FrTabFavedMe
import com.alrobex.fragments.main.notifications.tabs.FrTabLikedMe
import com.alrobex.fragments.main.notifications.tabs.FrTabViewedMe
import com.alrobex.ui.views.Badge
import com.alrobex.ui.views.Toolbar
import kotlinx.android.synthetic.main.fr_notifications.*

class FrNotifications : FrBase(), FrBase.BadgeManager {

    companion object {
        /**
         * Shared by every instance of this fragment and kept after the fragment is destroyed. A
         * new instance built without arguments would still fail in onCreate.
         */
        private var selectedTab: Int = 0
        fun newInstance(selectedTab: Int = 0) =
            FrNotifications().apply {
                // The same key is read back in onCreate. newInstance's parameter shadows the
                // companion field, so this stores the argument value.
                arguments = bundleOf("selected_tab" to selectedTab)
            }
    }

    // The list order fixes the tab positions: 0 is viewed, 1 is liked and 2 is faved. The when
    // branches and the notify methods below rely on these indexes.
    private val tabFragments: List<FrNotificationsTabBase> = listOf(FrTabViewedMe(), FrTabLikedMe(), FrTabFavedMe())

    private lateinit var pagerAdapter: AdNotifications

    private lateinit var markAll: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without newInstance, because arguments is then null.
        selectedTab = arguments!!.getInt("selected_tab")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return initView(inflater, container, R.layout.fr_notifications)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initViewPager()
        updateBadges()
    }

    // Every tab fragment gets every result, including tabs that are not on screen.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        tabFragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun initViewPager() {
        pagerAdapter = AdNotifications(this, tabFragments)
        viewPager.adapter = pagerAdapter
        // Tabs change only through TabLayout clicks or setCurrentItem, never by swiping.
        viewPager.isUserInputEnabled = false

        TabLayoutMediator(tab_layout, viewPager, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, i: Int) {
                when(i){
                    0 -> {
                        tab.text = getString(R.string.client_text_viewed_me_v2_dashboard)
                    }
                    1 -> {
                        tab.text = getString(R.string.client_text_liked_me_v2_dashboard)
                    }
                    2 -> {
                        tab.text = getString(R.string.client_text_faved_me_v2_dashboard)
                    }
                }
            }

        }).attach()

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Written back to the companion field, so the next instance opens on this tab.
                selectedTab = position
                updateMarkAllVisibility()
                // Exactly one badge is expanded, the one for the chosen position. Positions
                // outside 0..2 leave the badges as they are.
                when(position) {
                    0 -> {
                        vmBadge.setState(Badge.State.EXPANDED)
                        lmBadge.setState(Badge.State.COLLAPSED)
                        fmBadge.setState(Badge.State.COLLAPSED)
                    }
                    1 -> {
                        vmBadge.setState(Badge.State.COLLAPSED)
                        lmBadge.setState(Badge.State.EXPANDED)
                        fmBadge.setState(Badge.State.COLLAPSED)
                    }
                    2 -> {
                        vmBadge.setState(Badge.State.COLLAPSED)
                        lmBadge.setState(Badge.State.COLLAPSED)
                        fmBadge.setState(Badge.State.EXPANDED)
                    }
                }
            }
        })
        // The callback is registered first, so moving to the stored tab goes through the badge and
        // mark-all logic. Passing false skips the scroll animation.
        viewPager.setCurrentItem(selectedTab, false)
    }


    private fun initToolbar() {
        markAll = toolbar.addButton(R.drawable.ic_check_double_24dp, object : Toolbar.OnImageClickListener {
            override fun onImageClick() {
                dialogBuilder
                    .setMessage(R.string.notification_users_mark_all_message)
                    .setMessageTextColor(android.R.color.black)
                    .setMessageFont(R.font.noto_sans_regular)
                    .setNegativeButton(R.string.dialog_button_cancel)
                    .setPositiveButton(R.string.notification_users_mark_all, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            markAllNotificationsAsViewed()
                        }
                    })
                    .showDialog()
            }
        })
        // The pager has no adapter yet, so currentItem is 0 here and the guests count decides the
        // first visibility.
        updateMarkAllVisibility()
    }

    fun markAllNotificationsAsViewed() {
        // Acts only on the tab currently shown. The index assumes the adapter's pages follow the
        // tabFragments order.
        pagerAdapter.pages[viewPager.currentItem].markAllItemsAsViewed()
    }


    // Example: on tab 1, newPhotoLikesCount 3 makes the button visible and 0 hides it. Any other
    // tab index leaves it unchanged.
    private fun updateMarkAllVisibility() {
        Data.PROFILE.counters.apply {
            when (viewPager.currentItem) {
                0 -> {
                    markAll.visibility = if (newGuestsCount > 0) View.VISIBLE else View.GONE
                }
                1 -> {
                    markAll.visibility = if (newPhotoLikesCount > 0) View.VISIBLE else View.GONE
                }
                2 -> {
                    markAll.visibility = if (newFavAddCount > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    // Runs from onViewCreated and whenever the BadgeManager is told counters changed. It also
    // refreshes the navigation counters of the host activity, which must be an AcMainBase or the
    // cast throws.
    override fun updateBadges() {
        Data.PROFILE.counters.apply {
            vmBadge.updateBadge(newGuestsCount)
            lmBadge.updateBadge(newPhotoLikesCount)
            fmBadge.updateBadge(newFavAddCount)
        }
        updateMarkAllVisibility()
        (mAcBase as AcMainBase).navigation.updateNotificationsCounters()
    }

    // Index 0 must stay the viewed-me tab to match tabFragments. The same holds for indexes 1 and
    // 2 below.
    fun notifyViewedMeUsersChanged() {
        (pagerAdapter.pages[0] as FrNotificationsTabBase).notifyUsersChanged()
    }

    fun notifyLikedMeUsersChanged() {
        (pagerAdapter.pages[1] as FrNotificationsTabBase).notifyUsersChanged()
    }

    fun notifyFavedMeUsersChanged() {
        (pagerAdapter.pages[2] as FrNotificationsTabBase).notifyUsersChanged()
    }


}
