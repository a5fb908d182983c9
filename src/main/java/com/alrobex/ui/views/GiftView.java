/*
 * Shows a gift image with a count badge. At construction the badge gets dark gray count text on a
 * white background with a 1dp gray stroke. setGift loads the picture through ImageUtils, bound to
 * the fragment given to setFragment, and sets the badge count inside the load callback.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;

public class GiftView extends FrameLayout {

    private ImageView mImage;
    private Badge mBadge;
    private Fragment mFragment;

    public GiftView(Context context) {
        super(context);
        initView(context);

        mImage = findViewById(R.id.image);
        initBadge(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_gift_view, this);
    }

    private void initBadge(Context context) {
        int color = ContextCompat.getColor(context, R.color.app_base_gray_dark);
        mBadge = (Badge)findViewById(R.id.badge);
        mBadge.setCountColor(color);
        mBadge.setCountBackgroundColor(Color.WHITE);
        mBadge.setCountBackgroundStroke(UiUtils.convertDpToPx(1), color);
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    public void setGift(String picUrl, int totalCount) {
        // The count is applied only when the loader's callback runs, so the badge keeps its
        // previous value until then.
        ImageUtils.setImageByUrl(mFragment, picUrl, mImage, (bitmap)->{mBadge.updateBadge(totalCount);});
    }

}
