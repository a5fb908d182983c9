/*
 * A purchase card for boost packs that inflates its layout, caches the child views and exposes a
 * text setter for each one. Clicks are routed to the inner card rather than the outer frame. The
 * total price and saving views are made visible only when their setters are called.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dating.justshe.R;

public class PurchaseCardBoost extends FrameLayout {

    private CardView mCardView;

    private TextView mBoostCount;
    private TextView mBoostCountLabel;
    private TextView mPrice;
    private TextView mPeriod;
    private TextView mTotalPrice;
    private ViewGroup mSaving;
    private TextView mPercentage;

    public PurchaseCardBoost(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        mCardView = findViewById(R.id.card_view);
        mBoostCount = findViewById(R.id.boost_count);
        mBoostCountLabel = findViewById(R.id.boost_count_label);
        mPrice = findViewById(R.id.price);
        mPeriod = findViewById(R.id.period);
        mTotalPrice = findViewById(R.id.total_price);
        mSaving = findViewById(R.id.saving);
        mPercentage = findViewById(R.id.percentage);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_purchase_card_boost, this);
    }

    public CardView getCardView() {
        return mCardView;
    }

    /**
     * Because of this override, clicks on the frame outside the card are not handled; the listener
     * is attached only to the inner CardView.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mCardView.setOnClickListener(listener);
    }

    public void setBoostCount(String boostCount) {
        mBoostCount.setText(boostCount);
    }

    public void setBoostCountLabel(String boostCountLabel) {
        mBoostCountLabel.setText(boostCountLabel);
    }

    public void setPrice(String price) {
        mPrice.setText(price);
    }

    public void setPeriod(String period) {
        mPeriod.setText(period);
    }

    /**
     * The total price and saving views are shown only by their setters, so a card that never gets
     * these calls keeps the visibility its layout gives.
     */
    public void setTotalPrice(String totalPrice) {
        mTotalPrice.setText(totalPrice);
        mTotalPrice.setVisibility(VISIBLE);
    }

    public void setSaving(String percentage) {
        mPercentage.setText(percentage);
        mSaving.setVisibility(VISIBLE);
    }
}
