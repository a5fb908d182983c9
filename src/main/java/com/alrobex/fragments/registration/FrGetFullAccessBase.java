/*
 * Runs the paid-subscription step of registration. A purchase request first asks the presenter for
 * an earlier purchase, then opens Stripe or starts the store billing flow. Every successful result
 * ends in privatePhotosRespond, which refreshes the shared profile and private photos, may advance
 * the step bar, and moves on to the next registration step. Subclasses supply the layout through
 * getLayoutId and must assign stepProgress before a purchase can finish. The full-screen progress
 * is shown when a purchase starts and is hidden on the Stripe hand-off, on a failed VIP mutation,
 * or once the result is applied.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.billingclient.api.Purchase;
import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrCircleSliderBase;
import com.alrobex.fragments.main.purchases.stripe.FrStripeSubscribe;
import com.alrobex.fragments.main.purchases.stripe.IStripePayment;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BuyMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.PrivatePhotosIdsVariables;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Profile;
import com.alrobex.presenters.for_fragments.registration.PresenterFrGetFullAccess;
import com.alrobex.ui.SubscriptionAnimationHelper;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.NetworkUtils;

public abstract class FrGetFullAccessBase extends FrCircleSliderBase implements IStripePayment {
    protected PresenterFrGetFullAccess mPresenter;
    private FullScreenProgressBlue mFullScreenProgressBlue;
    /**
     * Package-visible and never assigned here; the subclass sets it during view setup, and
     * privatePhotosRespond may read it after a purchase, so it must be set before any purchase can
     * finish.
     */
    StepProgress stepProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists, so a subclass that needs it in its own
        // onCreate must call super first.
        mPresenter = new PresenterFrGetFullAccess(this);
        AnalyticsUtils.sendSubView(Constants.SubPurchasePropertyValue.STEP, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the subclass, so this purchase flow is shared by every screen
        // design built on it.
        return initView(inflater, container, getLayoutId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up before any click can happen, because showProgress and hideProgress call it
        // without a null check.
        mFullScreenProgressBlue = view.findViewById(R.id.full_screen_progress);

        initButtonClose(view);
        initCancelRecurring(view);
    }

    private void initButtonClose(View view) {
        ImageView btnClose = view.findViewById(R.id.close);
        btnClose.setOnClickListener(applied -> {
            AnalyticsUtils.sendStepSubscribe("close");
            // Closing skips the purchase but still leaves through finishActivity, so the close
            // event and the next registration step happen just as after a purchase.
            finishActivity();
        });
    }

    View.OnClickListener getPurchaseListener(InAppPurchase purchase, View purchaseButton) {
        // The click reuses the plan and button captured here, so each listener is bound to one
        // plan.
        return view -> startPurchasing(purchase, purchaseButton);
    }

    void startPurchasing(InAppPurchase purchase, View purchaseButton) {
        // Without a network nothing is sent, and the check-internet dialog is shown with the
        // pressed button passed along.
        if (NetworkUtils.isNetworkAvailable()) {
            showProgress();

            // An earlier purchase found by the presenter is restored instead of buying again;
            // wasPurchasedEarlier is then true, which later picks the restore dialog over the
            // animation.
            mPresenter.checkProducts(this, (prevPurchase, errorCode) -> {
                if (prevPurchase != null) {
                    finishPurchasing(true, prevPurchase);
                }
                else {
                    AnalyticsUtils.sendPressBuyButton(purchase, Constants.SubPurchasePropertyValue.STEP);

                    if (mPresenter.isShowStripe()) {
                        // The Stripe screen takes over from here, so the overlay is hidden before
                        // it opens; its result comes back through processAfterStripe.
                        hideProgress();
                        openFragmentWithTarget(FrStripeSubscribe.Companion.newInstance(purchase, Constants.SubPurchasePropertyValue.STEP, false), this);
                    }
                    else {
                        mPresenter.purchaseProduct(purchase);
                    }
                }
            });
        }
        else {
            DialogShower.showCheckInternetDialog(getFragmentManager(), purchaseButton);
        }
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

    public void finishPurchasing(final boolean wasPurchasedEarlier, final Purchase purchase) {
        // The private-photos query runs only after the VIP mutation succeeds, and it asks for the
        // ids of the people currently held in People.
        mPresenter.buyVip(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_vip, purchase)) {
            @Override
            public void onNext(GraphqlData buyVipData) {
                AnalyticsUtils.sendServerRespond(true);

                var variables = new PrivatePhotosIdsVariables(People.getPeoplePrivatePhotosIds());
                GraphqlSingleton.query(new ObserverBase(mPresenter, new GraphqlQuery(R.string.private_photos, variables)) {
                    @Override
                    public void onNext(GraphqlData privatePhotosData) {
                        privatePhotosRespond(buyVipData, privatePhotosData, wasPurchasedEarlier, purchase.getSku(),
                                purchase.getOrderId(), Constants.PaymentMethodPropertyValue.GOOGLE_PLAY);
                    }

                    @Override
                    public void onError(Exception ex) {
                        // A failed photo query does not undo the purchase: the VIP result is still
                        // applied, and null photos are passed on.
                        privatePhotosRespond(buyVipData, null, wasPurchasedEarlier, purchase.getSku(),
                                purchase.getOrderId(), Constants.PaymentMethodPropertyValue.GOOGLE_PLAY);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // When the mutation fails, the overlay is hidden and neither the profile nor the
                // screen is changed.
                hideProgress();
                AnalyticsUtils.sendServerRespond(false);
            }
        });
    }

    private void privatePhotosRespond(GraphqlData buyVipData, GraphqlData privatePhotosData,
                                      boolean wasPurchasedEarlier, String sku,
                                      String orderId, Constants.PaymentMethodPropertyValue paymentMethod) {
        hideProgress();

        // A null list is passed when the photo query failed.
        People.updatePeoplePrivatePhotos(privatePhotosData != null ? privatePhotosData.nodes.photos : null);

        // Data.PROFILE is changed in place from the mutation response, so any code reading it
        // afterwards sees the new VIP state, expiry and boost count.
        Profile profile = Data.PROFILE;
        profile.setVipExpiresDate(buyVipData.buyVip.viewer.getProfile().getVipExpiresDate());
        profile.setVipSubscription(buyVipData.buyVip.viewer.getProfile().getVipSubscription());
        profile.setIsVip(true);

        var lifetimePurchase = Data.APP_CONFIG.getLifetimePurchase();
        // Lifetime VIP is set only when the bought sku matches the configured lifetime product;
        // this code never clears the flag.
        if (lifetimePurchase != null && sku.equals(lifetimePurchase.getInAppId())) {
            profile.setIsLifeTimeVip(true);
        }

        profile.getVerification().setVip(true);
        profile.getBoosts().setCount(buyVipData.buyVip.viewer.getProfile().getBoosts().getCount());

        Boolean subscriptionMoved = buyVipData.buyVip.subscriptionMoved;

        // A null subscriptionMoved counts as false, so the success event is sent unless the server
        // reports that the subscription was moved.
        if (subscriptionMoved == null || !subscriptionMoved) {
            AnalyticsUtils.sendGetFullAccessSuccess(sku, orderId, Constants.SubPurchasePropertyValue.STEP, paymentMethod,
                    buyVipData.buyVip.amountReceived, true, mPresenter.isTrackHQAnalytics());
        }

        // Only the default design moves the bar on by one here, for example from 2 of 3 to 3 of 3.
        if (mPresenter.getTypeDesignVipOnStep() == Constants.TypeDesignVipOnStep.DEFAULT)
            stepProgress.incrementProgress();

        // A new purchase plays the success animation and then leaves. A restored one shows a
        // dialog whose message depends on subscriptionMoved, and leaves when its button is
        // pressed.
        if (!wasPurchasedEarlier) {
            SubscriptionAnimationHelper helper = new SubscriptionAnimationHelper(getView());
            helper.startAnimation(this::finishActivity);
        }
        else {
            int dialogMessage = (subscriptionMoved != null && subscriptionMoved) ? R.string.dialog_message_restore_purchase_subscription_moved : R.string.dialog_message_restore_purchase_success;
            DialogShower.showSuccessPurchasingDialog(getFragmentManager(), dialogMessage, (dialog, which) -> finishActivity());
        }
    }

    @Override
    public void processAfterStripe(GraphqlData buyVipData, GraphqlData privatePhotosData, boolean wasPurchasedEarlier,
                                   String sku, String orderId, Constants.PaymentMethodPropertyValue paymentMethod) {
        // Stripe payments skip finishPurchasing because both server results arrive as arguments,
        // so they join the flow at the shared result step.
        privatePhotosRespond(buyVipData, privatePhotosData, wasPurchasedEarlier, sku, orderId, paymentMethod);
    }

    private void finishActivity() {
        AnalyticsUtils.sendGetFullAccessClose();

        // The close button and both endings of a completed purchase leave through here, so the
        // close event is sent in every case.
        nextRegistrationStepByStep();
    }

    /**
     * The returned layout must contain the close and full_screen_progress views that onViewCreated
     * looks up.
     */
    protected abstract int getLayoutId();
}
