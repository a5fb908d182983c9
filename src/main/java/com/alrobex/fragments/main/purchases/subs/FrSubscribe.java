/*
 * Shows the VIP subscription paywall. The normal layout has a looping slider of feature pages, a
 * row of plan cards and a footer button. Once the view count reaches the configured threshold, it
 * shows a single discounted offer with a one-hour countdown instead. The factory methods pack the
 * opening slide, the screen to open after subscribing and the analytics source into the arguments,
 * and onCreate and initSlider read them back. A tap on an unchecked card selects it; a tap on the
 * checked card or the footer goes to startPurchasing, which either reuses an existing store
 * purchase, hands off to the Stripe screen, or asks the presenter to buy. Store and Stripe results
 * both end in privatePhotosRespond, which updates the shared profile and plays the success
 * animation or shows a restore dialog.
 */
package com.alrobex.fragments.main.purchases.subs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.google.android.material.button.MaterialButton;
import com.alrobex.activities.AcMainBase;
import com.alrobex.adapters.main.purchases.AdSubscribeSlider;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Constants.BackStack;
import com.alrobex.constants.Constants.PaymentMethodPropertyValue;
import com.alrobex.constants.Constants.PurchaseItemTypeEnum;
import com.alrobex.constants.Constants.PurchaseTypeEnum;
import com.alrobex.constants.Constants.SubPurchasePropertyValue;
import com.alrobex.constants.Constants.TypeDashboard;
import com.alrobex.constants.Constants.TypeDesignVip;
import com.alrobex.constants.Constants.TypeLocalCurrency;
import com.alrobex.constants.Constants.TypeLocalPageType;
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
import com.alrobex.ui.views.SmoothScrollViewPager;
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
 * Fields not declared here, such as mPresenter, mSlider, mAdapter, mOpenAfterSubscribe and
 * mListener, are inherited from the purchase base class. Implementing the Stripe interface lets
 * the Stripe screen, opened with this fragment as its target, report back through
 * processAfterStripe.
 */
public class FrSubscribe extends FrInAppPurchaseBase implements IStripePayment {

    /**
     * Countdown label. It is assigned only in initDiscount when the discount is shown, so it stays
     * null otherwise, and onDestroy checks for that.
     */
    private TextView mDiscountLimitedOffer;
    private FullScreenProgressBlue mFullScreenProgressBlue;
    private Button mFooterButton;
    /**
     * Cards in the order they were bound. Selection, the click throttle and the selected-plan
     * lookup all scan this list, and each init*PurchaseCards method replaces it.
     */
    private List<PurchaseCardSub> mPurchaseCards;
    /**
     * Ticks once a second while the discount countdown is visible. It reposts itself through the
     * label's message queue, so only one chain exists, started in initDiscount and cut in
     * onDestroy.
     */
    private Runnable mDiscountTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once the fragment is detached, because getString below needs an
            // attached context.
            if (!isAdded()) {
                return;
            }

            // Seconds left, with integer division truncating toward zero. For example, a timestamp
            // 90,500 ms ahead gives 90, which shows as 01:30.
            int time = (int) ((mPresenter.getDiscountTimestamp() - System.currentTimeMillis()) / 1000);
            // Keeps reposting while time remains, including at exactly zero. Once the value is
            // negative, the stored timestamp is cleared, the label is pinned at 00:00 and no
            // further tick is posted.
            if (time >= 0) {
                mDiscountLimitedOffer.postDelayed(this, 1000);
            } else {
                mPresenter.removeDiscountTimestamp();
                time = 0;
            }

            // Minutes are not capped at 59. A fresh one-hour window first shows 3599 seconds as
            // 59:59.
            mDiscountLimitedOffer.setText(getString(R.string.client_text_limited_offer_ucfirst_v2, String.format(Locale.getDefault(),
                    "%02d:%02d", time / 60, time % 60)));
        }
    };
    /**
     * Set in onCreate when the view count has reached the threshold. It switches the screen to the
     * single discount offer: video background, close bar, hidden slider and cards, the discount
     * plan on purchase, and the sale-view analytics event.
     */
    private boolean mIsVipDiscountDisplaying;

    /**
     * Same as the two-argument factory, with the finish listener set on the instance rather than
     * stored in the arguments bundle.
     */
    public static FrSubscribe getInstance(int page, OnFinishSubscribeListener listener, SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribe frSubscribe = getInstance(page, subPurchasePropertyValue);
        frSubscribe.setOnFinishSubscribeListener(listener);
        return frSubscribe;
    }

    /**
     * No slide is stored, so initSlider reads 0, opens on the first page and starts auto-rotation.
     */
    public static FrSubscribe getInstance(SubPurchasePropertyValue subPurchasePropertyValue) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);

        FrSubscribe frSubscribe = new FrSubscribe();
        frSubscribe.setArguments(bundle);
        return frSubscribe;
    }

    /**
     * page is 1-based when positive, and initSlider subtracts one. 0 means no target slide, which
     * starts auto-rotation.
     */
    public static FrSubscribe getInstance(int page, SubPurchasePropertyValue subPurchasePropertyValue) {
        Bundle bundle = new Bundle();
        bundle.putInt("subscribe_slide", page);
        bundle.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);

        FrSubscribe frSubscribe = new FrSubscribe();
        frSubscribe.setArguments(bundle);
        return frSubscribe;
    }

    /**
     * The remarketing flag is stored under the limit_spent key, and initSlider passes it to the
     * slider adapter.
     */
    public static FrSubscribe getInstance(int page, SubPurchasePropertyValue subPurchasePropertyValue, boolean isShowRemarketingDiscount) {
        Bundle bundle = new Bundle();
        bundle.putInt("subscribe_slide", page);
        bundle.putBoolean("limit_spent", isShowRemarketingDiscount);
        bundle.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);

        FrSubscribe frSubscribe = new FrSubscribe();
        frSubscribe.setArguments(bundle);
        return frSubscribe;
    }

    /**
     * Adds a destination code to the bundle created by the delegate factory. onCreate reads it
     * into mOpenAfterSubscribe.
     */
    public static FrSubscribe getInstance(int page, int openAfterSubscribe, SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribe frSubscribe = getInstance(page, subPurchasePropertyValue);
        frSubscribe.getArguments().putInt("open_after_subscribe", openAfterSubscribe);
        return frSubscribe;
    }

    /**
     * Like the previous factory, but also stores a profile id, which onCreate reads into
     * mOpenAfterSubscribeProfileId.
     */
    public static FrSubscribe getInstance(int page, int openAfterSubscribe, String openAfterSubscribeProfileId, SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribe frSubscribe = getInstance(page, subPurchasePropertyValue);
        Bundle bundle = frSubscribe.getArguments();
        bundle.putInt("open_after_subscribe", openAfterSubscribe);
        bundle.putString("open_after_subscribe_profile_id", openAfterSubscribeProfileId);
        return frSubscribe;
    }

    /**
     * The back stack is stored by ordinal, and onCreate maps it back through BackStack.values(),
     * so reordering that enum changes how existing arguments decode.
     */
    public static FrSubscribe getInstance(int page, BackStack openAfterSubscribeBackStack,
                                          String openAfterSubscribeProfileId,
                                          SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribe frSubscribe = getInstance(page, subPurchasePropertyValue);
        Bundle bundle = frSubscribe.getArguments();
        bundle.putInt("open_after_subscribe_back_stack", openAfterSubscribeBackStack.ordinal());
        bundle.putString("open_after_subscribe_profile_id", openAfterSubscribeProfileId);
        return frSubscribe;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created here, before onCreate, because onCreate and the back callback
        // setup below both read discount settings from it.
        mPresenter = new PresenterFrSubscribe(this);

        boolean isEnabled = false;

        // On the last view before the discount, back press reopens this screen once
        TypeVipDiscount typeVipDiscount = mPresenter.getTypeVipDiscount();
        // subView is parsed as a number. For example, with subView "3" the callback is enabled on
        // the opening where the count is still 2. initDiscount then raises the count to 3, so the
        // reopened copy passes the onCreate threshold and shows the discount.
        if (typeVipDiscount.show) {
            int discountCount = mPresenter.getDiscountCount();
            if (typeVipDiscount.subView != null) {
                isEnabled = discountCount == Integer.parseInt(typeVipDiscount.subView) - 1;
            }
        }

        // Registered with this fragment as lifecycle owner, so the dispatcher drops it when the
        // fragment is destroyed. It starts disabled unless the check above matched.
        OnBackPressedCallback callback = new OnBackPressedCallback(isEnabled) {
            @Override
            public void handleOnBackPressed() {
                // Disabling first makes the callback act at most once, and lets later back presses
                // fall through to other handlers.
                setEnabled(false);
                // Read before close(), which pops this screen at once.
                boolean reopen = !Data.PROFILE.getIsVip() && mAcBase.getCurrentFragment() instanceof FrSubscribe;
                close();

                // The copy reuses this screen's arguments (slide, analytics source, destination)
                // and request code, plus the same finish listener, so only the discount state
                // differs.
                if (reopen) {
                    FrSubscribe frSubscribe = new FrSubscribe();
                    frSubscribe.setOnFinishSubscribeListener(mOnFinishSubscribeListener);
                    frSubscribe.setArguments(getArguments());
                    openFragmentSingleForResult(frSubscribe, getTargetRequestCode());
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshes the drawer's activate-subscription entry; it is skipped when there is no
        // activity or no navigation yet.
        checkDrawerItemActivateSubscription();

        if (getArguments() != null) {
            // Missing keys fall back to 0, null and BackStack.DEFAULT, so factories that store
            // fewer values still produce a usable state.
            mOpenAfterSubscribe = getArguments().getInt("open_after_subscribe", 0);
            mOpenAfterSubscribeProfileId = getArguments().getString("open_after_subscribe_profile_id", null);
            mOpenAfterSubscribeBackStack = BackStack.values()[getArguments().getInt("open_after_subscribe_back_stack", BackStack.DEFAULT.ordinal())];
        }

        TypeVipDiscount typeVipDiscount = mPresenter.getTypeVipDiscount();
        if (typeVipDiscount.show) {
            int discountCount = mPresenter.getDiscountCount();
            // Uses >= rather than ==, so once the threshold is reached, every later opening shows
            // the discount until the count is cleared, which privatePhotosRespond does after a
            // fresh purchase.
            if (typeVipDiscount.subView != null && discountCount >= Integer.parseInt(typeVipDiscount.subView)) {
                mIsVipDiscountDisplaying = true;
            }
        }

        hideKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the slider and cards must exist before initDiscount hides them.
        // mFooterButton is assigned in initFooterButton, after initSlider, which works only
        // because setMargins runs from a posted callback after this method returns.
        View view = initView(inflater, container, R.layout.fr_subscribe);
        mFullScreenProgressBlue = view.findViewById(R.id.full_screen_progress);

        initBackground(view);
        initToolbar(view);

        // The video designs and the discount replace the toolbar with a custom close bar over a
        // full-screen video.
        if (mPresenter.getTypeDesignVip() == TypeDesignVip.VIDEO_1 || mPresenter.getTypeDesignVip() == TypeDesignVip.VIDEO_2 ||
                mIsVipDiscountDisplaying) {
            initClose(view);
            initVideoView(view);

            // Content is pushed down by the status bar plus toolbar height, matching the close bar
            // built in initClose, because the insets are consumed below and never applied as
            // padding.
            int padding = UiUtils.getStatusBarHeight(getActivity()) + getDimensionPixelOffset(R.dimen.toolbar_height);
            View contentLayout = view.findViewById(R.id.content_layout);
            contentLayout.setPaddingRelative(0, padding, 0, 0);

            // Consuming the system window insets here stops children from adding their own
            // system-window padding, so the padding set above is the only offset.
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> insets.consumeSystemWindowInsets());
        }

        initSlider(view);
        initPurchaseCards(view);
        initFooterButton(view);

        initCancelRecurring(view);
        // Runs last because it hides the slider and cards just built. It also increments the view
        // counter on every view creation, whether or not the discount shows.
        initDiscount(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sends a normal subscription-view event, or a sale-view event when the discount is
        // displayed. Nothing is sent without arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            SubPurchasePropertyValue subPurchasePropertyValue = (SubPurchasePropertyValue) bundle.
                    getSerializable("sub_purchase_property_value");

            if (!mIsVipDiscountDisplaying) {
                AnalyticsUtils.sendSubView(subPurchasePropertyValue, false);
            } else {
                AnalyticsUtils.sendSaleView(subPurchasePropertyValue);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending tick ends the countdown chain. The label is null when the discount
        // was never shown.
        if (mDiscountLimitedOffer != null) {
            mDiscountLimitedOffer.removeCallbacks(mDiscountTimeRunnable);
        }

        super.onDestroy();
    }

    private void checkDrawerItemActivateSubscription() {
        // Casts to the main base activity; the navigation call is skipped before attachment or
        // when no navigation exists.
        AcMainBase ac = (AcMainBase) getActivity();
        if (ac != null && ac.getNavigation() != null) {
            ac.getNavigation().checkActivateSubscription();
        }
    }

    private void initBackground(View view) {
        View coordinatorLayout = view.findViewById(R.id.coordinator_layout);

        // The background is set in code rather than taken from the layout.
        coordinatorLayout.setBackgroundColor(getColour(R.color.default_background));
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        // The toolbar is hidden in the video and discount layouts, where initClose supplies the
        // close bar instead. The title is still set either way.
        if (mPresenter.getTypeDesignVip() == TypeDesignVip.VIDEO_1 || mPresenter.getTypeDesignVip() == TypeDesignVip.VIDEO_2 ||
                mIsVipDiscountDisplaying) {

            toolbar.setVisibility(View.GONE);
        }

        toolbar.setTitle(R.string.toolbar_title_subscribe);
    }

    private void initClose(View view) {
        int statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
        int toolbarHeight = getDimensionPixelOffset(R.dimen.toolbar_height);

        // The bar height is status bar plus toolbar, and the status bar height is given back as
        // top padding, so the close icon sits in a toolbar-high strip below the status bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, toolbarHeight + statusBarHeight);
        ViewGroup closeContainer = view.findViewById(R.id.close_container);
        closeContainer.setVisibility(View.VISIBLE);
        closeContainer.setPaddingRelative(0, statusBarHeight, 0, 0);
        closeContainer.setLayoutParams(layoutParams);

        ImageView close = view.findViewById(R.id.close_vip);
        // Closes through the base class, the same action the discount back callback uses.
        close.setOnClickListener(v -> {
            close();
        });
        close.setImageResource(R.drawable.ic_close_gray_24dp);
    }

    private void initVideoView(final View view) {
        try {
            final ScalableVideoView videoView = view.findViewById(R.id.video_view);
            videoView.setVisibility(View.VISIBLE);
            // vip_1 plays only for VIDEO_1 outside the discount. VIDEO_2 and every discount screen
            // play vip_2.
            videoView.setRawData(mPresenter.getTypeDesignVip() == TypeDesignVip.VIDEO_1 && !mIsVipDiscountDisplaying ? R.raw.vip_1 : R.raw.vip_2);
            videoView.setLooping(true);
            videoView.setScalableType(ScalableType.FIT_START);
            // Playback starts once the player is prepared, and the view becomes fully opaque only
            // then, so it keeps its layout alpha until the first frame is ready.
            videoView.prepare(mediaPlayer -> {
                videoView.start();
                videoView.setAlpha(1.0f);
            });

        } catch (IOException e) {
            // A failure loading the raw video is only printed; the screen carries on without
            // video.
            e.printStackTrace();
        }
    }

    private void initSlider(View view) {
        final CustomCircleIndicator circleIndicator = view.findViewById(R.id.subscribe_slider_indicator);

        mSlider = view.findViewById(R.id.subscribe_slider);
        // Posted so the parent has been laid out and has a real height. For example, a 900 px
        // parent with a 500 px slide gives 1.8, so the slider is centered. A 700 px parent gives
        // 1.4, so the tighter margins apply instead.
        mSlider.post(() -> {
            double parentViewHeight = ((View) mSlider.getParent()).getHeight();
            if ((parentViewHeight / getDimensionPixelOffset(R.dimen.in_app_slide_height)) > 1.5) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSlider.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mSlider.setLayoutParams(layoutParams);

            } else {
                setMargins(view, circleIndicator);
            }
        });

        int openOnSlide = 0;
        boolean isShowRemarketingDiscount = false;

        if (getArguments() != null) {
            openOnSlide = getArguments().getInt("subscribe_slide", 0);
            isShowRemarketingDiscount = getArguments().getBoolean("limit_spent", false);
        }

        // The adapter receives the remarketing flag, the requested slide, the slide layout and the
        // presenter, so page content follows the same configuration as the cards.
        mAdapter = new AdSubscribeSlider(getChildFragmentManager(), isShowRemarketingDiscount, openOnSlide,
                R.layout.fr_page_subscribe_slide_alrobex, false, mPresenter);

        mSlider.setAdapter(mAdapter);
        // Starts at a large multiple of the real page count, leaving room to swipe backwards in
        // the circular pager. For example, 5 real pages start at position 500.
        mSlider.setCurrentItem(mAdapter.getCountWithoutFakePages() * 100, false);

        // The indicator follows a fake pager holding only the real page count. The circular
        // listener added below keeps it in step with the long scrolling slider.
        ViewPager fakePager = FakePager.get(getActivity(), mAdapter.getCountWithoutFakePages());
        circleIndicator.setViewPager(fakePager);
        mSlider.addOnPageChangeListener(getCircularViewPagerListener(mAdapter.getCountWithoutFakePages(), fakePager));

        // A requested page turns auto-rotation off. The 1-based page becomes 0-based, and from the
        // fifth slide on, one more is subtracted when the flag is set. For example, page 6 becomes
        // 5 and then 4 with the flag, or stays 5 without it.
        if (openOnSlide > 0) {
            openOnSlide--;

            // The flag holds for one build flavor or for any dashboard type other than the
            // default.
            boolean lastSlideFlagEnable = FlavorUtils.isJustSheFlavor() || mPresenter.getTypeDashboard() != TypeDashboard.DEFAULT;
            int index = lastSlideFlagEnable && openOnSlide >= 4 ? openOnSlide - 1 : openOnSlide;
            mSlider.setCurrentItem(index);

        } else {
            startSliderRotation();
        }

        // Layout-dependent adjustments for the slider area are handled by the base helper after
        // the slider is configured.
        initSliderLayoutHandler(view);
    }

    private void setMargins(View view, CustomCircleIndicator circleIndicator) {
        // Tighter margins for screens too short to center the slider; dp values are converted to
        // pixels for the layout params.
        int marginLarge = UiUtils.convertDpToPx(12);
        int marginMedium = UiUtils.convertDpToPx(8);
        int marginSmall = UiUtils.convertDpToPx(6);

        LinearLayout.LayoutParams layoutParamsCircleIndicator = (LinearLayout.LayoutParams) circleIndicator.getLayoutParams();
        layoutParamsCircleIndicator.bottomMargin = marginMedium;
        circleIndicator.setLayoutParams(layoutParamsCircleIndicator);

        View purchaseCardsContainer = view.findViewById(R.id.purchase_cards_container);
        LinearLayout.LayoutParams layoutParamsPurchaseCardsContainer = (LinearLayout.LayoutParams)
                purchaseCardsContainer.getLayoutParams();
        layoutParamsPurchaseCardsContainer.leftMargin = marginSmall;
        layoutParamsPurchaseCardsContainer.topMargin = marginSmall;
        layoutParamsPurchaseCardsContainer.rightMargin = marginSmall;
        purchaseCardsContainer.setLayoutParams(layoutParamsPurchaseCardsContainer);

        // mFooterButton is non-null here only because this runs from the posted callback, after
        // initFooterButton has executed.
        LinearLayout.LayoutParams layoutParamsFooterButton = (LinearLayout.LayoutParams) mFooterButton.getLayoutParams();
        layoutParamsFooterButton.leftMargin = marginMedium;
        layoutParamsFooterButton.topMargin = marginLarge;
        layoutParamsFooterButton.rightMargin = marginMedium;
        layoutParamsFooterButton.bottomMargin = marginLarge;
        mFooterButton.setLayoutParams(layoutParamsFooterButton);
    }

    /**
     * The limited-offer row holds the 3-duration plan, the 6-duration plan as the main card, and
     * the 1-duration plan, added in that order. The 1-duration plan is the savings baseline for
     * every card, including its own.
     */
    private void initLimitedOfferPurchaseCards(LinearLayout cardsContainer) {
        InAppPurchase firstPlan = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 3);
        InAppPurchase mainPlan = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 6);
        InAppPurchase purchaseWeek = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 1);

        mPurchaseCards = new ArrayList<>(3);

        PurchaseCardSub purchaseCardThree = new PurchaseCardSub(cardsContainer.getContext());
        PurchaseCardSub purchaseCardSix = new PurchaseCardSub(cardsContainer.getContext());
        PurchaseCardSub purchaseCardOne = new PurchaseCardSub(cardsContainer.getContext());

        // Binding adds each card to mPurchaseCards, so the list order matches the on-screen order
        // 3, 6, 1.
        bindLimitedOfferPurchaseCard(purchaseCardThree, firstPlan, purchaseWeek, false);
        bindLimitedOfferPurchaseCard(purchaseCardSix, mainPlan, purchaseWeek, true);
        bindLimitedOfferPurchaseCard(purchaseCardOne, purchaseWeek, purchaseWeek, false);

        cardsContainer.addView(purchaseCardThree);
        cardsContainer.addView(purchaseCardSix);
        cardsContainer.addView(purchaseCardOne);
    }

    /**
     * Same three-card row as the limited offer, but the main middle card is the lifetime purchase
     * instead of the 6-duration plan.
     */
    private void initUnlimitedPlanPurchaseCards(LinearLayout cardsContainer) {
        InAppPurchase firstPlan = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 3);
        InAppPurchase mainPlan = Data.APP_CONFIG.getLifetimePurchase();
        InAppPurchase purchaseWeek = Data.APP_CONFIG.getSubPurchaseByDuration(mPresenter, 1);

        mPurchaseCards = new ArrayList<>(3);

        PurchaseCardSub purchaseCardThree = new PurchaseCardSub(cardsContainer.getContext());
        PurchaseCardSub purchaseCardLifetime = new PurchaseCardSub(cardsContainer.getContext());
        PurchaseCardSub purchaseCardOne = new PurchaseCardSub(cardsContainer.getContext());

        bindUnlimitedPlanPurchaseCard(purchaseCardThree, firstPlan, purchaseWeek, false);
        bindUnlimitedPlanPurchaseCard(purchaseCardLifetime, mainPlan, purchaseWeek, true);
        bindUnlimitedPlanPurchaseCard(purchaseCardOne, purchaseWeek, purchaseWeek, false);

        cardsContainer.addView(purchaseCardThree);
        cardsContainer.addView(purchaseCardLifetime);
        cardsContainer.addView(purchaseCardOne);
    }

    /**
     * The default row takes every default subscription from the config.
     */
    private void initDefaultPurchaseCards(LinearLayout cardsContainer) {
        List<InAppPurchase> purchases = Data.APP_CONFIG.getInAppPurchasesByTypes(mPresenter, PurchaseItemTypeEnum.DEFAULT,
                PurchaseTypeEnum.SUBSCRIPTION);

        // The savings baseline is the first plan with duration 1, found before sorting. It stays
        // null when no such plan exists.
        InAppPurchase defaultPurchase = null;
        for (InAppPurchase purchase : purchases) {
            if (purchase.getDurationValue() == 1) {
                defaultPurchase = purchase;
                break;
            }
        }

        // Sorted longest first, so durations 1, 6, 12 end up displayed as 12, 6, 1.
        Collections.sort(purchases, (o1, o2) -> Integer.compare(o2.getDurationValue(), o1.getDurationValue()));

        mPurchaseCards = new ArrayList<>(purchases.size());

        for (int i = 0; i < purchases.size(); i++) {
            InAppPurchase purchase = purchases.get(i);
            PurchaseCardSub purchaseCard = new PurchaseCardSub(cardsContainer.getContext());
            // i and size let the last, shortest card become checked when no earlier card matched
            // the default plan.
            bindDefaultPurchaseCard(purchaseCard, purchase, defaultPurchase, i, purchases.size());
            cardsContainer.addView(purchaseCard);
        }
    }

    private void initPurchaseCards(View view) {
        LinearLayout cardsContainer = view.findViewById(R.id.purchase_cards_container);
        // The limited offer takes precedence over the unlimited plan. initFooterButton repeats the
        // same checks in the same order, so the button label matches the cards shown.
        if (mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ALL_PLACE) ||
                mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ONLY_VIP)) {
            initLimitedOfferPurchaseCards(cardsContainer);

        } else if (mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ALL_PLACE) || mPresenter.getPlaceUnlimVip()
                .equals(Constants.PlaceVip.ONLY_VIP)) {
            initUnlimitedPlanPurchaseCards(cardsContainer);

        } else {
            initDefaultPurchaseCards(cardsContainer);
        }
    }

    private void bindLimitedOfferPurchaseCard(final PurchaseCardSub purchaseCardSub, final InAppPurchase inAppPurchase,
                                              InAppPurchase purchaseWeek, boolean isMain) {
        // Width 0 with weights splits the row. With weights 1.0, 1.2 and 1.0, the main card gets
        // 1.2/3.2, or 37.5% of the width, and each other card gets 31.25%. Only the side cards get
        // the 10 dp bottom margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = isMain ? 1.2f : 1.0f;
        if (!isMain) {
            layoutParams.bottomMargin = UiUtils.convertDpToPx(10);
        }
        purchaseCardSub.setLayoutParams(layoutParams);
        purchaseCardSub.setStyle(PurchaseCardSub.Style.LIMITED_OFFER, isMain);

        TypePaymentPages typePagePayment = mPresenter.getTypePaymentPages();

        purchaseCardSub.setTag(inAppPurchase);
        // A first tap selects the card and a second tap on the selected card buys. The throttle
        // check runs before either action.
        purchaseCardSub.setOnClickListener(v -> {
            if (!isPurchaseButtonsClickAllow()) {
                return;
            }

            if (!purchaseCardSub.isChecked()) {
                // The footer label follows the selection: the limited-offer text for the main
                // card, the generic buy text for the others.
                if (isMain) {
                    mFooterButton.setText(R.string.client_text_get_limited_offer);
                } else {
                    mFooterButton.setText(R.string.footer_button_buy_a_subscription);
                }
                uncheckPurchaseButtons(purchaseCardSub);
                purchaseCardSub.setChecked(true, true);

            } else {
                // Purchasing from a card anchors the no-network dialog to that card's view rather
                // than to the footer.
                startPurchasing(purchaseCardSub.getCardView());
            }
        });

        int duration = inAppPurchase.getDurationValue();
        purchaseCardSub.setMonthCount(String.valueOf(duration));
        purchaseCardSub.setMonthCountLabel(String.valueOf(inAppPurchase.getDurationText()));

        // With a non-default local currency and loaded store details, prices and savings are
        // formatted by PurchaseUtils from the store data and page type. Otherwise the config
        // prices are formatted directly.
        if (mPresenter.getTypeLocalCurrency() != TypeLocalCurrency.DEFAULT && Data.getPurchaseDetails() != null) {
            if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardSub.setPercentage(PurchaseUtils.getSaveForPurchase(typePagePayment, inAppPurchase, purchaseWeek));
            }

            purchaseCardSub.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(inAppPurchase));

            if (isMain) {
                // Only the main card shows a sale price; the boolean chooses the store-details
                // source or the config source, matching the branch.
                purchaseCardSub.setSalePrice(PurchaseUtils.getSalePrice(inAppPurchase, true));
            }

            // A 1-duration plan whose period price equals its total shows only the total. Side
            // cards label it as total, and the main card drops the period line entirely.
            if (duration == 1 && inAppPurchase.getPeriodPrice().equals(inAppPurchase.getTotalPrice())) {
                purchaseCardSub.hidePeriodPrice();
                if (!isMain) {
                    purchaseCardSub.setPeriod(getString(R.string.purchase_price_total));

                } else {
                    purchaseCardSub.hidePeriod();
                }

            } else {
                purchaseCardSub.setPrice(PurchaseUtils.getPeriodPriceForPurchase(typePagePayment, inAppPurchase));
                purchaseCardSub.setPeriod(getString(PurchaseUtils.getSubscribePerStringId(typePagePayment)));
            }
        } else {
            if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardSub.setPercentage(inAppPurchase.getPercentText());
            }

            purchaseCardSub.setTotalPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getTotalPrice()));

            if (isMain) {
                purchaseCardSub.setSalePrice(PurchaseUtils.getSalePrice(inAppPurchase, false));
            }

            if (duration == 1 && inAppPurchase.getPeriodPrice().equals(inAppPurchase.getTotalPrice())) {
                purchaseCardSub.hidePeriodPrice();
                if (!isMain) {
                    purchaseCardSub.setPeriod(getString(R.string.purchase_price_total));

                } else {
                    purchaseCardSub.hidePeriod();
                }

            } else {
                purchaseCardSub.setPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getPeriodPrice()));
                purchaseCardSub.setPeriod(inAppPurchase.getPeriod());
            }
        }

        // Only the main card starts checked, so buying from the footer without a tap purchases the
        // main plan.
        purchaseCardSub.setChecked(isMain, false);
        mPurchaseCards.add(purchaseCardSub);
    }

    /**
     * Same as the limited-offer binding, except that a selection does not change the footer text,
     * and the lifetime main card shows no month count, a no-subscription label in place of a
     * saving, and a total label as its period.
     */
    private void bindUnlimitedPlanPurchaseCard(final PurchaseCardSub purchaseCardSub, final InAppPurchase inAppPurchase,
                                               InAppPurchase purchaseWeek, boolean isMain) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = isMain ? 1.2f : 1.0f;
        if (!isMain) {
            layoutParams.bottomMargin = UiUtils.convertDpToPx(10);
        }
        purchaseCardSub.setLayoutParams(layoutParams);

        purchaseCardSub.setStyle(PurchaseCardSub.Style.UNLIMITED_PLAN, isMain);

        TypePaymentPages typePagePayment = mPresenter.getTypePaymentPages();

        purchaseCardSub.setTag(inAppPurchase);
        purchaseCardSub.setOnClickListener(v -> {
            if (!isPurchaseButtonsClickAllow()) {
                return;
            }

            if (!purchaseCardSub.isChecked()) {
                uncheckPurchaseButtons(purchaseCardSub);
                purchaseCardSub.setChecked(true, true);

            } else {
                startPurchasing(purchaseCardSub.getCardView());
            }
        });

        int duration = inAppPurchase.getDurationValue();
        if (!isMain) {
            purchaseCardSub.setMonthCount(String.valueOf(duration));
        }
        purchaseCardSub.setMonthCountLabel(String.valueOf(inAppPurchase.getDurationText()));

        if (mPresenter.getTypeLocalCurrency() != TypeLocalCurrency.DEFAULT && Data.getPurchaseDetails() != null) {
            if (isMain) {
                purchaseCardSub.setPercentage(getString(R.string.client_text_no_subscription));
            } else if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardSub.setPercentage(PurchaseUtils.getSaveForPurchase(typePagePayment, inAppPurchase, purchaseWeek));
            }

            if (!isMain) {
                // Side cards hide the per-period price when the page type is TOTAL, or for a
                // 1-duration plan when it is MONTH.
                if (typePagePayment.type.equals(TypeLocalPageType.TOTAL.getValue()) || (duration == 1 && typePagePayment.type.
                        equals(TypeLocalPageType.MONTH.getValue()))) {
                    purchaseCardSub.hidePeriodPrice();
                } else {
                    purchaseCardSub.setPrice(PurchaseUtils.getPeriodPriceForPurchase(typePagePayment, inAppPurchase));
                }
            }
            // The main card always reads as a total, because the lifetime plan has no recurring
            // period.
            purchaseCardSub.setPeriod(isMain ? getString(R.string.purchase_price_total) : getString(PurchaseUtils
                    .getSubscribePerStringId(typePagePayment)));

            purchaseCardSub.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(inAppPurchase));
        } else {
            if (isMain) {
                purchaseCardSub.setPercentage(getString(R.string.client_text_no_subscription));
            } else if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardSub.setPercentage(inAppPurchase.getPercentText());
            }

            if (!isMain) {
                // On the config path, a side card hides its period price only for a 1-duration
                // plan whose period price equals its total.
                if (duration == 1 && inAppPurchase.getPeriodPrice().equals(inAppPurchase.getTotalPrice())) {
                    purchaseCardSub.hidePeriodPrice();
                } else {
                    purchaseCardSub.setPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getPeriodPrice()));
                }
            }
            purchaseCardSub.setPeriod(isMain ? getString(R.string.purchase_price_total) : inAppPurchase.getPeriod());

            purchaseCardSub.setTotalPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getTotalPrice()));
        }

        purchaseCardSub.setChecked(isMain, false);
        mPurchaseCards.add(purchaseCardSub);
    }

    /**
     * Cards share the row equally; the main card and the savings baseline play no part in sizing
     * here.
     */
    private void bindDefaultPurchaseCard(final PurchaseCardSub purchaseCardSub, final InAppPurchase inAppPurchase,
                                         InAppPurchase defaultPurchase, int i, int size) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        purchaseCardSub.setLayoutParams(layoutParams);

        TypePaymentPages typePagePayment = mPresenter.getTypePaymentPages();

        purchaseCardSub.setTag(inAppPurchase);
        purchaseCardSub.setOnClickListener(v -> {
            if (!isPurchaseButtonsClickAllow()) {
                return;
            }

            if (!purchaseCardSub.isChecked()) {
                uncheckPurchaseButtons(purchaseCardSub);
                purchaseCardSub.setChecked(true, true);

            } else {
                startPurchasing(purchaseCardSub.getCardView());
            }
        });

        // The best-value badge and the initial selection are matched by duration against the
        // presenter's settings.
        int bestValuePlan = mPresenter.getBestPlan();
        int checkedPlanValuePlan = mPresenter.getSelectedPlanByDefault();

        int duration = inAppPurchase.getDurationValue();
        purchaseCardSub.setMonthCount(String.valueOf(duration));
        purchaseCardSub.setMonthCountLabel(String.valueOf(inAppPurchase.getDurationText()));
        purchaseCardSub.showBestValue(bestValuePlan == duration);

        if (mPresenter.getTypeLocalCurrency() != TypeLocalCurrency.DEFAULT && Data.getPurchaseDetails() != null) {
            if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardSub.setPercentage(PurchaseUtils.getSaveForPurchase(typePagePayment, inAppPurchase, defaultPurchase));
            }

            // The total price goes in the main price slot, and the per-period price is appended to
            // the period line as price / unit.
            purchaseCardSub.setPrice(PurchaseUtils.getTotalPriceForPurchase(inAppPurchase));

            // The per-period line is shown unless the page type is TOTAL or a 1-duration plan is
            // on a MONTH page. For example, a 6-duration plan on a MONTH page shows it, and a
            // 1-duration plan there does not.
            if (!typePagePayment.type.equals(TypeLocalPageType.TOTAL.getValue()) && (duration != 1 || !typePagePayment.type.
                    equals(TypeLocalPageType.MONTH.getValue()))) {
                purchaseCardSub.setPeriod(PurchaseUtils.getPeriodPriceForPurchase(typePagePayment, inAppPurchase) + " / " +
                        getString(PurchaseUtils.getSubscribePerStringId(typePagePayment)));
            }
        } else {
            if (inAppPurchase.getPercentSave() != 0) {
                purchaseCardSub.setPercentage(inAppPurchase.getPercentText());
            }

            purchaseCardSub.setPrice(PurchaseUtils.getFormattedPrice(inAppPurchase.getTotalPrice()));

            // The per-period line is skipped only when a 1-duration plan's period price equals its
            // total.
            if (duration != 1 || !inAppPurchase.getPeriodPrice().equals(inAppPurchase.getTotalPrice())) {
                purchaseCardSub.setPeriod(PurchaseUtils.getFormattedPrice(inAppPurchase.getPeriodPrice()) + " / " + inAppPurchase.getPeriod());
            }
        }

        // Cards are bound in order and each is added after this check, so isNoOnePlanChecked sees
        // only earlier cards. For example, with cards 12, 6, 1 and a default of 3, nothing
        // matches, so the last card, 1, is checked.
        purchaseCardSub.setChecked((checkedPlanValuePlan == duration || (i == (size - 1) && isNoOnePlanChecked())), false);
        mPurchaseCards.add(purchaseCardSub);
    }

    /**
     * Returns true for an empty list.
     */
    private boolean isNoOnePlanChecked() {
        for (PurchaseCardSub purchaseCardSub : mPurchaseCards) {
            if (purchaseCardSub.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * PurchaseCardSub.setLastTimeClicked is static, so one recorded click gates every card and the
     * footer-free card taps alike. It returns false when the list is empty or no card allows a
     * click.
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
     * Leaves the tapped card alone and unchecks every other checked card; the caller then checks
     * the tapped card.
     */
    private void uncheckPurchaseButtons(View purchaseCardSubCheckedView) {
        for (PurchaseCardSub purchaseCardSub : mPurchaseCards) {
            if (purchaseCardSub != purchaseCardSubCheckedView && purchaseCardSub.isChecked()) {
                purchaseCardSub.setChecked(false, true);
            }
        }
    }

    private void initFooterButton(View view) {
        mFooterButton = view.findViewById(R.id.footer_button);

        String footerButtonTitle;
        // Checked in the same order as initPurchaseCards, followed by the video and discount
        // designs, with the generic buy text as the fallback.
        if (mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ALL_PLACE) || mPresenter.getPlaceVipOffer().equals(Constants.PlaceVip.ONLY_VIP)) {
            footerButtonTitle = getString(R.string.client_text_get_limited_offer);

        } else if (mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ALL_PLACE)
                || mPresenter.getPlaceUnlimVip().equals(Constants.PlaceVip.ONLY_VIP)) {
            footerButtonTitle = getString(R.string.client_text_continue);

        } else if (mPresenter.getTypeDesignVip() == TypeDesignVip.VIDEO_1 || mPresenter.getTypeDesignVip() == TypeDesignVip.VIDEO_2 ||
                mIsVipDiscountDisplaying) {

            // The continue style adds an arrow icon through a cast to MaterialButton, which
            // requires the layout's footer to be one, and attaches a scale animation.
            footerButtonTitle = getString(R.string.client_text_continue);
            ((MaterialButton) mFooterButton).setIconResource(R.drawable.ic_arrow_right_24dp);

            Animation continuationAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.continue_btn_scale);
            mFooterButton.setAnimation(continuationAnimation);
        } else {
            footerButtonTitle = getString(R.string.footer_button_buy_a_subscription);
        }
        mFooterButton.setText(footerButtonTitle);

        // The footer buys the checked card's plan, or the discount plan when the discount is
        // displayed.
        mFooterButton.setOnClickListener(v -> {
            startPurchasing(mFooterButton);
        });
    }

    private void startPurchasing(View targetView) {
        // When offline, a dialog anchored to the tapped view is shown and no progress appears.
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogShower.showCheckInternetDialog(getFragmentManager(), targetView);
            return;
        }

        // The progress overlay is shown before the async check. Each outcome hides it later: the
        // Stripe hand-off, a failed buy mutation, or privatePhotosRespond.
        showProgress();

        // A non-null purchase from the check means one already exists, so it is sent to the server
        // as an earlier purchase and takes the restore path.
        mPresenter.checkProducts(this, (purchase, stripeType) -> {
            if (purchase != null) {
                finishPurchasing(true, purchase);

            } else {
                InAppPurchase purchaseActual;
                // The discount plan comes from the presenter's discount configuration, because the
                // cards are hidden and their selection is irrelevant.
                if (!mIsVipDiscountDisplaying) {
                    purchaseActual = getSelectedInAppPurchaseCard();

                } else {
                    TypeVipDiscount typeVipDiscount = mPresenter.getTypeVipDiscount();
                    purchaseActual = Data.APP_CONFIG.getDiscountPurchaseByPlan(typeVipDiscount.plan);
                }

                SubPurchasePropertyValue purchasePropertyValue = (SubPurchasePropertyValue) getArguments().
                        getSerializable("sub_purchase_property_value");
                AnalyticsUtils.sendPressBuyButton(purchaseActual, purchasePropertyValue);

                // In the Stripe path the progress is hidden, because the Stripe screen takes over.
                // It is opened with this fragment as target so it can call processAfterStripe when
                // done.
                if (mPresenter.isShowStripe()) {
                    hideProgress();
                    openFragmentWithTarget(FrStripeSubscribe.Companion.newInstance(purchaseActual, purchasePropertyValue, false), this);
                } else {
                    ((PresenterFrSubscribe) mPresenter).purchaseProduct(purchaseActual);
                }
            }
        });
    }

    private void initDiscount(View view) {
        if (mIsVipDiscountDisplaying) {
            TypeVipDiscount typeVipDiscount = mPresenter.getTypeVipDiscount();
            InAppPurchase purchase = Data.APP_CONFIG.getDiscountPurchaseByPlan(typeVipDiscount.plan);

            // A new one-hour window starts only when none is stored or the stored one has passed.
            // An unexpired timestamp is kept, so reopening continues the same countdown.
            if (mPresenter.getDiscountTimestamp() == 0 || mPresenter.getDiscountTimestamp() <= System.currentTimeMillis()) {
                mPresenter.setDiscountTimestamp(System.currentTimeMillis() + (1000 * 60 * 60));
            }

            // The discount replaces the slider, its indicator and the cards with its own
            // container.
            View sliderLayout = view.findViewById(R.id.slider_layout);
            sliderLayout.setVisibility(View.GONE);

            View sliderIndicator = view.findViewById(R.id.subscribe_slider_indicator);
            sliderIndicator.setVisibility(View.GONE);

            View purchaseCardsContainer = view.findViewById(R.id.purchase_cards_container);
            purchaseCardsContainer.setVisibility(View.GONE);

            View discountContainer = view.findViewById(R.id.discount_container);
            discountContainer.setVisibility(View.VISIBLE);

            String totalPrice;
            String periodPrice;
            double priceAmountMicros;
            double introductoryPriceAmountMicros;

            // Both branches yield a full price and an offer price of the same kind, so
            // getDiscountPercent only needs matching units, not micros specifically.
            if (mPresenter.getTypeLocalCurrency() != TypeLocalCurrency.DEFAULT && Data.getPurchaseDetails() != null) {
                totalPrice = PurchaseUtils.getTotalPriceForPurchase(purchase);
                periodPrice = PurchaseUtils.getOfferPriceForPurchase(purchase);

                priceAmountMicros = PurchaseUtils.getPriceAmountMicros(purchase);
                introductoryPriceAmountMicros = PurchaseUtils.getIntroductoryPriceAmountMicros(purchase);

            } else {
                totalPrice = PurchaseUtils.getFormattedPrice(purchase.getTotalPrice());
                periodPrice = PurchaseUtils.getFormattedPrice(purchase.getOfferPrice());

                priceAmountMicros = purchase.getTotalPrice();
                introductoryPriceAmountMicros = purchase.getOfferPrice();
            }

            TextView preHeaderMessage = view.findViewById(R.id.cancel_recurring_pre_header);
            // A 1-duration plan uses the first-month wording, and any other duration uses the
            // six-month wording.
            preHeaderMessage.setText(purchase.getDurationValue() == 1 ?
                    getString(R.string.client_text_first_month_then_standard_price, periodPrice, totalPrice)
                    : getString(R.string.client_text_6_month_then_standard_price, periodPrice, totalPrice));
            preHeaderMessage.setVisibility(View.VISIBLE);

            // Without the cancel-recurring block below it, the message gets its own side and
            // bottom margins of 16 dp.
            if (!mPresenter.isRecurringCancelAvailable()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(UiUtils.convertDpToPx(16), 0, UiUtils.convertDpToPx(16), UiUtils.convertDpToPx(16));
                preHeaderMessage.setLayoutParams(layoutParams);
            }

            TextView discountPercentHeader = view.findViewById(R.id.discount_percent_header);
            discountPercentHeader.setText(getString(R.string.client_text_n_off, getDiscountPercent(priceAmountMicros,
                    introductoryPriceAmountMicros)));

            TextView fullAccess = view.findViewById(R.id.full_access);
            fullAccess.setText(purchase.getDurationValue() == 1 ? getString(R.string.client_text_full_access_for_first_month) :
                    getString(R.string.client_text_full_access_for_6_month));

            TextView discountPercent = view.findViewById(R.id.discount_percent);
            // The same percentage as the header, shown with a minus sign and a percent symbol, for
            // example -60%.
            discountPercent.setText(String.format("-%s%%", getDiscountPercent(priceAmountMicros, introductoryPriceAmountMicros)));

            TextView discountOldPrice = view.findViewById(R.id.discount_old_price);
            discountOldPrice.setText(totalPrice);

            TextView discountNewPrice = view.findViewById(R.id.discount_new_price);
            discountNewPrice.setText(periodPrice);

            mDiscountLimitedOffer = view.findViewById(R.id.discount_limited_offer);
            // Posted once; the runnable then reposts itself every second.
            mDiscountLimitedOffer.post(mDiscountTimeRunnable);
        }

        // Runs on every view creation, discount or not. onAttach and onCreate compare this count
        // against subView on the next opening.
        mPresenter.incrementDiscountCount();
    }

    /**
     * Rounded percent off. For example, old 10.0 and new 4.0 give 0.6 times 100 = 60. Old 9.99 and
     * new 4.99 give 50.05, which rounds to 50.
     */
    private String getDiscountPercent(double oldCost, double newCost) {
        return String.valueOf(Math.round((float) (1.0 - newCost / oldCost) * 100.0f));
    }

    /**
     * Returns the plan stored as the first checked card's tag, or null when no card is checked.
     */
    private InAppPurchase getSelectedInAppPurchaseCard() {
        for (PurchaseCardSub purchaseCardSub : mPurchaseCards) {
            if (purchaseCardSub.isChecked()) {
                return (InAppPurchase) purchaseCardSub.getTag();
            }
        }
        return null;
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    /**
     * Called from the buy mutation's error path and from privatePhotosRespond, as well as from the
     * Stripe hand-off.
     */
    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

    /**
     * Two chained requests run here: the buy mutation with the store purchase, then the private
     * photos for the people list. A photo failure still completes with null photos, while a buy
     * failure only hides the progress and reports the failed server response.
     */
    public void finishPurchasing(final boolean wasPurchasedEarlier, final Purchase purchase) {
        mPresenter.buyVip(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_vip, purchase)) {
            @Override
            public void onNext(final GraphqlData data) {
                AnalyticsUtils.sendServerRespond(true);
                // Requests photos for the private photo ids currently held in the people list, so
                // those entries refresh after VIP is granted.
                GraphqlSingleton.query(new ObserverBase(FrSubscribe.this.mPresenter, new GraphqlQuery(R.string.private_photos, new
                        PrivatePhotosIdsVariables(People.getPeoplePrivatePhotosIds()))) {
                    @Override
                    public void onNext(GraphqlData privatePhotosData) {
                        privatePhotosRespond(data, privatePhotosData, wasPurchasedEarlier, purchase.getSku(), purchase.getOrderId(),
                                PaymentMethodPropertyValue.GOOGLE_PLAY);
                    }

                    @Override
                    public void onError(Exception e) {
                        privatePhotosRespond(data, null, wasPurchasedEarlier, purchase.getSku(), purchase.getOrderId(),
                                PaymentMethodPropertyValue.GOOGLE_PLAY);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                FrSubscribe.this.hideProgress();
                AnalyticsUtils.sendServerRespond(false);
            }
        });
    }

    /**
     * The shared end of the store and Stripe paths. It hides the progress, refreshes private
     * photos, and copies the VIP state, expiry, subscription and boost count from the response
     * into the shared profile.
     */
    private void privatePhotosRespond(GraphqlData data, GraphqlData privatePhotosData, boolean wasPurchasedEarlier,
                                      String productId, String orderId, PaymentMethodPropertyValue paymentMethod) {
        hideProgress();
        People.updatePeoplePrivatePhotos(privatePhotosData != null ? privatePhotosData.nodes.photos : null);

        Profile profile = Data.PROFILE;
        profile.setVipExpiresDate(data.buyVip.viewer.getProfile().getVipExpiresDate());
        profile.setVipSubscription(data.buyVip.viewer.getProfile().getVipSubscription());
        profile.setIsVip(true);

        // The lifetime flag is set only when the product id matches the configured lifetime plan,
        // and it is never cleared here.
        InAppPurchase purchase = Data.APP_CONFIG.getLifetimePurchase();
        if (purchase != null) {
            if (productId.equals(purchase.getInAppId())) {
                profile.setIsLifeTimeVip(true);
            }
        }

        profile.getVerification().setVip(true);
        profile.getBoosts().setCount(data.buyVip.viewer.getProfile().getBoosts().getCount());

        // A null subscriptionMoved counts as not moved, and success analytics are sent only in
        // that case.
        Boolean wasSubscriptionMoved = data.buyVip.subscriptionMoved;
        if (wasSubscriptionMoved == null || !wasSubscriptionMoved) {
            AnalyticsUtils.sendGetFullAccessSuccess(productId, orderId, (SubPurchasePropertyValue) getArguments()
                            .getSerializable("sub_purchase_property_value"), paymentMethod, data.buyVip.amountReceived, false,
                    mPresenter.isTrackHQAnalytics());
        }

        updateSubscribeButton();

        // A fresh purchase plays the success animation with the drawer disabled. When the
        // animation ends, it clears the discount timestamp and count, so the discount cycle
        // restarts from zero, completes the purchase and may ask for a rating. An earlier purchase
        // shows a dialog instead.
        if (!wasPurchasedEarlier) {
            mIsAnimationStarted = true;

            final AcMainBase ac = (AcMainBase) getActivity();
            if (ac != null) {
                ac.getNavigation().enableDrawer(false);
                SubscriptionAnimationHelper subscriptionAnimationHelper = new SubscriptionAnimationHelper(getView());
                subscriptionAnimationHelper.startAnimation(() -> {
                    mPresenter.removeDiscountTimestamp();
                    mPresenter.removeDiscountCount();
                    purchaseCompletion(ac);
                    // An IllegalStateException from the rating modal is caught and printed, so it
                    // does not escape the animation's end callback.
                    try {
                        showRatingAppModalIfNeed("Mt_Review_showAfterPurchase",
                                Constants.RatingAppReason.PURCHASE_SUB);

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                });
            }

        } else {
            // The restore dialog says the subscription moved only when the server reports it
            // explicitly, and otherwise reports a plain successful restore.
            int message = wasSubscriptionMoved != null && wasSubscriptionMoved ?
                    R.string.dialog_message_restore_purchase_subscription_moved :
                    R.string.dialog_message_restore_purchase_success;

            DialogShower.showSuccessPurchasingDialog(getFragmentManager(), message, mListener);
        }
    }

    /**
     * The Stripe screen reports here with its own payment method, going through the same profile
     * update as the store path.
     */
    @Override
    public void processAfterStripe(GraphqlData vipData, GraphqlData privatePhotosData, boolean wasPurchasedEarlier, String productId, String orderId, PaymentMethodPropertyValue paymentMethod) {
        privatePhotosRespond(vipData, privatePhotosData, wasPurchasedEarlier, productId, orderId, paymentMethod);
    }
}
