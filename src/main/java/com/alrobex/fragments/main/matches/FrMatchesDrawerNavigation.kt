/*
 * Shows the same quick-matches and daily-matches tab pager as the bottom-navigation variant, for
 * drawer navigation. This version has no toolbar purchase buttons and does not update any host
 * counters. onViewCreated wires the adapter, the tab titles, the badge state callback and the
 * initial tab choice. All of these read the global Data.PROFILE, which must be non-null. Activity
 * results are passed unchanged to the tab fragment currently shown.
 */
package com.alrobex.fragments.main.matches

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.dating.justshe.R
import com.google.android.material.tabs.TabLayoutMediator
import com.alrobex.adapters.main.matches.AdTabMatches
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.ui.views.Badge

class FrMatchesDrawerNavigation : FrBase(), FrBase.BadgeManager {

    /**
     * Index 0 is quick matches and index 1 is daily matches. This order must match the titles set
     * below and the fallback in onActivityResult.
     */
    private val tabFragments = listOf(FrQuickMatch(), FrDailyMatch())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return initView(inflater, container, R.layout.fr_matches)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adTabHeader = AdTabMatches(this, tabFragments)
        val viewPager: ViewPager2 = requireView().findViewById(com.alrobex.dating.R.id.viewPager)
        viewPager.adapter = adTabHeader
        // Disabling user input stops swiping between tabs, so only tab taps or code change the
        // page.
        view?.findViewById<ViewPager2>(com.alrobex.dating.R.id.viewPager)?.isUserInputEnabled = false

        // Sets the title for each tab position. Positions other than 0 and 1 get no text.
        TabLayoutMediator(requireView().findViewById(com.alrobex.dating.R.id.tab_layout), requireView().findViewById(com.alrobex.dating.R.id.viewPager)) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.client_text_quick_match_v2_dashboard)
                1 -> tab.text = getString(R.string.client_text_daily_match_v2_dashboard)
            }
        }.attach()

        requireView().findViewById<ViewPager2>(com.alrobex.dating.R.id.viewPager).registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The badge collapses on the quick tab and expands when the daily tab is selected.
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
            // Opens on page 1 without animation when newDailyMatchesCount is positive, or when
            // newInstance was called with true. requireArguments throws if the fragment was built
            // without arguments.
            requireView().findViewById<ViewPager2>(com.alrobex.dating.R.id.viewPager).setCurrentItem(1, false)
        }
    }

    /**
     * Nothing is handled here. Every result goes to the current tab's fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val viewPager = requireView().findViewById<ViewPager2>(com.alrobex.dating.R.id.viewPager)
        val currentItem = viewPager.currentItem
        // The "f" plus item id tag follows FragmentStateAdapter's naming. If no fragment is found,
        // tabFragments[currentItem] receives the result.
        val itemId = viewPager.adapter?.getItemId(currentItem) ?: currentItem.toLong()
        (childFragmentManager.findFragmentByTag("f$itemId") ?: tabFragments[currentItem])
            .onActivityResult(requestCode, resultCode, data)
    }

    override fun updateBadges() {
        // Only the daily-matches badge is refreshed. Unlike the bottom-navigation variant, the
        // host activity's counters are left alone.
        requireView().findViewById<Badge>(com.alrobex.dating.R.id.dmBadge).updateBadge(Data.PROFILE!!.counters.newDailyMatchesCount)
    }

    companion object {
        /**
         * The default false opens the quick tab unless there are new daily matches.
         */
        fun newInstance(openDailyMatches: Boolean = false) = FrMatchesDrawerNavigation().apply {
            arguments = bundleOf("open_daily_matches" to openDailyMatches)
        }
    }
}
