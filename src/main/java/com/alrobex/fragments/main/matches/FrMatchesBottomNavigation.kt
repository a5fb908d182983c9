/*
 * Shows the matches screen as two tabs, quick matches and daily matches, in a swipe-disabled
 * ViewPager2 with a TabLayout, plus toolbar buttons that open the VIP and boost purchase screens.
 * onViewCreated builds the toolbar first and then the pager, and both read the global
 * Data.PROFILE, so a profile must already be loaded. The same profile's newDailyMatchesCount
 * drives the daily-matches badge and decides whether the screen opens on the daily tab. Activity
 * results come back here, hide the VIP button after a successful purchase and are then passed on
 * to whichever tab is showing.
 */
package com.alrobex.fragments.main.matches

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.dating.justshe.R
import com.google.android.material.tabs.TabLayoutMediator
import com.alrobex.activities.AcMainBase
import com.alrobex.adapters.main.matches.AdTabMatches
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile
import com.alrobex.ui.views.Badge
import com.alrobex.ui.views.Toolbar
import com.alrobex.utils.SystemUtils

/**
 * Acts as a FrBase.BadgeManager, so the host can ask it to refresh badges through updateBadges.
 */
class FrMatchesBottomNavigation : FrBase(), FrBase.BadgeManager {

    /**
     * The list order sets the tab positions, with index 0 for quick matches and 1 for daily
     * matches. The titles, the badge logic and the result forwarding all rely on that order.
     */
    private val tabFragments = listOf(FrQuickMatch(), FrDailyMatch())

    /**
     * Stays null when the profile is already VIP, since no VIP button is added then.
     */
    private var vipIcon: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return initView(inflater, container, R.layout.fr_matches)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
        initViewPager()
    }

    /**
     * Request code 20 is the VIP purchase started from the toolbar. Every result, including that
     * one and the boost code 27, is then handed to the current tab fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful VIP purchase hides the VIP toolbar button
        if (requestCode == 20 && resultCode == Activity.RESULT_OK)
            vipIcon?.visibility = View.GONE

        val viewPager = requireView().findViewById<ViewPager2>(com.alrobex.dating.R.id.viewPager)
        val currentItem = viewPager.currentItem
        // FragmentStateAdapter tags its page fragments "f" plus the item id. With the default id
        // equal to the position, page 1 resolves to tag "f1". If no fragment is found under that
        // tag, the list instance for the position is used instead.
        val itemId = viewPager.adapter?.getItemId(currentItem) ?: currentItem.toLong()
        (childFragmentManager.findFragmentByTag("f$itemId") ?: tabFragments[currentItem])
            .onActivityResult(requestCode, resultCode, data)
    }

    private fun initToolbar() {
        // Throws if Data.PROFILE is null.
        if (!Data.PROFILE!!.isVip) {
            vipIcon = requireView().findViewById<Toolbar>(com.alrobex.dating.R.id.toolbar).addButton(R.drawable.vip_36x36, false, Toolbar.OnImageClickListener {
                // The 20 here must match the check in onActivityResult, or the VIP button would
                // not hide after a purchase.
                openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, Constants.SubPurchasePropertyValue.MENU), 20)
            })
        }
        requireView().findViewById<Toolbar>(com.alrobex.dating.R.id.toolbar).addButton(R.drawable.boost_36x36, false, Toolbar.OnImageClickListener {
            // Nothing in this class checks 27, so the boost result only reaches the current tab.
            openFragmentSingleForResult(FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.MENU), 27)
        })
    }

    private fun initViewPager() {
        val adTabHeader = AdTabMatches(this, tabFragments)
        val viewPager: ViewPager2 = requireView().findViewById(com.alrobex.dating.R.id.viewPager)
        viewPager.adapter = adTabHeader
        // Swiping is turned off, so pages change only through tab taps or setCurrentItem.
        requireView().findViewById<ViewPager2>(com.alrobex.dating.R.id.viewPager).isUserInputEnabled = false

        // Positions other than 0 and 1 keep an empty title.
        TabLayoutMediator(requireView().findViewById(com.alrobex.dating.R.id.tab_layout), requireView().findViewById(com.alrobex.dating.R.id.viewPager)) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.client_text_quick_match_v2_dashboard)
                1 -> tab.text = getString(R.string.client_text_daily_match_v2_dashboard)
            }
        }.attach()

        requireView().findViewById<ViewPager2>(com.alrobex.dating.R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The daily-matches badge is collapsed on the quick tab and expanded on any other
                // page.
                if (position == 0) requireView().findViewById<Badge>(com.alrobex.dating.R.id.dmBadge).setState(Badge.State.COLLAPSED)
                else requireView().findViewById<Badge>(com.alrobex.dating.R.id.dmBadge).setState(Badge.State.EXPANDED)
            }
        })

        // Switch to the daily matches tab when there are new ones or it was requested explicitly
        if (
            Data.PROFILE!!.counters.newDailyMatchesCount > 0 ||
            requireArguments().getBoolean("open_daily_matches")
        ) {
            requireView().findViewById<Badge>(com.alrobex.dating.R.id.dmBadge).updateBadge(Data.PROFILE!!.counters.newDailyMatchesCount)
            // Jumps straight to page 1 without a scroll animation. With a count of 3, the badge
            // shows 3 and the daily tab opens. With a count of 0 but the flag set, the badge is
            // updated to 0.
            requireView().findViewById<ViewPager2>(com.alrobex.dating.R.id.viewPager).setCurrentItem(1, false)
        }
    }

    /**
     * Besides the local badge, this also refreshes the host's navigation counters. The cast means
     * the host activity must be an AcMainBase.
     */
    override fun updateBadges() {
        requireView().findViewById<Badge>(com.alrobex.dating.R.id.dmBadge).updateBadge(Data.PROFILE!!.counters.newDailyMatchesCount)

        (mAcBase as AcMainBase).navigation.updateNotificationsCounters()
    }

    companion object {
        /**
         * requireArguments in initViewPager throws if no arguments are set, so instances should
         * come from here rather than the bare constructor.
         */
        fun newInstance(openDailyMatches: Boolean = false) = FrMatchesBottomNavigation().apply {
            arguments = bundleOf("open_daily_matches" to openDailyMatches)
        }
    }
}
