/*
 * Base fragment for a nearby person's profile page. Subclasses choose the layout and supply the
 * views through abstract getters, while this class drives the lifecycle. onViewCreated shows a
 * photo stub or asks the presenter for photos, then builds the Instagram slider when allowed. The
 * lateinit peopleAroundProfile and presenter must be set before onViewCreated runs, because every
 * step reads them. Gift sending and block toggling update that same shared profile object, then go
 * through the presenter or the parent fragment.
 */
package com.alrobex.fragments.main.people_nearby.pages

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.main.AdInstagramPhotos
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.dating.R
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.FrInstagramAuthentication
import com.alrobex.fragments.main.FrDailyMatches
import com.alrobex.fragments.main.FrUserBase
import com.alrobex.fragments.main.FrViewerBlockedUserModal
import com.alrobex.models.Gift
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.UserGift
import com.alrobex.presenters.for_fragments.main.people_nearby.pages.PresenterFrPartnerProfile
import com.alrobex.services.UploadInstagramPhotosService
import com.alrobex.ui.SendGiftManager
import com.alrobex.ui.dialog.ModalShower
import com.alrobex.ui.views.IndefinitePagerIndicator
import com.alrobex.ui.views.PartnerProfileNestedScrollView
import com.alrobex.utils.AnalyticsUtils
import com.alrobex.utils.ToastUtils

import me.relex.circleindicator.CircleIndicator

/**
 * Subclasses must provide the layout id, the concrete views and the photos adapter. This class
 * never calls initPhotosViewPager itself.
 */
abstract class FrPartnerProfileBase : FrBase() {

    /**
     * Shared by the photo, gift and block logic. sendGift changes it in place, and reading it
     * before assignment throws.
     */
    internal lateinit var peopleAroundProfile: PeopleAroundProfile
    protected lateinit var presenter: PresenterFrPartnerProfile
    /**
     * Read from the "is_dm_mode" argument in onCreate. When true, the photos pager is not handed
     * to the root scroll view.
     */
    protected var isDmMode: Boolean = false
    protected var isQmMode: Boolean = false
    /**
     * Nullable, so sendPendingGift does nothing until a subclass assigns it.
     */
    protected var sendGiftManager: SendGiftManager? = null

    /**
     * Assigned only when initInstagram passes all its checks, so calling
     * updateInstagramPhotosSlider before that throws.
     */
    private lateinit var mInstagramPhotosAdapter: AdInstagramPhotos

    abstract fun getLayoutId(): Int

    abstract fun getRootScrollView(): PartnerProfileNestedScrollView
    abstract fun getPhotosViewPager(): ViewPager2
    abstract fun getPhotoStub(): ImageView
    abstract fun getInstagramGroup(): View
    abstract fun getInstagramViewPager(): ViewPager
    abstract fun getInstagramPageIndicator(): CircleIndicator
    abstract fun getInstagramCompoundBtn(): View
    abstract fun createPhotosAdapter(): AdRecyclerBase<*>
    abstract fun initProfileHeaderInstagramPhotos()
    abstract fun updateBlockButton()

    open fun updateInterests() {}
    open fun updateAnswersButton() {}
    open fun updateButtonsVisibility() {}
    open fun performLike(isLiked: Boolean, notifyItem: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no arguments. A missing key yields false.
        isDmMode = arguments!!.getBoolean("is_dm_mode")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return initView(inflater, container, getLayoutId())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both steps read peopleAroundProfile and presenter, so those must already be set.
        initPhotoStub()
        initInstagram()
    }

    open fun initPhotosViewPager() {
        val photosViewPager = view!!.findViewById<ViewPager2>(R.id.photosViewPager)
        photosViewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        photosViewPager.adapter = createPhotosAdapter()
        // Handing the pager over lets the custom scroll view cooperate with vertical paging,
        // except in DM mode.
        if (!isDmMode) getRootScrollView().viewPager2 = photosViewPager

        view!!.findViewById<IndefinitePagerIndicator>(R.id.pageIndicator).attachToViewPager2(photosViewPager)
        // Runs after the adapter is attached, so "photo_position" (default 0) indexes real items,
        // and it jumps without animation.
        photosViewPager.setCurrentItem(arguments!!.getInt("photo_position", 0), false)
    }

    private fun initPhotoStub() {
        val photos = peopleAroundProfile.photos
        // With at least one photo the presenter fetches the rest. With none, the stub is shown,
        // and any sex other than "male" gets the female drawable.
        if (photos.totalCount > 0) {
            presenter.getAllUserPhotosIfNeed()
        } else {
            getPhotoStub().setImageResource(if (peopleAroundProfile.sex == "male") com.dating.justshe.R.drawable.ic_empty_photo_male_286dp else com.dating.justshe.R.drawable.ic_empty_photo_female_286dp)
            getPhotoStub().setVisibility(View.VISIBLE)
        }
    }

    private fun initInstagram() {
        // Either early return leaves the Instagram group in whatever visibility the layout gave
        // it.
        if (!presenter.isInstagramAvailable) return
        val instagramPhotos = peopleAroundProfile.instagramPhotos
        if (instagramPhotos.isNullOrEmpty()) return
        getInstagramGroup().visibility = View.VISIBLE
        initProfileHeaderInstagramPhotos()

        mInstagramPhotosAdapter = AdInstagramPhotos(childFragmentManager, instagramPhotos)
        val instagramViewPager = getInstagramViewPager()
        instagramViewPager.adapter = mInstagramPhotosAdapter

        // The dots indicator is attached and shown only when the adapter reports more than one
        // page.
        if (mInstagramPhotosAdapter.isMultiPageMode) {
            getInstagramPageIndicator().setViewPager(instagramViewPager)
            getInstagramPageIndicator().visibility = View.VISIBLE
        }

        // Offered only when the viewer's own profile has no Instagram photos (null, not empty) and
        // no upload is running. The click opens authentication for a result with request code 35.
        if (Data.PROFILE.instagramPhotos == null && !UploadInstagramPhotosService.isServiceRunning) {
            getInstagramCompoundBtn().setOnClickListener { openFragmentForResult(FrInstagramAuthentication(), 35) }
            getInstagramCompoundBtn().visibility = View.VISIBLE
        }
    }

    fun updateInstagramPhotosSlider(index: Int) {
        // Позицию слайда надо пересчитать биндя слайды к пэйджер индикатору
        val slidePosition = mInstagramPhotosAdapter.getPageByPhotoIndex(index)
        getInstagramViewPager().setCurrentItem(slidePosition, false)
    }

    protected fun sendGift(gift: Gift) {
        val giftId = gift.id
        // The profile's gift counts, messages and gallery flag are updated locally before the
        // presenter is asked to send.
        saveGift(giftId)
        peopleAroundProfile.addMessage(null, giftId, null)

        peopleAroundProfile.photos.isGiftAlreadySentFromGallery = true

        presenter.sendGift(gift)
        showToast()

        // Analytics
        AnalyticsUtils.sendGift(gift, Constants.GiftPropertyValue.GALLERY)
        showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest", Constants.RatingAppReason.GIFT_SEND)
    }

    private fun saveGift(giftId: String) {
        val userGifts = peopleAroundProfile.gifts
        var giftSaved = false
        // Linear search: the first matching id is incremented. Otherwise a new entry with count 1
        // is added. For example, with gifts [a×2], sending a gives a×3, and sending b then appends
        // b×1.
        for (userGift in userGifts) {
            if (userGift.id == giftId) {
                userGift.incrementCount()
                giftSaved = true
                break
            }
        }
        if (!giftSaved) {
            userGifts.add(UserGift().apply {
                id = giftId
                count = 1
            })
        }
    }

    private fun showToast() {
        val activity: Activity? = activity
        val template = getString(com.dating.justshe.R.string.toast_send_gift)
        // The toast template is filled with the profile's nominativeCase value.
        val message = String.format(template, peopleAroundProfile.nominativeCase)
        ToastUtils.showImageToast(activity, message, com.dating.justshe.R.drawable.ic_toast_gift_32dp)
    }

    fun removeGiftItem() {
        // The safe cast makes this a no-op when the adapter is missing or of another type. The
        // last item is the one removed.
        val adapter = getPhotosViewPager().adapter as? AdRecyclerBase<*>
        adapter?.removeItem(adapter.itemCount - 1)
    }

    fun sendPendingGift() {
        sendGiftManager?.sendPendingGift()
    }

    fun updatePhotoContainer(photoPosition: Int) {
        // Setting the current item again would not change the page, so the indicator is just
        // invalidated to redraw.
        if (photoPosition != getPhotosViewPager().currentItem) {
            getPhotosViewPager().setCurrentItem(photoPosition, false)
        } else {
            view!!.findViewById<IndefinitePagerIndicator>(R.id.pageIndicator).invalidate()
        }
    }

    fun notifyPhotoAdapter() {
        val adapter = getPhotosViewPager().adapter as? AdRecyclerBase<*>
        adapter?.notifyDataSetChanged()
    }

    fun updateCompoundButtonInstagramPhotos() {
        getInstagramCompoundBtn().visibility = View.GONE
    }

    fun reInitPhotos() {
        // Unlike the initial load, this asks for all photos without the "if need" check.
        presenter.getAllUserPhotos()
    }

    fun showViewerBlockedUserModal() {
        // Unblocking from the modal reuses blockUser, which toggles the current blocked state.
        ModalShower.showViewerBlockedUserModal(fragmentManager, peopleAroundProfile, object : FrViewerBlockedUserModal.OnClickUnblockListener {
            override fun onClickUnblock() {
                blockUser()
            }
        })
    }

    fun blockUser() {
        val parentFragment = parentFragment
        // Passes the opposite of the current blocked flag. Only FrDailyMatches also gets the
        // profile and refreshes the block button here, and any other parent type does nothing.
        if (parentFragment is FrUserBase) {
            parentFragment.blockUser(!peopleAroundProfile.viewerRelated.blocked)
        } else if (parentFragment is FrDailyMatches) {
            parentFragment.blockUser(!peopleAroundProfile.viewerRelated.blocked, peopleAroundProfile)
            updateBlockButton()
        }
    }

}
