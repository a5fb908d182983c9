/*
 * A checkable navigation drawer row. The constructor inflates a layout through the overridable
 * inflate, reads icon resources, title, badge count and flags from the DrawerItem styleable, and
 * draws the unchecked state. setChecked then swaps the title color and, unless the icon is custom,
 * switches the icon between the checked and unchecked resources. Subclasses change the layout by
 * overriding inflate.
 */
package com.alrobex.ui.views.navigation_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.ui.views.Badge;

public class DrawerItem extends RelativeLayout implements Checkable {

    private boolean mChecked;
    private int mColorChecked;
    private int mColorUnchecked;

    private TextView mTitle;
    private ImageView mIcon;
    protected Badge mIndicatorCountView;
    private int mIconChecked;
    private int mIconUnchecked;
    private boolean mIsCustomIcon;

    public DrawerItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This runs before subclass field initializers and constructor bodies, so an override must
        // not depend on subclass state.
        inflate(context);

        setBackgroundResource(R.drawable.selector_on_light);

        TypedArray attrsArray =
                context.obtainStyledAttributes(attrs, com.alrobex.dating.R.styleable.DrawerItem, 0, 0);

        mIconChecked = attrsArray.getResourceId(1, R.color.app_base);
        mIconUnchecked = attrsArray.getResourceId(2, R.color.app_base_gray_light);
        // A custom icon is never swapped by setChecked; the progress bar is shown instead, and
        // callers can reach the icon through getIcon.
        mIsCustomIcon = attrsArray.getBoolean(3, false);

        boolean isSearchSetting = attrsArray.getBoolean(5, false);
        String title = attrsArray.getString(6);
        int indicatorCount = attrsArray.getInteger(0, 0);

        // Recycle only after all reads; the TypedArray must not be used after this point.
        attrsArray.recycle();

        mIcon = (ImageView) findViewById(R.id.item_drawer_icon);
        // The icon may be missing from an overriding layout, hence the null check. The badge
        // lookup below has no such guard, so every layout used here needs
        // item_drawer_count_indicator.
        if (mIcon != null && !mIsCustomIcon)
            mIcon.setImageResource(mIconUnchecked);
        if (mIsCustomIcon)
            findViewById(R.id.progress_bar).setVisibility(VISIBLE);

        mColorChecked = ContextCompat.getColor(context, R.color.app_base);
        mColorUnchecked = Color.parseColor("#454545");

        mTitle = (TextView) findViewById(R.id.item_drawer_title);
        // The title may likewise be absent from an overriding layout.
        if (mTitle != null) {
            mTitle.setText(title);
            mTitle.setTextColor(mColorUnchecked);
        }
        mIndicatorCountView = (Badge) findViewById(R.id.item_drawer_count_indicator);
        mIndicatorCountView.updateBadge(indicatorCount);

        if (isSearchSetting) {
            findViewById(R.id.item_drawer_search_settings).setVisibility(View.VISIBLE);
        }
    }

    protected void inflate(Context context) {
        inflate(context, R.layout.item_drawer, this);
    }

    public void setIndicatorCount(int count) {
        mIndicatorCountView.updateBadge(count);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Needs both the title and icon views; DailyMatchesItem overrides this with its own coloring.
     */
    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (checked) {
            mTitle.setTextColor(mColorChecked);
            if (!mIsCustomIcon)
                mIcon.setImageResource(mIconChecked);
        } else {
            mTitle.setTextColor(mColorUnchecked);
            if (!mIsCustomIcon)
                mIcon.setImageResource(mIconUnchecked);
        }
    }

    public ImageView getIcon() {
        return mIcon;
    }
}
