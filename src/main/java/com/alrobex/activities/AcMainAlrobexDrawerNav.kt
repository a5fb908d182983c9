/*
 * Main screen with a side drawer, whose layout and navigation variant are both chosen from the
 * presenter's dashboard type. Both choices use the same DEFAULT check, so the layout and
 * navigation always come as a matching pair. initNavigation sets up the drawer layout and its
 * toggle, and onPostCreate and onConfigurationChanged keep the toggle's indicator in sync. Back
 * presses close an open drawer first. Otherwise they update the highlighted navigation item before
 * the normal back handling pops the fragment stack.
 */
package com.alrobex.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import com.dating.justshe.R
import com.alrobex.constants.Constants
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles
import com.alrobex.ui.views.navigation_view.BaseNavigation
import com.alrobex.ui.views.navigation_view.AlrobexDrawerNavigation
import com.alrobex.ui.views.navigation_view.AlrobexDrawerNavigationNew

class AcMainAlrobexDrawerNav : AcMainBase() {

    /**
     * Null until initNavigation runs, which is why the lifecycle methods use safe calls.
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null

    /**
     * Assigned in initNavigation, and read by onBackPressed. Reading it before initNavigation has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var mDrawerLayout: DrawerLayout

    override fun getLayoutId(): Int {
        return if (mPresenter.getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
            R.layout.ac_main_alrobex_drawer_nav
        } else {
            R.layout.ac_main_alrobex_drawer_nav_new
        }
    }

    override fun getFlavorNavigation(): BaseNavigation {
        return if (mPresenter.getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
            AlrobexDrawerNavigation(this, mPresenter)
        } else {
            AlrobexDrawerNavigationNew(this, mPresenter)
        }
    }

    override fun getFirstFragment(): FrBase {
        return if (mPresenter.isNewTypeDesignSearchOfUserAvailable()) {
            FrPeopleNearbyTiles()
        } else {
            FrPeopleNearbySlider().apply { arguments = bundleOf() }
        }
    }

    override fun initNavigation() {
        mDrawerLayout = findViewById(R.id.drawer_layout)
        // Zero is passed for both the open and close description resource ids.
        mDrawerToggle = object : ActionBarDrawerToggle(this, mDrawerLayout, 0, 0) {

            // The drawer icon is kept static while the drawer slides
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, 0f)
            }
        }
        mDrawerLayout.addDrawerListener(mDrawerToggle!!)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // syncState runs after restore so the indicator matches whether the drawer is open.
        mDrawerToggle?.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle?.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START)
        } else {
            // With one entry, popping returns to the root screen, so people nearby is marked. With
            // two or more, the previous item is marked. With none, no item changes before super
            // runs.
            if (supportFragmentManager.backStackEntryCount == 1) {
                mNavigation.checkPeopleNearby()
            } else if (supportFragmentManager.backStackEntryCount > 1) {
                mNavigation.checkPreviousItem()
            }
            super.onBackPressed()
        }
    }
}
