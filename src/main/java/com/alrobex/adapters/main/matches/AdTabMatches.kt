/*
 * Adapts a fixed list of fragments to ViewPager2, giving one page per list entry in list order.
 */
package com.alrobex.adapters.main.matches

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class AdTabMatches(lifecycleFragment: Fragment, private val pages: List<Fragment>) : FragmentStateAdapter(lifecycleFragment) {
    override fun getItemCount(): Int {
        return pages.size
    }

    /**
     * Returns the fragment instance already held at that index; position must be within 0 until
     * pages.size.
     */
    override fun createFragment(position: Int): Fragment {
        return pages[position]
    }
}
