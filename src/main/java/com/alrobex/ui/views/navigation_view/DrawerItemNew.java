/*
 * A horizontal, vertically centered drawer row that reads the same DrawerItem styleable but always
 * swaps the icon on check and marks the checked row with a background drawable. VIP rows keep a
 * fixed background, so checking one changes only its text color and icon. All views are bound and
 * drawn in the unchecked state inside the constructor.
 */
package com.alrobex.ui.views.navigation_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.ui.views.Badge;

public class DrawerItemNew extends LinearLayout implements Checkable {

    private boolean mChecked;
    private int mColorChecked;
    private int mColorUnchecked;
    private ImageView mIcon;
    private TextView mTitle;
    private Badge mIndicatorCountView;
    private int mIconChecked;
    private int mIconUnchecked;
    private boolean mIsVipItem;

    public DrawerItemNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Unlike DrawerItem, the layout is fixed here, with no inflate hook for subclasses.
        inflate(context, R.layout.item_drawer_new, this);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TypedArray attrsArray =
                context.obtainStyledAttributes(attrs, com.alrobex.dating.R.styleable.DrawerItem, 0, 0);

        mIconChecked = attrsArray.getResourceId(1, R.color.app_base);
        mIconUnchecked = attrsArray.getResourceId(2, R.color.app_base_gray_light);
        String title = attrsArray.getString(6);
        int indicatorCount = attrsArray.getInteger(0, 0);
        boolean isSearchSetting = attrsArray.getBoolean(5, false);
        // Index 4, which DrawerItem never reads, marks VIP rows in this class.
        mIsVipItem = attrsArray.getBoolean(4, false);

        attrsArray.recycle();

        mColorChecked = ContextCompat.getColor(context, R.color.app_base);
        mColorUnchecked = Color.parseColor("#4c5c6a");

        // Icon and title must exist in item_drawer_new, since neither is null-checked here or in
        // setChecked.
        mIcon = (ImageView) findViewById(R.id.item_drawer_icon);
        mIcon.setImageResource(mIconUnchecked);

        mTitle = (TextView) findViewById(R.id.item_drawer_title);
        mTitle.setText(title);
        mTitle.setTextColor(mColorUnchecked);

        mIndicatorCountView = (Badge) findViewById(R.id.item_drawer_count_indicator);
        mIndicatorCountView.updateBadge(indicatorCount);

        if (isSearchSetting) {
            findViewById(R.id.item_drawer_search_settings).setVisibility(View.VISIBLE);
        }

        // The VIP background is set once and never cleared, because setChecked skips background
        // changes for VIP rows.
        if (mIsVipItem)
            setBackgroundResource(R.drawable.drawer_item_vip);
    }

    public void setIndicatorCount(int count) {
        mIndicatorCountView.updateBadge(count);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // Non-VIP rows switch between the checked drawable and no background at all.
        if (checked) {
            if (!mIsVipItem)
                setBackgroundResource(R.drawable.drawer_item_checked);
            mTitle.setTextColor(mColorChecked);
            mIcon.setImageResource(mIconChecked);
        } else {
            if (!mIsVipItem)
                setBackground(null);
            mTitle.setTextColor(mColorUnchecked);
            mIcon.setImageResource(mIconUnchecked);
        }
    }

    public ImageView getIcon() {
        return mIcon;
    }
}
