package com.alrobex.ui.views.navigation_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.constants.Data;

/**
 * Drawer row of the user's own profile: the round main photo and the first name. The navigation
 * loads the photo into getPhoto(); the checked state colours the name like the other drawer rows.
 */
public class MyProfileItem extends LinearLayout implements Checkable {

    private boolean mChecked;
    private final int mColorChecked;
    private final int mColorUnchecked;
    private final ImageView mPhoto;
    private final TextView mName;

    public MyProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.item_drawer_my_profile, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mColorChecked = ContextCompat.getColor(context, R.color.app_base);
        // The same unchecked gray as DrawerItemNew.
        mColorUnchecked = Color.parseColor("#4c5c6a");

        mPhoto = findViewById(R.id.my_profile_item_photo);
        mName = findViewById(R.id.my_profile_item_name);
        mName.setTextColor(mColorUnchecked);
        updateFirstName();
    }

    public ImageView getPhoto() {
        return mPhoto;
    }

    /**
     * Shows the first name of the loaded profile. Before a profile is loaded the name is left as
     * it is.
     */
    public void updateFirstName() {
        if (Data.PROFILE != null) {
            mName.setText(Data.PROFILE.getFirstName());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (checked) {
            setBackgroundResource(R.drawable.drawer_item_checked);
            mName.setTextColor(mColorChecked);
        } else {
            setBackground(null);
            mName.setTextColor(mColorUnchecked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }
}
