/*
 * Shows and edits the user's own profile held in Data.PROFILE. The sections cover the photo pager,
 * own words, personal info, appearance, lifestyle, perfect-match filters, interests, answers,
 * Instagram photos, verification badges and a boost or VIP offer panel. onViewCreated fills each
 * section from Data.PROFILE and Data.APP_CONFIG. An edit either writes straight to that profile
 * and calls the matching presenter setter, or opens a child screen whose result comes back through
 * onActivityResult, keyed by request code. Photo uploads go to UploadPhotosService and
 * UploadInstagramPhotosService, which the fragment starts, binds and listens to until onDestroy
 * detaches its listeners and unbinds.
 */
package com.alrobex.fragments.main.profile

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.ArrayMap
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager

import com.android.billingclient.api.Purchase
import com.dating.justshe.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.alrobex.activities.AcMainBase
import com.alrobex.adapters.main.AdInstagramPhotos
import com.alrobex.adapters.main.profile.pages.AdMyProfileGridPhotos
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.FrInstagramAuthentication
import com.alrobex.fragments.FrPhotoBase
import com.alrobex.fragments.FrSearchCity
import com.alrobex.fragments.main.people_nearby.interests.FrCategoryInterests
import com.alrobex.fragments.main.profile.pages.GalleryClickListener
import com.alrobex.fragments.main.profile.settings.FrSettings
import com.alrobex.fragments.main.profile.verification.FrVerificationFacebook
import com.alrobex.fragments.main.profile.verification.FrVerificationInstagram
import com.alrobex.fragments.main.profile.verification.FrVerificationPhoneNumber
import com.alrobex.fragments.main.profile.verification.FrVerificationPhoto
import com.alrobex.fragments.main.purchases.stripe.IStripePayment
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile
import com.alrobex.fragments.select.FrSelectFacebookPhotos
import com.alrobex.fragments.select.FrSelectInstagramPhotos
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.request.BuyMutation
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.City
import com.alrobex.models.InAppPurchase
import com.alrobex.models.Interest
import com.alrobex.models.InterestCategory
import com.alrobex.models.Photo
import com.alrobex.models.PhotoPath
import com.alrobex.models.PhotosNode
import com.alrobex.models.Verification
import com.alrobex.presenters.for_fragments.main.profile.PresenterFrMyProfile
import com.alrobex.services.UploadInstagramPhotosService
import com.alrobex.services.UploadPhotosService
import com.alrobex.ui.SubscriptionAnimationHelper
import com.alrobex.ui.behavior.OverlayMakePhotoBehavior
import com.alrobex.ui.dialog.DialogShower
import com.alrobex.ui.views.CompoundButton
import com.alrobex.ui.views.RangeSeekBar
import com.alrobex.ui.views.Ruler
import com.alrobex.ui.views.Toolbar
import com.alrobex.ui.views.WrapViewPager
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue
import com.alrobex.utils.AnalyticsUtils
import com.alrobex.utils.FlavorUtils
import com.alrobex.utils.PurchaseUtils
import com.alrobex.utils.SystemUtils
import com.alrobex.utils.UiUtils
import com.alrobex.utils.cmToFeetInches
import com.alrobex.utils.feetInchesToCm

import me.relex.circleindicator.CircleIndicator

/**
 * Acts as GalleryClickListener for the photo grid pages, and as IStripePayment so that a card
 * payment result can arrive through processAfterStripe.
 */
class FrMyProfile : FrPhotoBase(), GalleryClickListener, IStripePayment {
    /**
     * The presenter receives this fragment and supplies the server calls and the flags read
     * throughout, such as measuresSystem, isShowSubModal and isShowProfileDashboard.
     */
    internal val presenter = PresenterFrMyProfile(this)
    private var serviceUploadPhotos: UploadPhotosService? = null
    /**
     * Refers to the same object as Data.PROFILE at construction time. Writes made through
     * myProfile here and through Data.PROFILE in privatePhotosRespond therefore land on one
     * object, unless Data.PROFILE is later replaced.
     */
    internal val myProfile = Data.PROFILE
    internal val mSocialInfo = myProfile.socialInfo
    internal val mSocialInfoMeta = Data.APP_CONFIG.socialInfoMeta
    /**
     * Keyed by RadioField ordinal, each entry maps a social-info type id to its display value for
     * the MY_PERFECT_MATCH scope; onCreate fills it.
     */
    internal var mFieldItemsPerfectMatch = SparseArray<ArrayMap<*, *>>()
    /**
     * The same layout as mFieldItemsPerfectMatch, but built from the PROFILE scope.
     */
    private var mFieldItemsProfile = SparseArray<ArrayMap<*, *>>()
    private lateinit var adMyProfileGridPhotos: AdMyProfileGridPhotos
    private lateinit var mFullScreenProgressBlue: FullScreenProgressBlue
    private var mInstagramPhotosAdapter: AdInstagramPhotos? = null
    /**
     * True from the start of the post-purchase animation until its end callback runs;
     * isBackPressedAvailable reports it.
     */
    private var mIsAnimationStarted: Boolean = false
    /**
     * Photos waiting to be handed to UploadPhotosService. sendPhotos sends and then clears them,
     * so entries only sit here between a result and the next send.
     */
    private val photoPaths = ArrayList<PhotoPath>()
    internal var mUploadInstagramPhotosService: UploadInstagramPhotosService? = null
    /**
     * These flags record which connections this fragment bound, so onDestroy unbinds only those;
     * the platform throws when unbinding a connection that was never bound.
     */
    private var isUploadBound = false
    private var isUploadInstagramBound = false

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds both lookup tables for every RadioField before any view exists. For each field it
        // makes one id-to-value map for the perfect-match scope and one for the profile scope,
        // both stored under the field's ordinal. Example: a field with ordinal 3 fills
        // mFieldItemsPerfectMatch[3] and mFieldItemsProfile[3].
        for (field in Constants.RadioField.values()) {
            val f = mSocialInfoMeta.getField(field)
            var map: ArrayMap<String, String>
            var socialInfoTypes = mSocialInfoMeta.getSocialInfoTypesByType(f, Constants.SocialInfoTypeScopeValue.MY_PERFECT_MATCH)
            map = ArrayMap()
            for (socialInfoType in socialInfoTypes)
                map[socialInfoType.id] = socialInfoType.value
            mFieldItemsPerfectMatch.put(field.ordinal, map)
            socialInfoTypes = mSocialInfoMeta.getSocialInfoTypesByType(f, Constants.SocialInfoTypeScopeValue.PROFILE)
            map = ArrayMap()
            for (socialInfoType in socialInfoTypes)
                map[socialInfoType.id] = socialInfoType.value
            mFieldItemsProfile.put(field.ordinal, map)
        }
        // Created once per fragment instance, so the same adapter is reused if the view is
        // rebuilt; initPhotoViewPager attaches it to the pager.
        adMyProfileGridPhotos = AdMyProfileGridPhotos(childFragmentManager)

        // When an upload started earlier is still running, this hooks the fragment's listener onto
        // it without binding, so the grid and slider refresh as photos finish.
        if (UploadPhotosService.isPhotosUploading())
            UploadPhotosService.setUploadPhotoListener(mUploadPhotoListener)
        // Reattaches to an Instagram upload already in progress. The flags value 0 binds without
        // asking the platform to create the service. isUploadInstagramBound is set so that
        // onDestroy unbinds this connection.
        if (UploadInstagramPhotosService.isServiceRunning) {
            val intent = Intent(getActivity(), UploadInstagramPhotosService::class.java)
            requireActivity().bindService(intent, uploadInstagramConnection, 0)
            isUploadInstagramBound = true
        }
        // After a successful Facebook login, opens the Facebook photo picker with request code 43;
        // its selection is queued for upload in onActivityResult.
        initFacebook(object : FrPhotoBase.OnFacebookLoginSuccessListener {
            override fun onFacebookLoginSuccess() {
                openFragmentForResultWithTarget(FrSelectFacebookPhotos(), this@FrMyProfile, 43)
            }
        }, Constants.FacebookPropertyValue.PROFILE, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, R.layout.fr_my_profile)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Looked up first because later init steps and click handlers call showProgress and
        // hideProgress, and those need this lateinit view.
        mFullScreenProgressBlue = view.findViewById(R.id.full_screen_progress)
        // Each init step below reads myProfile directly, so every section shows the profile as it
        // stands when the view is created.
        initToolbar()
        initAddPhotoAnimation()
        presenter.getAllPhotosIfNeed()
        initVerification()
        initMyOwnWords()
        initMyPersonalInfo(view)
        initMyInstagramPhotos(view)
        initMyInterests()
        initMyAppearance(view)
        initMyLifestyle(view)
        initMyPerfectMatch(view)
        initMyAnswers()
        initBoostVip(view)

        // add_photos comes from newInstance. requireArguments throws when the fragment was built
        // without a Bundle.
        val arguments = requireArguments()
        if (arguments.getBoolean("add_photos", false))
            showAddPhotosDialog()
    }

    /**
     * Routes each child screen's result by request code. The codes opened from this file are 2 for
     * city search, 6 and 14 for interests, 12 for the photo slider, 13 for own words, 15 for
     * settings, 16 for answers, 20 for subscription, 27 for boost, 33 and 35 for Instagram, 39 to
     * 42 for list pickers and 43 for Facebook photos. Codes not listed here fall through to the
     * base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The profile's setCity receives whatever came back, possibly null. The
                    // presenter call and the label change only run for a non-null city.
                    val city = data?.getParcelableExtra<City>("city")
                    myProfile!!.setCity(city)
                    if (city != null) {
                        presenter.setCity(city.id)
                        val mc = requireView().findViewById<View>(R.id.myProfileCity)
                        val name = mc.findViewById<TextView>(R.id.my_profile_value)
                        name.text = city.name
                    }
                    hideKeyboard()
                }
            }
            4 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Without storage write permission, the returned photos are dropped with no
                    // message.
                    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                        return
                    if (data!= null) {
                        updatePhotos(data, false, false)
                    }
                }
            }
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                        return
                    // Queues the file at mCurrentPhotoPathFromCamera. After a 100 ms delay posted
                    // on the pager, it jumps to the first page and sends everything pending.
                    photoPaths.add(PhotoPath(mCurrentPhotoPathFromCamera))
                    requireView()
                            .findViewById<View>(R.id.photosGalleryPager)
                            .postDelayed({
                                val pager = requireView().findViewById<ViewPager>(R.id.photosGalleryPager)
                                pager.currentItem = 0
                                sendPhotos()
                            }, 100)
                }
            }
            // Both the category list (14) and a single-category screen (6) can change the
            // profile's interests, so either result rebuilds the interest rows.
            6, 14 -> {
                if (resultCode == Activity.RESULT_OK) setInterests()
            }
            39 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // selected_item is an index into this PROFILE-scope list. initListRadioField
                    // builds the list the same way when it opens the picker, so the index lines
                    // up. The value -1 means nothing was picked and is ignored, and data must be
                    // non-null or the !! throws. Example: index 2 shows languages[2].value, stores
                    // languages[2].id on the profile and sends that id.
                    val languages = mSocialInfoMeta.getSocialInfoTypesByType(mSocialInfoMeta.getField(Constants.RadioField.LANGUAGE), Constants.SocialInfoTypeScopeValue.PROFILE)
                    val selectedItem = data?.getIntExtra("selected_item", -1)!!
                    if (selectedItem < 0) return
                    val view = requireView().findViewById<View>(R.id.myProfileLanguage)
                    val value = view.findViewById<TextView>(R.id.my_profile_value)
                    value.text = languages[selectedItem].value
                    myProfile.socialInfo.setLanguage(languages[selectedItem].id)
                    presenter.setRadioField(Constants.RadioField.LANGUAGE, languages[selectedItem].id)
                }
            }
            40 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Same index flow as the language case, applied to ethnicity.
                    val ethnicities = mSocialInfoMeta.getSocialInfoTypesByType(mSocialInfoMeta.getField(Constants.RadioField.ETHNICITIES), Constants.SocialInfoTypeScopeValue.PROFILE)
                    val selectedItem = data?.getIntExtra("selected_item", -1)!!
                    if (selectedItem < 0) return
                    val view = requireView().findViewById<View>(R.id.myProfileEthnicity)
                    val value = view.findViewById<TextView>(R.id.my_profile_value)
                    value.text = ethnicities[selectedItem].value
                    myProfile.socialInfo.setEthnicity(ethnicities[selectedItem].id)
                    presenter.setRadioField(Constants.RadioField.ETHNICITIES, ethnicities[selectedItem].id)
                }
            }
            41 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Same index flow as the language case, applied to religion.
                    val religions = mSocialInfoMeta.getSocialInfoTypesByType(mSocialInfoMeta.getField(Constants.RadioField.RELIGIONS), Constants.SocialInfoTypeScopeValue.PROFILE)
                    val selectedItem = data?.getIntExtra("selected_item", -1)!!
                    if (selectedItem < 0) return
                    val view = requireView().findViewById<View>(R.id.myProfileReligion)
                    val value = view.findViewById<TextView>(R.id.my_profile_value)
                    value.text = religions[selectedItem].value
                    myProfile.socialInfo.setReligion(religions[selectedItem].id)
                    presenter.setRadioField(Constants.RadioField.RELIGIONS, religions[selectedItem].id)
                }
            }
            42 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Same index flow as the language case, applied to political views.
                    val politicalViews = mSocialInfoMeta.getSocialInfoTypesByType(mSocialInfoMeta.getField(Constants.RadioField.POLITICAL_VIEWS), Constants.SocialInfoTypeScopeValue.PROFILE)
                    val selectedItem = data?.getIntExtra("selected_item", -1)!!
                    if (selectedItem < 0) return
                    val view = requireView().findViewById<View>(R.id.myProfilePoliticalViews)
                    val value = view.findViewById<TextView>(R.id.my_profile_value)
                    value.text = politicalViews[selectedItem].value
                    myProfile.socialInfo.setPoliticalViews(politicalViews[selectedItem].id)
                    presenter.setRadioField(Constants.RadioField.POLITICAL_VIEWS, politicalViews[selectedItem].id)
                }
            }
            13 -> {
                if (resultCode == Activity.RESULT_OK) setMyOwnWords()
            }
            // The answers screen refreshes the list whatever result code it returns.
            16 -> setAnswers()
            15 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // In the DEFAULT or NEW_NAV_DRAWER dashboards, or when isShowProfileDashboard
                    // is set, the fragment closes with OK. Otherwise the main activity's
                    // navigation opens the people screen.
                    if (presenter.typeDashboard == Constants.TypeDashboard.DEFAULT || presenter.typeDashboard == Constants.TypeDashboard.NEW_NAV_DRAWER) {
                        setResult(Activity.RESULT_OK, null)
                        close()
                    } else {
                        if (presenter.isShowProfileDashboard) {
                            setResult(Activity.RESULT_OK, null)
                            close()
                        } else {
                            val ac = getActivity()
                            if (ac is AcMainBase) {
                                val navigation = ac.navigation
                                navigation?.openPeople(true)
                            }
                        }
                    }
                }
            }
            12 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // photos_changed refreshes the grid. A non-negative photo_position jumps the
                    // pager, without animation, to the page holding that photo; for example,
                    // position 7 goes to getPageByPhotoPosition(7).
                    val photosChanged = data?.getBooleanExtra("photos_changed", false)
                    val photoPosition = data?.getIntExtra("photo_position", -1)
                    if (photosChanged == true)
                        adMyProfileGridPhotos.notifyDataSetChanged()
                    if (photoPosition != null && photoPosition >= 0) {
                        val photosPager = requireView().findViewById<ViewPager>(R.id.photosGalleryPager)
                        photosPager.setCurrentItem(adMyProfileGridPhotos.getPageByPhotoPosition(photoPosition), false)
                        adMyProfileGridPhotos.notifyDataSetChanged()
                    }
                }
            }
            33 -> if (resultCode == Activity.RESULT_OK) {
                updatePhotos(data!!, true, false)
            }
            34 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing photo_position defaults to 0, so the Instagram pager falls back to
                    // the page holding photo index 0.
                    val index = data?.getIntExtra("photo_position", 0)
                    val page = mInstagramPhotosAdapter!!.getPageByPhotoIndex(index!!)
                    val pager = requireView().findViewById<WrapViewPager>(R.id.viewPagerMyProfileInstagram)
                    pager.setCurrentItem(page, false)
                }
            }
            35 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // This is the Instagram authorisation started from the compound button. With a
                    // token, the button is hidden and the upload service is started, and the early
                    // return skips hideProgress. Any other outcome hides the progress that the
                    // click showed.
                    val instagramAccessToken = data?.getStringExtra("instagram_access_token")
                    if (instagramAccessToken != null) {
                        val compoundButton = requireView().findViewById<CompoundButton>(R.id.compoundButtonInstagramPhotos)
                        compoundButton.visibility = View.GONE
                        presenter.saveInstagramAccessToken(instagramAccessToken)
                        sendInstagramPhotosWithBind()
                        return
                    }
                }
                hideProgress()
            }
            32 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The token is saved first. Then the Instagram picker opens with code 33, and
                    // its selection is queued as Instagram photos.
                    val instagramAccessToken = data?.getStringExtra("instagram_access_token")
                    if (instagramAccessToken != null) {
                        presenter.saveInstagramAccessToken(instagramAccessToken)
                        openFragmentForResultWithTarget(FrSelectInstagramPhotos(), this, 33)
                    }
                }
            }
            20 -> {
                // A successful subscription purchase from the verification row redraws the badges
                // and hides the offer panel.
                if (resultCode == Activity.RESULT_OK) {
                    initVerification()
                    hideBoostVipPanel(requireView())
                }
            }
            27 -> {
                if (resultCode == Activity.RESULT_OK)
                    hideBoostVipPanel(requireView())
            }
            43 -> {
                if (resultCode == Activity.RESULT_OK)
                    // Photos from the picker opened after Facebook login; the flags mark them as
                    // Facebook photos, not Instagram ones.
                    updatePhotos(data!!, false, true)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Listeners are cleared before unbinding, so a service that keeps running after this fragment
     * is gone no longer calls back into it. The bound flags limit each unbind to a connection that
     * was actually bound.
     */
    override fun onDestroy() {
        if (serviceUploadPhotos != null)
            serviceUploadPhotos!!.setUploadStatusListener(null)
        if (mUploadInstagramPhotosService != null)
            mUploadInstagramPhotosService!!.setOnLoadListener(null)
        if (isUploadBound) {
            requireActivity().unbindService(uploadConnection)
            isUploadBound = false
        }
        if (isUploadInstagramBound) {
            requireActivity().unbindService(uploadInstagramConnection)
            isUploadInstagramBound = false
        }
        super.onDestroy()
    }

    /**
     * Each callback checks activity first, because uploads can finish after the fragment is
     * detached, and the refresh needs both the activity and the adapter.
     */
    private val mUploadPhotoListener = object : UploadPhotosService.UploadStatusListener() {
        override fun photoUploaded(uuid: String?, photosNode: PhotosNode, isMain: Boolean) {
            if (activity != null) {
                // Only a finished upload also advances the drawer footer banner; the duplicate and
                // error callbacks just refresh.
                updatePhotosSliderAndPager()
                showNextDrawerFooterBanner()
            }
        }

        override fun photoDuplicated(count: Int) {
            if (activity != null)
                updatePhotosSliderAndPager()
        }

        override fun photoDeletedByError() {
            if (activity != null)
                updatePhotosSliderAndPager()
        }

        override fun photoDuplicatedModerated(count: Int) {
            if (activity != null)
                updatePhotosSliderAndPager()
        }

    }

    /**
     * Binding yields the running UploadPhotosService, which then reports each upload through
     * mUploadPhotoListener.
     */
    private val uploadConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            serviceUploadPhotos = (iBinder as UploadPhotosService.UploadBinder).getService()
            serviceUploadPhotos?.setUploadStatusListener(mUploadPhotoListener)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // On disconnect the listener is removed, so a stale service object stops reporting
            // here.
            serviceUploadPhotos?.setUploadStatusListener(null)
        }
    }

    private val uploadInstagramConnection = UploadInstagramConnection(this)

    /**
     * Starting the service before binding keeps it running even after this fragment unbinds. The
     * analytics reason travels in the intent extras.
     */
    private fun sendInstagramPhotosWithBind() {
        val intent = Intent(getActivity(), UploadInstagramPhotosService::class.java)
        intent.putExtra("instagram_analytics_reason", Constants.InstagramConnectPropertyValue.PROFILE)
        requireActivity().startService(intent)
        requireActivity().bindService(intent, uploadInstagramConnection, 1)
        isUploadInstagramBound = true
    }

    /**
     * Picks the 6-month and 1-month subscriptions by durationValue from the DEFAULT subscription
     * list; if several share a duration, the last one wins. Both buttons, the floating panel and
     * the terms panel's activate button, get their text only when a 6-month offer exists. The
     * panel choice runs either way, and vipPurchases must be non-null or the !! throws.
     */
    private fun initBoostVip(view: View) {
        var purchase6Months: InAppPurchase? = null
        var purchase1Month: InAppPurchase? = null
        val vipPurchases = Data.APP_CONFIG.getInAppPurchasesByTypes(presenter, Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION)
        for (purchase in vipPurchases!!) {
            if (purchase.durationValue == 6)
                purchase6Months = purchase
            else if (purchase.durationValue == 1)
                purchase1Month = purchase
        }
        if (purchase6Months != null) {
            initActivateSubscriptionBtn(view.findViewById(R.id.my_profile_vip_title),
                    view.findViewById(R.id.my_profile_vip_subtitle),
                    purchase1Month, purchase6Months)
            initActivateSubscriptionBtn(requireView().findViewById<LinearLayout>(R.id.my_profile_vip_panel_terms).findViewById<View>(R.id.activateSubscription).findViewById(R.id.my_profile_vip_title),
                    requireView().findViewById<LinearLayout>(R.id.my_profile_vip_panel_terms).findViewById<View>(R.id.activateSubscription).findViewById(R.id.my_profile_vip_subtitle),
                    purchase1Month, purchase6Months)
        }
        showBoostOrVipView(view, purchase6Months)
    }

    /**
     * Picks the saving figure. When the local currency mode is DEFAULT or no purchase details are
     * loaded, it uses the config's percentText for the 6-month plan. Otherwise PurchaseUtils
     * computes it from the 6-month and 1-month plans. A null result is passed into the format
     * string as is.
     */
    private fun initActivateSubscriptionBtn(title: TextView, subtitle: TextView, purchase1Months: InAppPurchase?, purchase6Months: InAppPurchase?) {
        title.text = getString(R.string.my_profile_vip_title)
        val percent =
                if (presenter.typeLocalCurrency == Constants.TypeLocalCurrency.DEFAULT || Data.getPurchaseDetails() == null)
                    purchase6Months?.percentText
                else
                    PurchaseUtils.getSaveForPurchase(presenter.typePaymentPages, purchase6Months, purchase1Months)

        subtitle.text = getString(R.string.my_profile_vip_subtitle, percent)
    }

    /**
     * Chooses what the bottom panel shows from the VIP flag, boosts bought this session, boost
     * state, flavor and presenter flags. purchase6Months only reaches the VIP views and may be
     * null. isVip must be non-null.
     */
    private fun showBoostOrVipView(view: View, purchase6Months: InAppPurchase?) {
        val isVip = Data.PROFILE.isVip!!
        // A VIP user sees only the boost offer, and only in the Alrobex flavor while boosts are
        // not active and none were bought this session. Otherwise the panel is hidden.
        if (isVip) {
            if (FrBoostProfile.isBoostsBoughtInSession()) {
                hideBoostVipPanel(view)
            } else {
                val boosts = Data.PROFILE.boosts
                if (!boosts.isActivated() && FlavorUtils.isAlrobexFlavor())
                    showBoost(view)
                else
                    hideBoostVipPanel(view)
            }
        } else {
            // For a non-VIP user, the boost or VIP choice is only made when no boost was bought
            // this session, boosts are not active and the flavor is Alrobex. Every other non-VIP
            // case falls through to the VIP panel below.
            if (!FrBoostProfile.isBoostsBoughtInSession()) {
                val boosts = Data.PROFILE.boosts
                if (!boosts.isActivated() && FlavorUtils.isAlrobexFlavor()) {
                    // The boost offer is shown at random in 60% of cases
                    if (Math.random() < 0.6) {
                        showBoost(view)
                        return
                    }
                    if (presenter.isRecurringCancelAvailable) {
                        showVipWithTerms(purchase6Months)
                        return
                    }
                    else {
                        showVip(purchase6Months)
                        return
                    }
                }
            }
            // The terms variant is used when the presenter reports that recurring cancel is
            // available, and the plain card otherwise. Both variants also need isShowSubModal
            // before they draw anything.
            if (presenter.isRecurringCancelAvailable)
                showVipWithTerms(purchase6Months)
            else
                showVip(purchase6Months)
        }
    }

    private fun showVipWithTerms(purchase6Months: InAppPurchase?) {
        // Turns the panel into a non-hideable bottom sheet. Its collapsed height and the scroll
        // content's bottom padding are both 140 dp, so the last content can scroll clear of it.
        // Gravity is cleared and the behavior is set on fresh layout params. Nothing happens
        // unless isShowSubModal is set.
        if (presenter.isShowSubModal) {
            requireView().findViewById<LinearLayout>(R.id.my_profile_vip_panel_terms).visibility = View.VISIBLE
            // Converts 140 dp to pixels using the screen density; on a density-2 screen this gives
            // 280 px.
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, resources.displayMetrics).toInt()
            requireView().findViewById<NestedScrollView>(R.id.content).setPadding(0, 0, 0, height)
            val p = requireView().findViewById<FrameLayout>(R.id.my_profile_boost_vip_panel).layoutParams as CoordinatorLayout.LayoutParams
            p.gravity = Gravity.NO_GRAVITY
            val behavior = BottomSheetBehavior<View>()
            behavior.isHideable = false
            behavior.peekHeight = height
            p.behavior = behavior
            requireView().findViewById<FrameLayout>(R.id.my_profile_boost_vip_panel).layoutParams = p
            initCancelRecurring(requireView().findViewById(R.id.my_profile_boost_vip_panel))
            requireView().findViewById<LinearLayout>(R.id.my_profile_vip_panel_terms).findViewById<View>(R.id.activateSubscription).setOnClickListener(VipButtonClickListener(this, purchase6Months))
        }
    }

    private fun hideBoostVipPanel(view: View) {
        // The padding is reset so no empty gap is left where the panel was.
        requireView().findViewById<NestedScrollView>(R.id.content).setPadding(0, 0, 0, 0)
        view.findViewById<View>(R.id.my_profile_boost_vip_panel).visibility = View.GONE
    }

    private fun showBoost(view: View) {
        // Posted so it runs after layout, when measuredHeight holds the panel's real height; the
        // scroll content is then padded by exactly that much.
        requireView().findViewById<FrameLayout>(R.id.my_profile_boost_vip_panel).post {
            requireView().findViewById<NestedScrollView>(R.id.content).setPadding(0,
                    0,
                    0,
                    requireView().findViewById<FrameLayout>(R.id.my_profile_boost_vip_panel).measuredHeight
            )
        }
        val boost = view.findViewById<View>(R.id.my_profile_boost)
        boost?.visibility = View.VISIBLE
        // Opens the boost purchase screen with code 27; a successful result hides the panel.
        boost.setOnClickListener {
            openFragmentSingleForResult(
                    FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.PROFILE),
                    27
            )
        }
    }

    private fun showVip(purchase6Months: InAppPurchase?) {
        // Draws only when isShowSubModal is set. The posted padding waits for measurement, and a
        // tap goes to VipClickListener with the 6-month offer, which may be null.
        if (presenter.isShowSubModal) {
            requireView().findViewById<FrameLayout>(R.id.my_profile_boost_vip_panel).post {
                requireView().findViewById<NestedScrollView>(R.id.content).setPadding(0,
                        0,
                        0,
                        requireView().findViewById<FrameLayout>(R.id.my_profile_boost_vip_panel).measuredHeight
                )
            }
            val vip = requireView().findViewById<CardView>(R.id.my_profile_vip_panel)
            vip.visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.my_profile_vip_panel).setOnClickListener(VipClickListener(this, purchase6Months))
        }
    }

    fun finishPurchasing(wasPurchasedEarlier: Boolean, purchase: Purchase) {
        // Sends the store purchase to the server as a VIP buy; FinishPurchasingObserver receives
        // the reply together with the same purchase and earlier-purchase flag.
        presenter.buyVip(FinishPurchasingObserver(
                this,
                wasPurchasedEarlier,
                purchase,
                presenter,
                BuyMutation(R.string.buy_vip, purchase)))
    }

    internal fun privatePhotosRespond(data: GraphqlData, privatePhotosData: GraphqlData?, wasPurchasedEarlier: Boolean, productId: String, orderId: String, paymentMethodPropertyValue: Constants.PaymentMethodPropertyValue) {
        // Applies a successful VIP purchase. It passes private photos to People and copies expiry,
        // subscription, the VIP flag and the boost count from the server reply onto the profile.
        // Analytics are sent only when the subscription was not moved, and the offer panel is
        // hidden.
        hideProgress()
        val privatePhotosNodes = privatePhotosData?.nodes?.photos
        People.updatePeoplePrivatePhotos(privatePhotosNodes)
        Data.PROFILE.vipExpiresDate = data.buyVip.viewer.profile.vipExpiresDate
        Data.PROFILE.vipSubscription = data.buyVip.viewer.profile.vipSubscription
        Data.PROFILE.isVip = true
        Data.PROFILE.boosts.count = data.buyVip.viewer.profile.boosts.count
        val subscriptionMoved = data.buyVip.subscriptionMoved
        if (subscriptionMoved != true)
            AnalyticsUtils.sendGetFullAccessSuccess(productId, orderId, Constants.SubPurchasePropertyValue.MY_PROFILE_AD, paymentMethodPropertyValue, data.buyVip.amountReceived, false, presenter.isTrackHQAnalytics)

        hideBoostVipPanel(requireView())
        updateSubscribeButton()
        // A fresh purchase plays the success animation with the drawer locked until it ends. A
        // purchase made earlier instead gets a dialog whose text depends on subscriptionMoved.
        if (!wasPurchasedEarlier) {
            mIsAnimationStarted = true
            val activity = getActivity() as AcMainBase?
            if (activity != null) {
                activity.navigation.enableDrawer(false)
                val animation = SubscriptionAnimationHelper(requireView())
                // The end callback clears the animation flag, re-enables the drawer and hides the
                // animation screen, then hands off to the rating prompt for the purchase reason.
                animation.startAnimation(object : SubscriptionAnimationHelper.OnAnimationEndListener {
                    override fun onAnimationEnd() {
                        mIsAnimationStarted = false
                        activity.navigation.enableDrawer(true)
                        animation.hideScreenAnimation()
                        showRatingAppModalIfNeed("Mt_Review_showAfterPurchase", Constants.RatingAppReason.PURCHASE_SUB)
                    }
                })
            }
        } else {
            val message = if (subscriptionMoved == true) {
                R.string.dialog_message_restore_purchase_subscription_moved
            } else R.string.dialog_message_restore_purchase_success
            DialogShower.showSuccessPurchasingDialog(fragmentManager, message, null)
        }
    }

    override fun processAfterStripe(data: GraphqlData?, privatePhotosData: GraphqlData?, wasPurchasedEarlier: Boolean, productId: String?, orderId: String?, paymentMethodPropertyValue: Constants.PaymentMethodPropertyValue?) {
        // The payment method is reported as CREDIT_CARD whatever paymentMethodPropertyValue holds.
        // data, productId and orderId must be non-null for the !! to pass.
        privatePhotosRespond(data!!, privatePhotosData, wasPurchasedEarlier, productId!!, orderId!!, Constants.PaymentMethodPropertyValue.CREDIT_CARD)
    }

    /**
     * Returns true only while the purchase animation runs.
     */
    fun isBackPressedAvailable(): Boolean {
        return mIsAnimationStarted
    }

    private fun initMyAnswers() {
        // The section appears only when isAlrobexFlavor is true and the total count is both
        // non-null and non-zero, which is what the compound condition reduces to. Otherwise the
        // section and its More button are hidden. The More button stays only when the count is
        // above five.
        if (FlavorUtils.isAlrobexFlavor()) {
            if (myProfile.answers.getTotalCount() != null && (myProfile.answers.getTotalCount() == null || myProfile.answers.getTotalCount() != 0)) {
                val listener1 = View.OnClickListener {
                    openFragmentForResult(FrMyAnswers(), 16)
                }
                requireView().findViewById<View>(R.id.layoutMyProfileAnswers).findViewById<TextView>(R.id.title).text = getString(R.string.my_profile_answers)
                requireView().findViewById<View>(R.id.layoutMyProfileAnswers).findViewById<TextView>(R.id.edit).setOnClickListener(listener1)
                setAnswers()
                if (myProfile.answers.getTotalCount() <= 5)
                    requireView().findViewById<MaterialButton>(R.id.myProfileAnswersMore).visibility = View.GONE
                else
                    requireView().findViewById<MaterialButton>(R.id.myProfileAnswersMore).setOnClickListener(listener1)

                return
            }
        }
        requireView().findViewById<View>(R.id.layoutMyProfileAnswers).visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.myProfileAnswersMore).visibility = View.GONE
    }

    private fun setAnswers() {
        // Shows at most five answers: existing rows are reused by index, missing ones are
        // inflated, and surplus rows are removed. Example: 3 answers with 5 rows present fills
        // rows 0 to 2 and removes rows 3 and 4. A null count shows none.
        var totalCount = myProfile.answers.getTotalCount() ?: 0
        if (totalCount > 5)
            totalCount = 5
        for (i in 0 until totalCount) {
            val edge = myProfile.answers.getEdges()[i]
            var view: View?
            view = null
            if (i < requireView().findViewById<LinearLayout>(R.id.myProfileAnswers).childCount) {
                view = requireView().findViewById<LinearLayout>(R.id.myProfileAnswers).getChildAt(i)
            }
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.layout_my_profile_answer_item, null)
                requireView().findViewById<LinearLayout>(R.id.myProfileAnswers).addView(view)
            }
            view!!.findViewById<TextView>(R.id.my_profile_question).text = edge.node.question.question;
            // answer is a 1-based choice number, so answer 2 picks answers[1]. It must be
            // non-null.
            view.findViewById<TextView>(R.id.my_profile_answer).text = edge.node.question.answers[edge.node.answer!! - 1];
        }
        val answersLayout = requireView().findViewById<LinearLayout>(R.id.myProfileAnswers)
        if (answersLayout.childCount > totalCount)
            answersLayout.removeViews(totalCount, answersLayout.childCount - totalCount)
    }

    private fun initMyInterests() {
        // The add button opens the category list with code 14; the result rebuilds the rows
        // through setInterests.
        requireView().findViewById<MaterialButton>(R.id.myProfileInterestsAdd).setOnClickListener {
            openFragmentForResult(
                    FrCategories(),
                    14
            )
        }
        setInterests()
    }

    private fun setInterests() {
        // Rebuilds one row per interest category that holds at least one of the user's interests,
        // in config category order. Rows are matched by their InterestCategory tag: missing ones
        // are created, and rows whose category is now empty are removed. Every child of
        // myProfileInterests must carry such a tag for the cast to hold.
        val interests = Data.APP_CONFIG.getInterestsByIds(myProfile.interests)!!
        val interestCategories = Data.APP_CONFIG.interestCategories
        var lastItemView: View? = null
        for (interestCategory in interestCategories) {
            val interestsForCategory = ArrayList<Interest>()
            for (interest in interests) {
                if (interest.categoryId == interestCategory.id)
                    interestsForCategory.add(interest)
            }
            var categoryView: View? = null
            for (index in 0 until requireView().findViewById<LinearLayout>(R.id.myProfileInterests).childCount) {
                val interestsCategoryView = requireView().findViewById<LinearLayout>(R.id.myProfileInterests).getChildAt(index)
                val innerCategory = interestsCategoryView.tag as InterestCategory
                if (innerCategory.id == interestCategory.id)
                    categoryView = requireView().findViewById<LinearLayout>(R.id.myProfileInterests).getChildAt(index)
            }
            if (interestsForCategory.size > 0) {
                // Joins titles with a comma and a space; for example, titles Hiking and Chess give
                // "Hiking, Chess".
                var value: String? = interestsForCategory[0].title
                for (i in 1 until interestsForCategory.size)
                    value += ", " + interestsForCategory[i].title
                if (categoryView == null) {
                    categoryView = View.inflate(getActivity(), R.layout.layout_my_profile_interests, null)
                    categoryView.findViewById<TextView>(R.id.my_profile_label).text = interestCategory.title
                    categoryView.tag = interestCategory
                    requireView().findViewById<LinearLayout>(R.id.myProfileInterests).addView(categoryView)
                }
                // The click handler captures this pass's interest list, so the category screen
                // opens with the current selection.
                categoryView!!.setOnClickListener {
                    openFragmentForResult(
                            FrCategoryInterests.getInstance(interestCategory, interestsForCategory),
                            6
                    )
                }
                categoryView!!.findViewById<TextView>(R.id.my_profile_value).text = value
                lastItemView = categoryView
            } else if (categoryView != null) {
                requireView().findViewById<LinearLayout>(R.id.myProfileInterests).removeView(categoryView)
            }
        }
        // Hides the divider of the last row drawn in this pass.
        if (lastItemView != null) {
            hideDivider(lastItemView)
        }
    }

    private fun initMyAppearance(view: View) {
        initRadioField(view, R.id.myProfileBodyType, R.string.social_info_body_type, Constants.RadioField.BODY_TYPE)
        initHeightPicker(view)
        initRadioField(view, R.id.myProfileEyeColor, R.string.social_info_eye_color, Constants.RadioField.EYE_COLOR)
        initRadioField(view, R.id.myProfileHairColor, R.string.social_info_hair_color, Constants.RadioField.HAIR_COLOR)
    }

    private fun initHeightPicker(view: View) {
        val measuresSystem = presenter.measuresSystem
        // Without a stored height, the ruler starts at 150 cm and the row shows a prompt instead
        // of a value. The metric value reads like "170 cm", and imperial uses cmToFeetInches.
        val cmHeight = Data.PROFILE.socialInfo.cmHeight ?: 150
        val height = cmHeight
        val value =
                if (Data.PROFILE.socialInfo.cmHeight == null) getString(R.string.slide_to_set_the_value)
                else if (measuresSystem == Constants.MeasuresSystem.METRIC) "$height cm"
                else height.cmToFeetInches()

        val field = initField(view, R.id.myProfileHeight, R.string.social_info_height, value)
        initRulerSystemContainer()
        requireView().findViewById<Ruler>(R.id.ruler).setSystem(measuresSystem)
        if (measuresSystem == Constants.MeasuresSystem.IMPERIAL) {
            // Posted so the imperial toggle runs after layout; isAdded skips it if the fragment
            // was removed by then.
            requireView().findViewById<TextView>(R.id.rulerSystemImperial).post {
                if (isAdded)
                    requireView().findViewById<TextView>(R.id.rulerSystemImperial).callOnClick()
            }
        }
        requireView().findViewById<Ruler>(R.id.ruler).setCurrentValue(height.toString())
        // Holds the ruler's last raw value. It stays null until the ruler moves, so saving without
        // a move sends nothing.
        var lastValue: String? = null
        requireView().findViewById<Ruler>(R.id.ruler).setOnValueChangeListener { rawValue, displayedValue ->
            lastValue = rawValue
            val valueView = field.findViewById<TextView>(R.id.my_profile_value)
            if (requireView().findViewById<Ruler>(R.id.ruler).getCurrentMeasuresSystem() == Constants.MeasuresSystem.IMPERIAL)
                valueView.text = displayedValue
            else
                valueView.text = getString(R.string.ruler_metric_unit, displayedValue)
        }
        val divider = field.findViewById<View>(R.id.divider)
        val arrow = field.findViewById<View>(R.id.my_profile_edit)
        val saveView = field.findViewById<TextView>(R.id.myProfileHeightSave)
        saveView.setOnClickListener {
            if (lastValue != null) {
                val value = Integer.parseInt(lastValue)
                // Sent only when no height was stored or the new one differs; a stored 170 with
                // the ruler left at 170 sends nothing.
                if (Data.PROFILE.socialInfo.cmHeight == null || (value != Data.PROFILE.socialInfo.cmHeight)) {
                    Data.PROFILE.socialInfo.cmHeight = Integer.parseInt(lastValue)
                    presenter.setHeight(Data.PROFILE.socialInfo.cmHeight!!)
                }
            }
            // Any transition still running on the layout is ended before the new one begins, then
            // the ruler and save button fold away and the divider and arrow return.
            TransitionManager.endTransitions(requireView().findViewById(R.id.constraintLayout))
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.constraintLayout))
            saveView.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.rulerContainer).visibility = View.GONE
            divider.visibility = View.VISIBLE
            arrow.visibility = View.VISIBLE
        }
        field.setOnClickListener {
            // Tapping the row reverses the save step: the ruler and save button appear, and the
            // divider and arrow hide.
            TransitionManager.endTransitions(requireView().findViewById(R.id.constraintLayout))
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.constraintLayout))
            saveView.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rulerContainer).visibility = View.VISIBLE
            divider.visibility = View.GONE
            arrow.visibility = View.GONE
        }
    }

    private fun initRulerSystemContainer() {
        // Both toggles animate over 200 ms with an offset of 100 ms, half the duration, and swap
        // the bold and regular fonts between them.
        val regularFont = ResourcesCompat.getFont(requireContext(), R.font.noto_sans_regular)
        val boldFont = ResourcesCompat.getFont(requireContext(), R.font.noto_sans_bold)
        val duration = 200L
        val offset = duration / 2
        requireView().findViewById<TextView>(R.id.rulerSystemImperial).setOnClickListener(RulerSystemImperialListener(this, duration, boldFont, regularFont, offset))
        requireView().findViewById<TextView>(R.id.rulerSystemMetric).setOnClickListener(RulerSystemMetricListener(this, duration, boldFont, regularFont, offset))
    }

    private fun initMyLifestyle(view: View) {
        initRadioField(view, R.id.myProfileOccupation, R.string.social_info_occupation, Constants.RadioField.OCCUPATION)
        initRadioField(view, R.id.myProfileIncome, R.string.social_info_income, Constants.RadioField.INCOME)
        initRadioField(view, R.id.myProfileSmoking, R.string.social_info_smoking, Constants.RadioField.SMOKING)
        initRadioField(view, R.id.myProfileDrinking, R.string.social_info_drinking, Constants.RadioField.DRINKING)
    }

    internal fun initPerfectMatchHeight(measuresSystem: Constants.MeasuresSystem) {
        // Sets up the partner height range slider for one measures system. The adapter and
        // listener are cleared first, so switching systems does not keep the other system's setup.
        // Metric uses raw centimetre values from 150 to 213. Imperial uses indices into the
        // feet-inches list, and a finished drag converts back to centimetres before saving locally
        // and through the presenter.
        val label = requireView().findViewById<View>(R.id.myProfileMatchHeight).findViewById<TextView>(R.id.my_profile_label)
        val labelValue = requireView().findViewById<View>(R.id.myProfileMatchHeight).findViewById<TextView>(R.id.my_profile_value)
        val rangeSeekBar = requireView().findViewById<View>(R.id.myProfileMatchHeight).findViewById<RangeSeekBar>(R.id.rangeSeekBar)
        rangeSeekBar.adapter = null
        rangeSeekBar.valueListener = null
        rangeSeekBar.gap = 1

        if (measuresSystem == Constants.MeasuresSystem.METRIC) {
            label.text = getString(R.string.social_info_height)
            // For example, a range of 160 to 185 reads "160cm - 185cm".
            labelValue.text = String.format("%1\$scm - %2\$scm", "" + myProfile.partner.cmHeightFrom, "" + myProfile.partner.cmHeightTo)
            rangeSeekBar.minValue = 150
            rangeSeekBar.maxValue = 213
            rangeSeekBar.leftIndex = myProfile.partner.cmHeightFrom
            rangeSeekBar.rightIndex = myProfile.partner.cmHeightTo
            rangeSeekBar.valueListener = (object : RangeSeekBar.ValueListener {
                override fun onChanged(leftValue: String, rightValue: String) {
                    labelValue.text = String.format("%1\$scm - %2\$scm", leftValue, rightValue)
                }

                override fun changeFinished(leftValue: String, rightValue: String) {
                    myProfile.partner.cmHeightFrom = leftValue.toInt()
                    myProfile.partner.cmHeightTo = rightValue.toInt()
                    presenter.setPartnerHeight(leftValue.toInt(), rightValue.toInt())
                }
            })
        } else {
            label.text = getString(R.string.social_info_height)
            labelValue.text = String.format("%1\$s - %2\$s", myProfile.partner.cmHeightFrom.cmToFeetInches(), myProfile.partner.cmHeightTo.cmToFeetInches())
            val adapter = PerfectMatchHeightFeetInchesAdapter()
            rangeSeekBar.adapter = adapter
            // getIndexByCm returns -1 when the formatted height is not in the list.
            rangeSeekBar.leftIndex = adapter.getIndexByCm(myProfile.partner.cmHeightFrom)
            rangeSeekBar.rightIndex = adapter.getIndexByCm(myProfile.partner.cmHeightTo)
            rangeSeekBar.valueListener = (object : RangeSeekBar.ValueListener {
                override fun onChanged(leftValue: String, rightValue: String) {
                    labelValue.text = String.format("%1\$s - %2\$s", leftValue, rightValue)
                }

                override fun changeFinished(leftValue: String, rightValue: String) {
                    myProfile.partner.cmHeightFrom = leftValue.feetInchesToCm()
                    myProfile.partner.cmHeightTo = rightValue.feetInchesToCm()
                    presenter.setPartnerHeight(leftValue.feetInchesToCm(), rightValue.feetInchesToCm())
                }
            })
        }
    }

    private fun initMyPerfectMatch(view: View) {
        // The height slider follows presenter.measuresSystem, and each field then gets one
        // multi-select row. The tribe and role rows appear only when isJustMenFlavor is true, and
        // the sexuality and gender rows only when isJustSheFlavor is true.
        initPerfectMatchHeight(presenter.measuresSystem)
        initCheckboxField(view, R.id.myProfileMatchBodyType, R.string.social_info_body_type, Constants.RadioField.BODY_TYPE)
        initCheckboxField(view, R.id.myProfileMatchEyeColor, R.string.social_info_eye_color, Constants.RadioField.EYE_COLOR)
        initCheckboxField(view, R.id.myProfileMatchHairColor, R.string.social_info_hair_color, Constants.RadioField.HAIR_COLOR)
        initCheckboxField(view, R.id.myProfileMatchSmoking, R.string.social_info_smoking, Constants.RadioField.SMOKING)
        initCheckboxField(view, R.id.myProfileMatchDrinking, R.string.social_info_drinking, Constants.RadioField.DRINKING)
        initCheckboxField(view, R.id.myProfileMatchOccupation, R.string.social_info_occupation, Constants.RadioField.OCCUPATION)
        initCheckboxField(view, R.id.myProfileMatchIncome, R.string.social_info_income, Constants.RadioField.INCOME)
        initCheckboxField(view, R.id.myProfileMatchIntent, R.string.social_info_intent, Constants.RadioField.INTENT)
        initCheckboxField(view, R.id.myProfileMatchRelationship, R.string.social_info_relationship, Constants.RadioField.RELATIONSHIP)
        if (FlavorUtils.isJustMenFlavor()) {
            initCheckboxField(view, R.id.myProfileMatchTribe, R.string.social_info_tribe, Constants.RadioField.TRIBE)
            initCheckboxField(view, R.id.myProfileMatchRole, R.string.social_info_role, Constants.RadioField.ROLE)
        } else if (FlavorUtils.isJustSheFlavor()) {
            initCheckboxField(view, R.id.myProfileMatchSexuality, R.string.social_info_sexuality, Constants.RadioField.SEXUALITY)
            initCheckboxField(view, R.id.myProfileMatchGender, R.string.social_info_gender, Constants.RadioField.GENDER)
        }
        initCheckboxField(view, R.id.myProfileMatchChildren, R.string.social_info_children, Constants.RadioField.KIDS_AT_HOME)
        initCheckboxField(view, R.id.myProfileMatchWantsKids, R.string.social_info_want_kids, Constants.RadioField.WANTS_KIDS)
        initCheckboxField(view, R.id.myProfileMatchLanguage, R.string.social_info_language, Constants.RadioField.LANGUAGE)
        initCheckboxField(view, R.id.myProfileMatchEthnicity, R.string.social_info_ethnicity, Constants.RadioField.ETHNICITIES)
        initCheckboxField(view, R.id.myProfileMatchEducation, R.string.social_info_education, Constants.RadioField.EDUCATIONS)
        initCheckboxField(view, R.id.myProfileMatchReligion, R.string.social_info_religion, Constants.RadioField.RELIGIONS)
        initCheckboxField(view, R.id.myProfileMatchPoliticalViews, R.string.social_info_political_views, Constants.RadioField.POLITICAL_VIEWS)
    }

    private fun initCheckboxField(view: View, fieldId: Int, labelId: Int, field: Constants.RadioField) {
        // The value line shows the partner's chosen ids as display values joined by "; " and may
        // wrap to any number of lines. With nothing chosen, it keeps its layout state. Clicks go
        // to CheckboxFieldClickListener with the same separator.
        val fieldView = initSubtitleField(view, fieldId, labelId)
        fieldView.visibility = View.VISIBLE
        val valueView = fieldView.findViewById<TextView>(R.id.my_profile_value)
        valueView.maxLines = Integer.MAX_VALUE
        val selectedItems = myProfile.partner.getField(field)
        val fieldItems = mSocialInfoMeta.getField(field)
        if (!selectedItems.isEmpty()) {
            valueView.visibility = View.VISIBLE
            valueView.text = mSocialInfoMeta.getValuesByIds(fieldItems, selectedItems, "; ")
        }
        fieldView.setOnClickListener(
                CheckboxFieldClickListener(this,
                        field,
                        labelId,
                        valueView,
                        fieldItems,
                        "; "
                )
        )
    }

    private fun initSubtitleField(view: View, fieldId: Int, labelId: Int): View {
        val field = view.findViewById<View>(fieldId)
        // Political-views rows close their sections, so their divider is hidden.
        if (fieldId == R.id.myProfilePoliticalViews || fieldId == R.id.myProfileMatchPoliticalViews) {
            hideDivider(field)
        }
        field
                .findViewById<TextView>(R.id.my_profile_label)
                .setText(labelId)
        return field
    }

    internal fun showProgress() {
        mFullScreenProgressBlue.show()
    }

    fun hideProgress() {
        mFullScreenProgressBlue.hide()
    }

    internal fun initMyInstagramPhotos(view: View) {

        // There are three states. With the feature off, the section is left as is. With photos
        // present, the pager shows, with a page indicator in multi-page mode and an empty note for
        // an empty list. With no photos, the section is hidden and the connect button is offered
        // unless an Instagram upload is already running.
        if (!presenter.isInstagramAvailable)
            return

        val instagramPhotos = myProfile.instagramPhotos
        if (instagramPhotos != null) {
            requireView().findViewById<LinearLayout>(R.id.instagramPhotosContainer).visibility = View.VISIBLE

            val disconnect = requireView().findViewById<TextView>(R.id.disconnectInstagram)

            disconnect.setOnClickListener { showDisconnectInstagramDialog(view) }

            mInstagramPhotosAdapter = AdInstagramPhotos(this.childFragmentManager, instagramPhotos)
            requireView().findViewById<WrapViewPager>(R.id.viewPagerMyProfileInstagram).adapter = mInstagramPhotosAdapter
            if (mInstagramPhotosAdapter != null && mInstagramPhotosAdapter!!.isMultiPageMode) {
                val circleIndicator = requireView().findViewById<CircleIndicator>(R.id.circleIndicatorInstagram)
                circleIndicator.setViewPager(requireView().findViewById<WrapViewPager>(R.id.viewPagerMyProfileInstagram))
                requireView().findViewById<CircleIndicator>(R.id.circleIndicatorInstagram).visibility = View.VISIBLE
            }
            if (instagramPhotos.isEmpty()) {
                view.findViewById<TextView>(R.id.instagramPhotosEmpty).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.instagramPhotosContainer).visibility = View.GONE

            if (!UploadInstagramPhotosService.isServiceRunning) {
                requireView().findViewById<CompoundButton>(R.id.compoundButtonInstagramPhotos).visibility = View.VISIBLE
                requireView().findViewById<CompoundButton>(R.id.compoundButtonInstagramPhotos).setOnClickListener {
                    // Shows progress before authorisation; the code 35 result either starts the
                    // upload or hides that progress.
                    showProgress()
                    openFragmentForResult(FrInstagramAuthentication(), 35)
                }
            }

        }
    }

    private fun showDisconnectInstagramDialog(view: View) {
        // On OK the presenter removes the photos, the adapter is dropped and the section is
        // rebuilt from myProfile.instagramPhotos.
        getDialogBuilder()
                .setTitle(R.string.dialog_title_disconnect_instagram)
                .setMessage(R.string.dialog_message_disconnect_instagram)
                .setNegativeButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.dialog_button_ok, { _, _ ->
                    presenter.removeInstagramPhotos()
                    mInstagramPhotosAdapter = null
                    initMyInstagramPhotos(view)
                })
                .showDialog()
    }

    private fun initMyPersonalInfo(view: View) {
        // Rows are set up in layout order. Language, ethnicity, religion and political views open
        // a list picker whose result returns under codes 39 to 42; the other rows use
        // RadioFieldClickListener. The tribe/role and sexuality/gender pairs need both the flavor
        // and isNewDescribeYourselfModeAvailable.
        initLookingAgeField(view)
        initCityField(view)
        initListRadioField(view, R.id.myProfileLanguage, R.string.social_info_language, Constants.RadioField.LANGUAGE, 39)
        initRadioField(view, R.id.myProfileRelationship, R.string.social_info_relationship, Constants.RadioField.RELATIONSHIP)
        initRadioField(view, R.id.myProfileIntent, R.string.social_info_intent, Constants.RadioField.INTENT)
        initRadioField(view, R.id.myProfileChildren, R.string.social_info_children, Constants.RadioField.KIDS_AT_HOME)
        initRadioField(view, R.id.myProfileWantKids, R.string.social_info_want_kids, Constants.RadioField.WANTS_KIDS)
        initListRadioField(view, R.id.myProfileEthnicity, R.string.social_info_ethnicity, Constants.RadioField.ETHNICITIES, 40)
        initRadioField(view, R.id.myProfileEducation, R.string.social_info_education, Constants.RadioField.EDUCATIONS)
        initListRadioField(view, R.id.myProfileReligion, R.string.social_info_religion, Constants.RadioField.RELIGIONS, 41)
        if (FlavorUtils.isJustMenFlavor() && presenter.isNewDescribeYourselfModeAvailable) {
            initRadioField(view, R.id.myProfileTribe, R.string.social_info_tribe, Constants.RadioField.TRIBE)
            initRadioField(view, R.id.myProfileRole, R.string.social_info_role, Constants.RadioField.ROLE)
        } else if (FlavorUtils.isJustSheFlavor() && presenter.isNewDescribeYourselfModeAvailable) {
            initRadioField(view, R.id.myProfileSexuality, R.string.social_info_sexuality, Constants.RadioField.SEXUALITY)
            initRadioField(view, R.id.myProfileGender, R.string.social_info_gender, Constants.RadioField.GENDER)
        }
        initZodiacField(view)
        initListRadioField(view, R.id.myProfilePoliticalViews, R.string.social_info_political_views, Constants.RadioField.POLITICAL_VIEWS, 42)
    }

    private fun initListRadioField(view: View, fieldId: Int, labelId: Int, field: Constants.RadioField, requestCode: Int) {
        // The selected index is worked out on each click from the current profile value, so it
        // follows earlier picks, and it is -1 when no type matches. The picker gets the same
        // PROFILE-scope list that onActivityResult indexes into.
        val fieldItems = mSocialInfoMeta.getField(field)
        val fieldView = initField(view, fieldId, labelId, mSocialInfoMeta.getValueById(fieldItems, mSocialInfo.getField(field)))
        fieldView.setOnClickListener {
            val f = mSocialInfoMeta.getField(field)
            val socialInfoTypes = mSocialInfoMeta.getSocialInfoTypesByType(f, Constants.SocialInfoTypeScopeValue.PROFILE)
            var selectedItem = -1
            for (i in socialInfoTypes.indices) {
                if (socialInfoTypes[i].getId() == myProfile.socialInfo.getField(field))
                    selectedItem = i
            }
            openFragmentForResultWithTarget(FrPersonalInfoList.newInstance(getString(labelId), selectedItem, socialInfoTypes), this@FrMyProfile, requestCode)
        }
    }

    private fun initRadioField(view: View, fieldId: Int, labelId: Int, field: Constants.RadioField) {
        // The row shows the display value for the profile's current id; taps go to
        // RadioFieldClickListener with the field's type list and the row itself.
        val fieldItems = mSocialInfoMeta.getField(field)
        val fieldView = initField(view, fieldId, labelId, mSocialInfoMeta.getValueById(fieldItems, mSocialInfo.getField(field)))
        fieldView.setOnClickListener(RadioFieldClickListener(
                this,
                fieldItems,
                field,
                labelId,
                fieldView
        ))
    }

    private fun initField(view: View, fieldId: Int, labelId: Int, value: String?): View {
        // Makes the row visible and sets its label and value text. The divider is hidden on the
        // rows that end their sections: political views, hair color and drinking.
        val field = view.findViewById<View>(fieldId)
        field.visibility = View.VISIBLE
        if (fieldId == R.id.myProfilePoliticalViews ||
                fieldId == R.id.myProfileHairColor ||
                fieldId == R.id.myProfileDrinking) {
            hideDivider(field)
        }
        field
                .findViewById<TextView>(R.id.my_profile_label)
                .let { textView -> textView.setText(labelId) }
        field
                .findViewById<TextView>(R.id.my_profile_value)
                .let { textView -> textView.text = value }
        return field
    }

    private fun hideDivider(view: View) {
        view.findViewById<View>(R.id.divider).visibility = View.GONE
    }

    private fun initLookingAgeField(view: View) {
        // The age range runs from 18 to 99 with a gap of 1. The label follows each drag, but the
        // profile and server are updated only when a drag finishes. seekingAgeFrom and
        // seekingAgeTo must be set.
        val ageLabel = String.format("%1\$s - %2\$s", myProfile.seekingAgeFrom!!.toString(), myProfile.seekingAgeTo!!.toString())
        val field = initField(view, R.id.myProfileLookingAge, R.string.my_profile_personal_info_looking_age, ageLabel)
        field.findViewById<RangeSeekBar>(R.id.rangeSeekBar).minValue = 18
        field.findViewById<RangeSeekBar>(R.id.rangeSeekBar).maxValue = 99
        field.findViewById<RangeSeekBar>(R.id.rangeSeekBar).leftIndex = myProfile.seekingAgeFrom!!
        field.findViewById<RangeSeekBar>(R.id.rangeSeekBar).rightIndex = myProfile.seekingAgeTo!!
        field.findViewById<RangeSeekBar>(R.id.rangeSeekBar).gap = 1
        field.findViewById<RangeSeekBar>(R.id.rangeSeekBar).valueListener = (object : RangeSeekBar.ValueListener {
            override fun onChanged(leftValue: String, rightValue: String) {
                field.findViewById<TextView>(R.id.my_profile_value).text = String.format("%1\$s - %2\$s", leftValue, rightValue)
            }

            override fun changeFinished(leftValue: String, rightValue: String) {
                myProfile.seekingAgeFrom = leftValue.toInt()
                myProfile.seekingAgeTo = rightValue.toInt()
                presenter.setLookingAge(leftValue.toInt(), rightValue.toInt())
            }
        })
    }

    private fun initCityField(view: View) {
        // A city must be set for the !! to pass; the row opens city search with code 2.
        val city = myProfile.city
        initField(view, R.id.myProfileCity, R.string.my_profile_personal_info_city, city!!.name)
                .setOnClickListener { openFragmentForResult(FrSearchCity(), 2) }
    }

    private fun initZodiacField(view: View) {
        // The zodiac row is read-only. The arrow is made INVISIBLE rather than GONE, so the row
        // keeps its layout, and no click handler is set.
        val value = Constants.getZodiacSignValue(myProfile.zodiacSign)
        val field = initField(view, R.id.myProfileZodiacSign, R.string.social_info_zodiac_sign, value)
        val arrow = field.findViewById<View>(R.id.my_profile_edit)
        arrow.visibility = View.INVISIBLE
    }

    private fun initMyOwnWords() {
        // Both the express button and the header edit link open the own-words editor with code 13.
        val listener: (View) -> Unit = {
            openFragmentForResult(
                    FrMyOwnWords(),
                    13
            )
        }
        requireView().findViewById<MaterialButton>(R.id.expressYourself).setOnClickListener(listener)
        requireView().findViewById<View>(R.id.layoutOwnWordsHeader).findViewById<TextView>(R.id.edit).setOnClickListener(listener)
        requireView().findViewById<View>(R.id.layoutOwnWordsHeader).findViewById<TextView>(R.id.title).text = getString(R.string.my_profile_own_words)
        setMyOwnWords()
    }

    private fun setMyOwnWords() {
        // Toggles between the text with an edit link and a hint with the express button. The
        // personal-info title is then re-anchored below whichever is visible: 48 dp under the text
        // or 40 dp under the button. Both checks treat null and empty the same way.
        if (!TextUtils.isEmpty(myProfile.ownWords)) {
            requireView().findViewById<TextView>(R.id.myProfileOwnWords).text = myProfile.ownWords
            requireView().findViewById<TextView>(R.id.myProfileOwnWords).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.myProfileOwnWordsHint).visibility = View.GONE
            requireView().findViewById<View>(R.id.layoutOwnWordsHeader).findViewById<TextView>(R.id.edit).visibility = View.VISIBLE
            requireView().findViewById<MaterialButton>(R.id.expressYourself).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.myProfileOwnWords).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.myProfileOwnWordsHint).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layoutOwnWordsHeader).findViewById<TextView>(R.id.edit).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.expressYourself).visibility = View.VISIBLE
        }

        if (myProfile.ownWords != null && myProfile.ownWords.length > 0) {
            val set = ConstraintSet()
            set.clone(requireView().findViewById<ConstraintLayout>(R.id.constraintLayout))
            set.connect(
                    requireView().findViewById<TextView>(R.id.titleMyPersonalInfo).id,
                    ConstraintSet.TOP,
                    requireView().findViewById<TextView>(R.id.myProfileOwnWords).id,
                    ConstraintSet.BOTTOM,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
            )
            set.applyTo(requireView().findViewById(R.id.constraintLayout))
        } else {
            val set = ConstraintSet()
            set.clone(requireView().findViewById<ConstraintLayout>(R.id.constraintLayout))
            set.connect(
                    requireView().findViewById<TextView>(R.id.titleMyPersonalInfo).id,
                    ConstraintSet.TOP,
                    requireView().findViewById<MaterialButton>(R.id.expressYourself).id,
                    ConstraintSet.BOTTOM,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics).toInt()
            )
            set.applyTo(requireView().findViewById(R.id.constraintLayout))
        }
    }

    private fun initVerification() {
        // The verification group stays in its layout state unless presenter.isShowVerification is
        // set.
        if (presenter.isShowVerification) {
            requireView().findViewById<Group>(R.id.verificationGroup).visibility = View.VISIBLE
            initVerificationItems()
        }
    }

    private fun initVerificationItems() {
        val verification = myProfile.verification
        // One arrow drawable is shared by all items; each item receives it only while unverified.
        val arrow = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_arrow_more_24dp)
        initProfileVerificationPhotoItem(verification, arrow)
        initProfileVerificationPhoneNumberItem(verification, arrow)
        initProfileVerificationFacebookItem(verification, arrow)
        initProfileVerificationInstagramItem(verification, arrow)
        initProfileVerificationSubscriptionItem(verification, arrow)
    }

    private fun initProfileVerificationPhotoItem(verification: Verification, arrow: Drawable?) {
        val item = requireView().findViewById<TextView>(R.id.verificationPhoto)
        // Only an explicit true counts as verified; null shows the unverified state.
        val hasVerification = verification.photo == true
        val titleId = if (hasVerification) R.string.verification_photo_verified else R.string.verification_photo
        val iconId = if (hasVerification)
            R.drawable.ic_verification_photo_on_40dp
        else R.drawable.ic_verification_photo_off_40dp
        initProfileVerificationItem(item, titleId, iconId, if (hasVerification) null else arrow) {
            openFragment(FrVerificationPhoto())
        }
    }

    private fun initProfileVerificationPhoneNumberItem(verification: Verification, arrow: Drawable?) {
        val item = requireView().findViewById<TextView>(R.id.verificationPhoneNumber)
        val hasVerification = verification.phone == true
        val titleId: Int = if (hasVerification) R.string.verification_phone_number_verified else R.string.verification_phone_number
        val iconId = if (hasVerification) R.drawable.ic_verification_phone_number_on_40dp else R.drawable.ic_verification_phone_number_off_40dp
        initProfileVerificationItem(item, titleId, iconId, if (hasVerification) null else arrow) {
            openFragment(FrVerificationPhoneNumber())
        }
    }

    private fun initProfileVerificationFacebookItem(verification: Verification, arrow: Drawable?) {
        val item = requireView().findViewById<TextView>(R.id.verificationFacebook)
        val hasVerification = verification.facebook == true
        val titleId: Int = if (hasVerification) R.string.verification_facebook_verified else R.string.verification_facebook
        val iconId = if (hasVerification) R.drawable.ic_verification_facebook_on_40dp else R.drawable.ic_verification_facebook_off_40dp
        initProfileVerificationItem(item, titleId, iconId, if (hasVerification) null else arrow) {
            openFragment(FrVerificationFacebook())
        }
    }

    private fun initProfileVerificationInstagramItem(verification: Verification, arrow: Drawable?) {
        val item = requireView().findViewById<TextView>(R.id.verificationInstagram)
        val hasVerification = verification.instagram == true
        val titleId: Int = if (hasVerification) R.string.verification_instagram_verified else R.string.verification_instagram
        val iconId = if (hasVerification) R.drawable.ic_verification_instagram_on_40dp else R.drawable.ic_verification_instagram_off_40dp
        initProfileVerificationItem(item, titleId, iconId, if (hasVerification) null else arrow) {
            openFragment(FrVerificationInstagram())
        }
    }

    private fun initProfileVerificationSubscriptionItem(verification: Verification, arrow: Drawable?) {
        // Counts as verified when either the verification flag or the profile's VIP flag is true,
        // and both must be non-null. When unverified, a tap sends analytics and then opens the
        // purchase screen with code 20.
        val vip = verification.vip!! || Data.PROFILE.isVip!!
        val item = requireView().findViewById<TextView>(R.id.verificationSubscription)
        val hasVerification = vip
        val titleId: Int = if (hasVerification) R.string.verification_subscription_verified else R.string.verification_subscription
        val iconId = if (hasVerification) R.drawable.ic_verification_subscription_on_40dp else R.drawable.ic_verification_subscription_off_40dp
        initProfileVerificationItem(item, titleId, iconId, if (hasVerification) null else arrow) {
            AnalyticsUtils.sendProfileVerificationView(Constants.VerificationPropertyValue.SUBSCRIPTION)
            openFragmentSingleForResult(SystemUtils.getPurchaseFragment(presenter, Constants.SubPurchasePropertyValue.PROFILE_VERIFICATION),
                    20
            )
        }
    }

    private fun initProfileVerificationItem(view: TextView, textId: Int, iconId: Int, arrow: Drawable?, function: (View) -> Unit) {
        // Verified items get no arrow and are disabled; only unverified items, which receive the
        // arrow, become clickable.
        val icon = ContextCompat.getDrawable(requireActivity(), iconId)
        view.setText(textId)
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, arrow, null)
        if (arrow != null)
            view.setOnClickListener(function)
        else
            view.isEnabled = false
    }

    private fun updatePhotosSliderAndPager() {
        // Refreshes the full-screen slider when it is the activity's current fragment, then
        // refreshes the grid.
        val fragment = (getActivity() as? AcMainBase)?.getCurrentFragment() as FrBase
        if (fragment is FrMyProfilePhotosSlider)
            fragment.updateAdapter()
        adMyProfileGridPhotos.notifyDataSetChanged()
    }

    fun initPhotoViewPager() {
        // Makes the pager a square as wide as the screen, such as 1080 by 1080 px on a 1080 px
        // wide display, with a 6 dp gap between pages.
        val displayMetrics = resources.displayMetrics
        val layoutParams =
                CollapsingToolbarLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels)
        requireView().findViewById<ViewPager>(R.id.photosGalleryPager).layoutParams = layoutParams
        requireView().findViewById<ViewPager>(R.id.photosGalleryPager).pageMargin = UiUtils.convertDpToPx(6.0f)
        requireView().findViewById<ViewPager>(R.id.photosGalleryPager).adapter = adMyProfileGridPhotos
    }

    override fun onPhotoClicked(photoPosition: Int) {
        // Opens the slider at the tapped photo with code 12; its result can move the pager or
        // refresh the grid.
        openFragmentForResult(FrMyProfilePhotosSlider.getInstance(photoPosition), 12)
    }

    override fun onAddPhotoClicked() {
        showAddPhotosDialog()
    }

    private fun initAddPhotoAnimation() {
        // On every scroll, the app bar's vertical offset is fed into the make-photo overlay's
        // behavior so it can track the collapsing header.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener { _, i ->
            val behavior = (requireView().findViewById<FrameLayout>(R.id.containerMakePhoto).layoutParams as CoordinatorLayout.LayoutParams).behavior as OverlayMakePhotoBehavior<*>
            behavior.appBarOffset = i.toFloat()
        }
        requireView().findViewById<FrameLayout>(R.id.containerMakePhoto).setOnClickListener(mShowAddPhotosDialogListener)
    }

    private fun initToolbar() {
        // When isShowProfileDashboard is set, the close icon becomes a back arrow. Settings open
        // with code 15, and the badge is refreshed last.
        if (presenter.isShowProfileDashboard)
            requireView().findViewById<Toolbar>(R.id.toolbar).reinitClose(requireContext(), R.drawable.ic_back_24dp)
        requireView().findViewById<Toolbar>(R.id.toolbar).addButton(R.drawable.ic_settings_24dp, Toolbar.OnImageClickListener {
            openFragmentForResult(
                    FrSettings(),
                    15
            )
        })
        requireView().findViewById<Toolbar>(R.id.toolbar).updateBadge()
    }

    private fun sendPhotos() {
        // Adds each pending path to the profile's photo list and subscribes navigation to upload
        // progress. It then starts and binds the upload service with the paths, raises totalCount
        // by the number sent and refreshes the grid. The pending list is cleared last, after its
        // size has been used; for example, 2 paths on a count of 5 give 7.
        AnalyticsUtils.sendMyUploadPhotos(photoPaths.size, Constants.PhotoUploadPropertyValue.PROFILE)
        val photos = myProfile.photos
        for (photoPath in photoPaths)
            addPhotoToProfile(photoPath, photos)
        (requireActivity() as AcMainBase).getNavigation().subscribeToPhotosUploading()
        val intent = Intent(getActivity(), UploadPhotosService::class.java)
        intent.putExtra("images_url", photoPaths)
        requireActivity().startService(intent)
        requireActivity().bindService(intent, uploadConnection, 1)
        isUploadBound = true
        photos.totalCount = photos.totalCount + photoPaths.size
        adMyProfileGridPhotos.notifyDataSetChanged()
        photoPaths.clear()
    }

    private fun updatePhotos(data: Intent, isInstagramPhoto: Boolean, isFacebookPhoto: Boolean) {
        // Turns the picker's selected photos into PhotoPaths tagged as Instagram or Facebook, and
        // lets PhotoPath.cutMatching compare them with the pending list. It sends only when some
        // new paths remain, then returns the pager to its first page. A missing extra does
        // nothing.
        val newPaths = data.getParcelableArrayListExtra<Photo>("selected_photos")
        if (newPaths != null) {
            val photoPaths = ArrayList<PhotoPath>()
            for (photo in newPaths) {
                val path = PhotoPath(photo.path)
                path.setInstagramPhoto(isInstagramPhoto)
                path.setFacebookPhoto(isFacebookPhoto)
                photoPaths.add(path)
            }
            PhotoPath.cutMatching(this.photoPaths, photoPaths)
            if (!photoPaths.isEmpty()) {
                this.photoPaths.addAll(photoPaths)
                sendPhotos()
                requireView().findViewById<ViewPager>(R.id.photosGalleryPager).currentItem = 0
            }
        }
    }

    /**
     * Imperial steps for the partner height slider: 150 to 213 cm formatted as feet and inches,
     * with duplicates merged so each displayed step appears once. Slider positions index this
     * list.
     */
    private inner class PerfectMatchHeightFeetInchesAdapter : RangeSeekBar.Adapter() {

        private val feetInches = (150..213).asSequence()
                .map { it.cmToFeetInches() }
                .distinct()
                .toList()

        override val data: List<Any>
            get() = feetInches

        override fun getDisplayedValue(position: Int): String {
            return feetInches[position]
        }

        /**
         * Finds the position of the formatted value of cm; indexOf gives -1 when that string is
         * not in the list.
         */
        fun getIndexByCm(cm: Int): Int {
            val feetInches = cm.cmToFeetInches()
            return this.feetInches.indexOf(feetInches)
        }
    }

    companion object {

        val TAG = FrMyProfile::class.java.canonicalName

        /**
         * Supplies the arguments Bundle that onViewCreated requires; add_photos set to true opens
         * the add-photos dialog once the view is built.
         */
        fun newInstance(addPhotos: Boolean): FrMyProfile {
            val fragment = FrMyProfile()
            val args = Bundle()
            args.putBoolean("add_photos", addPhotos)
            fragment.arguments = args
            return fragment
        }
    }
}
