/*
 * Builds the free-trial subscription screen and runs the purchase from button tap to updated VIP
 * profile. The static factories choose a concrete layout subclass and pack launch options into the
 * fragment arguments, and onCreate unpacks them into fields. Subclasses call the init helpers from
 * onCreateView to fill in the close bar, timer, prices and footer button. A footer tap checks for
 * an existing store purchase, then either restores it, opens the Stripe screen or starts a Google
 * Play trial. Every successful path ends in privatePhotosRespond, which writes VIP state to the
 * shared Data.PROFILE and plays the success animation or shows a dialog.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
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
import com.alrobex.models.TypePaymentPages;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.presenters.for_fragments.main.purchases.trial.PresenterFrFreeTrial;
import com.alrobex.ui.SubscriptionAnimationHelper;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.PurchaseUtils;
import com.alrobex.utils.TimeUtils;
import com.alrobex.utils.UiUtils;

/**
 * Shared base for the trial layouts; the presenter is a PresenterFrFreeTrial, which the price and
 * purchase code casts to directly.
 */
public abstract class FrFreeTrialBase extends FrInAppPurchaseBase implements IStripePayment {

    /**
     * Set only by initFullScreenProgress, so a subclass must call that before the start button or
     * a purchase callback can show or hide progress.
     */
    private FullScreenProgressBlue mFullScreenProgressBlue;
    /**
     * True when the screen was opened with the DELETION purchase property; after success it sends
     * the user back to people instead of the normal completion.
     */
    private boolean mIsDeletionMode;
    /**
     * Read from the "limit_type" argument: 6 and 8 switch the screen to like-limit and gift-limit
     * content and timers, and any other value, including the default 0, gives the default content.
     */
    int contentVariant;

    /**
     * Same as the single-argument factory, but also registers the listener to run when the
     * subscription finishes.
     */
    public static FrFreeTrialBase getInstance(OnFinishSubscribeListener listener, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrFreeTrialBase fragment = getInstance(subPurchasePropertyValue);
        fragment.setOnFinishSubscribeListener(listener);
        return fragment;
    }

    /**
     * The other factories build on this one, so the property value is always in the arguments and
     * the concrete subclass is always chosen here.
     */
    public static FrFreeTrialBase getInstance(Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        Bundle args = new Bundle();
        args.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);
        // The PresenterBase is built with no view only to read which trial design is configured.
        Constants.TypeDesignTrial typeDesignTrial = new PresenterBase(null).getTypeDesignTrial();
        FrFreeTrialBase fr;
        // BIG_FONT gives FrFreeTrialBigFont, IMAGE gives FrFreeTrialImage, and every other design
        // falls back to FrFreeTrial.
        switch (typeDesignTrial) {
            case BIG_FONT:
                fr = new FrFreeTrialBigFont();
                break;
            case IMAGE:
                fr = new FrFreeTrialImage();
                break;
            default:
                fr = new FrFreeTrial();
                break;
        }
        fr.setArguments(args);
        return fr;
    }

    /**
     * The variant is written into the bundle the base factory created; onCreate reads it, so it
     * must be set before the fragment is added.
     */
    public static FrFreeTrialBase getInstance(Constants.SubPurchasePropertyValue subPurchasePropertyValue, int contentVariant) {
        FrFreeTrialBase fragment = getInstance(subPurchasePropertyValue);
        fragment.getArguments().putInt("limit_type", contentVariant);
        return fragment;
    }

    public static FrFreeTrialBase getInstance(int openAfterSubscribe, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrFreeTrialBase fragment = getInstance(subPurchasePropertyValue);
        fragment.getArguments().putInt("open_after_subscribe", openAfterSubscribe);
        return fragment;
    }

    public static FrFreeTrialBase getInstance(int openAfterSubscribe, String profileId, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrFreeTrialBase fragment = getInstance(subPurchasePropertyValue);
        Bundle args = fragment.getArguments();
        args.putInt("open_after_subscribe", openAfterSubscribe);
        args.putString("open_after_subscribe_profile_id", profileId);
        return fragment;
    }

    /**
     * The back stack is stored by ordinal and turned back into the enum in onCreate, so the order
     * of Constants.BackStack must stay the same between writing and reading.
     */
    public static FrFreeTrialBase getInstance(Constants.BackStack openAfterSubscribeBackStack, String profileId, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrFreeTrialBase fragment = getInstance(subPurchasePropertyValue);
        Bundle args = fragment.getArguments();
        // Uses a different key from the int overloads, so a fragment built here gets
        // mOpenAfterSubscribe 0 and a fragment built by those gets the DEFAULT back stack.
        args.putInt("open_after_subscribe_back_stack",
                openAfterSubscribeBackStack.ordinal());
        args.putString("open_after_subscribe_profile_id", profileId);
        return fragment;
    }

    /**
     * Runs again each time the fragment is recreated, so the presenter, the fields and the
     * trial-view analytics event are redone each time.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the arguments are read, because the init helpers and the purchase flow
        // all go through mPresenter.
        mPresenter = new PresenterFrFreeTrial(this);
        if (getArguments() != null) {
            mOpenAfterSubscribe = getArguments().getInt("open_after_subscribe", 0);
            mOpenAfterSubscribeProfileId = getArguments().getString("open_after_subscribe_profile_id", null);
            // A missing key falls back to DEFAULT's ordinal, so values() is always indexed with a
            // valid position for bundles written by these factories.
            mOpenAfterSubscribeBackStack = Constants.BackStack.values()[getArguments().getInt("open_after_subscribe_back_stack", Constants.BackStack.DEFAULT.ordinal())];
            // getInt returns 0 when the key is missing, which selects the default content.
            contentVariant = getArguments().getInt("limit_type");
            Constants.SubPurchasePropertyValue subPurchasePropertyValue = (Constants.SubPurchasePropertyValue) getArguments().getSerializable("sub_purchase_property_value");
            if (subPurchasePropertyValue == Constants.SubPurchasePropertyValue.DELETION) {
                mIsDeletionMode = true;
            }
            // Sent with the property value as passed, which can be null if the fragment was built
            // without a factory.
            AnalyticsUtils.sendTrialView(subPurchasePropertyValue);
        }
    }


    void initContentVisibility(View view) {
        // content variant 8 is the gift limit, 6 is the like limit
        if (contentVariant == 8 || contentVariant == 6) {
            view.findViewById(R.id.likeGiftTrialContent).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.defaultTrialContent).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts down to the next free gift (variant 8) or like (variant 6); the profile stores those
     * times in seconds, so they are scaled to milliseconds. For any other variant both times stay
     * 0, so the timer runs for zero milliseconds and shows 00:00:00.
     */
    void initTimer(final TextView timer) {
        long nextTimestamp = 0L;
        long currentTimestamp = 0L;
        if (contentVariant == 8) {
            nextTimestamp = Data.PROFILE.getNextGiftDt() * 1000L;
            currentTimestamp = System.currentTimeMillis();
        } else if (contentVariant == 6) {
            nextTimestamp = Data.PROFILE.getNextLikeDt() * 1000L;
            currentTimestamp = System.currentTimeMillis();
        }

        // Example: a next-gift time 3,725 seconds from now gives 3,725,000 ms, so the first ticks
        // read "01:02:05" and the text then updates once per second.
        CountDownTimer mainTimer = new CountDownTimer(nextTimestamp - currentTimestamp, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Formatting the remaining milliseconds as a UTC time of day prints them as hours,
                // minutes and seconds with no time-zone offset added.
                timer.setText(TimeUtils.formatInUtcTimeZone("HH:mm:ss", millisUntilFinished));
            }

            @Override
            public void onFinish() {
                timer.setText(TimeUtils.formatInUtcTimeZone("HH:mm:ss", 0L));
            }
        };
        mainTimer.start();
    }

    /**
     * The close bar is sized to cover the status bar plus one toolbar, and its top padding of one
     * status-bar height pushes the icon below the status bar.
     */
    void initClose(View view) {
        int imageRes = 0;
        int imageCloseRes = 0;
        int statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
        int toolbarHeight = getDimensionPixelOffset(R.dimen.toolbar_height);
        FrameLayout.LayoutParams closeContainerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight + toolbarHeight
        );
        // Female looking for female gets the dark close icon and resource 0, which removes the
        // background; every other profile gets the light icon over the top gradient.
        if (isJsMode()) {
            imageCloseRes = R.drawable.ic_close_trial_24dp;
            imageRes = 0;
        } else {
            imageCloseRes = R.drawable.ic_close_trial_light_24dp;
            imageRes = R.drawable.free_trial_top_gradient;
        }
        ViewGroup closeContainer = (ViewGroup) view.findViewById(R.id.close_container);
        closeContainer.setPaddingRelative(0, statusBarHeight, 0, 0);
        closeContainer.setLayoutParams(closeContainerLayoutParams);
        closeContainer.setBackgroundResource(imageRes);

        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener((v) -> close());
        close.setImageResource(imageCloseRes);
    }

    /**
     * True only when the profile's sex is male and lookingFor is exactly "male"; both strings must
     * be non-null or equals throws.
     */
    boolean isJmMode() {
        String myGender = Data.PROFILE.getSex();
        String lookingFor = Data.PROFILE.getLookingFor();
        return myGender.equals(Constants.Sex.male.toString()) && lookingFor.equals("male");
    }

    /**
     * Same test as isJmMode for female and "female"; initClose uses it to choose the close icon
     * and the bar background.
     */
    boolean isJsMode() {
        String myGender = Data.PROFILE.getSex();
        String lookingFor = Data.PROFILE.getLookingFor();
        return myGender.equals(Constants.Sex.female.toString()) && lookingFor.equals("female");
    }

    /**
     * Fills the price line according to the presenter's button-text type. With no trial product,
     * or with NO_TEXT, the view is left as the layout defines it.
     */
    void initPrice(View view, boolean isLineBreak) {
        InAppPurchase freeTrialPurchase = ((PresenterFrFreeTrial)mPresenter).getFreeTrialPurchase();
        if (freeTrialPurchase != null) {
            Constants.TypeButtonText typeButtonText = mPresenter.getTypeButtonText();
            if (typeButtonText != Constants.TypeButtonText.NO_TEXT) {
                TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();
                TextView price = (TextView) view.findViewById(R.id.price);
                price.setVisibility(View.VISIBLE);
                switch (typeButtonText) {
                    case ONLY_PERIOD:
                        // The trial length is fixed at "3" days in every text, not taken from the
                        // product.
                        price.setText(String.format(getString(R.string.free_trial_days_count), "3"));
                        break;
                    case ONLY_PRICE:
                        price.setText(
                                getString(R.string.free_trial_then) + " " +
                                        getPeriodPrice(freeTrialPurchase, typePaymentPages) + " " +
                                        getPeriod(freeTrialPurchase, typePaymentPages)
                        );
                        break;
                    case PERIOD_PRICE:
                        // Example: with isLineBreak true the text is the days string, a comma and
                        // a newline, then "then" with the period price and period; when false, a
                        // space replaces the newline.
                        price.setText(
                                String.format(getString(R.string.free_trial_days_count), "3") + "," + (isLineBreak ? "\n" : " ") +
                                        getString(R.string.free_trial_then) + " " +
                                        getPeriodPrice(freeTrialPurchase, typePaymentPages) + " " +
                                        getPeriod(freeTrialPurchase, typePaymentPages)
                        );
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Used by layouts that show the free days and the monthly total as separate text views;
     * nothing is set when there is no trial product.
     */
    void initPriceForButton(View view) {
        InAppPurchase freeTrialPurchase = ((PresenterFrFreeTrial)mPresenter).getFreeTrialPurchase();
        if (freeTrialPurchase != null) {
            ((TextView)view.findViewById(R.id.free_days)).setText(getString(R.string.client_text_try_n_days_for_free, "3"));
            ((TextView)view.findViewById(R.id.price)).setText(
                    getString(R.string.free_trial_then) + " " +
                            getTotalPrice(freeTrialPurchase) + " " + getString(R.string.purchase_price_per_month)
            );
        }
    }

    /**
     * The three price helpers below all use the same test: if the local-currency mode is DEFAULT
     * or no store purchase details are loaded, the values come from the InAppPurchase itself;
     * otherwise PurchaseUtils builds the price from the store purchase details.
     */
    private String getTotalPrice(InAppPurchase inAppPurchase) {
        String totalPrice;
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT || Data.getPurchaseDetails() == null) {
            totalPrice = PurchaseUtils.getFormattedPrice(inAppPurchase.getTotalPrice());
        } else {
            totalPrice = PurchaseUtils.getTotalPriceForPurchase(inAppPurchase);
        }
        return totalPrice;
    }

    private String getPeriodPrice(InAppPurchase inAppPurchase, TypePaymentPages typePaymentPages) {
        String periodPrice;
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT || Data.getPurchaseDetails() == null) {
            periodPrice = PurchaseUtils.getFormattedPrice(inAppPurchase.getPeriodPrice());
        } else {
            periodPrice = PurchaseUtils.getPeriodPriceForPurchase(typePaymentPages, inAppPurchase);
        }
        return periodPrice;
    }

    /**
     * In the local-currency branch the period comes from a string resource chosen by payment-page
     * type; an id of 0 gives an empty period, so the price text just ends with a trailing space.
     */
    private String getPeriod(InAppPurchase inAppPurchase, TypePaymentPages typePaymentPages) {
        String period;
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT || Data.getPurchaseDetails() == null) {
            period = inAppPurchase.getPeriod();
        } else {
            int perStringId = PurchaseUtils.getTrialPerStringId(typePaymentPages);
            period = perStringId != 0 ? getString(perStringId) : "";
        }
        return period;
    }

    /**
     * topMargin is given in dp. The button and its inner container get one shared LayoutParams, so
     * both get the same height and margins.
     */
    protected void initFooterButton(View view, int topMargin) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getDimensionPixelOffset(R.dimen.free_trial_image_button_height)
        );
        // The bottom margin shrinks from 24dp to 8dp when the presenter reports that a recurring
        // subscription can be cancelled.
        layoutParams.setMargins(
                UiUtils.convertDpToPx(24), UiUtils.convertDpToPx(topMargin),
                UiUtils.convertDpToPx(24),
                mPresenter.isRecurringCancelAvailable() ? UiUtils.convertDpToPx(8) : UiUtils.convertDpToPx(24)
        );

        ViewGroup innerContainer = (ViewGroup) view.findViewById(R.id.footer_button_inner_container);
        innerContainer.setLayoutParams(layoutParams);

        Button button = (Button) view.findViewById(R.id.footer_button);
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(mStartTrialListener);
    }

    /**
     * Entry point of the purchase flow for the footer button.
     */
    View.OnClickListener mStartTrialListener = v -> {
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogShower.showCheckInternetDialog(getFragmentManager(), v,
                    (dialog, which) -> {
                        // When the no-internet dialog is answered, only the plain FrFreeTrial
                        // layout closes itself; the other layouts stay open.
                        if (this instanceof FrFreeTrial) {
                            close();
                        }
                    });
        } else {
            // The progress overlay stays up until a response path hides it: a failed buy, the end
            // of privatePhotosRespond, or a subclass handling a cancelled Stripe screen.
            showProgress();
            mPresenter.checkProducts(this, (purchase, typeProduct) -> {
                // A non-null purchase means the store already holds one, so it is sent to the
                // server as a restore with wasPurchasedEarlier set to true.
                if (purchase != null) {
                    finishPurchasing(purchase, true);
                }
                else {
                    // With no purchase on record, the presenter decides between paying through
                    // Stripe and a Google Play trial purchase.
                    if (mPresenter.isShowStripe()) {
                        Constants.SubPurchasePropertyValue subPurchasePropertyValue = (Constants.SubPurchasePropertyValue) getArguments().getSerializable("sub_purchase_property_value");
                        Fragment fragment = FrStripeSubscribe.Companion.newInstance(
                                ((PresenterFrFreeTrial) mPresenter).getFreeTrialPurchase(),
                                subPurchasePropertyValue,
                                true
                        );
                        // request code of the Stripe subscribe screen
                        openFragmentForResult(fragment, 50);
                    } else {
                        ((PresenterFrFreeTrial) mPresenter).purchaseFreeTrial();
                    }
                }
            });
        }
    };

    void initFullScreenProgress(View view) {
        mFullScreenProgressBlue = (FullScreenProgressBlue) view.findViewById(R.id.full_screen_progress);
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

    /**
     * Sends the store purchase to the server with the buy_vip mutation, and on success refreshes
     * the private photos of the loaded people before updating the profile.
     */
    public void finishPurchasing(Purchase purchase, boolean wasPurchasedEarlier) {
        final ObserverBase observer = new ObserverBase(mPresenter,
                new BuyMutation(R.string.buy_vip, purchase)) {
            @Override
            public void onNext(GraphqlData data) {
                AnalyticsUtils.sendServerRespond(true);

                // The photo query uses the IDs from the People list. Both its success and its
                // error go on to privatePhotosRespond, so the VIP state is applied even if this
                // refresh fails, with null photos on error.
                GraphqlSingleton.query(new ObserverBase(FrFreeTrialBase.this.mPresenter,
                        new GraphqlQuery(R.string.private_photos, new PrivatePhotosIdsVariables(People.getPeoplePrivatePhotosIds()))
                ) {
                    @Override
                    public void onNext(GraphqlData privatePhotosData) {
                        privatePhotosRespond(data, privatePhotosData, wasPurchasedEarlier, Constants.PaymentMethodPropertyValue.GOOGLE_PLAY);
                    }

                    @Override
                    public void onError(Exception e) {
                        privatePhotosRespond(data, null, wasPurchasedEarlier, Constants.PaymentMethodPropertyValue.GOOGLE_PLAY);
                    }
                });
            }

            // A failed buy only hides progress and reports the failure; the profile is not
            // changed, and only the plain FrFreeTrial layout closes.
            @Override
            public void onError(Exception e) {
                FrFreeTrialBase.this.hideProgress();
                AnalyticsUtils.sendServerRespond(false);
                if (FrFreeTrialBase.this instanceof FrFreeTrial) {
                    FrFreeTrialBase.this.close();
                }
            }

        };
        mPresenter.buyVip(observer);
    }

    /**
     * Shared success handler for both Google Play and Stripe. It applies the server's VIP result
     * to Data.PROFILE, then either plays the trial animation for a new purchase or shows a dialog
     * for a restore.
     */
    private void privatePhotosRespond(GraphqlData data,
                                      GraphqlData privatePhotosData,
                                      boolean wasPurchasedEarlier,
                                      Constants.PaymentMethodPropertyValue paymentMethodPropertyValue) {
        hideProgress();
        // Receives null when the photo query failed.
        People.updatePeoplePrivatePhotos((privatePhotosData != null ? privatePhotosData.nodes.photos : null));
        Data.PROFILE.setVipExpiresDate(data.buyVip.viewer.getProfile().getVipExpiresDate());
        Data.PROFILE.setVipSubscription(data.buyVip.viewer.getProfile().getVipSubscription());
        Data.PROFILE.setIsVip(true);
        Data.PROFILE.setUsedTrial(true);
        Data.PROFILE.getVerification().setVip(true);
        Boolean subscriptionMoved = data.buyVip.subscriptionMoved;
        // A null subscriptionMoved counts as not moved; the trial-start event is sent only when
        // the subscription was not moved.
        if (subscriptionMoved == null || !subscriptionMoved) {
            Constants.SubPurchasePropertyValue subPurchasePropertyValue = (Constants.SubPurchasePropertyValue) getArguments().getSerializable("sub_purchase_property_value");
            AnalyticsUtils.sendTrialStart(subPurchasePropertyValue, paymentMethodPropertyValue);
        }
        // Runs after the profile flags are set so the subscribe button reflects the new VIP state.
        updateSubscribeButton();
        // For a new purchase the drawer is locked and the animation plays; if the fragment is no
        // longer attached to an activity, nothing more happens here.
        if (!wasPurchasedEarlier) {
            mIsAnimationStarted = true;
            AcMainBase a = (AcMainBase) getActivity();
            if (a != null) {
                a.getNavigation().enableDrawer(false);
                SubscriptionAnimationHelper helper = new SubscriptionAnimationHelper(getView());
                helper.setTrialMode();
                // After the animation, deletion mode clears the animation flag and goes back to
                // people, and any other mode runs the normal purchase completion.
                helper.startAnimation(() -> {
                    if (mIsDeletionMode) {
                        mIsAnimationStarted = false;
                        a.getNavigation().enableDrawer(false);
                        backToPeople();
                    } else {
                        purchaseCompletion(a);
                    }
                    // The rating prompt can throw IllegalStateException, which is caught and
                    // printed so the completion above has already run.
                    try {
                        showRatingAppModalIfNeed("Mt_Review_showAfterPurchase", Constants.RatingAppReason.ACTIVATE_FREE_TRIAL);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                });
            }

        } else {
            // For a restore the dialog says either that the purchase was restored or that the
            // subscription was moved, using the same null-as-not-moved rule as the analytics
            // above.
            int dialogMessage = (subscriptionMoved == null || !subscriptionMoved)
                    ? R.string.dialog_message_restore_purchase_success
                    : R.string.dialog_message_restore_purchase_subscription_moved;
            DialogShower.showSuccessPurchasingDialog(getFragmentManager(),
                    dialogMessage, (mIsDeletionMode) ? (dialog, which) -> backToPeople() : mListener
            );
        }
    }

    /**
     * Called with the Stripe result; it goes through the same completion as Google Play, with the
     * payment method the Stripe flow passes in.
     */
    @Override
    public void processAfterStripe(GraphqlData data,
                                   GraphqlData privatePhotosData,
                                   boolean wasPurchasedEarlier,
                                   String productId,
                                   String orderId,
                                   Constants.PaymentMethodPropertyValue paymentMethodPropertyValue
    ) {
        privatePhotosRespond(data, privatePhotosData, wasPurchasedEarlier, paymentMethodPropertyValue);
    }

}
