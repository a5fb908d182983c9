package com.alrobex.fragments.main.profile.dashboard

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dating.justshe.R
import com.alrobex.App
import com.alrobex.activities.AcMainBase
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.FrInstagramAuthentication
import com.alrobex.fragments.FrPhotoBase
import com.alrobex.fragments.main.profile.FrMyProfile
import com.alrobex.fragments.main.profile.settings.FrSettings
import com.alrobex.fragments.select.FrSelectFacebookPhotos
import com.alrobex.fragments.select.FrSelectInstagramPhotos
import com.alrobex.models.Photo
import com.alrobex.models.PhotoPath
import com.alrobex.presenters.for_fragments.main.profile.dashboard.PresenterFrMyProfileDashboard
import com.alrobex.services.UploadInstagramPhotosService
import com.alrobex.services.UploadPhotosService
import com.alrobex.ui.views.Badge
import com.alrobex.ui.views.CompoundButton
import com.alrobex.ui.views.Toolbar
import com.alrobex.utils.AnalyticsUtils
import com.alrobex.utils.ImageUtils
import com.alrobex.utils.SystemUtils

/**
 * The profile hub shown instead of FrMyProfile when the profile dashboard is switched on. It shows
 * the user's photo and name, which open the full profile, and offers adding photos, connecting
 * Instagram and, for non-VIP users, the subscription. Photos picked here are uploaded from here,
 * as on the full profile.
 */
class FrMyProfileDashboard : FrPhotoBase() {

    private lateinit var presenter: PresenterFrMyProfileDashboard
    private val photoPaths = ArrayList<PhotoPath>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PresenterFrMyProfileDashboard(this)
        initFacebook(object : FrPhotoBase.OnFacebookLoginSuccessListener {
            override fun onFacebookLoginSuccess() {
                // The Facebook picker's result comes back as request 43.
                openFragmentForResultWithTarget(FrSelectFacebookPhotos(), this@FrMyProfileDashboard, 43)
            }
        }, Constants.FacebookPropertyValue.PROFILE, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, R.layout.fr_my_profile_dashboard)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar(view)
        initHeader(view)
        initUploadPhotos(view)
        initInstagram(view)
        initActivateSubscription(view)

        // A fragment made by newInstance(true) opens the add-photos dialog once its views exist.
        if (requireArguments().getBoolean("add_photos", false))
            showAddPhotosDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Camera: the picture is in the file prepared before the camera was opened.
            3 -> {
                if (resultCode == Activity.RESULT_OK && hasStoragePermission()) {
                    photoPaths.add(PhotoPath(mCurrentPhotoPathFromCamera))
                    sendPhotos()
                }
            }
            4 -> {
                if (resultCode == Activity.RESULT_OK && hasStoragePermission() && data != null)
                    updatePhotos(data, false, false)
            }
            // Instagram sign-in for adding photos; with a token the Instagram picker opens as 33.
            32 -> {
                val instagramAccessToken = data?.getStringExtra("instagram_access_token")
                if (resultCode == Activity.RESULT_OK && instagramAccessToken != null) {
                    mPresenter.saveInstagramAccessToken(instagramAccessToken)
                    openFragmentForResultWithTarget(FrSelectInstagramPhotos(), this, 33)
                }
            }
            33 -> if (resultCode == Activity.RESULT_OK) updatePhotos(data!!, true, false)
            43 -> if (resultCode == Activity.RESULT_OK) updatePhotos(data!!, false, true)
            // Instagram connect button: the service imports the Instagram photos to the profile.
            35 -> {
                val instagramAccessToken = data?.getStringExtra("instagram_access_token")
                if (resultCode == Activity.RESULT_OK && instagramAccessToken != null) {
                    mPresenter.saveInstagramAccessToken(instagramAccessToken)
                    val intent = Intent(activity, UploadInstagramPhotosService::class.java)
                    intent.putExtra("instagram_analytics_reason", Constants.InstagramConnectPropertyValue.PROFILE)
                    requireActivity().startService(intent)
                    requireView().findViewById<CompoundButton>(R.id.dashboardInstagram).visibility = View.GONE
                }
            }
            // Settings or the full profile returned OK (the same handling as on FrMyProfile): the
            // DEFAULT and NEW_NAV_DRAWER dashboards close this screen, the others switch the main
            // navigation to People.
            15 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (presenter.typeDashboard == Constants.TypeDashboard.DEFAULT || presenter.typeDashboard == Constants.TypeDashboard.NEW_NAV_DRAWER) {
                        setResult(Activity.RESULT_OK, null)
                        close()
                    } else {
                        (activity as? AcMainBase)?.navigation?.openPeople(true)
                    }
                }
            }
            // Subscription bought: the offer is hidden.
            20 -> {
                if (resultCode == Activity.RESULT_OK)
                    initActivateSubscription(requireView())
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back is never locked here; this screen plays no purchase animation.
     */
    fun isBackPressedAvailable(): Boolean {
        return false
    }

    private fun initToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.my_profile_dashboard_title)
        toolbar.addButton(R.drawable.ic_settings_24dp, Toolbar.OnImageClickListener {
            openFragmentForResult(FrSettings(), 15)
        })
        toolbar.updateBadge()
    }

    private fun initHeader(view: View) {
        val profile = Data.PROFILE
        val mainPhotoUrl = profile.photos.mainPhotosEdge?.node?.photoPreview?.url
        // Without a main photo the sex-based placeholder is shown.
        ImageUtils.setCircleImageForUserFace(mainPhotoUrl, view.findViewById<ImageView>(R.id.dashboardPhoto), profile.sex)
        view.findViewById<TextView>(R.id.dashboardName).text = getString(R.string.my_profile_dashboard_name_age, profile.firstName, profile.fullYears.toString())
        view.findViewById<View>(R.id.dashboardProfile).setOnClickListener {
            openFragmentForResult(FrMyProfile.newInstance(false), 15)
        }
    }

    private fun initUploadPhotos(view: View) {
        val uploadPhotos = view.findViewById<CompoundButton>(R.id.dashboardUploadPhotos)
        uploadPhotos.setTitle(presenter.spanUploadPhotosTitle(requireContext()))
        uploadPhotos.setSubtitle(presenter.spanUploadPhotosSubtitle(requireContext()))
        uploadPhotos.setOnClickListener(mShowAddPhotosDialogListener)
    }

    /**
     * Offered while Instagram is available, not yet connected and no import is running.
     */
    private fun initInstagram(view: View) {
        val instagram = view.findViewById<CompoundButton>(R.id.dashboardInstagram)
        if (mPresenter.isInstagramAvailable && Data.PROFILE.instagramPhotos == null && !UploadInstagramPhotosService.isServiceRunning) {
            instagram.visibility = View.VISIBLE
            instagram.setTitle(presenter.spanInstagramTitle(requireContext()))
            instagram.setSubtitle(presenter.spanInstagramSubtitle(requireContext()))
            instagram.setOnClickListener {
                openFragmentForResult(FrInstagramAuthentication(), 35)
            }
        } else {
            instagram.visibility = View.GONE
        }
    }

    /**
     * Shown to non-VIP users with the unread count of subscription offers. Opening it clears the
     * count, as the drawer item does.
     */
    private fun initActivateSubscription(view: View) {
        val activateSubscription = view.findViewById<View>(R.id.dashboardActivateSubscription)
        if (Data.PROFILE.isVip) {
            activateSubscription.visibility = View.GONE
            return
        }
        activateSubscription.visibility = View.VISIBLE
        val badge = view.findViewById<Badge>(R.id.dashboardActivateSubscriptionBadge)
        badge.updateBadge(presenter.activateSubscriptionUnreadCount)
        activateSubscription.setOnClickListener {
            App.getAppComponent().defaultPreferences.resetActivateSubscriptionUnreadCount(Data.PROFILE.id)
            badge.updateBadge(0)
            (activity as? AcMainBase)?.updateBadge()
            openFragmentSingleForResult(SystemUtils.getPurchaseFragment(presenter, Constants.SubPurchasePropertyValue.MY_PROFILE_AD), 20)
        }
    }

    private fun hasStoragePermission(): Boolean =
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    private fun updatePhotos(data: Intent, isInstagramPhoto: Boolean, isFacebookPhoto: Boolean) {
        val selectedPhotos = data.getParcelableArrayListExtra<Photo>("selected_photos") ?: return
        val newPaths = ArrayList<PhotoPath>()
        for (photo in selectedPhotos) {
            val path = PhotoPath(photo.path)
            path.setInstagramPhoto(isInstagramPhoto)
            path.setFacebookPhoto(isFacebookPhoto)
            newPaths.add(path)
        }
        // Paths already queued are dropped from the new ones, as on FrMyProfile.
        PhotoPath.cutMatching(photoPaths, newPaths)
        if (newPaths.isNotEmpty()) {
            photoPaths.addAll(newPaths)
            sendPhotos()
        }
    }

    /**
     * The queued photos go into the profile's list at once, and the upload service sends them.
     * totalCount grows by the batch size. The queue is cleared for the next pick.
     */
    private fun sendPhotos() {
        AnalyticsUtils.sendMyUploadPhotos(photoPaths.size, Constants.PhotoUploadPropertyValue.PROFILE)
        val photos = Data.PROFILE.photos
        for (photoPath in photoPaths)
            addPhotoToProfile(photoPath, photos)
        (requireActivity() as AcMainBase).navigation.subscribeToPhotosUploading()
        val intent = Intent(activity, UploadPhotosService::class.java)
        intent.putExtra("images_url", ArrayList(photoPaths))
        requireActivity().startService(intent)
        photos.totalCount = (photos.totalCount ?: 0) + photoPaths.size
        photoPaths.clear()
    }

    companion object {

        /**
         * isAddPhotos set to true opens the add-photos dialog once the view has been created.
         */
        fun newInstance(isAddPhotos: Boolean): FrMyProfileDashboard {
            val fragment = FrMyProfileDashboard()
            val args = Bundle()
            args.putBoolean("add_photos", isAddPhotos)
            fragment.arguments = args
            return fragment
        }
    }
}
