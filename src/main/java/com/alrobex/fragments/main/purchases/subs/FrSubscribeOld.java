/*
 * Shows a subscription purchase screen: a circular slider of feature pages, a row of plan cards
 * and a footer buy button. Once the presenter's discount visit count reaches the configured
 * threshold, it shows a single timed discount offer with a countdown instead. onCreate decides
 * whether the discount screen is shown, and onCreateView then builds every view from that flag and
 * from presenter settings, picking one of three card layouts by the presenter's offer placement.
 * Tapping a checked card or the footer button runs startPurchasing, which asks the presenter for
 * an existing purchase and otherwise hands the chosen plan to the Stripe fragment or to the
 * presenter's billing flow. Store purchases are confirmed through a GraphQL buy mutation in
 * finishPurchasing, and both that path and processAfterStripe end in privatePhotosRespond, which
 * marks the shared Data.PROFILE as VIP and then plays an animation or shows a restore dialog.
 */
package com.alrobex.fragments.main.purchases.subs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.dating.justshe.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.alrobex.activities.AcMainBase;
import com.alrobex.adapters.main.purchases.AdSubscribeSlider;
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
import com.alrobex.models.Profile;
import com.alrobex.models.TypePaymentPages;
import com.alrobex.models.TypeVipDiscount;
import com.alrobex.presenters.for_fragments.main.purchases.subs.PresenterFrSubscribe;
import com.alrobex.ui.SubscriptionAnimationHelper;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.CustomCircleIndicator;
import com.alrobex.ui.views.PurchaseCardSub;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FakePager;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.PurchaseUtils;
import com.alrobex.utils.UiUtils;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Implements IStripePayment so that the Stripe fragment, opened with this fragment as its target,
 * can return its result through processAfterStripe.
 */
@Deprecated
public class FrSubscribeOld extends FrInAppPurchaseBase implements IStripePayment {
    /**
     * Filled by whichever of the three card builders initPurchaseCards picks; selection, click
     * gating and the plan to buy are all read from this list.
     */
    private List<PurchaseCardSub> mPurchaseCards;
    private Button mFooterButton;
    private FullScreenProgressBlue mFullScreenProgressBlue;
    /**
     * Countdown label, assigned only when the discount screen is built, which is why onDestroy
     * checks it for null.
     */
    private TextView mDiscountLimitedOffer;
    /**
     * Set in onCreate when the discount visit count has reached the threshold. The toolbar, close
     * bar, video, footer text, analytics event and purchased plan all branch on it, so it must be
     * decided before onCreateView runs.
     */
    private boolean mIsVipDiscountDisplaying;

    /**
     * Ticks once per second while the fragment is added. It reposts itself on the countdown label
     * until the stored deadline passes, then shows zero and clears the deadline, so a later visit
     * starts a fresh hour in initDiscount.
     */
    private Runnable mDiscountTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                // Whole seconds left; integer division truncates, so 1,999 ms left reads as 1
                // second and a deadline just passed gives a negative value.
                int remainSeconds = (int) ((mPresenter.getDiscountTimestamp() - System.currentTimeMillis()) / 1000);
                if (remainSeconds >= 0) {
                    mDiscountLimitedOffer.postDelayed(this, 1000);
                } else {
                    remainSeconds = 0;
                    mPresenter.removeDiscountTimestamp();
                }
                // Two digits each for minutes and seconds: a fresh one-hour offer shows 3,600
                // seconds as 60:00, and 125 seconds shows as 02:05.
                mDiscountLimitedOffer.setText(getString(R.string.client_text_limited_offer_ucfirst_v2, String.format(Locale.getDefault(), "%02d:%02d", remainSeconds / 60, remainSeconds % 60)));
            }
        }
    };

    /**
     * Builds the Bundle through the slide factory, then sets the listener on the instance itself.
     * The listener is not part of the Bundle, so it is not restored if the system recreates the
     * fragment from its arguments.
     */
    public static FrSubscribeOld getInstance(int slide, FrInAppPurchaseBase.OnFinishSubscribeListener listener,
                                             Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribeOld fr = getInstance(slide, subPurchasePropertyValue);
        fr.setOnFinishSubscribeListener(listener);
        return fr;
    }

    /**
     * Stores only the analytics value, so onCreate and initSlider fall back to slide 0, no
     * after-subscribe target, the DEFAULT back stack and onlyVip false.
     */
    public static FrSubscribeOld getInstance(Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        Bundle args = new Bundle();
        args.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);
        FrSubscribeOld fr = new FrSubscribeOld();
        fr.setArguments(args);
        return fr;
    }

    public static FrSubscribeOld getInstance(int slide, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        Bundle args = new Bundle();
        args.putInt("subscribe_slide", slide);
        args.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);
        FrSubscribeOld fr = new FrSubscribeOld();
        fr.setArguments(args);
        return fr;
    }

    /**
     * limit_spent is read back in initSlider and passed to the slider adapter as its onlyVip flag.
     */
    public static FrSubscribeOld getInstance(int slide, Constants.SubPurchasePropertyValue subPurchasePropertyValue, boolean onlyVip) {
        Bundle args = new Bundle();
        args.putInt("subscribe_slide", slide);
        args.putBoolean("limit_spent", onlyVip);
        args.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);
        FrSubscribeOld fr = new FrSubscribeOld();
        fr.setArguments(args);
        return fr;
    }

    /**
     * Adds the after-subscribe target to the Bundle that the slide factory always creates, so
     * getArguments() is not null here.
     */
    public static FrSubscribeOld getInstance(int slide, int afterSubscribeValue, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribeOld fr = getInstance(slide, subPurchasePropertyValue);
        fr.getArguments().putInt("open_after_subscribe", afterSubscribeValue);
        return fr;
    }

    public static FrSubscribeOld getInstance(int slide, int afterSubscribeValue, String profileId, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribeOld fr = getInstance(slide, subPurchasePropertyValue);
        Bundle args = fr.getArguments();
        args.putInt("open_after_subscribe", afterSubscribeValue);
        args.putString("open_after_subscribe_profile_id", profileId);
        return fr;
    }

    /**
     * Stores the enum as its ordinal, and onCreate maps it back with BackStack.values(), so
     * reordering that enum changes which value a stored ordinal means.
     */
    public static FrSubscribeOld getInstance(int slide, Constants.BackStack afterSubscribeValue, String profileId, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribeOld fr = getInstance(slide, subPurchasePropertyValue);
        Bundle args = fr.getArguments();
        args.putInt("open_after_subscribe_back_stack", afterSubscribeValue.ordinal());
        args.putString("open_after_subscribe_profile_id", profileId);
        return fr;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Enables the back callback only on the visit just before the discount threshold. With
        // subView "3", visits with counts 0 and 1 leave it disabled, and the visit with count 2
        // enables it. A non-numeric subView makes Integer.parseInt throw NumberFormatException.
        TypeVipDiscount typeVipDiscount = mPresenter.getTypeVipDiscount();
        boolean isLastSubDiscountItem = false;
        if (typeVipDiscount.show) {
            int discountItemCount = mPresenter.getDiscountCount();
            if (typeVipDiscount.subView != null && discountItemCount == Integer.parseInt(typeVipDiscount.subView) - 1) {
                isLastSubDiscountItem = true;
            }
        }
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(isLastSubDiscountItem) {
            @Override
            public void handleOnBackPressed() {
                // Disables itself first, so later back presses are no longer intercepted by this
                // callback.
                setEnabled(false);
                FrSubscribeOld.this.close();
                // For a user still without VIP, reopens a copy with the same arguments and
                // listener. initDiscount has already raised the count to the threshold on this
                // visit, so the copy's onCreate turns the discount screen on. Its own back
                // callback stays disabled because the count no longer equals the threshold minus
                // one.
                if (!Data.PROFILE.getIsVip()) {
                    if (mAcBase.getCurrentFragment() instanceof FrSubscribeOld) {
                        FrSubscribeOld fr = new FrSubscribeOld();
                        fr.setOnFinishSubscribeListener(FrSubscribeOld.this.mOnFinishSubscribeListener);
                        fr.setArguments(FrSubscribeOld.this.getArguments());
                        openFragmentSingleForResult(fr, getTargetRequestCode());
                    }
                }
            }
        };
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_subscribe);
        mFullScreenProgressBlue = view.findViewById(R.id.full_screen_progress);
        initBackground(view);
        initAppBarLayout(view);
        initToolbar(view);
        // Video designs and the discount screen share a full-bleed layout. initToolbar hides the
        // toolbar, and initClose adds a close bar of the same status bar plus toolbar height in
        // its place.
        if (mPresenter.getTypeDesignVip() == Constants.TypeDesignVip.VIDEO_1 ||
                mPresenter.getTypeDesignVip() == Constants.TypeDesignVip.VIDEO_2 || mIsVipDiscountDisplaying) {
            initClose(view);
            initVideoView(view);
            // push content below the status bar and the close bar
            int statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
            int toolbarHeight = getDimensionPixelOffset(R.dimen.toolbar_height);
            view.findViewById(R.id.content_layout).setPaddingRelative(0, statusBarHeight + toolbarHeight, 0, 0);
            // Consumes the system window insets so that no child applies the status bar offset
            // again on top of the manual padding.
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> insets.consumeSystemWindowInsets());
        }
        if (FlavorUtils.isJustSheFlavor()) {
            initScrollView(view);
        }
        // setMargins runs from a post queued in initSlider and only after this method returns, by
        // which time initFooterButton has assigned the mFooterButton it changes.
        initSlider(view);
        initPurchaseCards(view);
        initFooterButton(view);
        initCancelRecurring(view);
        // Runs last because, on the discount screen, it hides the slider and card container built
        // above; it also increments the visit count on every creation.
        initDiscount(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sends a sale view for the discount screen and a subscription view otherwise, each with
        // the analytics value taken from the factory arguments.
        if (getArguments() != null) {
            Constants.SubPurchasePropertyValue subPurchasePropertyValue =
                    (Constants.SubPurchasePropertyValue) getArguments().getSerializable("sub_purchase_property_value");
            if (!mIsVipDiscountDisplaying) {
                AnalyticsUtils.sendSubView(subPurchasePropertyValue, false);
            } else {
                AnalyticsUtils.sendSaleView(subPurchasePropertyValue);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so that no pending tick runs on a destroyed fragment; the label is
        // null unless the discount screen was built.
        if (mDiscountLimitedOffer != null) {
            mDiscountLimitedOffer.removeCallbacks(mDiscountTimeRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkDrawerItemActivateSubscription();

        // Missing keys fall back to 0, null and the DEFAULT back stack.
        if (getArguments() != null) {
            mOpenAfterSubscribe = getArguments().getInt("open_after_subscribe", 0);
            mOpenAfterSubscribeProfileId = getArguments().getString("open_after_subscribe_profile_id", null);
            int openAfterSubscribeBackStack = getArguments().getInt("open_after_subscribe_back_stack", Constants.BackStack.DEFAULT.ordinal());
            mOpenAfterSubscribeBackStack = Constants.BackStack.values()[openAfterSubscribeBackStack];
        }

        // Uses >= where onAttach uses equality, so every visit from the threshold on shows the
        // discount: with subView "3", counts 3, 4 and higher all show it.
        TypeVipDiscount typeVipDiscount = mPresenter.getTypeVipDiscount();
        if (typeVipDiscount.show) {
            int discountItemCount = mPresenter.getDiscountCount();
            if (typeVipDiscount.subView != null && discountItemCount >= Integer.parseInt(typeVipDiscount.subView)) {
                mIsVipDiscountDisplaying = true;
            }
        }

        hideKeyboard();
    }

    private void checkDrawerItemActivateSubscription() {
        AcMainBase activity = (AcMainBase) getActivity();
        if (activity != null && activity.getNavigation() != null) {
            activity.getNavigation().checkActivateSubscription();
        }
    }

    private void initBackground(View container) {
        View v = container.findViewById(R.id.coordinator_layout);
        v.setBackgroundColor(FlavorUtils.isAlrobexFlavor() ? getColour(R.color.default_background) :
                getColour(R.color.default_background_new));
    }

    private void initAppBarLayout(View container) {
        AppBarLayout appBarLayout = container.findViewById(R.id.app_bar_layout);
        if (FlavorUtils.isJustSheFlavor()) {
            appBarLayout.setBackground(null);
            appBarLayout.setTargetElevation(0);
        }
    }

    private void initToolbar(View container) {
        Toolbar toolbar = container.findViewById(R.id.toolbar);
        // Hidden on the same condition that makes onCreateView add the close bar in its place.
        if (mPresenter.getTypeDesignVip() == Constants.TypeDesignVip.VIDEO_1 ||
                mPresenter.getTypeDesignVip() == Constants.TypeDesignVip.VIDEO_2 || mIsVipDiscountDisplaying) {
            toolbar.setVisibility(View.GONE);
        }
        if (FlavorUtils.isJustSheFlavor()) {
            toolbar.setBackground(null);
        }
        toolbar.setTitle(FlavorUtils.isAlrobexFlavor() ? R.string.toolbar_title_subscribe : R.string.toolbar_title_get_premium);
    }

    private void initClose(View container) {
        int statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
        int toolbarHeight = getDimensionPixelOffset(R.dimen.toolbar_height);
        // The bar spans status bar plus toolbar height, and the status bar part becomes top
        // padding, so the close icon row keeps toolbar height below the status bar.
        int closeHeight = statusBarHeight + toolbarHeight;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, closeHeight);
        ViewGroup closeContainer = container.findViewById(R.id.close_container);
        closeContainer.setVisibility(View.VISIBLE);
        closeContainer.setPaddingRelative(0, statusBarHeight, 0, 0);
        closeContainer.setLayoutParams(layoutParams);

        ImageView closeVip = container.findViewById(R.id.close_vip);
        closeVip.setOnClickListener(v -> FrSubscribeOld.this.close());

        closeVip.setImageResource(R.drawable.ic_close_gray_24dp);
    }

    private void initVideoView(final View container) {
        try {
            ScalableVideoView videoView = container.findViewById(R.id.video_view);
            videoView.setVisibility(View.VISIBLE);
            // vip_1 plays only for VIDEO_1 without the discount; VIDEO_2 and the discount screen
            // both use vip_2.
            videoView.setRawData(
                    mPresenter.getTypeDesignVip() == Constants.TypeDesignVip.VIDEO_1 && !mIsVipDiscountDisplaying ?
                            R.raw.vip_1 : R.raw.vip_2
            );
            videoView.setLooping(true);
            videoView.setScalableType(ScalableType.FIT_START);
            // Playback starts, and the view becomes fully opaque, only after preparation finishes.
            // An IOException while loading the raw resource is printed, and the screen continues
            // without playback.
            videoView.prepare(mp -> {
                videoView.start();
                videoView.setAlpha(1f);
            });
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void initSlider(View container) {
        CustomCircleIndicator slideIndicator = container.findViewById(R.id.subscribe_slider_indicator);
        mSlider = container.findViewById(R.id.subscribe_slider);

        CustomCircleIndicator finalSlideIndicator = slideIndicator;
        // Deferred until the slider is laid out, so the parent height is real. A parent more than
        // 1.5 slide heights tall centres the slider, for example 1,200 px against 600 px, a ratio
        // of 2.0; otherwise setMargins tightens the spacing.
        mSlider.post(() -> {
            View parent = (View) mSlider.getParent();
            boolean isTabletSize = (double) parent.getHeight() / getDimensionPixelOffset(R.dimen.in_app_slide_height) > 1.5;

            if (isTabletSize) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSlider.getLayoutParams();
                // -1 is RelativeLayout.TRUE, the value addRule expects for a rule that has no
                // anchor view.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                mSlider.setLayoutParams(layoutParams);
            } else {
                setMargins(container, finalSlideIndicator);
            }
        });

        int slide = 0;
        boolean onlyVip = false;
        if (getArguments() != null) {
            slide = getArguments().getInt("subscribe_slide", 0);
            onlyVip = getArguments().getBoolean("limit_spent", false);
        }

        // The onlyVip flag and the starting slide come from the arguments, and the page layout
        // depends on the build flavor.
        mAdapter = new AdSubscribeSlider(getChildFragmentManager(), onlyVip, slide,
                FlavorUtils.isAlrobexFlavor() ? R.layout.fr_page_subscribe_slide_alrobex :
                        R.layout.fr_page_subscribe_slide_just_she, false, mPresenter);
        mSlider.setAdapter(mAdapter);
        // Starts at a multiple of the real page count, so the item index modulo that count is page
        // 0; with 5 real pages the pager opens at item 500.
        mSlider.setCurrentItem(mAdapter.getCountWithoutFakePages() * 100, false);
        // The indicator follows a separate pager built with only the real page count, and the
        // circular listener attached below is given the same count and pager.
        ViewPager fakePager = FakePager.get(getActivity(), mAdapter.getCountWithoutFakePages());
        if (FlavorUtils.isAlrobexFlavor()) {
            if (mPresenter.getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
                // Ten indicator drawables for the DEFAULT dashboard; the other array has nine and
                // leaves out the second drawable.
                slideIndicator.setIndicatorBackgroundResIds(
                        new int[]{
                                R.drawable.circle_subscribe_indicator_1,
                                R.drawable.circle_subscribe_indicator_2,
                                R.drawable.circle_subscribe_indicator_3,
                                R.drawable.circle_subscribe_indicator_4,
                                R.drawable.circle_subscribe_indicator_5,
                                R.drawable.circle_subscribe_indicator_6,
                                R.drawable.circle_subscribe_indicator_7,
                                R.drawable.circle_subscribe_indicator_8,
                                R.drawable.circle_subscribe_indicator_9,
                                R.drawable.circle_subscribe_indicator_10,
                        }
                );
            } else {
                slideIndicator.setIndicatorBackgroundResIds(
                        new int[]{
                                R.drawable.circle_subscribe_indicator_1,
                                R.drawable.circle_subscribe_indicator_6,
                                R.drawable.circle_subscribe_indicator_3,
                                R.drawable.circle_subscribe_indicator_4,
                                R.drawable.circle_subscribe_indicator_5,
                                R.drawable.circle_subscribe_indicator_7,
                                R.drawable.circle_subscribe_indicator_8,
                                R.drawable.circle_subscribe_indicator_9,
                                R.drawable.circle_subscribe_indicator_10,
                        }
                );
            }
        }
        slideIndicator.setViewPager(fakePager);
        mSlider.addOnPageChangeListener(getCircularViewPagerListener(mAdapter.getCountWithoutFakePages(), fakePager));
        // A positive slide argument counts from 1: slide 6 becomes index 5, and on a non-DEFAULT
        // dashboard any index of 4 or more drops by one more, giving 4, matching the nine-drawable
        // indicator list used there. Only slide 0 starts automatic rotation.
        if (slide > 0) {
            --slide;
            if (mPresenter.getTypeDashboard() != Constants.TypeDashboard.DEFAULT && slide >= 4) {
                slide--;
            }
            mSlider.setCurrentItem(mAdapter.getCountWithoutFakePages() * 100 + slide);
        } else {
            startSliderRotation();
        }
        initSliderLayoutHandler(container);
    }

    /**
     * Fixed spacing for screens too short to centre the slider: 8 dp under the indicator and on
     * the footer button's sides, 6 dp on the card row's left, top and right, and 12 dp above and
     * below the footer button, all converted to pixels.
     */
    private void setMargins(View container, CustomCircleIndicator slideIndicator) {
        int slide_margin_bottom = 12;
        int sub_indicator_margin_bottom = 8;
        int purchase_cards_margin = 6;

        int slide_margin_bottom_dp = UiUtils.convertDpToPx(slide_margin_bottom);
        int slide_indicator_margin_bottom_dp = UiUtils.convertDpToPx(sub_indicator_margin_bottom);
        int purchase_cards_margin_dp = UiUtils.convertDpToPx(purchase_cards_margin);

        LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) slideIndicator.getLayoutParams();
        indicatorParams.bottomMargin = slide_indicator_margin_bottom_dp;
        slideIndicator.setLayoutParams(indicatorParams);

        View purchaseCardsContainer = container.findViewById(R.id.purchase_cards_container);
        LinearLayout.LayoutParams purchaseCardsContainerParams = (LinearLayout.LayoutParams) purchaseCardsContainer.getLayoutParams();
        purchaseCardsContainerParams.leftMargin = purchase_cards_margin_dp;
        purchaseCardsContainerParams.topMargin = purchase_cards_margin_dp;
        purchaseCardsContainerParams.rightMargin = purchase_cards_margin_dp;
        purchaseCardsContainer.setLayoutParams(purchaseCardsContainerParams);

        LinearLayout.LayoutParams purchaseCardsFooterButtonParams = (LinearLayout.LayoutParams) mFooterButton.getLayoutParams();
        purchaseCardsFooterButtonParams.leftMargin = slide_indicator_margin_bottom_dp;
        purchaseCardsFooterButtonParams.topMargin = slide_margin_bottom_dp;
        purchaseCardsFooterButtonParams.rightMargin = slide_indicator_margin_bottom_dp;
        purchaseCardsFooterButtonParams.bottomMargin = slide_margin_bottom_dp;
        mFooterButton.setLayoutParams(purchaseCardsFooterButtonParams);
    }

    /**
     * Three weighted cards: the configured plans with duration values 3 and 6 and the duration-1
     * plan, with the middle card as the main, pre-checked one. The duration-1 plan is also the
     * saving reference passed for all three cards.
     */
    private void initLimitedOfferPurchaseCards(LinearLayout purchaseCardsContainer) {
        InAppPurchase monthSubscription = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 3);
        InAppPurchase yearSubscription = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 6);
        InAppPurchase singlePurchase = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 1);

        // Recreated here; each bind call appends its card, so the list order matches the order in
        // which the views are added.
        mPurchaseCards = new ArrayList<>(3);
        PurchaseCardSub purchaseCard1 = new PurchaseCardSub(purchaseCardsContainer.getContext());
        PurchaseCardSub purchaseCard2 = new PurchaseCardSub(purchaseCardsContainer.getContext());
        PurchaseCardSub purchaseCard3 = new PurchaseCardSub(purchaseCardsContainer.getContext());

        bindLimitedOfferPurchaseCard(purchaseCard1, monthSubscription, singlePurchase, false);
        bindLimitedOfferPurchaseCard(purchaseCard2, yearSubscription, singlePurchase, true);
        bindLimitedOfferPurchaseCard(purchaseCard3, singlePurchase, singlePurchase, false);

        purchaseCardsContainer.addView(purchaseCard1);
        purchaseCardsContainer.addView(purchaseCard2);
        purchaseCardsContainer.addView(purchaseCard3);
    }

    /**
     * Same three-card row, but the main middle card holds the configured lifetime purchase instead
     * of a subscription.
     */
    private void initUnlimitedPlanPurchaseCards(LinearLayout purchaseCardsContainer) {
        InAppPurchase monthSubscription = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 3);
        InAppPurchase oneTimePurchase = Data.APP_CONFIG.getLifetimePurchase();
        InAppPurchase singlePurchase = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 1);

        mPurchaseCards = new ArrayList<>(3);
        PurchaseCardSub purchaseCard1 = new PurchaseCardSub(purchaseCardsContainer.getContext());
        PurchaseCardSub purchaseCard2 = new PurchaseCardSub(purchaseCardsContainer.getContext());
        PurchaseCardSub purchaseCard3 = new PurchaseCardSub(purchaseCardsContainer.getContext());

        bindUnlimitedPlanPurchaseCard(purchaseCard1, monthSubscription, singlePurchase, false);
        bindUnlimitedPlanPurchaseCard(purchaseCard2, oneTimePurchase, singlePurchase, true);
        bindUnlimitedPlanPurchaseCard(purchaseCard3, singlePurchase, singlePurchase, false);

        purchaseCardsContainer.addView(purchaseCard1);
        purchaseCardsContainer.addView(purchaseCard2);
        purchaseCardsContainer.addView(purchaseCard3);
    }

    /**
     * One card per default subscription from the config. The first plan with duration 1 is taken
     * as the saving reference before sorting, or stays null if there is none. Cards are then added
     * longest duration first, so durations 1, 12, 6 become 12, 6, 1.
     */
    private void initDefaultPurchaseCards(LinearLayout purchaseCardsContainer) {
        List<InAppPurchase> subPurchases = Data.APP_CONFIG.getInAppPurchasesByTypes(mPresenter,
                Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION);
        InAppPurchase singlePurchase = null;
        for (InAppPurchase subPurchase : subPurchases) {
            if (subPurchase.getDurationValue() == 1) {
                singlePurchase = subPurchase;
                break;
            }
        }

        // Durations are cast to int before comparing, so two durations with the same whole part
        // compare equal and keep no defined order between them.
        Collections.sort(subPurchases,
                (p1, p2) -> Integer.compare((int) p2.getDurationValue(), (int) p1.getDurationValue()));

        mPurchaseCards = new ArrayList<>(subPurchases.size());
        for (int i = 0; i < subPurchases.size(); i++) {
            InAppPurchase subPurchase = subPurchases.get(i);
            PurchaseCardSub purchaseCard = new PurchaseCardSub(purchaseCardsContainer.getContext());
            bindDefaultPurchaseCard(purchaseCard, subPurchase, singlePurchase, i, subPurchases.size());
            purchaseCardsContainer.addView(purchaseCard);
        }
    }

    /**
     * Limited offer placement wins over the unlimited plan placement, and the default row appears
     * only when neither is ALL_PLACE or ONLY_VIP. initFooterButton checks in the same order, so
     * its text matches the cards.
     */
    private void initPurchaseCards(View container) {
        LinearLayout purchaseCardsContainer = container.findViewById(R.id.purchase_cards_container);

        if (mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ALL_PLACE) ||
                mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ONLY_VIP)
        ) {
            initLimitedOfferPurchaseCards(purchaseCardsContainer);
        } else if (mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ALL_PLACE) ||
                mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ONLY_VIP)
        ) {
            initUnlimitedPlanPurchaseCards(purchaseCardsContainer);
        } else {
            initDefaultPurchaseCards(purchaseCardsContainer);
        }
    }

    /**
     * The main card gets weight 1.2 against 1.0 for the others, and only the non-main cards get a
     * 10 dp bottom margin.
     */
    private void bindLimitedOfferPurchaseCard(PurchaseCardSub purchaseCard, final InAppPurchase subPurchase,
                                              InAppPurchase singlePurchase, boolean isMainCard) {
        LinearLayout.LayoutParams purchaseCardLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        purchaseCardLayoutParams.weight = isMainCard ? 1.2F : 1.0F;
        if (!isMainCard) {
            purchaseCardLayoutParams.bottomMargin = UiUtils.convertDpToPx(10);
        }
        purchaseCard.setLayoutParams(purchaseCardLayoutParams);
        purchaseCard.setStyle(PurchaseCardSub.Style.LIMITED_OFFER, isMainCard);

        final TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();

        purchaseCard.setTag(subPurchase);
        // A tap on an unchecked card selects it and switches the footer text between the limited
        // offer label and the plain subscription label; a tap on the already checked card starts
        // the purchase. Taps do nothing while isPurchaseButtonsClickAllow returns false.
        purchaseCard.setOnClickListener(v -> {
            if (isPurchaseButtonsClickAllow()) {
                if (purchaseCard.isChecked()) {
                    startPurchasing(purchaseCard.getCardView());
                } else {
                    if (isMainCard) {
                        mFooterButton.setText(R.string.client_text_get_limited_offer);
                    } else {
                        mFooterButton.setText(R.string.footer_button_buy_a_subscription);
                    }
                    uncheckPurchaseButtons(purchaseCard);
                    purchaseCard.setChecked(true, true);
                }
            }
        });

        int monthCount = (int) subPurchase.getDurationValue();
        purchaseCard.setMonthCount(String.valueOf(monthCount));
        purchaseCard.setMonthCountLabel(String.valueOf(subPurchase.getDurationText()));
        // Prices come from the app config when the currency mode is DEFAULT or no store details
        // are loaded. Otherwise PurchaseUtils formats them from store data and the presenter's
        // payment page type.
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT
                || Data.getPurchaseDetails() == null
        ) {
            if (subPurchase.getPercentSave() != 0) {
                purchaseCard.setPercentage(subPurchase.getPercentText());
            }
            purchaseCard.setTotalPrice(PurchaseUtils.getFormattedPrice(subPurchase.getTotalPrice()));
            if (isMainCard) {
                purchaseCard.setSalePrice(PurchaseUtils.getSalePrice(subPurchase, false));
            }
            // A one-month plan whose period price equals its total has no separate per-period
            // price. The main card then hides the period line, and the other cards label it as the
            // total.
            if (monthCount == 1 && subPurchase.getPeriodPrice().equals(subPurchase.getTotalPrice())) {
                purchaseCard.hidePeriodPrice();
                if (!isMainCard) {
                    purchaseCard.setPeriod(getString(R.string.purchase_price_total));
                } else {
                    purchaseCard.hidePeriod();
                }
            } else {
                purchaseCard.setPrice(PurchaseUtils.getFormattedPrice(subPurchase.getPeriodPrice()));
                purchaseCard.setPeriod(subPurchase.getPeriod());
            }
        } else {
            if (subPurchase.getPercentSave() != 0) {
                purchaseCard.setPercentage(PurchaseUtils.getSaveForPurchase(typePaymentPages, subPurchase, singlePurchase));
            }
            purchaseCard.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(subPurchase));
            if (isMainCard) {
                purchaseCard.setSalePrice(PurchaseUtils.getSalePrice(subPurchase, true));
            }
            if (monthCount == 1 && subPurchase.getPeriodPrice().equals(subPurchase.getTotalPrice())) {
                purchaseCard.hidePeriodPrice();
                if (!isMainCard) {
                    purchaseCard.setPeriod(getString(R.string.purchase_price_total));
                } else {
                    purchaseCard.hidePeriod();
                }
            } else {
                purchaseCard.setPrice(PurchaseUtils.getPeriodPriceForPurchase(typePaymentPages, subPurchase));
                purchaseCard.setPeriod(getString(PurchaseUtils.getSubscribePerStringId(typePaymentPages)));
            }
        }
        // Only the main card starts checked; the caller must already have created mPurchaseCards.
        purchaseCard.setChecked(isMainCard, false);
        mPurchaseCards.add(purchaseCard);
    }

    /**
     * Like the limited offer binding, but the main card shows no month count, puts the
     * no-subscription text where a saving would go and labels its period as the total. Selecting a
     * card here leaves the footer text unchanged.
     */
    private void bindUnlimitedPlanPurchaseCard(PurchaseCardSub purchaseCard, final InAppPurchase subPurchase,
                                               InAppPurchase singlePurchase, boolean isMainCard) {
        LinearLayout.LayoutParams purchaseCardLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        purchaseCardLayoutParams.weight = isMainCard ? 1.2F : 1.0F;
        if (!isMainCard) {
            purchaseCardLayoutParams.bottomMargin = UiUtils.convertDpToPx(10);
        }
        purchaseCard.setLayoutParams(purchaseCardLayoutParams);
        purchaseCard.setStyle(PurchaseCardSub.Style.UNLIMITED_PLAN, isMainCard);

        final TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();

        purchaseCard.setTag(subPurchase);
        purchaseCard.setOnClickListener(v -> {
            if (isPurchaseButtonsClickAllow()) {
                if (purchaseCard.isChecked()) {
                    startPurchasing(purchaseCard.getCardView());
                } else {
                    uncheckPurchaseButtons(purchaseCard);
                    purchaseCard.setChecked(true, true);
                }
            }
        });

        int monthCount = (int) subPurchase.getDurationValue();
        if (!isMainCard) {
            purchaseCard.setMonthCount(String.valueOf(monthCount));
        }
        purchaseCard.setMonthCountLabel(String.valueOf(subPurchase.getDurationText()));
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT
                || Data.getPurchaseDetails() == null
        ) {
            if (isMainCard) {
                purchaseCard.setPercentage(getString(R.string.client_text_no_subscription));
            } else if (subPurchase.getPercentSave() != 0) {
                purchaseCard.setPercentage(subPurchase.getPercentText());
            }
            if (!isMainCard) {
                if (monthCount == 1 && subPurchase.getPeriodPrice().equals(subPurchase.getTotalPrice())) {
                    purchaseCard.hidePeriodPrice();
                } else {
                    purchaseCard.setPrice(PurchaseUtils.getFormattedPrice(subPurchase.getPeriodPrice()));
                }
            }
            purchaseCard.setPeriod(isMainCard ? getString(R.string.purchase_price_total) : subPurchase.getPeriod());
            purchaseCard.setTotalPrice(PurchaseUtils.getFormattedPrice(subPurchase.getTotalPrice()));
        } else {
            if (isMainCard) {
                purchaseCard.setPercentage(getString(R.string.client_text_no_subscription));
            } else if (subPurchase.getPercentSave() != 0) {
                purchaseCard.setPercentage(PurchaseUtils.getSaveForPurchase(typePaymentPages, subPurchase, singlePurchase));
            }
            // In store-price mode a non-main card hides its per-period price when the page type is
            // TOTAL, or when it is MONTH for a one-month plan.
            if (!isMainCard) {
                if (typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) ||
                        (monthCount == 1 && typePaymentPages.type.equals(Constants.TypeLocalPageType.MONTH.getValue()))) {
                    purchaseCard.hidePeriodPrice();
                } else {
                    purchaseCard.setPrice(PurchaseUtils.getPeriodPriceForPurchase(typePaymentPages, subPurchase));
                }
            }
            purchaseCard.setPeriod(isMainCard ? getString(R.string.purchase_price_total) :
                    getString(PurchaseUtils.getSubscribePerStringId(typePaymentPages)));
            purchaseCard.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(subPurchase));
        }
        purchaseCard.setChecked(isMainCard, false);
        mPurchaseCards.add(purchaseCard);
    }

    /**
     * Each card gets equal weight. A best-value badge appears when the card's month count equals
     * the presenter's best plan. The total is the main price, with an optional per-period line
     * below it.
     */
    private void bindDefaultPurchaseCard(PurchaseCardSub purchaseCard, final InAppPurchase subPurchase,
                                          InAppPurchase singlePurchase, int purchaseNumber,
                                          int totalPurchaseListSize) {
        LinearLayout.LayoutParams purchaseCardLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        purchaseCardLayoutParams.weight = 1.0F;
        purchaseCard.setLayoutParams(purchaseCardLayoutParams);

        final TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();

        purchaseCard.setTag(subPurchase);
        purchaseCard.setOnClickListener(v -> {
            if (isPurchaseButtonsClickAllow()) {
                if (purchaseCard.isChecked()) {
                    startPurchasing(purchaseCard.getCardView());
                } else {
                    uncheckPurchaseButtons(purchaseCard);
                    purchaseCard.setChecked(true, true);
                }
            }
        });

        int bestValuePlan = mPresenter.getBestPlan();
        int selectedPlanByDefault = mPresenter.getSelectedPlanByDefault();
        int monthCount = (int) subPurchase.getDurationValue();
        purchaseCard.setMonthCount(String.valueOf(monthCount));
        purchaseCard.setMonthCountLabel(String.valueOf(subPurchase.getDurationText()));
        purchaseCard.showBestValue(bestValuePlan == monthCount);
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT
                || Data.getPurchaseDetails() == null
        ) {
            if (subPurchase.getPercentSave() != 0) {
                purchaseCard.setPercentage(subPurchase.getPercentText());
            }
            purchaseCard.setPrice(PurchaseUtils.getFormattedPrice(subPurchase.getTotalPrice()));
            // Config mode writes the line as formatted period price, a slash and the period text.
            // The line is left out for a one-month plan whose period price equals its total.
            if (!(monthCount == 1 && subPurchase.getPeriodPrice().equals(subPurchase.getTotalPrice()))) {
                purchaseCard.setPeriod(PurchaseUtils.getFormattedPrice(subPurchase.getPeriodPrice()) + " / " + subPurchase.getPeriod());
            }
        } else {
            if (subPurchase.getPercentSave() != 0) {
                purchaseCard.setPercentage(PurchaseUtils.getSaveForPurchase(typePaymentPages, subPurchase, singlePurchase));
            }
            purchaseCard.setPrice(PurchaseUtils.getTotalPriceForPurchase(subPurchase));
            // Store-price mode leaves the per-period line out for the TOTAL page type, and for the
            // MONTH page type on a one-month plan.
            if (!(typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) ||
                    (monthCount == 1 && typePaymentPages.type.equals(Constants.TypeLocalPageType.MONTH.getValue())))) {
                purchaseCard.setPeriod(PurchaseUtils.getPeriodPriceForPurchase(typePaymentPages, subPurchase) + " / " +
                        getString(PurchaseUtils.getSubscribePerStringId(typePaymentPages)));
            }
        }
        // && binds tighter than ||, so a card is checked if its month count is the presenter's
        // default plan, or if it is the last card and no earlier card got checked. With durations
        // 12, 6, 1 and a default of 3, only the last card, 1, is checked.
        boolean selected = selectedPlanByDefault == monthCount
                || purchaseNumber == totalPurchaseListSize - 1 && isNoOnePlanChecked();
        purchaseCard.setChecked(selected, false);
        mPurchaseCards.add(purchaseCard);
    }

    /**
     * Also returns true for an empty list.
     */
    private boolean isNoOnePlanChecked() {
        for (PurchaseCardSub purchaseCard : mPurchaseCards) {
            if (purchaseCard.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any card allows clicks, and then records the click time through the
     * class-level PurchaseCardSub.setLastTimeClicked. An empty list gives false.
     */
    private boolean isPurchaseButtonsClickAllow() {
        for (PurchaseCardSub purchaseCard : mPurchaseCards) {
            if (purchaseCard.isClickAllow()) {
                PurchaseCardSub.setLastTimeClicked();
                return true;
            }
        }
        return false;
    }

    /**
     * Unchecks every other checked card, compared by identity with v, so once the caller checks v
     * it is the only checked card.
     */
    private void uncheckPurchaseButtons(View v) {
        for (PurchaseCardSub purchaseCard : mPurchaseCards) {
            if (purchaseCard != v && purchaseCard.isChecked()) {
                purchaseCard.setChecked(false, true);
            }
        }
    }

    /**
     * Only the default row with a video design or the discount screen gets the continue text with
     * the arrow icon and the scaling animation.
     */
    private void initFooterButton(View container) {
        mFooterButton = container.findViewById(R.id.footer_button);

        String buttonText;
        if (mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ALL_PLACE) ||
                mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ONLY_VIP)
        ) {
            buttonText = getString(R.string.client_text_get_limited_offer);
        } else if (mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ALL_PLACE) ||
                mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ONLY_VIP)
        ) {
            buttonText = getString(R.string.client_text_continue);
        } else {
            if (mPresenter.getTypeDesignVip() == Constants.TypeDesignVip.VIDEO_1 ||
                    mPresenter.getTypeDesignVip() == Constants.TypeDesignVip.VIDEO_2 || mIsVipDiscountDisplaying) {
                buttonText = getString(R.string.client_text_continue);
                ((MaterialButton) mFooterButton).setIconResource(R.drawable.ic_arrow_right_24dp);
                mFooterButton.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.continue_btn_scale));
            } else {
                buttonText = getString(R.string.footer_button_buy_a_subscription);
            }
        }
        mFooterButton.setText(buttonText);
        // The footer takes the same purchase path as a tap on a checked card, using whichever card
        // is checked or, on the discount screen, the discount plan.
        mFooterButton.setOnClickListener(v -> startPurchasing(mFooterButton));
    }

    /**
     * Without a network only the check-internet dialog is shown, anchored to the pressed view.
     * With a network the progress overlay stays up until the purchase result arrives or the Stripe
     * screen opens.
     */
    private void startPurchasing(View purchaseButton) {
        if (NetworkUtils.isNetworkAvailable()) {
            showProgress();
            // If the presenter reports an existing purchase, it is confirmed as an earlier one,
            // which ends in the restore dialog rather than the animation.
            mPresenter.checkProducts(this, (purchase, error) -> {
                if (purchase != null) {
                    finishPurchasing(true, purchase);
                } else {
                    InAppPurchase selectedPurchase = null;
                    // The plan is the checked card's tag, or, on the discount screen where the
                    // cards are hidden, the config's discount purchase for the configured plan.
                    // getSelectedInAppPurchaseCard returns null when no card is checked.
                    if (!mIsVipDiscountDisplaying) {
                        selectedPurchase = getSelectedInAppPurchaseCard();
                    } else {
                        TypeVipDiscount typeVipDiscount = mPresenter.getTypeVipDiscount();
                        selectedPurchase = Data.APP_CONFIG.getDiscountPurchaseByPlan(typeVipDiscount.plan);
                    }
                    Constants.SubPurchasePropertyValue subPurchasePropertyValue =
                            (Constants.SubPurchasePropertyValue) getArguments().getSerializable("sub_purchase_property_value");
                    AnalyticsUtils.sendPressBuyButton(selectedPurchase, subPurchasePropertyValue);
                    // The Stripe path hides progress and opens the Stripe fragment targeted at
                    // this fragment, which reports back through processAfterStripe; otherwise the
                    // presenter starts the store purchase.
                    if (mPresenter.isShowStripe()) {
                        hideProgress();
                        openFragmentWithTarget(FrStripeSubscribe.Companion.newInstance(selectedPurchase, subPurchasePropertyValue, false), this);
                    } else {
                        ((PresenterFrSubscribe) mPresenter).purchaseProduct(selectedPurchase);
                    }
                }
            });
        } else {
            DialogShower.showCheckInternetDialog(getFragmentManager(), purchaseButton);
        }
    }

    /**
     * Builds the discount screen only when onCreate enabled it. It hides the slider, indicator and
     * cards and shows old and new prices, percent off, the duration wording and the countdown.
     */
    private void initDiscount(View container) {
        if (mIsVipDiscountDisplaying) {
            TypeVipDiscount typeVipDiscount = mPresenter.getTypeVipDiscount();
            InAppPurchase discountPurchase = Data.APP_CONFIG.getDiscountPurchaseByPlan(typeVipDiscount.plan);

            // A missing or expired deadline is reset to one hour from now, while an unexpired one
            // is kept, so reopening the screen continues the same countdown.
            if (mPresenter.getDiscountTimestamp() == 0 || mPresenter.getDiscountTimestamp() <= System.currentTimeMillis()) {
                mPresenter.setDiscountTimestamp(System.currentTimeMillis() + (60 * 60 * 1000));  // 1 hour
            }

            container.findViewById(R.id.slider_layout).setVisibility(View.GONE);
            container.findViewById(R.id.subscribe_slider_indicator).setVisibility(View.GONE);
            container.findViewById(R.id.purchase_cards_container).setVisibility(View.GONE);
            container.findViewById(R.id.discount_container).setVisibility(View.VISIBLE);

            String newPriceFormatted;
            String oldPriceFormatted;
            double newPrice;
            double oldPrice;
            // In store mode both the formatted strings and the raw amounts come from store data in
            // micros. The percent stays the same because only the ratio of the two amounts is
            // used.
            if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT
                    || Data.getPurchaseDetails() == null
            ) {
                oldPriceFormatted = PurchaseUtils.getFormattedPrice(discountPurchase.getTotalPrice());
                newPriceFormatted = PurchaseUtils.getFormattedPrice(discountPurchase.getOfferPrice());
                oldPrice = discountPurchase.getTotalPrice();
                newPrice = discountPurchase.getOfferPrice();
            } else {
                oldPriceFormatted = PurchaseUtils.getTotalPriceForPurchase(discountPurchase);
                newPriceFormatted = PurchaseUtils.getOfferPriceForPurchase(discountPurchase);
                oldPrice = PurchaseUtils.getPriceAmountMicros(discountPurchase);
                newPrice = PurchaseUtils.getIntroductoryPriceAmountMicros(discountPurchase);
            }

            TextView cancelRecurringPreHeader = container.findViewById(R.id.cancel_recurring_pre_header);
            String cancelRecurringPreHeaderText;
            // Duration 1 picks the first-month wording, and every other duration picks the
            // six-month wording.
            if (discountPurchase.getDurationValue() == 1) {
                cancelRecurringPreHeaderText = getString(R.string.client_text_first_month_then_standard_price,
                        newPriceFormatted,
                        oldPriceFormatted);
            } else {
                cancelRecurringPreHeaderText = getString(R.string.client_text_6_month_then_standard_price,
                        newPriceFormatted,
                        oldPriceFormatted);
            }
            cancelRecurringPreHeader.setText(cancelRecurringPreHeaderText);
            cancelRecurringPreHeader.setVisibility(View.VISIBLE);
            // When recurring cancel is not available, the pre-header gets 16 dp margins on its
            // sides and bottom.
            if (!mPresenter.isRecurringCancelAvailable()) {
                LinearLayout.LayoutParams cancelRecurringPreHeaderLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                cancelRecurringPreHeaderLayoutParams.setMargins(
                        UiUtils.convertDpToPx(16),
                        0,
                        UiUtils.convertDpToPx(16),
                        UiUtils.convertDpToPx(16)
                );
                cancelRecurringPreHeader.setLayoutParams(cancelRecurringPreHeaderLayoutParams);
            }

            ((TextView) container.findViewById(R.id.discount_percent_header)).setText(getString(R.string.client_text_n_off,
                    getDiscountPercent(oldPrice, newPrice)));
            ((TextView) container.findViewById(R.id.full_access)).setText(discountPurchase.getDurationValue() == 1 ?
                    getString(R.string.client_text_full_access_for_first_month) :
                    getString(R.string.client_text_full_access_for_6_month));
            ((TextView) container.findViewById(R.id.discount_percent)).setText(String.format("-%s%%", getDiscountPercent(oldPrice, newPrice)));
            ((TextView) container.findViewById(R.id.discount_old_price)).setText(oldPriceFormatted);
            ((TextView) container.findViewById(R.id.discount_new_price)).setText(newPriceFormatted);

            mDiscountLimitedOffer = container.findViewById(R.id.discount_limited_offer);
            // The first tick runs from the label's message queue, and the runnable then reposts
            // itself every second until the deadline passes.
            mDiscountLimitedOffer.post(mDiscountTimeRunnable);
        }
        // Runs on every creation, even without a discount, so onAttach and onCreate on later
        // visits compare the raised count with the threshold.
        mPresenter.incrementDiscountCount();
    }

    /**
     * Percent off, rounded to the nearest whole number: old 9.99 and new 4.99 give 1 - 0.4995 =
     * 0.5005, so 50. Both prices must be in the same unit.
     */
    private String getDiscountPercent(double oldPrice, double newPrice) {
        float discountNumber = (float) (1.0 - newPrice / oldPrice);
        int discountPercent = Math.round(discountNumber * 100);
        return String.valueOf(discountPercent);
    }

    /**
     * Returns the first checked card's tag, which the bind methods set to its InAppPurchase, or
     * null when no card is checked.
     */
    private InAppPurchase getSelectedInAppPurchaseCard() {
        for (PurchaseCardSub purchaseCard : mPurchaseCards) {
            if (purchaseCard.isChecked()) {
                return (InAppPurchase) purchaseCard.getTag();
            }
        }
        return null;
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

    /**
     * Confirms a store purchase with the server through the buy mutation the presenter runs. On
     * failure it only hides progress and records a failed server response. On success it refreshes
     * private photo ids and continues in privatePhotosRespond whether or not that refresh works,
     * with the payment method always set to Google Play on this path.
     */
    public void finishPurchasing(boolean wasPurchasedEarlier, final Purchase purchase) {
        // Build GraphQL mutation
        BuyMutation mutation = new BuyMutation(R.string.buy_vip, purchase);

        // Create special ObserverBase for this mutation
        ObserverBase observer = new ObserverBase(mPresenter, mutation) {
            @Override
            public void onError(Exception exception) {
                FrSubscribeOld.this.hideProgress();
                AnalyticsUtils.sendServerRespond(false);
            }

            @Override
            public void onNext(final GraphqlData graphqlData) {
                // Analytics
                AnalyticsUtils.sendServerRespond(true);
                // Refresh private photos
                GraphqlSingleton.query(new ObserverBase(FrSubscribeOld.this.mPresenter, new GraphqlQuery(
                        R.string.private_photos,
                        new PrivatePhotosIdsVariables(People.getPeoplePrivatePhotosIds()))
                ) {
                    @Override
                    public void onError(Exception exception) {
                        // A failed photo refresh still completes the purchase; null photos are
                        // passed on, and People.updatePeoplePrivatePhotos receives null.
                        privatePhotosRespond(graphqlData, null, wasPurchasedEarlier, purchase.getSku(),
                                purchase.getOrderId(), Constants.PaymentMethodPropertyValue.GOOGLE_PLAY);
                    }

                    @Override
                    public void onNext(GraphqlData dataPhotos) {
                        privatePhotosRespond(graphqlData, dataPhotos, wasPurchasedEarlier, purchase.getSku(),
                                purchase.getOrderId(), Constants.PaymentMethodPropertyValue.GOOGLE_PLAY);
                    }
                });
            }
        };

        // Nothing is sent before this call; the observer above handles both outcomes.
        mPresenter.buyVip(observer);
    }

    /**
     * Applies the server's buyVip result to the shared Data.PROFILE: VIP expiry, subscription, VIP
     * and verification flags and boost count. The lifetime flag is also set when the product id
     * equals the configured lifetime purchase id.
     */
    private void privatePhotosRespond(GraphqlData graphqlData, GraphqlData dataPhotos, boolean wasPurchasedEarlier, String productId, String orderId,
                                      Constants.PaymentMethodPropertyValue paymentMethodPropertyValue) {
        hideProgress();
        People.updatePeoplePrivatePhotos(dataPhotos != null ? dataPhotos.nodes.photos : null);

        // Update PROFILE
        Profile profile = Data.PROFILE;
        profile.setVipExpiresDate(graphqlData.buyVip.viewer.getProfile().getVipExpiresDate());
        profile.setVipSubscription(graphqlData.buyVip.viewer.getProfile().getVipSubscription());
        profile.setIsVip(true);
        if (productId.equals(Data.APP_CONFIG.getLifetimePurchase().getInAppId())) {
            profile.setIsLifeTimeVip(true);
        }
        profile.getVerification().setVip(true);
        profile.getBoosts().setCount(graphqlData.buyVip.viewer.getProfile().getBoosts().getCount());

        // A null subscriptionMoved counts as not moved: the success analytics event is sent only
        // then, and the restore dialog uses the moved message only when the value is true.
        Boolean subscriptionMoved = graphqlData.buyVip.subscriptionMoved;

        // Analytics
        if (subscriptionMoved == null || !subscriptionMoved) {
            AnalyticsUtils.sendGetFullAccessSuccess(productId, orderId,
                    (Constants.SubPurchasePropertyValue) getArguments().getSerializable("sub_purchase_property_value"),
                    paymentMethodPropertyValue, graphqlData.buyVip.amountReceived, false, mPresenter.isTrackHQAnalytics());
        }
        updateSubscribeButton();

        // A new purchase disables the drawer and plays the subscription animation. Only when the
        // animation ends are the discount deadline and visit count cleared and completion run. An
        // IllegalStateException from the rating prompt is printed rather than thrown. If the
        // activity is gone, only the animation flag is set.
        if (!wasPurchasedEarlier) {
            mIsAnimationStarted = true;
            AcMainBase acMainBase = (AcMainBase) getActivity();
            if (acMainBase != null) {
                acMainBase.getNavigation().enableDrawer(false);
                new SubscriptionAnimationHelper(getView()).startAnimation(() -> {
                    mPresenter.removeDiscountTimestamp();
                    mPresenter.removeDiscountCount();
                    purchaseCompletion(acMainBase);
                    try {
                        showRatingAppModalIfNeed("Mt_Review_showAfterPurchase", Constants.RatingAppReason.PURCHASE_SUB);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                });
            }
        } else {
            // An earlier purchase only shows a dialog with the fragment's listener, and the
            // discount deadline and count are left in place on this path.
            int messageId;
            if (subscriptionMoved != null && subscriptionMoved) {
                messageId = R.string.dialog_message_restore_purchase_subscription_moved;
            } else {
                messageId = R.string.dialog_message_restore_purchase_success;
            }
            DialogShower.showSuccessPurchasingDialog(getFragmentManager(), messageId, mListener);
        }
    }

    /**
     * The IStripePayment callback: receives the buy and photo data already fetched, plus its own
     * payment method value, and goes straight to the shared profile update.
     */
    @Override
    public void processAfterStripe(GraphqlData graphqlData,
                                   GraphqlData dataPhotos,
                                   boolean wasPurchasedEarlier,
                                   String productId,
                                   String orderId,
                                   Constants.PaymentMethodPropertyValue pmPropertyValue) {
        privatePhotosRespond(graphqlData, dataPhotos, wasPurchasedEarlier, productId, orderId, pmPropertyValue);
    }

}
