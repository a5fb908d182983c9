/*
 * Builds the paid-access registration step: it sets the step counter, fills a card container in
 * one of three layouts chosen from the presenter's placement settings, and wires a footer button
 * that buys the checked card. The special-offer and unlimited layouts each create three
 * PurchaseCardSub cards and keep them in mPurchaseCards. Tapping an unchecked card selects it, and
 * tapping a checked card starts the purchase. The default layout builds one PurchaseCardReg per
 * subscription, and its clicks go through the base class's purchase listener. Every layout shows
 * prices either from the config's stored values or, when local currency applies and purchase
 * details exist, from PurchaseUtils helpers.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.TypePaymentPages;
import com.alrobex.ui.views.PurchaseCardReg;
import com.alrobex.ui.views.PurchaseCardSub;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.utils.PurchaseUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrGetFullAccessAlrobex extends FrGetFullAccessBase {

    /**
     * Cards of the special-offer or unlimited layout, in display order, appended by the bind
     * methods; selection lookup, click throttling and unchecking all iterate this list. It is only
     * assigned in those two layouts.
     */
    private List<PurchaseCardSub> mPurchaseCards;
    /**
     * Assigned in initFooterButton; the card click lambdas read it only at click time, so the
     * cards can be built before it is set.
     */
    private Button mFooterButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initStepProgress(view);
        initPurchaseCards(view);
        initFooterButton(view);
    }

    /**
     * Without a profile, or when quick reply is unavailable, the quick-reply step view is hidden
     * and the counter shows step 2 of 3; otherwise it shows step 3 of 4.
     */
    private void initStepProgress(View rootView) {
        stepProgress = (StepProgress) rootView.findViewById(R.id.step_progress);
        if (Data.PROFILE == null || !mPresenter.isQuickReplyAvailable()) {
            rootView.findViewById(R.id.full_access_step_quick_reply).setVisibility(View.GONE);
            stepProgress.setTotalCount(3);
            stepProgress.setProgress(2);
        } else {
            stepProgress.setTotalCount(4);
            stepProgress.setProgress(3);
        }
    }

    /**
     * The VIP offer placement is tested first, so it wins when both placements are ALL_PLACE or
     * ONLY_STEP. initFooterButton repeats the same tests in the same order, so the footer text
     * matches the layout chosen here.
     */
    private void initPurchaseCards(View rootView) {
        LinearLayout cardsContainer = rootView.findViewById(R.id.purchase_cards_container);

        if (mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ALL_PLACE) ||
                mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ONLY_STEP)) {
            initSpecialOfferPurchaseCards(cardsContainer);
        } else if (mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ALL_PLACE) ||
                mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ONLY_STEP)) {
            initUnlimitedPlanPurchaseCards(cardsContainer);
        } else {
            initDefaultPurchaseCards(cardsContainer);
        }
    }

    /**
     * Cards are shown as 3-month, 6-month (best plan, in the middle) and 1-month. The 1-month
     * purchase is passed to every card as the reference for the local-currency savings figure.
     */
    private void initSpecialOfferPurchaseCards(LinearLayout cardsContainer) {
        InAppPurchase purchase3 = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 3);
        InAppPurchase purchase6 = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 6);
        InAppPurchase purchase1 = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 1);

        // Must exist before the bind calls, because each of them appends its card here; list order
        // therefore equals display order.
        mPurchaseCards = new ArrayList<>(3);
        PurchaseCardSub purchaseCard1 = new PurchaseCardSub(cardsContainer.getContext());
        PurchaseCardSub purchaseCard2 = new PurchaseCardSub(cardsContainer.getContext());
        PurchaseCardSub purchaseCard3 = new PurchaseCardSub(cardsContainer.getContext());

        bindLimitedOfferPurchaseCard(purchaseCard1, purchase3, purchase1, false);
        bindLimitedOfferPurchaseCard(purchaseCard2, purchase6, purchase1, true);
        bindLimitedOfferPurchaseCard(purchaseCard3, purchase1, purchase1, false);

        cardsContainer.addView(purchaseCard1);
        cardsContainer.addView(purchaseCard2);
        cardsContainer.addView(purchaseCard3);
    }

    /**
     * Same three-card arrangement, but the middle best-plan card holds the lifetime purchase
     * instead of a 6-month subscription.
     */
    private void initUnlimitedPlanPurchaseCards(LinearLayout cardsContainer) {
        InAppPurchase purchase3 = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 3);
        InAppPurchase lifetime = Data.APP_CONFIG.getLifetimePurchase();
        InAppPurchase purchase1 = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 1);

        mPurchaseCards = new ArrayList<>(3);
        PurchaseCardSub purchaseCard1 = new PurchaseCardSub(cardsContainer.getContext());
        PurchaseCardSub purchaseCard2 = new PurchaseCardSub(cardsContainer.getContext());
        PurchaseCardSub purchaseCard3 = new PurchaseCardSub(cardsContainer.getContext());

        bindUnlimitedPlanPurchaseCard(purchaseCard1, purchase3, purchase1, false);
        bindUnlimitedPlanPurchaseCard(purchaseCard2, lifetime, purchase1, true);
        bindUnlimitedPlanPurchaseCard(purchaseCard3, purchase1, purchase1, false);

        cardsContainer.addView(purchaseCard1);
        cardsContainer.addView(purchaseCard2);
        cardsContainer.addView(purchaseCard3);
    }

    /**
     * The zero width plus weight splits the row. With weights 1, 1.2 and 1, the best-plan card
     * gets 1.2/3.2 = 37.5% of the width and each other card 31.25%. Only non-best cards get the
     * 10dp bottom margin.
     */
    private void bindLimitedOfferPurchaseCard(final PurchaseCardSub purchaseCardSub, final InAppPurchase inAppPurchase,
                                              final InAppPurchase inAppPurchaseSingle, boolean isBestPlan) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = isBestPlan ? 1.2f : 1;
        if (!isBestPlan) {
            params.bottomMargin = UiUtils.convertDpToPx(10);
        }
        purchaseCardSub.setLayoutParams(params);
        purchaseCardSub.setStyle(PurchaseCardSub.Style.LIMITED_OFFER, isBestPlan);

        TypePaymentPages pages = mPresenter.getTypePaymentPages();

        purchaseCardSub.setTag(inAppPurchase);
        // A first tap on an unchecked card selects it, unchecks the others and retitles the
        // footer. A tap on the already checked card buys whatever getSelectedInAppPurchaseCard
        // returns. Both paths are dropped when isPurchaseButtonsClickAllow refuses the click.
        purchaseCardSub.setOnClickListener(v -> {
            if (isPurchaseButtonsClickAllow()) {
                if (purchaseCardSub.isChecked()) {
                    startPurchasing(getSelectedInAppPurchaseCard(), mFooterButton);
                } else {
                    if (isBestPlan) mFooterButton.setText(R.string.client_text_get_limited_offer);
                    else mFooterButton.setText(R.string.footer_button_buy_a_subscription);

                    uncheckPurchaseButtons(purchaseCardSub);
                    purchaseCardSub.setChecked(true, true);
                }
            }
        });

        int duration = inAppPurchase.getDurationValue();
        purchaseCardSub.setMonthCount(String.valueOf(duration));
        purchaseCardSub.setMonthCountLabel(String.valueOf(inAppPurchase.getDurationText()));

        // The default-currency branch uses the purchase's stored prices and texts. The local
        // branch formats through PurchaseUtils according to the payment page type.
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT || Data.getPurchaseDetails() == null) {
            if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardSub.setPercentage(inAppPurchase.getPercentText());
            }
            // The total is skipped only as a duplicate. For example, a 1-month plan with period
            // price 9.99 and total 9.99 hides it, while any 3- or 6-month plan shows it whenever
            // showTotalPrice is set.
            if (pages.showTotalPrice && (duration != 1 || !inAppPurchase.getPeriodPrice().equals(inAppPurchase.getTotalPrice())))
                purchaseCardSub.setTotalPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getTotalPrice()));
            if (isBestPlan)
                purchaseCardSub.setSalePrice(PurchaseUtils.getSalePrice(inAppPurchase, false));
            purchaseCardSub.setPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getPeriodPrice()));
            purchaseCardSub.setPeriod(inAppPurchase.getPeriod());
        } else {
            if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardSub.setPercentage(PurchaseUtils.getSaveForPurchase(pages, inAppPurchase, inAppPurchaseSingle));
            }
            // The total appears only when the page type is not TOTAL, showTotalPrice is set, and
            // the card is not a 1-month plan on a MONTH page.
            if (!pages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) &&
                    pages.showTotalPrice && (duration != 1 || !pages.type.equals(Constants.TypeLocalPageType.MONTH.getValue())))
                purchaseCardSub.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(inAppPurchase));
            if (isBestPlan)
                purchaseCardSub.setSalePrice(PurchaseUtils.getSalePrice(inAppPurchase, true));
            purchaseCardSub.setPrice(PurchaseUtils.getPeriodPriceForPurchase(pages, inAppPurchase));
            purchaseCardSub.setPeriod(getString(PurchaseUtils.getSubscribePerStringId(pages)));
        }

        // Only the best-plan card starts checked, so the middle card is the initial selection used
        // by the footer button.
        purchaseCardSub.setChecked(isBestPlan, false);
        mPurchaseCards.add(purchaseCardSub);
    }

    /**
     * Differs from the limited-offer binding in three ways. A click on the checked card buys this
     * card's own purchase, and the footer text is never changed. The best-plan (lifetime) card
     * gets no month count, a "no subscription" label in place of a savings percentage, the total
     * label as its period, and no period price.
     */
    private void bindUnlimitedPlanPurchaseCard(final PurchaseCardSub purchaseCardSub, final InAppPurchase inAppPurchase,
                                               final InAppPurchase inAppPurchaseSingle, boolean isBestPlan) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = isBestPlan ? 1.2f : 1;
        if (!isBestPlan) {
            params.bottomMargin = UiUtils.convertDpToPx(10);
        }
        purchaseCardSub.setLayoutParams(params);
        purchaseCardSub.setStyle(PurchaseCardSub.Style.UNLIMITED_PLAN, isBestPlan);

        TypePaymentPages pages = mPresenter.getTypePaymentPages();

        purchaseCardSub.setTag(inAppPurchase);
        purchaseCardSub.setOnClickListener(v -> {
            if (isPurchaseButtonsClickAllow()) {
                if (purchaseCardSub.isChecked()) {
                    startPurchasing(inAppPurchase, mFooterButton);
                } else {
                    uncheckPurchaseButtons(purchaseCardSub);
                    purchaseCardSub.setChecked(true, true);
                }
            }
        });

        int duration = inAppPurchase.getDurationValue();
        if (!isBestPlan) {
            purchaseCardSub.setMonthCount(String.valueOf(duration));
        }
        purchaseCardSub.setMonthCountLabel(String.valueOf(inAppPurchase.getDurationText()));

        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT || Data.getPurchaseDetails() == null) {
            if (isBestPlan) {
                purchaseCardSub.setPercentage(getString(R.string.client_text_no_subscription));
            } else if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardSub.setPercentage(inAppPurchase.getPercentText());
            }
            if (!isBestPlan) {
                // A 1-month plan whose period price equals its total hides the period price,
                // because setTotalPrice below always shows the same amount.
                if (duration != 1 || !inAppPurchase.getPeriodPrice().equals(inAppPurchase.getTotalPrice()))
                    purchaseCardSub.setPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getPeriodPrice()));
                else
                    purchaseCardSub.hidePeriodPrice();
            }
            purchaseCardSub.setPeriod(isBestPlan ? getString(R.string.purchase_price_total) : inAppPurchase.getPeriod());
            purchaseCardSub.setTotalPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getTotalPrice()));
        } else {
            if (isBestPlan) {
                purchaseCardSub.setPercentage(getString(R.string.client_text_no_subscription));
            } else if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardSub.setPercentage(PurchaseUtils.getSaveForPurchase(pages, inAppPurchase, inAppPurchaseSingle));
            }
            if (!isBestPlan) {
                // In local currency the period price is hidden on TOTAL pages, and for a 1-month
                // plan on a MONTH page; in both cases it would repeat the total.
                if (pages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) ||
                        (duration == 1 && pages.type.equals(Constants.TypeLocalPageType.MONTH.getValue())))
                    purchaseCardSub.hidePeriodPrice();
                else
                    purchaseCardSub.setPrice(PurchaseUtils.getPeriodPriceForPurchase(pages, inAppPurchase));
            }
            purchaseCardSub.setPeriod(isBestPlan ? getString(R.string.purchase_price_total):
                    getString(PurchaseUtils.getSubscribePerStringId(pages)));
            purchaseCardSub.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(inAppPurchase));
        }

        purchaseCardSub.setChecked(isBestPlan, false);
        mPurchaseCards.add(purchaseCardSub);
    }

    /**
     * The savings reference is the first 1-month subscription in the config's order, found before
     * sorting. It stays null when no subscription has duration 1.
     */
    private void initDefaultPurchaseCards(LinearLayout cardsContainer) {
        List<InAppPurchase> inAppPurchases = Data.APP_CONFIG.getInAppPurchasesByTypes(mPresenter,
                Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION);
        InAppPurchase inAppPurchaseSingle = null;
        for (InAppPurchase inAppPurchase : inAppPurchases) {
            if (inAppPurchase.getDurationValue() == 1) {
                inAppPurchaseSingle = inAppPurchase;
                break;
            }
        }
        // Sorts longest first; durations 1, 6, 3 become 6, 3, 1, so cards are added left to right
        // in that order.
        Collections.sort(inAppPurchases, (o1, o2) -> Integer.compare(o2.getDurationValue(), o1.getDurationValue()));

        for (int i = 0; i < inAppPurchases.size(); i++) {

            InAppPurchase inAppPurchase = inAppPurchases.get(i);
            PurchaseCardReg purchaseCardReg = new PurchaseCardReg(cardsContainer.getContext());
            bindDefaultPurchaseCard(purchaseCardReg, inAppPurchase, inAppPurchaseSingle);
            cardsContainer.addView(purchaseCardReg);
        }
    }

    /**
     * Every default card has weight 1, so the row is split evenly. The card whose duration equals
     * the presenter's best plan is marked; with bestPlan 6, only the 6-month card is. The main
     * price is the total, and the secondary line reads "price / period".
     */
    private void bindDefaultPurchaseCard(final PurchaseCardReg purchaseCardReg,
                                         final InAppPurchase inAppPurchase, final InAppPurchase inAppPurchaseSingle) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        purchaseCardReg.setLayoutParams(params);

        TypePaymentPages pages = mPresenter.getTypePaymentPages();

        purchaseCardReg.setVisibility(View.VISIBLE);
        purchaseCardReg.setOnClickListener(getPurchaseListener(inAppPurchase, purchaseCardReg.getCardView()));

        int bestPlan = mPresenter.getBestPlan();
        int duration = inAppPurchase.getDurationValue();

        if (bestPlan == duration) purchaseCardReg.setBestValue();
        purchaseCardReg.setMonthCount(String.valueOf(duration));
        purchaseCardReg.setMonthCountLabel(String.valueOf(inAppPurchase.getDurationText()));

        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT || Data.getPurchaseDetails() == null) {
            purchaseCardReg.setPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getTotalPrice()));
            // Same duplicate rule as the limited-offer card: a 1-month plan whose period price
            // equals its total gets no period line.
            if (duration != 1 || !inAppPurchase.getPeriodPrice().equals(inAppPurchase.getTotalPrice()))
                purchaseCardReg.setPeriod(PurchaseUtils.getFormattedPrice(inAppPurchase.getPeriodPrice()) + " / " + inAppPurchase.getPeriod());
            if (inAppPurchase.getPercentSave() != 0)
                purchaseCardReg.setSaving(inAppPurchase.getPercentText());
        } else {
            purchaseCardReg.setPrice(PurchaseUtils.getTotalPriceForPurchase(inAppPurchase));
            if (!pages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) &&
                    (duration != 1 || !pages.type.equals(Constants.TypeLocalPageType.MONTH.getValue())))
                purchaseCardReg.setPeriod(PurchaseUtils.getPeriodPriceForPurchase(pages, inAppPurchase) +
                        " / " + getString(PurchaseUtils.getSubscribePerStringId(pages)));
            if (inAppPurchase.getPercentSave() != 0)
                purchaseCardReg.setSaving(PurchaseUtils.getSaveForPurchase(pages, inAppPurchase, inAppPurchaseSingle));
        }
    }

    /**
     * Returns the tag of the first checked card, which is the InAppPurchase set in the bind
     * method, or null when no card is checked.
     */
    private InAppPurchase getSelectedInAppPurchaseCard() {
        for (PurchaseCardSub purchaseCardSub : mPurchaseCards) {
            if (purchaseCardSub.isChecked()) {
                return (InAppPurchase) purchaseCardSub.getTag();
            }
        }

        return null;
    }

    /**
     * True as soon as any card allows a click. In that case the shared last-click time is recorded
     * through the static setter, so the next check is made against this click. Returns false when
     * every card refuses or the list is empty.
     */
    private boolean isPurchaseButtonsClickAllow() {
        for (PurchaseCardSub purchaseCardSub : mPurchaseCards) {
            if (purchaseCardSub.isClickAllow()) {
                PurchaseCardSub.setLastTimeClicked();
                return true;
            }
        }

        return false;
    }

    /**
     * Identity comparison keeps the tapped card as it is, so after the caller checks it exactly
     * one card remains checked.
     */
    private void uncheckPurchaseButtons(View exceptView) {
        for (PurchaseCardSub purchaseCardSub : mPurchaseCards) {
            if (purchaseCardSub != exceptView && purchaseCardSub.isChecked()) {
                purchaseCardSub.setChecked(false, true);
            }
        }
    }

    /**
     * The footer text is "get limited offer" for the special offer, "continue" for the unlimited
     * plan, and an empty string for the default layout. The button is made visible only in the
     * first two cases. A click buys the checked card.
     */
    private void initFooterButton(View rootView) {
        mFooterButton = rootView.findViewById(R.id.footer_button);

        String buttonText = "";
        if (mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ALL_PLACE) ||
                mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ONLY_STEP)) {
            buttonText = getString(R.string.client_text_get_limited_offer);
            mFooterButton.setVisibility(View.VISIBLE);
        } else if (mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ALL_PLACE) ||
                mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ONLY_STEP)) {
            buttonText = getString(R.string.client_text_continue);
            mFooterButton.setVisibility(View.VISIBLE);
        }

        mFooterButton.setText(buttonText);
        mFooterButton.setOnClickListener(v -> startPurchasing(getSelectedInAppPurchaseCard(), mFooterButton));
    }

    /**
     * The base fragment inflates this layout, which must contain the step_progress,
     * purchase_cards_container and footer_button views looked up above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fr_get_full_access_alrobex;
    }
}
