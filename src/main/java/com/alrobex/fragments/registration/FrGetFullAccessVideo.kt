/*
 * Shows a paywall screen with a looping background video, up to three subscription cards and a
 * pulsing footer button, and starts a purchase for the card the user selects. onViewCreated first
 * consumes the scroll view's window insets, then sets up the video, binds the cards, wires the
 * footer and sets the title's vertical bias. The only state the pieces share is selectedCardView.
 * bindPurchaseCard assigns it to the card whose duration equals the presenter's best plan, card
 * taps move it, and both the footer button and a second tap on the same card buy the InAppPurchase
 * stored in its tag.
 */
package com.alrobex.fragments.registration

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import com.dating.justshe.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.models.InAppPurchase
import com.alrobex.utils.FlavorUtils
import com.alrobex.utils.PurchaseUtils
import com.alrobex.utils.UiUtils
import com.yqritc.scalablevideoview.ScalableType
import com.yqritc.scalablevideoview.ScalableVideoView

import java.io.IOException

class FrGetFullAccessVideo : FrGetFullAccessBase() {
    
    /**
     * The card drawn with a 2dp stroke. Its tag holds the InAppPurchase that a purchase tap sends
     * to startPurchasing.
     */
    private lateinit var selectedCardView: MaterialCardView

    override fun getLayoutId(): Int {
        // The ver2 layout is used when the presenter does not want prices on every card.
        // bindPurchaseCard then shows only one price at a time.
        return if(mPresenter.isShowTotalPriceOnAllCard)R.layout.fr_get_full_access_video
        else R.layout.fr_get_full_access_video_ver2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Consuming the system window insets here keeps views below the scroll view from receiving
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<NestedScrollView>(com.alrobex.dating.R.id.nestedScrollView)) { _, insets ->
            insets.consumeSystemWindowInsets()
        }
        super.onViewCreated(view, savedInstanceState)
        initVideo()
        initPurchaseCards()
        initFooterButton()
        correctVerticalBiasContent()

        requireView().findViewById<TextView>(com.alrobex.dating.R.id.subtitle)
            .setText(if (FlavorUtils.isAlrobexFlavor()) R.string.client_text_vip_features_list else R.string.client_text_vip_features_list_v2)

    }

    /**
     * Clones the layout's constraints, changes only the title's vertical bias and applies them
     * back. A bias of 0.0 pins the title to the top, and that happens only for a non-VIP profile
     * when recurring cancel is available. Every other case uses 1.0, which pins it to the bottom.
     */
    private fun correctVerticalBiasContent() {
        val set = ConstraintSet()
        set.clone(requireView().findViewById<ConstraintLayout>(com.alrobex.dating.R.id.constraintLayout))

        if(Data.PROFILE.isVip.not()) {
            if(mPresenter.isRecurringCancelAvailable) {
                set.setVerticalBias(requireView().findViewById<TextView>(com.alrobex.dating.R.id.title).id, 0.0f)
            } else {
                set.setVerticalBias(requireView().findViewById<TextView>(com.alrobex.dating.R.id.title).id, 1.0f)
            }
        } else {
            set.setVerticalBias(requireView().findViewById<TextView>(com.alrobex.dating.R.id.title).id, 1.0f)
        }

        set.applyTo(requireView().findViewById<ConstraintLayout>(com.alrobex.dating.R.id.constraintLayout))

    }

    private fun initFooterButton() {
        requireView().findViewById<MaterialButton>(com.alrobex.dating.R.id.footerBtn)
            .animation = AnimationUtils.loadAnimation(context, R.anim.continue_btn_scale)

        requireView().findViewById<MaterialButton>(com.alrobex.dating.R.id.footerBtn)
            .setOnClickListener {
                // Buys whichever card is selected at the moment of the click, not the card that
                // was selected during setup.
                startPurchasing(selectedCardView.tag as InAppPurchase, requireView().findViewById(com.alrobex.dating.R.id.footerBtn))
            }
    }

    private fun initPurchaseCards() {
        val purchases = Data.APP_CONFIG.getInAppPurchasesByTypes(
            this.mPresenter,
            Constants.PurchaseItemTypeEnum.DEFAULT,
            Constants.PurchaseTypeEnum.SUBSCRIPTION
        )
        // Longest subscription first
        purchases.sortWith { o1, o2 -> o2.durationValue!!.compareTo(o1.durationValue!!) }

        // Only indices 0 to 2 are bound. Extra purchases are ignored, and with fewer purchases the
        // remaining cards stay unbound. For example, durations 1, 6 and 12 bind 12 to card1, 6 to
        // card2 and 1 to card3.
        purchases.forEachIndexed { index, inAppPurchase ->
            when (index) {
                0 -> bindPurchaseCard(
                    requireView().findViewById(com.alrobex.dating.R.id.card1),
                    requireView().findViewById(com.alrobex.dating.R.id.durationCard1),
                    requireView().findViewById(com.alrobex.dating.R.id.durationLabelCard1),
                    requireView().findViewById(com.alrobex.dating.R.id.priceCard1),
                    requireView().findViewById(com.alrobex.dating.R.id.periodCard1),
                    inAppPurchase
                )
                1 -> bindPurchaseCard(
                    requireView().findViewById(com.alrobex.dating.R.id.card2),
                    requireView().findViewById(com.alrobex.dating.R.id.durationCard2),
                    requireView().findViewById(com.alrobex.dating.R.id.durationLabelCard2),
                    requireView().findViewById(com.alrobex.dating.R.id.priceCard2),
                    requireView().findViewById(com.alrobex.dating.R.id.periodCard2),
                    inAppPurchase
                )
                2 -> bindPurchaseCard(
                    requireView().findViewById(com.alrobex.dating.R.id.card3),
                    requireView().findViewById(com.alrobex.dating.R.id.durationCard3),
                    requireView().findViewById(com.alrobex.dating.R.id.durationLabelCard3),
                    requireView().findViewById(com.alrobex.dating.R.id.priceCard3),
                    requireView().findViewById(com.alrobex.dating.R.id.periodCard3),
                    inAppPurchase
                )
            }
        }
    }

    private fun bindPurchaseCard(
        card: MaterialCardView,
        durationCard: TextView,
        durationLabelCard: TextView,
        priceCard: TextView,
        periodCard: TextView,
        inAppPurchase: InAppPurchase
    ) {
        val typePaymentPages = mPresenter.typePaymentPages
        val durationValue = inAppPurchase.durationValue
        // Runs on every bind. When totals are not shown on all cards, the prices of cards 2 and 3
        // start hidden, so only card1's price is visible at first.
        if(mPresenter.isShowTotalPriceOnAllCard.not()) {
            requireView().findViewById<TextView>(com.alrobex.dating.R.id.priceCard2)
                .visibility = View.INVISIBLE
            requireView().findViewById<TextView>(com.alrobex.dating.R.id.priceCard3)
                .visibility = View.INVISIBLE
        }

        durationCard.text = durationValue!!.toString()
        durationLabelCard.text = inAppPurchase.durationText

        // The tag links the view to its purchase for the click handlers.
        card.tag = inAppPurchase


        val bestPlan = mPresenter.bestPlan

        // The card matching the best plan becomes the initial selection. If several cards match,
        // the last one bound wins.
        if(durationValue != null && bestPlan == durationValue) {
            card.strokeWidth = UiUtils.convertDpToPx(2f)
            selectedCardView = card
        }

        // Local-currency prices are used only when the presenter's currency type is not DEFAULT
        // and purchase details are loaded. Otherwise the config's own prices are formatted.
        if (mPresenter.typeLocalCurrency != Constants.TypeLocalCurrency.DEFAULT && Data.getPurchaseDetails() != null) {
            priceCard.text = PurchaseUtils.getTotalPriceForPurchase(inAppPurchase)

            // No period line is shown on a TOTAL page, or for a 1-unit plan on a MONTH page, where
            // it would repeat the total. For example, duration 1 on MONTH leaves it blank, while
            // duration 6 on MONTH shows "period price / per-unit text".
            if (typePaymentPages.type != Constants.TypeLocalPageType.TOTAL.value
                && (durationValue == null || durationValue != 1 || typePaymentPages.type != Constants.TypeLocalPageType.MONTH.value)
            ) {
                periodCard.text = "${PurchaseUtils.getPeriodPriceForPurchase(
                    typePaymentPages,
                    inAppPurchase
                )} / ${getString(PurchaseUtils.getSubscribePerStringId(typePaymentPages))}"
            }
        } else {
            priceCard.text = PurchaseUtils.getFormattedPrice(inAppPurchase.totalPrice)

            // Here the period line is skipped only when the duration is 1 and the period price
            // equals the total price.
            if (durationValue == null || durationValue != 1 || inAppPurchase.periodPrice != inAppPurchase.totalPrice) {
                periodCard.text =
                    "${PurchaseUtils.getFormattedPrice(inAppPurchase.periodPrice)} / ${inAppPurchase.period}"
            }
        }

        card.setOnClickListener {
            // A tap on the card that is already selected buys it. A tap on any other card only
            // moves the selection.
            if(selectedCardView == it) {
                startPurchasing(selectedCardView.tag as InAppPurchase, requireView().findViewById(com.alrobex.dating.R.id.footerBtn))
            } else {
                selectedCardView.strokeWidth = 0
                // Hides all three prices and then shows only the tapped card's price, so the
                // visible price follows the selection. priceCard is the price view captured for
                // this card.
                if(mPresenter.isShowTotalPriceOnAllCard.not()) {
                    requireView().findViewById<TextView>(com.alrobex.dating.R.id.priceCard1)
                        .visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(com.alrobex.dating.R.id.priceCard2)
                        .visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(com.alrobex.dating.R.id.priceCard3)
                        .visibility = View.INVISIBLE
                }
                // Redraws the previous card so its stroke, now removed, disappears.
                selectedCardView.invalidate()
                selectedCardView = it as MaterialCardView
                selectedCardView.strokeWidth = UiUtils.convertDpToPx(2f)
                if(mPresenter.isShowTotalPriceOnAllCard.not()) {
                    priceCard.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * An IOException from loading the raw resource is printed, and the screen stays usable without
     * the video.
     */
    private fun initVideo() {
        try {
            requireView().findViewById<ScalableVideoView>(com.alrobex.dating.R.id.video)
                .setRawData(R.raw.get_full_access_video)
            requireView().findViewById<ScalableVideoView>(com.alrobex.dating.R.id.video)
                .setScalableType(ScalableType.CENTER_TOP_CROP)
            requireView().findViewById<ScalableVideoView>(com.alrobex.dating.R.id.video)
                .setLooping(true)
            // Playback starts only in the prepared callback, after the player is ready.
            requireView().findViewById<ScalableVideoView>(com.alrobex.dating.R.id.video).prepare {
                requireView().findViewById<ScalableVideoView>(com.alrobex.dating.R.id.video).start()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
