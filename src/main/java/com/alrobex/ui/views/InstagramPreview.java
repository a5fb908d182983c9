/*
 * Square preview that loads a rounded photo from a URL and shows a progress bar while it loads.
 * setPhoto waits through post for a layout pass so it can scale the corner radius to the photo's
 * measured width. When the image arrives, it clears the background and hides the progress bar.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dating.justshe.R;
import com.alrobex.utils.ImageUtils;

public class InstagramPreview extends FrameLayout {

    private ProgressBar mProgressBar;
    private ImageView mLogo;
    private ImageView mPhoto;

    public InstagramPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        mProgressBar = findViewById(R.id.progress_bar);
        mLogo = findViewById(R.id.logo);
        mPhoto = findViewById(R.id.photo);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_instagram_preview, this);
        setBackgroundResource(R.drawable.instagram_preview_bg);
    }

    public void setPhoto(String picUrl, OnClickListener onClickListener) {
        mProgressBar.setVisibility(View.VISIBLE);
        mLogo.setVisibility(View.GONE);

        mPhoto.setOnClickListener(onClickListener);

        Resources resources = getContext().getResources();
        final int defaultCornerRadius = resources.getDimensionPixelOffset(R.dimen.instagram_preview_corner);

        post(() -> {
            int scaledCornerRadius = defaultCornerRadius;

            // Before layout the width can still be 0. The unscaled radius is used then, which also
            // avoids dividing by zero.
            if (mPhoto.getWidth() != 0) {
                // scale the corner radius from the view width to a 640px-wide image
                float scale = (float) 640 / mPhoto.getWidth();
                // Example: a 12px radius on a 320px-wide view gives a scale of 2.0 and a 24px
                // radius.
                scaledCornerRadius = (int) (defaultCornerRadius * scale);
            }

            ImageUtils.setRoundedImageByUrl(picUrl, mPhoto, scaledCornerRadius, (bitmap)->{
                // Runs after the image loads: the background becomes transparent, and the logo
                // hidden at the start stays gone.
                setBackgroundColor(Color.TRANSPARENT);
                mProgressBar.setVisibility(View.GONE);
            });
        });

    }

}
