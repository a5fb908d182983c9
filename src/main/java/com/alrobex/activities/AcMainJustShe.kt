/*
 * Main screen with bottom navigation that opens on the quick-match fragment. In initNavigation it
 * hides the premium menu item for VIP profiles and shows the events item only when the presenter
 * allows it. The bottom bar and its divider line are visible only while the fragment back stack is
 * empty. While any fragment is pushed, the container's bottom margin is zero. When the stack is
 * empty, it equals the bottom_navigation_view dimension.
 */
package com.alrobex.activities

import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.alrobex.constants.Data
import com.alrobex.dating.R
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.quick_match.FrQuickMatch
import com.alrobex.ui.views.WindowInsetFrameLayout
import com.alrobex.ui.views.navigation_view.BaseNavigation
import com.alrobex.ui.views.navigation_view.JustSheNavigation

class AcMainJustShe : AcMainBase(), FragmentManager.OnBackStackChangedListener {

    override fun getFlavorNavigation(): BaseNavigation = JustSheNavigation(this, presenter)

    override fun getFirstFragment(): FrBase = FrQuickMatch()

    override fun getLayoutId() = com.dating.justshe.R.layout.ac_main_just_she

    override fun initNavigation() {
        // This reads Data.PROFILE once, so the premium item's visibility does not follow later
        // changes to VIP status until initNavigation runs again.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(com.dating.justshe.R.id.premium).isVisible = !Data.PROFILE.isVip
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(com.dating.justshe.R.id.events).isVisible = presenter.isEventsAvailable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onBackStackChanged() {
        // For example, pushing one fragment makes the count 1, which hides the bar and gives
        // margin 0. Popping it makes the count 0, which restores the bar and the dimension margin.
        if (supportFragmentManager.backStackEntryCount > 0) {
            setFragmentContainerBottomMargin(0)
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = View.GONE
            findViewById<View>(R.id.bottomNavigationViewLine).visibility = View.GONE
        } else {
            setFragmentContainerBottomMargin(getDimensionPixelOffset(com.dating.justshe.R.dimen.bottom_navigation_view))
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = View.VISIBLE
            findViewById<View>(R.id.bottomNavigationViewLine).visibility = View.VISIBLE
        }
    }

    private fun setFragmentContainerBottomMargin(bottomMargin: Int) {
        // The cast requires the container's parent to be a CoordinatorLayout, otherwise a
        // ClassCastException is thrown.
        val layoutParams = findViewById<WindowInsetFrameLayout>(R.id.fragment_container).layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.bottomMargin = bottomMargin
        // Setting layoutParams again is what makes the view lay out with the new margin; changing
        // the field alone does not.
        findViewById<WindowInsetFrameLayout>(R.id.fragment_container).layoutParams = layoutParams
    }
}
