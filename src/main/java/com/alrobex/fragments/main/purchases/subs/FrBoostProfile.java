/*
 * Shows the boost screen, which has two side-by-side frames. The status frame holds the boost
 * count, a countdown while a boost is active and a use-or-buy button. The buy frame holds boost
 * pack cards, a rotating slider and, for non-VIP users, a VIP offer panel. onCreateView builds
 * every part, then setActualState picks the visible frame after layout by sliding the other
 * off-screen with translationX. Boost state is always re-read from Data.PROFILE, and purchases run
 * through PresenterFrBoostProfile, whose results come back through the public finish methods,
 * which post a BuyMutation and then refresh the profile, counts and frames.
 */
package com.alrobex.fragments.main.purchases.subs;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.adapters.main.purchases.AdBuyBoostsSlider;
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
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Boosts;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.Profile;
import com.alrobex.models.TypePaymentPages;
import com.alrobex.models.TypeVipDiscount;
import com.alrobex.presenters.for_fragments.main.purchases.subs.PresenterFrBoostProfile;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.ui.SubscriptionAnimationHelper;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.BoostsPhoto;
import com.alrobex.ui.views.BoostsProgressBar;
import com.alrobex.ui.views.CustomCircleIndicator;
import com.alrobex.ui.views.PurchaseCardBoost;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FakePager;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.PurchaseUtils;
import com.alrobex.utils.TimeUtils;
import com.alrobex.utils.UiUtils;

import java.util.List;

/**
 * Implements IStripePayment so FrStripeSubscribe, opened with this fragment as its target, can
 * hand its result back through processAfterStripe.
 */
public class FrBoostProfile extends FrInAppPurchaseBase implements IStripePayment {

    private TextView mBoostProfileTimer;
    private TextView mBoostProfileTitle;
    private TextView mBoostProfileSubtitle;
    /**
     * Self-reposting one-second countdown, built in setTitles only while a boost is active;
     * onResume and onPause post and remove it on mBoostProfileTimer, so every scheduling call must
     * use that same view.
     */
    private Runnable mBoostsTimer;
    /**
     * Toolbar button that opens the buy frame; it is hidden whenever the buy frame is on screen
     * and shown again with the status frame.
     */
    private ImageView mGetMoreButton;
    private BoostsProgressBar mBoostsProgressBar;
    private BoostsPhoto mPhoto;
    private Button mFooterButton;
    /**
     * Both frames stay in the layout and are moved horizontally: when hidden, the buy frame sits
     * at +width and the status frame at -width.
     */
    private View mStatusFrame;
    private View mBuyFrame;
    private Toolbar mToolbar;

    /**
     * One-month VIP subscription offered in the non-VIP panel, or the discount offer that replaces
     * it; the panel stays as laid out while this is null.
     */
    private InAppPurchase mInAppPurchase1Month;

    /**
     * Static, so it is shared by every instance for the life of the process; buyBoosts sets it and
     * nothing here resets it.
     */
    private static boolean mIsBoostsBoughtInSession;
    private PresenterFrBoostProfile mPresenter;
    /**
     * True while the VIP success animation runs; isBackPressedNotAvailable returns it to block
     * back presses during that time.
     */
    private boolean mIsAnimationStarted;

    private FullScreenProgressBlue mFullScreenProgressBlue;

    /**
     * Source set by openBuyBoosts; while null, getBoostPurchasePropertyValue falls back to the
     * value passed in the arguments.
     */
    private Constants.BoostPurchasePropertyValue mBoostPurchasePropertyValue;

    /**
     * Stores the source under the key that getBoostPurchasePropertyValue reads back for analytics.
     */
    public static FrBoostProfile getInstance(Constants.BoostPurchasePropertyValue boostPurchasePropertyValue) {
        FrBoostProfile fragment = new FrBoostProfile();
        Bundle args = new Bundle();
        args.putSerializable("boost_purchase_property_value", boostPurchasePropertyValue);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The extra flag makes setActualState show the buy frame whatever the boost count, and makes
     * initToolbar hide the get-more button.
     */
    public static FrBoostProfile getInstance(Constants.BoostPurchasePropertyValue boostPurchasePropertyValue, boolean openBuyBoostsFrame) {
        FrBoostProfile fragment = getInstance(boostPurchasePropertyValue);

        Bundle args = fragment.getArguments();
        args.putBoolean("open_buy_boosts_frame", openBuyBoostsFrame);

        return fragment;
    }

    public static boolean isBoostsBoughtInSession() {
        return mIsBoostsBoughtInSession;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the presenter is created and does nothing when the activity or its
        // navigation is missing.
        checkBoostProfile();
        // Created in onCreate because initBoostCards and initNonVipPanel in onCreateView already
        // call it.
        mPresenter = new PresenterFrBoostProfile(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_boost_profile);
        // Arguments are always set by getInstance; a fragment built with the one-argument factory
        // reads false here.
        boolean openBuyBoostsFrame = getArguments().getBoolean("open_buy_boosts_frame");

        mFullScreenProgressBlue = view.findViewById(R.id.full_screen_progress);

        // Order matters: initToolbar creates mGetMoreButton, and initLabels and initFooterButton
        // create the views that setTitles writes to synchronously inside setActualState.
        initToolbar(view, openBuyBoostsFrame);
        initPhoto(view);
        initBoostsProgress(view);
        initLabels(view);
        initFooterButton(view);
        initSlider(view);
        initBoostCards(view);
        initNonVipPanel(view);
        setActualState(view, openBuyBoostsFrame);
        initCancelRecurring(view);

        return view;
    }

    @Override
    public void onResume() {
        // Restarts the countdown chain that onPause removed.
        mBoostProfileTimer.post(mBoostsTimer);

        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the runnable from rescheduling itself while the screen is not visible.
        mBoostProfileTimer.removeCallbacks(mBoostsTimer);

        super.onPause();
    }

    private void checkBoostProfile() {
        AcMainBase act = (AcMainBase) getActivity();

        if(act != null && act.getNavigation() != null) {
            act.getNavigation().checkBoostProfile();
        }
    }

    private void setActualState(View view, boolean goFromPromo) {
        // Posted so the view has been measured; the frame offsets use getWidth, which is 0 before
        // layout. setTitles below still runs at once.
        view.post(() -> {
            mBuyFrame = view.findViewById(R.id.boost_profile_buy_frame);
            mStatusFrame = view.findViewById(R.id.boost_profile_status_frame);

            // Coming from a promo always shows the buy frame; otherwise the buy frame appears only
            // with no boosts left and none running, e.g. count 0 and inactive gives buy, count 0
            // but activated gives status.
            if(goFromPromo) {
                setBuyFrame(view);
            } else {
                if(getBoosts().getCount() <= 0 && !getBoosts().isActivated()) {
                    setBuyFrame(view);
                } else {
                    setStatusFrame(view);
                }
            }
        });

        setTitles();
    }

    private void setStatusFrame(View view) {
        mStatusFrame.setVisibility(View.VISIBLE);

        mGetMoreButton.setVisibility(View.VISIBLE);

        // Duration 0 jumps the buy frame off to the right at once. A ViewPropertyAnimator keeps
        // its listener for later animations of the same view, so this listener also fires on the
        // next slides of the buy frame.
        mBuyFrame.animate()
                .translationX(view.getWidth())
                .setDuration(0)
                .setListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mBuyFrame.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void setBuyFrame(View view) {
        mBuyFrame.setVisibility(View.VISIBLE);

        // Places both frames instantly with no slide, so the screen opens already on the buy
        // frame.
        mBuyFrame.animate()
                .translationX(0)
                .setDuration(0)
                .start();

        mGetMoreButton.setVisibility(View.INVISIBLE);

        mStatusFrame.animate()
                .translationX(-view.getWidth())
                .setDuration(0)
                .start();

        AnalyticsUtils.sendBoostView(getBoostPurchasePropertyValue());
    }

    private void initToolbar(View view, boolean goFromPromo) {
        mToolbar = view.findViewById(R.id.toolbar);

        // Get-more opens the buy frame and turns the close icon into a back arrow that returns to
        // the status frame.
        mGetMoreButton = mToolbar.addButton(R.drawable.ic_add_boost_24dp, (Toolbar.OnImageClickListener) () -> {
            openBuyBoosts(Constants.BoostPurchasePropertyValue.GET_MORE);

            invertToolbar();
        });

        if(goFromPromo) {
            // With boosts owned or running there is a status frame to go back to, so back replaces
            // close; with none, close stays because the buy frame is the only screen.
            if(getBoosts().getCount() > 0 || getBoosts().isActivated()) {
                invertToolbar();
            }

            mGetMoreButton.setVisibility(View.INVISIBLE);
        }
    }

    private void invertToolbar() {
        // The back handler runs once: it slides to the status frame and restores the default close
        // listener and icon, so the next press closes the screen.
        mToolbar.getClose().setImageResource(R.drawable.ic_back_24dp);

        mToolbar.getClose().setOnClickListener((View onBackCloseView) -> {
            openBoostsStatus();

            mToolbar.setDefaultOnCloseListener();
            mToolbar.getClose().setImageResource(R.drawable.ic_close_24dp);
        });
    }

    private void initPhoto(View view) {
        mPhoto = view.findViewById(R.id.boost_photo);

        // While the main photo is uploading, the avatar is set only when the listener reports a
        // main-photo upload; a missing node or big photo passes a null URL.
        if (UploadPhotosService.isMainPhotoUploading()) {
            UploadPhotosService.addUploadPhotoMainListener(new UploadPhotosService.UploadStatusListener() {
                @Override
                public void photoUploaded(String photoId, PhotosNode photoNode, boolean isMainPhoto) {
                    if (isMainPhoto) {
                        String photoUrl = photoNode == null || photoNode.getPhotoBig() == null ? null : photoNode.getPhotoBig().getUrl();

                        ImageUtils.setCircleImageForUserFace(photoUrl, mPhoto, Data.PROFILE.getSex());
                    }
                }
            });
        } else {
            PhotosEdge photoEdge = Data.PROFILE.getPhotos().getMainPhotosEdge();
            String photoUrl = photoEdge == null || photoEdge.getNode() == null || photoEdge.getNode().getPhotoBig() == null
                    ? null : photoEdge.getNode().getPhotoBig().getUrl();

            ImageUtils.setCircleImageForUserFace(photoUrl, mPhoto, Data.PROFILE.getSex());
        }

        // The photo view shows the current boost count as a badge.
        mPhoto.setBoosts(getBoosts().getCount());
    }

    private void initBoostsProgress(View view) {
        mBoostsProgressBar = view.findViewById(R.id.boosts_progress_bar);
        mBoostsProgressBar.initBoosts(getBoosts().getCount());
    }

    private void initLabels(View view) {
        mBoostProfileTimer = view.findViewById(R.id.boost_profile_status_timer);
        mBoostProfileTitle = view.findViewById(R.id.boost_profile_status_title);
        mBoostProfileSubtitle = view.findViewById(R.id.boost_profile_status_subtitle);
    }

    private void initFooterButton(View view) {
        mFooterButton = view.findViewById(R.id.boost_profile_now);

        mFooterButton.setOnClickListener(v -> {
            // An active boost turns the button into "get more", which opens the buy frame.
            // Otherwise, with boosts left, a boost is used only on an active account, and the
            // button stays disabled until releaseFooterButton is called. With no boosts and none
            // active, the click does nothing.
            if (getBoosts().isActivated()) {
                openBuyBoosts(Constants.BoostPurchasePropertyValue.GET_MORE_BOOSTS);

                invertToolbar();
            } else if (getBoosts().getCount() > 0) {
                if (!Data.PROFILE.getDeactivated()) {
                    mPresenter.useBoost();

                    lockFooterButton();
                } else {
                    showActivateDialog();
                }
            }
        });
    }

    private void showActivateDialog() {
        getDialogBuilder()
                .setTitle(R.string.dialog_title_account_deactivated)
                .setMessage(R.string.dialog_message_account_deactivated)
                .setPositiveButton(R.string.dialog_button_activate, (dialog, which) -> {
                    // After the presenter call, the footer click is replayed, so the boost is used
                    // now if the profile no longer reports the account as deactivated; if it still
                    // does, this dialog opens again.
                    mPresenter.deactivateAccount(false);

                    mFooterButton.callOnClick();
                })
                .setNegativeButton(R.string.dialog_button_cancel , null)
                .showDialog();
    }

    private void setTitles() {
        // Returns early once detached because ContextCompat.getDrawable needs the activity.
        if(getActivity() == null) return;

        if (getBoosts().isActivated()) {
            mBoostProfileTimer.setVisibility(View.VISIBLE);

            // Reads the field again on every tick. When the boost runs out, it stops rescheduling
            // and calls setActualState, which calls setTitles again and switches to the inactive
            // labels.
            mBoostsTimer = () -> {
                if(getBoosts().isActivated()) {
                    mBoostProfileTimer.setText(TimeUtils.getBoostTimeLeft(getBoosts().getLastUsed()));
                    mBoostProfileTimer.postDelayed(mBoostsTimer, 1000);
                } else {
                    setActualState(getView(), false);
                }
            };

            mBoostProfileTimer.post(mBoostsTimer);

            mBoostProfileTitle.setText(R.string.boost_profile_boosted);
            mBoostProfileSubtitle.setText(R.string.boost_profile_timeout);

            mFooterButton.setText(R.string.boost_profile_more);
            mFooterButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selector_footer_button_red));
        } else {
            mBoostProfileTimer.setVisibility(View.INVISIBLE);

            mBoostProfileTitle.setText(R.string.boost_profile_get_more);
            mBoostProfileSubtitle.setText(R.string.boost_profile_raise_profile);

            mFooterButton.setText(R.string.boost_profile_now);
            mFooterButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selector_footer_button_green));
        }
    }

    /**
     * The slider starts far into its item range so it can scroll both ways; for example, three
     * real pages start at item 300.
     */
    private void initSlider(View view) {
        mSlider = view.findViewById(R.id.buy_boosts_slider);
        mAdapter = new AdBuyBoostsSlider(getChildFragmentManager());
        mSlider.setAdapter(mAdapter);
        mSlider.setCurrentItem(mAdapter.getCountWithoutFakePages() * 100, false);

        // A separate pager with only the real page count drives the three-dot indicator; the
        // page-change listener receives it so slider moves can be reflected there.
        ViewPager fakePager = FakePager.get(getActivity(), mAdapter.getCountWithoutFakePages());

        CustomCircleIndicator indicator = view.findViewById(R.id.buy_boosts_slider_indicator);
        indicator.setIndicatorBackgroundResIds(new int[]{
                R.drawable.circle_boost_indicator_1,
                R.drawable.circle_boost_indicator_2,
                R.drawable.circle_boost_indicator_3,});
        indicator.setViewPager(fakePager);

        ViewPager.OnPageChangeListener listener = getCircularViewPagerListener(mAdapter.getCountWithoutFakePages(), fakePager);
        mSlider.addOnPageChangeListener(listener);

        startSliderRotation();
        initSliderLayoutHandler(view);
    }

    private void initBoostCards(View view) {
        // With a boost subscription already active, one-time payments are listed; otherwise boost
        // subscriptions are offered. This method runs again after a subscription purchase so the
        // cards switch over.
        Constants.PurchaseTypeEnum pte = Data.PROFILE.getHasActiveBoostsSubscription()
                ? Constants.PurchaseTypeEnum.PAYMENT
                : Constants.PurchaseTypeEnum.SUBSCRIPTION;

        List<InAppPurchase> inAppPurchases = Data.APP_CONFIG.getInAppPurchasesByTypes(mPresenter, Constants.PurchaseItemTypeEnum.BOOST, pte);

        InAppPurchase inAppPurchaseSingle = null;

        // The 1-boost item is the baseline for savings text; it stays null when the list has none.
        for (InAppPurchase inAppPurchase : inAppPurchases) {
            if(inAppPurchase.getDurationValue() == 1) {
                inAppPurchaseSingle = inAppPurchase;
                break;
            }
        }

        for (InAppPurchase inAppPurchase : inAppPurchases) {
            // Only packs of 1, 5 and 10 have cards; items of any other size are skipped, and a
            // card with no matching item keeps its layout visibility.
            switch (inAppPurchase.getDurationValue()) {
                case 1:
                    initBoostCard(view, R.id.purchased_button_1_boost, inAppPurchase, inAppPurchaseSingle);
                    break;

                case 5:
                    initBoostCard(view, R.id.purchased_button_5_boosts, inAppPurchase, inAppPurchaseSingle);
                    break;

                case 10:
                    initBoostCard(view, R.id.purchased_button_10_boosts, inAppPurchase, inAppPurchaseSingle);
                    break;
            }
        }
    }

    private void initBoostCard(View root, int purchaseButtonViewId, InAppPurchase inAppPurchase, InAppPurchase inAppPurchaseSingle) {
        TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();

        PurchaseCardBoost purchaseCardView = root.findViewById(purchaseButtonViewId);
        purchaseCardView.setVisibility(View.VISIBLE);
        purchaseCardView.setBoostCount(String.valueOf(inAppPurchase.getDurationValue()));
        purchaseCardView.setBoostCountLabel(String.valueOf(inAppPurchase.getDurationText()));

        // The purchase flow starts only with a network connection and shows the full-screen
        // progress first; the finish methods hide it again.
        purchaseCardView.setOnClickListener((View v) -> {
            if (NetworkUtils.isNetworkAvailable()) {
                showProgress();

                AnalyticsUtils.sendPressBuyButton(inAppPurchase, Constants.SubPurchasePropertyValue.BOOST);

                mPresenter.purchaseProduct(inAppPurchase);
            } else {
                DialogShower.showCheckInternetDialog(getFragmentManager(), purchaseCardView.getCardView());
            }
        });

        int durationValue = inAppPurchase.getDurationValue();

        // Local-currency prices from the store details are used when available; otherwise the
        // server's formatted prices are used.
        if (!(mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT) && Data.getPurchaseDetails() != null) {
            purchaseCardView.setPrice(PurchaseUtils.getPeriodPriceForPurchase(typePaymentPages, inAppPurchase));

            // Without a boost subscription, the period label is always the per-week string.
            int boostPerStringId = Data.PROFILE.getHasActiveBoostsSubscription()
                    ? PurchaseUtils.getBoostPerStringId(typePaymentPages)
                    : R.string.purchase_price_per_week;

            purchaseCardView.setPeriod(getString(boostPerStringId));

            // The total shows only for multi-boost packs on a non-TOTAL page type with
            // showTotalPrice set; e.g. a 5-pack on a WEEK page shows it, and a 1-pack never does.
            if (!typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) &&
                    typePaymentPages.showTotalPrice && durationValue != 1) {
                purchaseCardView.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(inAppPurchase));
            }

            // Savings show only for a non-zero percentage, compared against the 1-boost baseline
            // found above.
            if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardView.setSaving(
                        PurchaseUtils.getSaveForPurchase(typePaymentPages, inAppPurchase, inAppPurchaseSingle));
            }
        } else {
            purchaseCardView.setPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getPeriodPrice()));
            purchaseCardView.setPeriod(inAppPurchase.getPeriod());

            if (!typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) &&
                    typePaymentPages.showTotalPrice && durationValue != 1) {
                purchaseCardView.setTotalPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getTotalPrice()));
            }

            if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardView.setSaving(inAppPurchase.getPercentText());
            }
        }
    }

    private void buyBoosts(int count) {
        // Sets an absolute count: callers pass either the old count plus the purchased amount or
        // the count returned by the server.
        getBoosts().setCount(count);
        mPhoto.setBoosts(getBoosts().getCount());
        openBoostsStatus();

        mToolbar.setDefaultOnCloseListener();
        mToolbar.getClose().setImageResource(R.drawable.ic_close_24dp);

        // Records the purchase for isBoostsBoughtInSession before the next drawer footer banner is
        // shown.
        mIsBoostsBoughtInSession = true;

        showNextDrawerFooterBanner();
    }

    private void openBoostsStatus() {
        // The ViewPropertyAnimator starts on its own on the next frame, so no start() call is
        // needed; getView() must still be attached.
        mBuyFrame.animate()
                .translationX(getView().getWidth())
                .setDuration(400);

        mStatusFrame.setVisibility(View.VISIBLE);

        mStatusFrame.animate()
                .translationX(0)
                .setDuration(400)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateBoosts();
                    }
                });

        mGetMoreButton.setVisibility(View.VISIBLE);
    }

    private void openBuyBoosts(Constants.BoostPurchasePropertyValue boostPurchasePropertyValue) {
        // Stored before the analytics call so the view event reports how the buy frame was opened,
        // not the original argument.
        mBoostPurchasePropertyValue = boostPurchasePropertyValue;

        mBuyFrame.animate()
                .translationX(0)
                .setDuration(400);

        mStatusFrame.animate()
                .translationX(-getView().getWidth())
                .setDuration(400);

        mBuyFrame.setVisibility(View.VISIBLE);

        mGetMoreButton.setVisibility(View.INVISIBLE);

        AnalyticsUtils.sendBoostView(getBoostPurchasePropertyValue());
    }

    private void initNonVipPanel(View root) {
        View nonVipPanel = root.findViewById(R.id.buy_boosts_non_vip_panel);

        // VIP users see neither the upsell nor the recurring-charge pre-header, so the rest is
        // skipped.
        if (Data.PROFILE.getIsVip()) {
            nonVipPanel.setVisibility(View.GONE);

            TextView tvCancelRecurring = root.findViewById(R.id.cancel_recurring_pre_header);

            tvCancelRecurring.setVisibility(View.GONE);

            return;
        }

        for(InAppPurchase inAppPurchase : Data.APP_CONFIG.getInAppPurchasesByTypes(mPresenter, Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION)) {
            if (inAppPurchase.getDurationValue() == 1) {
                mInAppPurchase1Month = inAppPurchase;
                break;
            }
        }

        TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();

        TypeVipDiscount typeVipDiscount = mPresenter.getTypeVipDiscount();

        boolean isDiscountVisible = false;

        // The discount replaces the normal month only when shown, plan MONTH1_25 and discountCount
        // at least the numeric subView; e.g. subView "3" and count 3 qualifies. A non-numeric
        // subView throws NumberFormatException.
        if (typeVipDiscount.show) {
            if (Constants.TypeVipDiscountPlan.value(typeVipDiscount.plan) == Constants.TypeVipDiscountPlan.MONTH1_25) {
                int discountCount = mPresenter.getDiscountCount();

                if (typeVipDiscount.subView != null && (discountCount >= Integer.parseInt(typeVipDiscount.subView))) {
                    isDiscountVisible = true;

                    mInAppPurchase1Month = Data.APP_CONFIG.getDiscountPurchaseByPlan(typeVipDiscount.plan);

                    // Changes the page type object returned by the presenter so the panel below
                    // prices it as a month with no total.
                    typePaymentPages.type = Constants.TypeLocalPageType.MONTH.getValue();
                    typePaymentPages.showTotalPrice = false;

                    String totalPeriodPrice;
                    String monthOfferDisplayPrice;

                    if (!(mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT) && Data.getPurchaseDetails() != null) {
                        totalPeriodPrice = PurchaseUtils.getTotalPriceForPurchase(mInAppPurchase1Month);
                        monthOfferDisplayPrice = PurchaseUtils.getOfferPriceForPurchase(mInAppPurchase1Month);
                    } else {
                        totalPeriodPrice = PurchaseUtils.getFormattedPrice(mInAppPurchase1Month.getTotalPrice());
                        monthOfferDisplayPrice = PurchaseUtils.getFormattedPrice(mInAppPurchase1Month.getOfferPrice());
                    }

                    TextView tvCancelRecurring = root.findViewById(R.id.cancel_recurring_pre_header);
                    // The text is filled with the first-month offer price, then the standard total
                    // price.
                    tvCancelRecurring.setText(getString(R.string.client_text_first_month_then_standard_price, monthOfferDisplayPrice, totalPeriodPrice));
                    tvCancelRecurring.setVisibility(View.VISIBLE);

                    // Without a cancel-recurring option, the pre-header gets its own layout with
                    // 16dp side and 8dp bottom margins.
                    if(!mPresenter.isRecurringCancelAvailable()) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(UiUtils.convertDpToPx(16), 0, UiUtils.convertDpToPx(16), UiUtils.convertDpToPx(8));
                        tvCancelRecurring.setLayoutParams(params);
                    }
                }
            }
        }

        if (mInAppPurchase1Month != null) {
            nonVipPanel.setVisibility(View.VISIBLE);

            TextView buyVipTitle = root.findViewById(R.id.boost_profile_buy_vip_title);

            int freeBoostsForSubscriptionCount = Data.APP_CONFIG.getFreeBoostsForSubscriptionCount();
            buyVipTitle.setText(getString(R.string.buy_vip_title, freeBoostsForSubscriptionCount));

            TextView buyVipPrice = root.findViewById(R.id.boost_profile_buy_vip_price);
            TextView buyVipPricePer = root.findViewById(R.id.boost_profile_buy_vip_price_per);
            TextView buyVipPriceTotal = root.findViewById(R.id.boost_profile_buy_vip_price_total);

            if (!(mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT) && Data.getPurchaseDetails() != null) {
                buyVipPrice.setText(!isDiscountVisible
                        ? PurchaseUtils.getPeriodPriceForPurchase(typePaymentPages, mInAppPurchase1Month)
                        : PurchaseUtils.getOfferPriceForPurchase(mInAppPurchase1Month));

                buyVipPricePer.setText(PurchaseUtils.getSubscribePerStringId(typePaymentPages));

                // On the store path, the total appears only for WEEK pages; on the server path, it
                // appears whenever the period and total prices differ.
                if (typePaymentPages.type.equals(Constants.TypeLocalPageType.WEEK.getValue()) && typePaymentPages.showTotalPrice) {
                    buyVipPriceTotal.setText(PurchaseUtils.getTotalPriceForPurchase(mInAppPurchase1Month));
                    buyVipPriceTotal.setVisibility(View.VISIBLE);
                }
            } else {
                buyVipPrice.setText(!isDiscountVisible
                        ? PurchaseUtils.getFormattedPrice(mInAppPurchase1Month.getPeriodPrice())
                        : PurchaseUtils.getFormattedPrice(mInAppPurchase1Month.getOfferPrice()));

                buyVipPricePer.setText(mInAppPurchase1Month.getPeriod());

                if (!mInAppPurchase1Month.getPeriodPrice().equals(mInAppPurchase1Month.getTotalPrice()) &&
                        typePaymentPages.showTotalPrice) {
                    buyVipPriceTotal.setText(PurchaseUtils.getFormattedPrice(mInAppPurchase1Month.getTotalPrice()));
                    buyVipPriceTotal.setVisibility(View.VISIBLE);
                }
            }

            View buyVip = root.findViewById(R.id.buy_vip_button);

            buyVip.setOnClickListener(v -> {
                if (NetworkUtils.isNetworkAvailable()) {
                    showProgress();

                    // Existing store purchases are checked first. A returned purchase is restored
                    // as already bought; with none, the user goes to FrStripeSubscribe or a new
                    // store purchase.
                    mPresenter.checkProducts(this, (purchase, responseCode) -> {
                        if (purchase != null) {
                            finishPurchasingVip(true, purchase);
                        } else {
                            if (mPresenter.isShowStripe()) {
                                // Progress is hidden before FrStripeSubscribe opens because the
                                // result returns later through processAfterStripe.
                                hideProgress();

                                openFragmentWithTarget(
                                        FrStripeSubscribe.Companion.newInstance(mInAppPurchase1Month, Constants.SubPurchasePropertyValue.BOOST, false),
                                        this);
                            } else {
                                AnalyticsUtils.sendPressBuyButton(mInAppPurchase1Month, Constants.SubPurchasePropertyValue.BOOST);

                                mPresenter.purchaseProduct(mInAppPurchase1Month);
                            }
                        }
                    });
                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(), buyVip);
                }
            });

            View buyVipPricePanel = root.findViewById(R.id.boost_profile_buy_vip_price_panel);
            View buyVipTitlePanel = root.findViewById(R.id.boost_profile_buy_vip_title_panel);

            // Posted so buyVip has its measured width, which is then split 13:41 and 28:41; e.g.
            // 410px gives 130px for price and 280px for title.
            buyVipPricePanel.post(() -> {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buyVipPricePanel.getLayoutParams();
                layoutParams.width = Math.round(buyVip.getWidth() * 13f / 41f);
                buyVipPricePanel.setLayoutParams(layoutParams);

                layoutParams = (FrameLayout.LayoutParams) buyVipTitlePanel.getLayoutParams();
                layoutParams.width = Math.round(buyVip.getWidth() * 28f / 41f);
                buyVipTitlePanel.setLayoutParams(layoutParams);
            });
        }
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    private Constants.BoostPurchasePropertyValue getBoostPurchasePropertyValue() {
        // Prefers the value set by openBuyBoosts and falls back to the creation argument.
        return mBoostPurchasePropertyValue == null
                ? (Constants.BoostPurchasePropertyValue) getArguments().getSerializable("boost_purchase_property_value")
                : mBoostPurchasePropertyValue;
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

    public void finishPurchasingBoostSub(InAppPurchase inAppPurchase, Purchase purchase) {
        // A subscription purchase also sets the profile's boost subscription flag.
        finishPurchasingBoostInApp(inAppPurchase, purchase, true);
    }

    public void finishPurchasingBoostInApp(InAppPurchase inAppPurchase, Purchase purchase, boolean activateBoostsSubscription) {
        mPresenter.buyBoosts(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_boosts, purchase)) {
            @Override
            public void onNext(GraphqlData data) {
                hideProgress();

                AnalyticsUtils.sendServerRespond(true);

                // Set before initBoostCards so the cards rebuild from one-time payments.
                if (activateBoostsSubscription) {
                    Data.PROFILE.setHasActiveBoostsSubscription(true);
                }

                initBoostCards(getView());
                AnalyticsUtils.sendBuyBoostSuccess(inAppPurchase, purchase, getBoostPurchasePropertyValue(), data.buyBoosts.amountReceived);
                // The count grows locally by the pack size, e.g. 2 owned plus a 5-pack gives 7.
                // The server's amountReceived only goes to analytics.
                buyBoosts(getBoosts().getCount() + inAppPurchase.getDurationValue());

                showRatingAppModalIfNeed("Mt_Review_showAfterPurchase", Constants.RatingAppReason.PURCHASE_BOOST);
            }

            @Override
            public void onError(Exception e) {
                // On failure, progress is hidden and the failure is logged; the boost count and
                // frames stay unchanged.
                hideProgress();

                AnalyticsUtils.sendServerRespond(false);
            }
        });
    }

    public void finishPurchasingVip(boolean wasPurchasedEarlier, Purchase purchase) {
        // Progress stays visible through both requests; privatePhotosRespond hides it. purchase
        // must be non-null because its SKU and order id are read below.
        mPresenter.buyVip(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_vip, purchase)) {
            @Override
            public void onNext(GraphqlData data) {
                AnalyticsUtils.sendServerRespond(true);

                PrivatePhotosIdsVariables ppiv = new PrivatePhotosIdsVariables(People.getPeoplePrivatePhotosIds());

                // Private photos are refreshed after VIP is granted. A failed query still
                // completes the purchase, with null photos.
                GraphqlSingleton.query(new ObserverBase(FrBoostProfile.this.mPresenter, new GraphqlQuery(R.string.private_photos, ppiv)) {
                    @Override
                    public void onNext(GraphqlData privatePhotosData) {
                        privatePhotosRespond(data, privatePhotosData, wasPurchasedEarlier, purchase.getSku(), purchase.getOrderId(), Constants.PaymentMethodPropertyValue.GOOGLE_PLAY);
                    }

                    @Override
                    public void onError(Exception e) {
                        privatePhotosRespond(data, null, wasPurchasedEarlier, purchase.getSku(), purchase.getOrderId(), Constants.PaymentMethodPropertyValue.GOOGLE_PLAY);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                hideProgress();

                AnalyticsUtils.sendServerRespond(false);
            }
        });
    }

    private void privatePhotosRespond(GraphqlData buyVip, GraphqlData privatePhotos, boolean wasPurchasedEarlier, String productId, String orderId, Constants.PaymentMethodPropertyValue paymentMethodPropertyValue) {
        hideProgress();

        // The profile takes its VIP fields and its absolute boost count from the server response,
        // replacing local values.
        People.updatePeoplePrivatePhotos(privatePhotos == null ? null : privatePhotos.nodes.photos);

        Profile profile = Data.PROFILE;
        profile.setVipExpiresDate(buyVip.buyVip.viewer.getProfile().getVipExpiresDate());
        profile.setVipSubscription(buyVip.buyVip.viewer.getProfile().getVipSubscription());
        profile.setIsVip(true);

        buyBoosts(buyVip.buyVip.viewer.getProfile().getBoosts().getCount());

        // A null subscriptionMoved counts as not moved, so only moved subscriptions skip the
        // success analytics.
        if(buyVip.buyVip.subscriptionMoved == null || !buyVip.buyVip.subscriptionMoved) {
            AnalyticsUtils.sendGetFullAccessSuccess(
                productId,
                orderId,
                Constants.SubPurchasePropertyValue.BOOST,
                paymentMethodPropertyValue,
                buyVip.buyVip.amountReceived,
                false,
                mPresenter.isTrackHQAnalytics()
            );
        }

        // Re-running the panel setup hides the upsell now that the profile is VIP.
        initNonVipPanel(getView());
        updateSubscribeButton();

        // A new purchase plays the success animation, with back presses blocked and the drawer
        // disabled; a restored purchase shows a dialog instead.
        if (!wasPurchasedEarlier) {
            mIsAnimationStarted = true;

            AcMainBase activity = (AcMainBase) getActivity();

            if (activity != null) {
                activity.getNavigation().enableDrawer(false);

                SubscriptionAnimationHelper animationHelper = new SubscriptionAnimationHelper(getView());
                animationHelper.startAnimation(() -> {
                    mIsAnimationStarted = false;

                    activity.getNavigation().enableDrawer(false);

                    animationHelper.hideScreenAnimation();

                    showRatingAppModalIfNeed("Mt_Review_showAfterPurchase", Constants.RatingAppReason.PURCHASE_SUB);
                });
            }
        } else {
            // The dialog wording differs when the server reports the subscription as moved.
            int messageId = buyVip.buyVip.subscriptionMoved != null && buyVip.buyVip.subscriptionMoved
                    ? R.string.dialog_message_restore_purchase_subscription_moved
                    : R.string.dialog_message_restore_purchase_success;

            DialogShower.showSuccessPurchasingDialog(getFragmentManager(), messageId, null);
        }
    }

    @Override
    public void processAfterStripe(GraphqlData buyVip, GraphqlData privatePhotos, boolean wasPurchasedEarlier, String productId, String orderId, Constants.PaymentMethodPropertyValue paymentMethodPropertyValue) {
        // Uses the same completion path as store purchases, so VIP state, boosts and UI update the
        // same way.
        privatePhotosRespond(buyVip, privatePhotos, wasPurchasedEarlier, productId, orderId, paymentMethodPropertyValue);
    }

    public void updateBoosts() {
        // Called when the status frame finishes sliding in, so the progress bar, badge and titles
        // show the latest count.
        mBoostsProgressBar.setBoosts(getBoosts().getCount());
        mPhoto.setBoosts(getBoosts().getCount());
        setTitles();
    }

    private Boosts getBoosts() {
        // Read on every call, so a replaced Boosts object on the profile is picked up at once.
        return Data.PROFILE.getBoosts();
    }

    private void lockFooterButton() {
        // Prevents a second useBoost while the first is running; nothing in this class re-enables
        // the button except releaseFooterButton.
        mFooterButton.setEnabled(false);
    }

    public void releaseFooterButton() {
        mFooterButton.setEnabled(true);
    }

    @Override
    public boolean isBackPressedNotAvailable() {
        // Back is refused only while the VIP success animation runs.
        return mIsAnimationStarted;
    }
}
