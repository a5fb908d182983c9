/*
 * Runs the account-deletion screen, which asks for a reason and may offer a free trial to non-VIP
 * users before the account is deactivated or deleted. The footer button and the toolbar icon both
 * lead to tryToShowOverlay, which uses the VIP flag, mTrialShown and the presenter's
 * trial-deletion setting to choose between the trial screen and the confirmation dialogs in
 * tryToDeleteMyAccount. Starting a trial from a dialog goes through Google Play (finishPurchasing)
 * or Stripe (processAfterStripe). Both routes end in privatePhotosRespond, which updates the
 * shared Data.PROFILE and then either plays the subscription animation or shows a success dialog.
 * mIsAnimationStarted is read from outside through isBackPressedAvailable.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.purchases.stripe.FrStripeSubscribe;
import com.alrobex.fragments.main.purchases.stripe.IStripePayment;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BuyMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.PrivatePhotosIdsVariables;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Profile;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrDeleteMyAccount;
import com.alrobex.ui.SubscriptionAnimationHelper;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.NetworkUtils;

import java.util.Date;

public class FrDeleteMyAccount extends FrBase implements IStripePayment {

/* Private-members ================================================================================================= */

    private EditText                     mReason;
    /**
     * Clickable view that opens the trial offer when tapped, for non-VIP users while trial
     * deletion is enabled; in every other case it is hidden.
     */
    private View                         mReasonStub;
    private PresenterFrDeleteMyAccount   mPresenter;
    private Profile                      mProfile;
    private FullScreenProgressBlue       mFullScreenProgressBlue;
    /**
     * Set once the trial screen has been opened, so the next footer click goes on to the deletion
     * dialogs instead of showing the trial again.
     */
    private boolean                      mTrialShown;
    /**
     * Set when the subscription animation starts or when deletion begins, and cleared when the
     * animation ends; isBackPressedAvailable returns it.
     */
    private boolean                      mIsAnimationStarted;

/* Overridden-methods =============================================================================================== */

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Holds the same object as Data.PROFILE, so VIP changes written through Data.PROFILE in
        // privatePhotosRespond are also seen through mProfile.
        mProfile = Data.PROFILE;
        mPresenter = new PresenterFrDeleteMyAccount( this );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState ) {
        View view = initView( inflater , container , R.layout.fr_delete_my_account );
        initToolbar( view );
        initFooterButton( view );
        initVipHeader( view );
        mFullScreenProgressBlue = view.findViewById( R.id.full_screen_progress );
        mReason = view.findViewById( R.id.delete_my_account_reason );
        mReasonStub = view.findViewById( R.id.delete_my_account_reason_stub );

        // The same condition as in tryToShowOverlay, apart from mTrialShown, which is still false
        // here.
        if ( !mProfile.getIsVip() && mPresenter.isShowTrialDeletion() ) {
            mReasonStub.setOnClickListener( view1 -> showTrial() );
        } else {
            mReasonStub.setVisibility(View.GONE);
        }

        return view;
    }

/* Private-methods ================================================================================================= */

    private void initVipHeader(View view) {
        TextView expiresDate = view.findViewById(R.id.delete_my_account_expires_date);
        if (mProfile.getIsVip()) {
            // The expiry is in seconds since the epoch and is multiplied by the long 1000L, so the
            // product is computed as a long; for example 1,700,000,000 s becomes 1,700,000,000,000
            // ms, which would overflow an int. A null expiry is shown as fixed fallback text
            // instead of a date.
            String date = mProfile.getVipExpiresDate() != null ? DateFormat.getMediumDateFormat(getActivity()).format(new Date(mProfile.getVipExpiresDate().intValue() * 1000L)) : "infinity";
            // Lifetime VIPs get their own message, and the expiry date is not used.
            String message = Data.PROFILE.getIsLifeTimeVip() ? getString(R.string.client_text_please_stay_in_because_you_have_lifetime_plan) : getString(R.string.delete_my_account_note, date);
            expiresDate.setText(message);
            expiresDate.setVisibility(View.VISIBLE);
        } else {
            expiresDate.setVisibility(View.GONE);
        }
    }

    private void initToolbar( View view ) {
        Toolbar toolbar = view.findViewById( R.id.toolbar );
        // The toolbar delete icon triggers the footer button's click listener, so both entry
        // points run the same flow.
        toolbar.addButton( R.drawable.ic_delete_blue_24dp , ( Toolbar.OnImageClickListener ) () -> view.findViewById( R.id.footer_button ).callOnClick() );
    }

    private void initFooterButton( View view ) {
        Button button = view.findViewById( R.id.footer_button );
        button.setOnClickListener( view1 -> tryToShowOverlay( view , button ) );
    }

    private void tryToShowOverlay( View view , View button ) {
        // The trial is shown first only to a non-VIP user who has not seen it yet while the
        // presenter enables trial deletion; everyone else goes straight to the deletion dialogs.
        if ( mProfile.getIsVip() || mTrialShown || !mPresenter.isShowTrialDeletion() ) {
            tryToDeleteMyAccount( view , button );
        } else {
            showTrial();
        }
    }

    private void showTrial() {
        mTrialShown = true;
        mReasonStub.setVisibility(View.GONE);
        openFragment( FrFreeTrialBase.getInstance( Constants.SubPurchasePropertyValue.DELETION ) );
    }

    private void tryToDeleteMyAccount( View view , View button ) {
        // A reason is required, so an empty field stops the flow with an alert before any
        // confirmation appears.
        if ( TextUtils.isEmpty( mReason.getText() ) ) {
            getDialogBuilder()
                    .setMessage( R.string.delete_my_account_reason_message )
                    .setPositiveButton( R.string.dialog_button_ok )
                    .showDialog();
        } else if ( mProfile.getIsVip() ) {
            // The same seconds-to-milliseconds conversion as in initVipHeader, with a different
            // fallback text when the expiry is null.
            String date = mProfile.getVipExpiresDate() != null ? DateFormat.getMediumDateFormat(getActivity()).format(new Date(mProfile.getVipExpiresDate().intValue() * 1000L)) : "the second coming of Christ";
            String message = Data.PROFILE.getIsLifeTimeVip() ? getString(R.string.client_text_premium_features_valid_for_lifetime) : getString(R.string.delete_my_account_alert, date);
            Spannable messageStyled = new SpannableString(message);
            // The span runs from 0 to the full length, so the whole warning is drawn in the app's
            // red.
            messageStyled.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.app_base_red)),
                    0,
                    messageStyled.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // The destructive action is on the negative button and Cancel is on the positive one.
            getDialogBuilder()
                    .setTitle( R.string.delete_my_account_question )
                    .setMessage( messageStyled )
                    .setNegativeButton( R.string.delete_my_account_delete , ( dialogInterface , i ) -> deactivateOrDelete( view ) )
                    .setPositiveButton( R.string.dialog_button_cancel )
                    .showDialog();
        } else if ( mPresenter.isShowTrialDeletion() ) {
            // Non-VIP users with trial deletion enabled choose between a second delete
            // confirmation and starting the free trial.
            getDialogBuilder()
                    .setTitle( R.string.delete_my_account_question )
                    .setMessage( R.string.delete_my_account_note_free_first )
                    .setNegativeButton( R.string.delete_my_account_delete_account , ( dialogInterface , i ) -> showDeleteMyAccountDialog( view ) )
                    .setPositiveButton( R.string.delete_my_account_start_free_trial , ( dialogInterface , i ) -> {
                        // Without a network the purchase is never started and a check-internet
                        // dialog is shown instead.
                        if (NetworkUtils.isNetworkAvailable()) {
                            showProgress();
                            // The callback gets an existing Google Play purchase, or null when
                            // there is none.
                            mPresenter.checkProducts( this , ( purchase, useStripe ) -> {
                                if ( purchase != null ) {
                                    // The existing purchase is sent to the server with
                                    // wasPurchasedEarlier false, so privatePhotosRespond plays the
                                    // trial animation.
                                    finishPurchasing( purchase , false );
                                }
                                else if (mPresenter.isShowStripe()) {
                                    hideProgress();
                                    hideKeyboard();
                                    // This fragment is passed as the target; it implements
                                    // IStripePayment and takes the Stripe result in
                                    // processAfterStripe.
                                    openFragmentWithTarget(FrStripeSubscribe.Companion.newInstance(mPresenter.getFreeTrialPurchase(), Constants.SubPurchasePropertyValue.DELETION, true), this);
                                } else {
                                    // With no purchase and Stripe off, the presenter runs the
                                    // Google Play trial purchase itself.
                                    mPresenter.purchaseFreeTrial();
                                }
                           });
                        } else {
                            DialogShower.showCheckInternetDialog( getFragmentManager() , button );
                        }
                    } )
                    .showDialog();
        } else {
            showDeleteMyAccountDialog( view );
        }
    }

    private void showDeleteMyAccountDialog( View view ) {
        getDialogBuilder()
                .setTitle( R.string.delete_my_account_question )
                .setMessage( R.string.delete_my_account_note_free_second )
                .setNegativeButton( R.string.delete_my_account_delete , ( dialogInterface , i ) -> deactivateOrDelete( view ) )
                .setPositiveButton( R.string.dialog_button_cancel )
                .showDialog();
    }

    private void deactivateOrDelete( View view ) {
        // An account that is not yet deactivated goes to the deactivation screen first; only an
        // account that is already deactivated is deleted here.
        if (!Data.PROFILE.getDeactivated()) {
            showDeactivateAccountScreen();
        } else {
            mIsAnimationStarted = true;
            hideKeyboard();
            deleteAccount( view , mReason.getText().toString() );
        }
    }
    private void showDeactivateAccountScreen() {
        hideKeyboard();
        // An empty reason is passed as null instead of an empty string.
        openFragment(FrDeactivateAccount.getInstance(TextUtils.isEmpty( mReason.getText() ) ? null : mReason.getText().toString()));
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

    /**
     * Sends the buy mutation first and, if it succeeds, refreshes the private-photo data for the
     * People lists before handing both results to privatePhotosRespond. If the photo query fails,
     * it still continues with null photos, so the confirmed purchase is still applied to the
     * profile.
     */
    public void finishPurchasing(final Purchase purchase, final boolean wasPurchasedEarlier) {
        mPresenter.buyVip(
                new ObserverBase(
                        mPresenter,
                        new BuyMutation(R.string.buy_vip, purchase)
                ) {
                    @Override
                    public void onNext(final GraphqlData data) {
                        AnalyticsUtils.sendServerRespond(true);
                        GraphqlSingleton.query(new ObserverBase(FrDeleteMyAccount.this.mPresenter, new GraphqlQuery(R.string.private_photos, new PrivatePhotosIdsVariables( People.getPeoplePrivatePhotosIds() ) ) ) {
                            @Override
                            public void onNext(GraphqlData privatePhotosData) {
                                FrDeleteMyAccount.this.privatePhotosRespond(data, privatePhotosData, wasPurchasedEarlier, Constants.PaymentMethodPropertyValue.GOOGLE_PLAY);
                            }

                            @Override
                            public void onError(Exception exception) {
                                FrDeleteMyAccount.this.privatePhotosRespond(data, null, wasPurchasedEarlier, Constants.PaymentMethodPropertyValue.GOOGLE_PLAY);
                            }
                        });
                    }

                    @Override
                    public void onError(Exception exception) {
                        // When the purchase mutation fails, only the progress is hidden and the
                        // failure reported, and the profile is left unchanged.
                        FrDeleteMyAccount.this.hideProgress();
                        AnalyticsUtils.sendServerRespond(false);
                    }
                }
        );
    }

    private void privatePhotosRespond(GraphqlData data, GraphqlData privatePhotosData, boolean wasPurchasedEarlier, Constants.PaymentMethodPropertyValue paymentTypeAnalytics) {
        hideProgress();
        // privatePhotosData is null when the private-photos query failed.
        People.updatePeoplePrivatePhotos(privatePhotosData != null ? privatePhotosData.nodes.photos : null);

        Profile profile = Data.PROFILE;
        // Copies the server's expiry and subscription into the shared profile and marks it VIP, so
        // later VIP checks on this screen take the VIP branches.
        profile.setVipExpiresDate(data.buyVip.viewer.getProfile().getVipExpiresDate());
        profile.setVipSubscription(data.buyVip.viewer.getProfile().getVipSubscription());
        profile.setIsVip(true);

        Boolean subscriptionMoved = data.buyVip.subscriptionMoved;
        // Trial-start analytics are sent only when the subscription was not moved, and a null flag
        // counts as not moved.
        if (subscriptionMoved == null || !subscriptionMoved)
            AnalyticsUtils.sendTrialStart(
                    Constants.SubPurchasePropertyValue.DELETION,
                    paymentTypeAnalytics
            );

        updateSubscribeButton();

        // A new purchase plays the trial animation; a purchase made earlier shows a success dialog
        // instead.
        if (!wasPurchasedEarlier) {
            mIsAnimationStarted = true;

            final AcMainBase activity = (AcMainBase) getActivity();

            // getActivity() returns null when the fragment is detached, and in that case the
            // animation is skipped.
            if ( activity != null ) {
                // The navigation drawer is disabled while the animation runs.
                activity.getNavigation().enableDrawer(false);

                SubscriptionAnimationHelper subscriptionAnimationHelper = new SubscriptionAnimationHelper(getView());

                subscriptionAnimationHelper.setTrialMode();
                subscriptionAnimationHelper.startAnimation(() -> {
                            mIsAnimationStarted = false;
                            activity.getNavigation().enableDrawer(false);
                            backToPeople();
                            showRatingAppModalIfNeed("Mt_Review_showAfterPurchase", Constants.RatingAppReason.ACTIVATE_FREE_TRIAL);
                        }
                );
            }
        } else {
            // The message depends on whether the server reports the subscription as moved, and
            // dismissing the dialog returns to People.
            DialogShower.showSuccessPurchasingDialog(
                    getFragmentManager(),
                    (subscriptionMoved != null && subscriptionMoved) ? R.string.dialog_message_restore_purchase_subscription_moved : R.string.dialog_message_restore_purchase_success,
                    (dialog, which) -> backToPeople()
            );
        }
    }

/* Stripe-payment =================================================================================================== */

    @Override
    public void processAfterStripe(GraphqlData data, GraphqlData privatePhotosData, boolean wasPurchasedEarlier,
                                   String productId, String orderId, Constants.PaymentMethodPropertyValue paymentTypeAnalytics) {
        // Stripe results go into the same handler as Google Play purchases, keeping the tracked
        // payment method.
        privatePhotosRespond(data, privatePhotosData, wasPurchasedEarlier, paymentTypeAnalytics);
    }

/* Public-methods =================================================================================================== */

    public boolean isBackPressedAvailable() {
        return mIsAnimationStarted;
    }
}
