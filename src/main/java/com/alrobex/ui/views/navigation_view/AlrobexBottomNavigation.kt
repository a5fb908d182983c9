/*
 * Drives the main screen's bottom navigation bar: each tab selection replaces the activity's first
 * fragment with that tab's screen. The open methods store a one-shot option in a field, then
 * select the tab in code, so the single selection listener builds the fragment and resets the
 * option. Badges for matches, chats and notifications are created hidden in init and are shown or
 * hidden from the profile counters. The profile tab's icon is swapped for the user's round main
 * photo, loaded right away or after an upload callback.
 */
package com.alrobex.ui.views.navigation_view

import android.graphics.drawable.Drawable
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestFutureTarget
import com.bumptech.glide.request.transition.Transition
import com.dating.justshe.R
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.alrobex.App
import com.alrobex.activities.AcMainBase
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.FrPhotoBase
import com.alrobex.fragments.main.connections.FrChatUsers
import com.alrobex.fragments.main.matches.FrMatchesBottomNavigation
import com.alrobex.fragments.main.notifications.FrNotifications
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles
import com.alrobex.fragments.main.profile.FrMyProfile
import com.alrobex.fragments.main.profile.dashboard.FrMyProfileDashboard
import com.alrobex.models.PhotosNode
import com.alrobex.modules.GlideApp
import com.alrobex.presenters.PresenterBase
import com.alrobex.services.UploadPhotosService
import com.alrobex.ui.views.WindowInsetFrameLayout
import com.alrobex.utils.SystemUtils
import com.alrobex.utils.UiUtils

/**
 * Needs bottomNavigationView, fragment_container and bottomNavigationViewLine in the activity
 * layout, because init and the visibility toggle look them up by id on every call.
 */
class AlrobexBottomNavigation(private var acMainBase: AcMainBase,private var presenterBase: PresenterBase) :BaseNavigation(){
    private val bottomNavigationView: BottomNavigationView
    private lateinit var peopleBadge : BadgeDrawable
    private lateinit var matchesBadge : BadgeDrawable
    private lateinit var chatsBadge : BadgeDrawable
    private lateinit var notificationsBadge : BadgeDrawable
    /**
     * These pending options are read by the next selection of their tab and then reset to their
     * defaults, so a later plain tap opens the default screen.
     */
    private var isRefreshPeople =false
    private var isAddPhotos =false
    private var notificationsTabIndex =0
    private var openDailyMatches =false

    init {
        bottomNavigationView = acMainBase.findViewById(com.alrobex.dating.R.id.bottomNavigationView)
        // With a reselected listener set, tapping the current tab calls only that listener, so
        // this empty one stops reselection from rebuilding the fragment.
        bottomNavigationView.setOnNavigationItemReselectedListener {  }
        bottomNavigationView.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.people -> {
                    // The presenter flag picks the tile layout or the slider layout; both get the
                    // pending refresh option.
                    val fragment = if(presenterBase.isNewTypeDesignSearchOfUserAvailable){
                        FrPeopleNearbyTiles.newInstance(isRefreshPeople)
                    }else{
                        FrPeopleNearbySlider.newInstance(isRefreshPeople)
                    }
                    acMainBase.replaceFirstFragment(fragment)
                    isRefreshPeople = false
                }
                R.id.matches -> {
                    acMainBase.replaceFirstFragment(FrMatchesBottomNavigation.newInstance(openDailyMatches))
                    openDailyMatches = false
                }
                R.id.chats -> {
                    acMainBase.replaceFirstFragment(FrChatUsers())
                }
                R.id.notifications -> {
                    if(Data.PROFILE.isVip){
                        acMainBase.replaceFirstFragment(FrNotifications.newInstance(notificationsTabIndex))
                        // The tab index is reset only after a VIP opens notifications, so on the
                        // purchase path it stays pending for a later selection.
                        notificationsTabIndex = 0
                    }else{
                        // Non-VIP users get the purchase screen and the tab stays unselected
                        acMainBase.openFragmentSingle(SystemUtils.getPurchaseFragment(presenterBase,
                            2,
                            R.id.navigation_view_notifications,
                            Constants.SubPurchasePropertyValue.NOTIFICATIONS))
                        return@setOnNavigationItemSelectedListener false
                    }

                }
                R.id.profile -> {
                    // This local copy shadows the field, so the field itself has to be reset
                    // through this.isAddPhotos below.
                    val isAddPhotos = isAddPhotos
                    val fragment: FrPhotoBase = if(presenterBase.isShowProfileDashboard){
                        FrMyProfileDashboard.newInstance(isAddPhotos)
                    }else{
                        FrMyProfile.newInstance(isAddPhotos)
                    }
                    acMainBase.replaceFirstFragment(fragment)
                    this.isAddPhotos = false
                }
                else -> return@setOnNavigationItemSelectedListener false
            }
            // Returning true marks the tapped item as selected.
            true
        }
        tryToSetMainPhoto()
        // Clearing the tint lets icons draw in their own colors, so the photo set as the profile
        // icon keeps its colors.
        bottomNavigationView.itemIconTintList = null
        // Each badge is created hidden with the shared badge color; updateNotificationsCounters
        // decides later whether it shows.
        matchesBadge = bottomNavigationView.getOrCreateBadge(R.id.matches)
        matchesBadge.setVisible(false, false)
        matchesBadge.backgroundColor = ContextCompat.getColor(acMainBase, R.color.badge)
        peopleBadge = bottomNavigationView.getOrCreateBadge(R.id.people)
        peopleBadge.setVisible(false, false)
        peopleBadge.backgroundColor = ContextCompat.getColor(acMainBase, R.color.badge)
        chatsBadge = bottomNavigationView.getOrCreateBadge(R.id.chats)
        chatsBadge.setVisible(false, false)
        chatsBadge .backgroundColor = ContextCompat.getColor(acMainBase, R.color.badge)
        notificationsBadge = bottomNavigationView.getOrCreateBadge(R.id.notifications)
        notificationsBadge.setVisible(false, false)
        notificationsBadge.backgroundColor = ContextCompat.getColor(acMainBase, R.color.badge)
        // Selecting people here runs the selection listener, so the people screen is the first
        // fragment shown, opened without a refresh.
        bottomNavigationView.selectedItemId = R.id.people
        updateNotificationsCounters()
        refreshMyInfo()
    }

    /**
     * Every upload callback reloads the tab photo, because a new, duplicated or deleted photo can
     * change the main photo; the duplicate callbacks show a dialog first.
     */
    override fun subscribeToPhotosUploading(){
        UploadPhotosService.addUploadPhotoMainListener(object : UploadPhotosService.UploadStatusListener() {
            override fun photoUploaded(uuid: String, photosNode: PhotosNode, isMain: Boolean) {
                if(isMain){
                    tryToSetMainPhoto()
                }
            }

            override fun photoDuplicated(countPhoto: Int) {
                showDuplicatedPhotosDialog(countPhoto)
                tryToSetMainPhoto()
            }

            override fun photoDeletedByError() {
                tryToSetMainPhoto()
            }

            override fun photoDuplicatedModerated(countPhoto: Int) {
                showDuplicatedModeratedPhotosDialog(countPhoto)
                tryToSetMainPhoto()
            }
        })
    }

    /**
     * Does nothing when the profile has no main photo edge; otherwise it loads the big photo URL,
     * crops it to a circle and sizes it to 18dp converted to pixels before it becomes the menu
     * item at position 4.
     */
    private fun tryToSetMainPhoto() {
        Data.PROFILE.let { profile ->
            if(profile.photos.mainPhotosEdge != null) {
                GlideApp.with(App.getContext())
                    .load(Data.PROFILE.photos.mainPhotosEdge?.node?.photoBig?.url)
                    .transform(CircleCrop()).into(object : RequestFutureTarget<Drawable>(UiUtils.convertDpToPx(18f), UiUtils.convertDpToPx(18f)) {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // The profile tab shows the user's round main photo as its icon
                            bottomNavigationView.menu.getItem(4).icon = resource
                        }
                    })
            }
        }
    }

    /**
     * A count of 1 shows the singular message, above 1 the plural one, and 0 or less shows
     * nothing.
     */
    private fun showDuplicatedModeratedPhotosDialog(countPhoto: Int) {
        when {
            countPhoto == 1 -> {
                acMainBase.showErrorMessageDialog(acMainBase.getString(R.string.my_profile_photo_duplicated_moderated))
            }
            countPhoto > 1 -> {
                acMainBase.showErrorMessageDialog(acMainBase.getString(R.string.my_profile_photos_duplicated_moderated))
            }
        }
    }

    /**
     * Same rule as the moderated version: 1 gives the singular text, more than 1 the plural,
     * anything else no dialog.
     */
    private fun showDuplicatedPhotosDialog(countPhoto: Int) {
        when {
            countPhoto == 1 -> {
                acMainBase.showErrorMessageDialog(acMainBase.getString(R.string.my_profile_photo_duplicated))
            }
            countPhoto > 1 -> {
                acMainBase.showErrorMessageDialog(acMainBase.getString(R.string.my_profile_photos_duplicated))
            }
        }
    }

    /**
     * If people is already selected and a refresh is asked for, the reselected listener is removed
     * so that setting the same id runs the selection listener again and the screen is rebuilt; the
     * empty listener is put back afterwards.
     */
    override fun openPeople(isRefreshPeople: Boolean) {
        this.isRefreshPeople = isRefreshPeople
        if (isRefreshPeople && bottomNavigationView.selectedItemId == R.id.people) bottomNavigationView.setOnNavigationItemReselectedListener(null)
        bottomNavigationView.selectedItemId = R.id.people
        bottomNavigationView.setOnNavigationItemReselectedListener {  }
    }

    /**
     * Same pattern as openPeople: asking for add photos while on profile forces the profile
     * fragment to be rebuilt with that option.
     */
    override fun openMyProfile(isAddPhotos: Boolean) {
        this.isAddPhotos = isAddPhotos
        if (isAddPhotos && bottomNavigationView.selectedItemId == R.id.profile) bottomNavigationView.setOnNavigationItemReselectedListener(null)
        bottomNavigationView.selectedItemId = R.id.profile
        bottomNavigationView.setOnNavigationItemReselectedListener {  }
    }

    /**
     * No listener swap here, so when chats is already selected the current chat list stays as it
     * is.
     */
    override fun openChats() {
        bottomNavigationView.selectedItemId = R.id.chats
    }

    /**
     * When daily matches are asked for while matches is already selected, the fragment is rebuilt
     * so the daily matches option takes effect.
     */
    override fun openMatches(openDailyMatches: Boolean) {
        this.openDailyMatches = openDailyMatches
        if (openDailyMatches && bottomNavigationView.selectedItemId == R.id.matches) bottomNavigationView.setOnNavigationItemReselectedListener(null)
        bottomNavigationView.selectedItemId = R.id.matches
        bottomNavigationView.setOnNavigationItemReselectedListener {  }
    }

    override fun openNotifications(tabIndex: Int) {
        this.notificationsTabIndex = tabIndex
        // Only a nonzero tab index forces a rebuild while notifications is selected; index 0 on
        // the current tab leaves the screen untouched.
        if (tabIndex != 0 && bottomNavigationView.selectedItemId == R.id.notifications) bottomNavigationView.setOnNavigationItemReselectedListener(null)
        bottomNavigationView.selectedItemId = R.id.notifications
        bottomNavigationView.setOnNavigationItemReselectedListener {  }
    }

    /**
     * Each badge shows its count only when it is above zero; the notifications badge adds guests,
     * photo likes and favorite adds, e.g. 2 + 0 + 3 shows 5, and 0 + 0 + 0 hides it.
     */
    override fun updateNotificationsCounters(){
        Data.PROFILE.counters.apply {
            if(this.newDailyMatchesCount > 0) {
                matchesBadge.number = this.newDailyMatchesCount
                matchesBadge.setVisible(true, false)
            }else{
                matchesBadge.setVisible(false, false)
            }

            if(this.newMessagesCount > 0) {
                chatsBadge.number = this.newMessagesCount
                chatsBadge.setVisible(true, false)
            }else  {
                chatsBadge.setVisible(false, false)
            }

            val notificationsCount = this.newGuestsCount + this.newPhotoLikesCount + this.newFavAddCount
            if(notificationsCount > 0) {
                notificationsBadge.number = notificationsCount
                notificationsBadge.setVisible(true, false)
            }else {
                notificationsBadge.setVisible(false, false)
            }
        }
    }

    /**
     * Same as openChats: it selects the chats tab and does nothing extra when it is already
     * selected.
     */
    override fun checkChatUsers() {
        bottomNavigationView.selectedItemId = R.id.chats
    }

    /**
     * The fragment container's bottom margin follows the bar, set to the bottom_navigation_view
     * height when shown and 0 when hidden, so content is neither covered by the bar nor left with
     * an empty gap; the divider line is toggled with it.
     */
    override fun changeBottomNavigationViewVisibility(isVisible: Boolean) {
        if(isVisible){
            (acMainBase.findViewById<WindowInsetFrameLayout>(com.alrobex.dating.R.id.fragment_container).layoutParams as CoordinatorLayout.LayoutParams).apply {
                this.bottomMargin = acMainBase.getDimensionPixelOffset(R.dimen.bottom_navigation_view)
                // Reassigning the edited params to the view applies the new margin.
                acMainBase.findViewById<WindowInsetFrameLayout>(com.alrobex.dating.R.id.fragment_container).layoutParams = this
            }
            acMainBase.findViewById<View>(com.alrobex.dating.R.id.bottomNavigationViewLine).visibility = View.VISIBLE
            bottomNavigationView.visibility = View.VISIBLE
        }else{
            (acMainBase.findViewById<WindowInsetFrameLayout>(com.alrobex.dating.R.id.fragment_container).layoutParams as CoordinatorLayout.LayoutParams).apply {
                this.bottomMargin = 0
                acMainBase.findViewById<WindowInsetFrameLayout>(com.alrobex.dating.R.id.fragment_container).layoutParams = this
            }
            acMainBase.findViewById<View>(com.alrobex.dating.R.id.bottomNavigationViewLine).visibility = View.GONE
            bottomNavigationView.visibility = View.GONE
        }
    }

    /**
     * While photos are still uploading, the photo is loaded from the upload callbacks instead of
     * now; otherwise it is loaded at once.
     */
    override fun refreshMyInfo(){
        if(UploadPhotosService.isPhotosUploading()){
            subscribeToPhotosUploading()
        }else{
            tryToSetMainPhoto()
        }
    }

}
