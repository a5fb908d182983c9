/*
 * Shows a bottom-sheet rating prompt that sizes itself close to full screen, lets the user pick
 * stars, and then swaps the layout to a high-rating or low-rating follow-up. The rating listener
 * records the star count and branches on more than three stars. Each branch animates a
 * ConstraintSet visibility change on root and rebinds writeReview. Both writeReview handlers send
 * analytics with the stars and the argument reason, tell the presenter the rating is complete, and
 * then dismiss. Tapping close, or dragging the sheet to collapsed or hidden, dismisses it without
 * reporting anything.
 */
package com.alrobex.fragments.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.transition.TransitionManager
import com.dating.justshe.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.alrobex.activities.AcBase
import com.alrobex.constants.Constants
import com.alrobex.presenters.for_fragments.main.PresenterFrRatingAppModal
import com.alrobex.utils.AnalyticsUtils
import com.alrobex.utils.UiUtils
import kotlinx.android.synthetic.main.fr_rate_app_modal.*

class FrRatingAppModal : FrModalBase() {
    // Read lazily from the arguments that newInstance sets, first on a writeReview tap; a fragment
    // built without that argument throws here.
    private val reason: Constants.RatingAppReason by lazy { arguments!!.getSerializable("rate_reason") as Constants.RatingAppReason }

    private var stars: Int = 0
    private var isHighRate: Boolean = false
    private lateinit var presenter: PresenterFrRatingAppModal


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fr_rate_app_modal, container, false)
        val screenHeight = resources.displayMetrics.heightPixels
        val statusBarHeight = UiUtils.getStatusBarHeight(activity)
        val toolbarHeight = resources.getDimensionPixelOffset(R.dimen.toolbar_height) / 2
        // The sheet height is the screen height minus the status bar and half the toolbar
        // dimension; for example, 1920 − 63 − 112/2 gives 1801 pixels.
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - statusBarHeight - toolbarHeight)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter = PresenterFrRatingAppModal(this)

        // Each activity creation resets the sheet to its starting state, in which only the star
        // picker and the main group show.
        groupRateHigh.visibility = View.GONE
        groupRateLow.visibility = View.GONE
        groupMain.visibility = View.VISIBLE
        rating.visibility = View.VISIBLE

        close.setOnClickListener {
            dismissAllowingStateLoss()
        }

        rateHighSubtitle.text = getString(R.string.rate_app_high_subtitle, getString(R.string.app_name))
        rateLowTitle.text = getString(R.string.rate_app_low_title, getString(R.string.app_name))

        rating.setOnRatingBarChangeListener { _, rate, _ ->
            stars = rate.toInt()
            // A rating of 4 or 5 takes the high path and any lower value the low path; stars keeps
            // only the integer part of the rating.
            if (rate > 3) {
                isHighRate = true
                showHighRateView()
            } else {
                isHighRate = false
                showLowRateView()
            }
        }
    }


    private fun showLowRateView() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(root)
        // The rating bar is hidden here, so the listener cannot fire again and switch paths.
        constraintSet.setVisibility(rating.id, View.GONE)
        constraintSet.setVisibility(groupMain.id, View.GONE)
        constraintSet.setVisibility(groupRateLow.id, View.VISIBLE)
        constraintSet.setVisibility(writeReview.id, View.VISIBLE)
        writeReview.setOnClickListener {
            AnalyticsUtils.sendRatingApp(stars, reason)
            (activity as AcBase).openFragment(FrSendFeedback.newInstance())
            presenter.setCompleteRatingApp(stars)
            dismissAllowingStateLoss()
        }
        // beginDelayedTransition must run before applyTo so the visibility changes animate instead
        // of snapping into place.
        TransitionManager.beginDelayedTransition(root)
        constraintSet.applyTo(root)
    }

    private fun showHighRateView() {
        // Locking the bar as an indicator keeps the chosen stars visible but stops a later tap
        // from switching to the low path.
        rating.setIsIndicator(true)
        val constraintSet = ConstraintSet()
        constraintSet.clone(root)
        constraintSet.setVisibility(groupMain.id, View.GONE)
        constraintSet.setVisibility(groupRateHigh.id, View.VISIBLE)
        constraintSet.setVisibility(writeReview.id, View.VISIBLE)
        writeReview.setOnClickListener {
            AnalyticsUtils.sendRatingApp(stars, reason)
            val uri = Uri.parse("market://details?id=com.dating.justshe")
            var goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // These flags start the store in its own new task and keep it out of the activity
            // history.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            // If no app handles the market scheme, the handler falls back to the web store page;
            // if nothing handles that either, nothing opens, but completion is still reported and
            // the sheet is dismissed.
            if (goToMarket.resolveActivity(activity!!.packageManager) != null) {
                startActivity(goToMarket)
            } else {
                goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dating.justshe"))
                if (goToMarket.resolveActivity(activity!!.packageManager) != null)
                    startActivity(goToMarket)
            }
            presenter.setCompleteRatingApp(stars)
            dismissAllowingStateLoss()
        }
        TransitionManager.beginDelayedTransition(root)
        constraintSet.applyTo(root)
    }

    init {
        // The callback is assigned in the constructor, so it exists before any lifecycle method
        // runs; a drag that collapses or hides the sheet dismisses it instead of leaving it
        // parked.
        mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED
                        || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    companion object {
        val TAG = FrRatingAppModal::class.java.canonicalName
        var isShowInSession = true
        var isShowBeforePopupInterests = true
        /**
         * The reason is stored as a Serializable under the same key that the reason property reads
         * back.
         */
        fun newInstance(reason: Constants.RatingAppReason): FrRatingAppModal {
            val dialog = FrRatingAppModal()
            dialog.arguments = bundleOf("rate_reason" to reason)
            return dialog
        }
    }
}
