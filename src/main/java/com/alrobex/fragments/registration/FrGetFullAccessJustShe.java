/*
 * Builds the JustShe version of the subscription step: a rotating feature slider, a step bar, up
 * to four plan cards and a footer button, all wired to the purchase flow inherited from
 * FrGetFullAccessBase. Each plan card holds its InAppPurchase as its tag and sits in
 * mPurchaseCards. The selection helpers scan that list to find the checked plan, uncheck the
 * others or throttle taps. Tapping an unchecked card selects it; tapping the checked card or the
 * footer button buys the checked plan.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.alrobex.adapters.main.purchases.AdSubscribeSlider;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.models.InAppPurchase;
import com.alrobex.ui.views.CustomCircleIndicator;
import com.alrobex.ui.views.PurchaseCardSub;
import com.alrobex.utils.FakePager;
import com.alrobex.utils.PurchaseUtils;

import java.util.ArrayList;
import java.util.List;

public class FrGetFullAccessJustShe extends FrGetFullAccessBase {
    private Button mFooterButton;

    /**
     * Holds only cards for 1, 3, 6 or 12 months, in the order the config lists the plans; it stays
     * empty until initPurchaseCards runs.
     */
    private List<PurchaseCardSub> mPurchaseCards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter needs mPresenter, so this must follow super.onCreate.
        mAdapter = new AdSubscribeSlider(getChildFragmentManager(), false, 0,
                R.layout.fr_page_subscribe_slide_just_she, false, mPresenter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // stepProgress is assigned here, and the base class needs it once a purchase finishes.
        initStepProgress(view);
        initScrollView(view);
        initSlider(view);
        initPurchaseCards(view);
        initFooterButton(view);
    }

    protected void initPurchaseCards(View view) {
        InAppPurchase bestValue = null;
        // Only subscriptions of the default item type are offered on these cards.
        var purchaseOptions = Data.APP_CONFIG.getInAppPurchasesByTypes(mPresenter, Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION);

        // the one-month plan is the reference for the savings shown on the other cards
        for (var purchase : purchaseOptions) {
            // bestValue stays null when no plan lasts one month, and that null is passed on to the
            // local-currency savings calculation.
            if (purchase.getDurationValue() == 1) {
                bestValue = purchase;
                break;
            }
        }

        mPurchaseCards = new ArrayList<>(purchaseOptions.size());

        for (int i = 0; i < purchaseOptions.size(); i++) {
            InAppPurchase purchase = purchaseOptions.get(i);

            // A duration other than 1, 3, 6 or 12 gets no card, is not added to mPurchaseCards and
            // cannot be bought here.
            switch (purchase.getDurationValue()) {
                case 1:
                    initPurchaseCard(view, R.id.purchase_card_1_month, purchase, bestValue, i, purchaseOptions.size());
                    break;
                case 3:
                    initPurchaseCard(view, R.id.purchase_card_3_months, purchase, bestValue, i, purchaseOptions.size());
                    break;
                case 6:
                    initPurchaseCard(view, R.id.purchase_card_6_months, purchase, bestValue, i, purchaseOptions.size());
                    break;
                case 12:
                    initPurchaseCard(view, R.id.purchase_card_12_months, purchase, bestValue, i, purchaseOptions.size());
                    break;
            }
        }
    }

    private void initPurchaseCard(View view, int purchaseCardId, InAppPurchase purchase, InAppPurchase bestValue,
                                  int purchaseIndex, int purchaseCount) {
        var typePaymentPages = mPresenter.getTypePaymentPages();

        final PurchaseCardSub purchaseCard = view.findViewById(purchaseCardId);
        // The tag carries the plan, which getSelectedInAppPurchaseCard reads back when buying.
        purchaseCard.setTag(purchase);
        purchaseCard.setVisibility(View.VISIBLE);

        purchaseCard.setOnClickListener(v -> {
            // A tap passes only if some card allows clicks, and that check also records the click
            // time.
            if (isPurchaseButtonsClickAllow()) {
                // Buying takes two taps: the first tap on a card selects it and unchecks the rest,
                // and a tap on the card already checked buys its plan.
                if (purchaseCard.isChecked()) {
                    startPurchasing(getSelectedInAppPurchaseCard(), purchaseCard.getCardView());
                }
                else {
                    uncheckPurchaseButtons(purchaseCard);
                    purchaseCard.setChecked(true, true);
                }
            }
        });

        int bestValuePlan = mPresenter.getBestPlan();
        int defaultPlan = mPresenter.getSelectedPlanByDefault();

        int duration = purchase.getDurationValue();

        purchaseCard.setMonthCount(String.valueOf(duration));
        purchaseCard.setMonthCountLabel(String.valueOf(purchase.getDurationText()));
        // The badge follows the presenter's best plan, not the bestValue variable, which holds the
        // one-month plan.
        purchaseCard.showBestValue(bestValuePlan == duration);

        // With the default currency setting, or without store purchase details, prices come
        // straight from the config; otherwise PurchaseUtils formats them for the payment page
        // type.
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT || Data.getPurchaseDetails() == null) {
            if (purchase.getPercentSave() != 0) {
                purchaseCard.setPercentage(purchase.getPercentText());
            }

            purchaseCard.setPrice(PurchaseUtils.getFormattedPrice(purchase.getPeriodPrice()));
            purchaseCard.setPeriod(purchase.getPeriod());

            // The total line is skipped only for a one-month plan whose period price equals its
            // total; for example, a 3-month plan always shows it when showTotalPrice is on.
            if (typePaymentPages.showTotalPrice && (duration != 1 || !purchase.getPeriodPrice().equals(purchase.getTotalPrice()))) {
                purchaseCard.setTotalPrice(PurchaseUtils.getFormattedPrice(purchase.getTotalPrice()));
            }
        }
        else {
            if (purchase.getPercentSave() != 0) {
                // Here the savings are computed against the one-month plan found earlier.
                purchaseCard.setPercentage(PurchaseUtils.getSaveForPurchase(typePaymentPages, purchase, bestValue));
            }

            purchaseCard.setPrice(PurchaseUtils.getPeriodPriceForPurchase(typePaymentPages, purchase));
            purchaseCard.setPeriod(getString(PurchaseUtils.getSubscribePerStringId(typePaymentPages)));

            // No total line appears on TOTAL pages, nor for the one-month plan on MONTH pages; any
            // other plan shows it when showTotalPrice is set.
            if (!typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) && typePaymentPages.showTotalPrice
                    && (duration != 1 || !typePaymentPages.type.equals(Constants.TypeLocalPageType.MONTH.getValue())) ) {
                purchaseCard.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(purchase));
            }
        }

        // A card starts checked if its duration is the presenter's default plan. Failing that, the
        // last option is checked when no earlier card was. For example, with options 1, 3 and 12
        // and default 6, nothing matches, so at index 2 the 12-month card is checked. The fallback
        // applies only when the last option has a supported duration, since other durations never
        // reach this method.
        var checked = (defaultPlan == duration || (purchaseIndex == purchaseCount - 1 && isNoOnePlanChecked()));
        purchaseCard.setChecked(checked, false);
        mPurchaseCards.add(purchaseCard);
    }

    private InAppPurchase getSelectedInAppPurchaseCard() {
        for(var purchaseCard : mPurchaseCards) {
            if (purchaseCard.isChecked()) {
                // Returns the first checked card's plan, or null when none is checked; callers
                // pass this straight to startPurchasing.
                return (InAppPurchase)purchaseCard.getTag();
            }
        }

        return null;
    }

    private boolean isPurchaseButtonsClickAllow() {
        for(var purchaseCard : mPurchaseCards) {
            if (purchaseCard.isClickAllow()) {
                // The click time is recorded through a static method, so it is shared by all
                // cards, and only when a tap is accepted. With an empty card list no tap is
                // accepted.
                PurchaseCardSub.setLastTimeClicked();
                return true;
            }
        }

        return false;
    }

    private void uncheckPurchaseButtons(View purchaseButton) {
        for(var purchaseCard : mPurchaseCards) {
            // The tapped card is left alone so it can be checked right afterwards.
            if (purchaseCard != purchaseButton && purchaseCard.isChecked()) {
                purchaseCard.setChecked(false, true);
            }
        }
    }

    private boolean isNoOnePlanChecked() {
        // Only cards added so far are scanned, which lets initPurchaseCard check the last card as
        // a fallback.
        for(var purchaseCard : mPurchaseCards) {
            if (purchaseCard.isChecked()) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_get_full_access_just_she;
    }

    private void initSlider(View view) {
        // The indicator follows a separate pager sized to the count without fake pages, so its
        // dots count only the real slides.
        ViewPager indicator = FakePager.get(getActivity(), mAdapter.getCountWithoutFakePages());

        CustomCircleIndicator mIndicator = view.findViewById(R.id.subscribe_slider_indicator);
        mIndicator.setViewPager(indicator);

        mSlider = view.findViewById(R.id.subscribe_slider);

        mSlider.setAdapter(mAdapter);
        // Starting at 100 times the real count, for example item 300 for 3 slides, puts the slider
        // far from position zero so it can be swiped backwards many times; the indicator pager is
        // handed to the page-change listener.
        mSlider.setCurrentItem(mAdapter.getCountWithoutFakePages() * 100, false);
        mSlider.addOnPageChangeListener(getCircularViewPagerListener(mAdapter.getCountWithoutFakePages(), indicator));

        startSliderRotation();

        initSliderLayoutHandler(view);
    }

    private void initStepProgress(View view) {
        stepProgress = view.findViewById(R.id.step_progress);

        // With quick reply available the bar has four steps and is set to 3; otherwise the
        // quick-reply step is hidden and the bar shows 2 of 3. A finished purchase may then
        // advance it by one in the base class.
        if (Data.PROFILE != null && mPresenter.isQuickReplyAvailable()) {
            stepProgress.setTotalCount(4);
            stepProgress.setProgress(3);
        }
        else {
            view.findViewById(R.id.full_access_step_quick_reply).setVisibility(View.GONE);

            stepProgress.setTotalCount(3);
            stepProgress.setProgress(2);
        }
    }

    private void initFooterButton(View view) {
        mFooterButton = view.findViewById(R.id.footer_button);

        // The caption stays empty when neither offer is placed on this step, and the button's
        // visibility is then left as the layout sets it.
        String caption = "";

        // The limited offer wins over the unlimited VIP placement when both apply.
        if (mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ALL_PLACE) || mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ONLY_STEP)) {
            caption = getString(R.string.client_text_get_limited_offer);
            mFooterButton.setVisibility(View.VISIBLE);
        }
        else if (mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ALL_PLACE) || mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ONLY_STEP)) {
            caption = getString(R.string.client_text_continue);
            mFooterButton.setVisibility(View.VISIBLE);
        }

        mFooterButton.setText(caption);

        // Buys whichever card is checked, or passes null when none is.
        mFooterButton.setOnClickListener(view1 -> startPurchasing(getSelectedInAppPurchaseCard(), mFooterButton));
    }
}
