/*
 * A selectable subscription card whose layout depends on a style and a main flag, read from XML
 * attributes or set later with setStyle. setChecked fades the saving badge, the percentage and,
 * for some styles, the prices and the inner background in or out, and locks itself for the length
 * of the animation. That lock and a click timestamp shared by all instances let isClickAllow
 * reject taps during an animation or within 500 ms of the last recorded click. The text setters
 * fill the views of the current layout.
 */
package com.alrobex.ui.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alrobex.App;
import com.alrobex.dating.R;
import com.alrobex.utils.AnimationUtils;

public class PurchaseCardSub extends FrameLayout {

    private static final int ANIMATION_DURATION = 250;
    private static long sLastTimeClicked;

    private ViewGroup mSavingBackground;
    private ViewGroup mSavingContainer;
    private TextView mPercentage;

    private CardView mCardView;
    private ViewGroup mCardViewInsides;

    private TextView mMonthCount;
    private TextView mMonthCountLabel;
    private StrikeThroughTextView mSalePrice;
    private TextView mPrice;
    private TextView mPeriod;
    private TextView mTotalPrice;
    private View mBestValue;

    private boolean mIsMain;
    private boolean mIsChecked;
    private boolean mIsAnimationStarted;
    /**
     * This is a field initializer, so it runs before the constructor body, and initView already
     * sees it when choosing the DEFAULT layout.
     */
    private boolean mIsShowTotalPriceOnAllCard =
            App.getAppComponent().getFirebaseRemoteConfigManager().isShowTotalPriceOnAllCard();

    private Style mStyle;

    public PurchaseCardSub(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PurchaseCardSub);
        // The style and main flag must be read before initView because both choose the layout; an
        // attribute value that matches no Style makes fromInt throw.
        mStyle = Style.fromInt(a.getInt(1, Style.DEFAULT.type));
        mIsMain = a.getBoolean(0, false);
        a.recycle();
        initView(context);
    }

    public PurchaseCardSub(Context context) {
        this(context, null);
    }

    private void initView(Context context) {

        int layoutRes = 0;

        switch (mStyle) {

            case DEFAULT:
                layoutRes = mIsShowTotalPriceOnAllCard
                        ? com.dating.justshe.R.layout.view_purchase_card_sub
                        : com.dating.justshe.R.layout.view_purchase_card_sub_ver2;
                break;

            case LIMITED_OFFER:
                layoutRes = mIsMain
                        ? com.dating.justshe.R.layout.view_purchase_card_sub_limited_offer_main
                        : com.dating.justshe.R.layout.view_purchase_card_sub_limited_offer;
                break;

            case UNLIMITED_PLAN:
                layoutRes = mIsMain
                        ? com.dating.justshe.R.layout.view_purchase_card_sub_unlimited_plan_main
                        : com.dating.justshe.R.layout.view_purchase_card_sub_unlimited_plan;
                break;
        }

        inflate(context, layoutRes, this);

        mSavingBackground = findViewById(com.dating.justshe.R.id.saving_bg);
        mSavingContainer = findViewById(com.dating.justshe.R.id.saving_container);
        mPercentage = findViewById(com.dating.justshe.R.id.percentage);

        mCardView = findViewById(com.dating.justshe.R.id.card_view);
        mCardViewInsides = findViewById(com.dating.justshe.R.id.card_view_insides);
        mMonthCount = findViewById(com.dating.justshe.R.id.month_count);
        mMonthCountLabel = findViewById(com.dating.justshe.R.id.month_count_label);
        mSalePrice = findViewById(com.dating.justshe.R.id.sale_price);
        mPrice = findViewById(com.dating.justshe.R.id.price);
        mPeriod = findViewById(com.dating.justshe.R.id.period);
        mTotalPrice = findViewById(com.dating.justshe.R.id.total_price);
        mBestValue = findViewById(com.dating.justshe.R.id.best_value);
    }

    public CardView getCardView() {
        return mCardView;
    }

    /**
     * Calls made while mIsAnimationStarted is set are dropped entirely, including the state
     * change. The Handler clears the flag after 250 ms when animated, or on the next message loop
     * pass when not. So of two unanimated calls in a row, only the first takes effect.
     */
    public void setChecked(boolean isChecked, boolean isAnimated) {

        if (!mIsAnimationStarted) {

            mIsAnimationStarted = true;

            this.mIsChecked = isChecked;

            new Handler().postDelayed(() -> mIsAnimationStarted = false, isAnimated ? ANIMATION_DURATION : 0);

            if (mIsChecked) {
                animateSavingBackground(0, 255, isAnimated);

                // The saving container is faded only when a percentage has been set, since
                // setPercentage is what makes it visible at alpha 0.
                if (mPercentage.getText().length() != 0) {
                    mSavingContainer.animate()
                            .alpha(1)
                            .setDuration(isAnimated ? ANIMATION_DURATION : 0)
                            .start();
                }

                if (mStyle == Style.DEFAULT) {
                    mTotalPrice.animate()
                            .alpha(1)
                            .setDuration(isAnimated ? ANIMATION_DURATION : 0)
                            .start();
                    // When the total price is shown on every card, the per-period price stays as
                    // laid out; otherwise only the checked card shows it.
                    if (!mIsShowTotalPriceOnAllCard) {
                        mPrice.animate()
                                .alpha(1)
                                .setDuration(isAnimated ? ANIMATION_DURATION : 0)
                                .start();
                    }
                } else if (mStyle == Style.UNLIMITED_PLAN) {
                    animateCardViewInsidesBackground(Color.parseColor("#FAFAFA"), Color.WHITE);
                }
                // For UNLIMITED_PLAN the total price color changes instantly: the
                // purchase_card_price color when checked and a fixed literal color when not, while
                // the inner background fades separately.
                if (mStyle == Style.UNLIMITED_PLAN) {
                    mTotalPrice.setTextColor(ContextCompat.getColor(getContext(),
                            com.dating.justshe.R.color.purchase_card_price));
                }
            } else {
                animateSavingBackground(255, 0, isAnimated);

                if (mPercentage.getText().length() != 0) {
                    mSavingContainer.animate()
                            .alpha(0)
                            .setDuration(isAnimated ? ANIMATION_DURATION : 0)
                            .start();
                }

                if (mStyle == Style.DEFAULT) {
                    if (!mIsShowTotalPriceOnAllCard) {
                        mPrice.animate()
                                .alpha(0)
                                .setDuration(isAnimated ? ANIMATION_DURATION : 0)
                                .start();
                    }
                } else if (mStyle == Style.UNLIMITED_PLAN) {
                    animateCardViewInsidesBackground(Color.WHITE, Color.parseColor("#FAFAFA"));
                }
                if (mStyle == Style.UNLIMITED_PLAN) {
                    mTotalPrice.setTextColor(Color.parseColor("#7D7D85"));
                }
            }
        }
    }

    /**
     * Always runs for ANIMATION_DURATION, whatever the isAnimated flag is; each update value is
     * cast to int and set as the background color.
     */
    private void animateCardViewInsidesBackground(int resFrom, int resTo) {
        AnimationUtils.animateWithUpdateListener(resFrom, resTo, animation -> {
            mCardViewInsides.setBackgroundColor((int) animation.getAnimatedValue());
        }, ANIMATION_DURATION);
    }

    /**
     * Animates the background drawable's alpha property between 0 and 255; when isAnimated is
     * false the duration is 0, so it jumps straight to the end value.
     */
    private void animateSavingBackground(int from, int to, boolean isAnimated) {
        Drawable bgRound = mSavingBackground.getBackground();
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofInt("alpha", from, to);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bgRound, valuesHolder);
        animator.setTarget(bgRound);
        animator.setDuration(isAnimated ? ANIMATION_DURATION : 0);
        animator.start();
    }

    /**
     * The container becomes visible but transparent, so the percentage only shows after
     * setChecked(true) fades it in.
     */
    public void setPercentage(String percentage) {
        mPercentage.setText(percentage);
        mSavingContainer.setAlpha(0);
        mSavingContainer.setVisibility(VISIBLE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mCardView.setOnClickListener(listener);
    }

    public void setMonthCount(String monthCount) {
        mMonthCount.setText(monthCount);
    }

    public void setMonthCountLabel(String monthCountLabel) {
        mMonthCountLabel.setText(monthCountLabel);
    }

    public void setPrice(String price) {
        mPrice.setText(price);
    }

    public void hidePeriodPrice() {
        mPrice.setVisibility(GONE);
    }

    public void hidePeriod() {
        mPeriod.setVisibility(GONE);
    }

    public void setPeriod(String period) {
        mPeriod.setText(period);
    }

    public void setTotalPrice(String totalPrice) {
        mTotalPrice.setText(totalPrice);
        mTotalPrice.setVisibility(VISIBLE);
    }

    public void setSalePrice(String salePrice) {
        mSalePrice.setText(salePrice);
    }

    public void showBestValue(boolean isShow) {
        mBestValue.setVisibility(isShow ? VISIBLE : GONE);
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public Style getStyle() {
        return mStyle;
    }

    /**
     * Rebuilds the card: all children are removed and the new layout is inflated, which replaces
     * the cached views. Every text, the click listener and the checked appearance must then be
     * applied again.
     */
    public void setStyle(Style style, boolean isMain) {
        this.mStyle = style;
        this.mIsMain = isMain;
        removeAllViews();
        initView(getContext());
    }

    public enum Style {

        DEFAULT(0),
        LIMITED_OFFER(1),
        UNLIMITED_PLAN(2);

        private int type;

        Style(int type) {
            this.type = type;
        }

        /**
         * Maps an XML integer to a Style by linear search; for example 2 gives UNLIMITED_PLAN, and
         * an unknown value throws IllegalArgumentException.
         */
        static Style fromInt(int type) {
            for (Style style : Style.values()) {
                if (style.type == type) {
                    return style;
                }
            }
            throw new IllegalArgumentException("Can't define type!");
        }
    }

    /**
     * The field is static, so one timestamp throttles every card: a call at t=1000 blocks
     * isClickAllow on all instances until the clock passes 1500.
     */
    public static void setLastTimeClicked() {
        sLastTimeClicked = System.currentTimeMillis();
    }

    public boolean isClickAllow() {
        // Needs both that no checked animation is running and that more than 500 ms have passed
        // since setLastTimeClicked; callers must record the click themselves.
        return !mIsAnimationStarted && System.currentTimeMillis() - 500 > sLastTimeClicked;
    }
}
