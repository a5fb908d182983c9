/*
 * Main screen with bottom navigation, whose first fragment is one of two people-nearby screens
 * chosen by a presenter flag. The bottom bar is shown only while the fragment back stack is empty.
 * Once a fragment is pushed, the bar and its divider line are hidden and the fragment container's
 * bottom margin drops to zero so the content fills the space. When the stack empties again, the
 * margin goes back to the navigation bar's height.
 */
package com.alrobex.activities

import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.alrobex.dating.R
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles
import com.alrobex.ui.views.WindowInsetFrameLayout
import com.alrobex.ui.views.navigation_view.BaseNavigation
import com.alrobex.ui.views.navigation_view.AlrobexBottomNavigation

class AcMainAlrobexBottomNav : AcMainBase(), FragmentManager.OnBackStackChangedListener {

    override fun getFlavorNavigation(): BaseNavigation = AlrobexBottomNavigation(this, presenter)

    override fun getFirstFragment(): FrBase = if (mPresenter.isNewTypeDesignSearchOfUserAvailable()) {
        FrPeopleNearbyTiles()
    } else {
        // The slider gets an empty arguments bundle, while the tiles screen gets no arguments.
        FrPeopleNearbySlider().apply { arguments = bundleOf() }
    }

    override fun getLayoutId() = com.dating.justshe.R.layout.ac_main_alrobex_bottom_nav

    override fun initNavigation() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is registered only after the superclass's onCreate has finished.
        supportFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onBackStackChanged() {
        // Any entry on the stack hides the bar: a count of 1 gives margin 0 and GONE views, and a
        // count of 0 gives a margin of the bottom_navigation_view dimension in pixels and VISIBLE
        // views.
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
