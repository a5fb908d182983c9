/*
 * Backs a ViewPager2 with a fixed list of notification tab fragments, one page per entry,
 * returning each prebuilt instance at its list index.
 */
package com.alrobex.adapters.main.notifications

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.alrobex.fragments.main.notifications.tabs.FrNotificationsTabBase

class AdNotifications(fragment: Fragment, val pages: List<FrNotificationsTabBase>) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return pages.size
    }

    override fun createFragment(position: Int): Fragment {
        return pages[position]
    }
}
