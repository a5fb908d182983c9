/*
 * A subscription card for a month count that inflates its layout in the constructor, caches its
 * children and fills them through text setters. setBestValue swaps in a highlighted background and
 * shows the best value label. setSaving fills in the percentage and reveals the saving group.
 * Clicks are routed to the inner card.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dating.justshe.R;

public class PurchaseCardReg extends FrameLayout {

    private ViewGroup mBestValueBackground;
    private TextView mBestValueText;

    private CardView mCardView;

    private TextView mMonthCount;
    private TextView mMonthCountLabel;
    private TextView mPrice;
    private TextView mPeriod;
    private TextView mTotalPrice;
    private ViewGroup mSaving;
    private TextView mPercentage;

    /**
     * Creates the card from code by passing null attributes to the two-argument constructor.
     */
    public PurchaseCardReg(Context context) {
        this(context, null);
    }

    public PurchaseCardReg(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        mBestValueBackground = findViewById(R.id.best_value_bg);
        mBestValueText = findViewById(R.id.best_value_text);

        mCardView = findViewById(R.id.card_view);
        mMonthCount = findViewById(R.id.month_count);
        mMonthCountLabel = findViewById(R.id.month_count_label);
        mPrice = findViewById(R.id.price);
        mPeriod = findViewById(R.id.period);
        mTotalPrice = findViewById(R.id.total_price);
        mSaving = findViewById(R.id.saving);
        mPercentage = findViewById(R.id.percentage);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_purchase_card_reg, this);
    }

    public CardView getCardView() {
        return mCardView;
    }

    /**
     * Nothing here hides the label or restores the background, so a reused card stays highlighted.
     */
    public void setBestValue() {
        mBestValueBackground.setBackgroundResource(R.drawable.purchase_card_best_value_bg);
        mBestValueText.setText(R.string.full_access_step_best_value);
        mBestValueText.setVisibility(VISIBLE);
    }

    /**
     * Clicks on the outer frame outside the card are not delivered to the listener.
     */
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

    public void setPeriod(String period) {
        mPeriod.setText(period);
    }

    /**
     * Unlike setSaving, this only sets the text; the visibility of the total price comes from the
     * layout.
     */
    public void setTotalPrice(String totalPrice) {
        mTotalPrice.setText(totalPrice);
    }

    public void setSaving(String percentage) {
        mPercentage.setText(percentage);
        mSaving.setVisibility(VISIBLE);
    }
}
