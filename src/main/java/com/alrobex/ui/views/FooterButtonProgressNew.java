/*
 * MaterialButton variant of the progress footer button that also hides the button's icon during
 * progress and can set the button width from XML. mIsProgressing makes show and hide idempotent,
 * so the icon saved by the first showProgressBar is restored by the matching hideProgressBar.
 * Clicks, long clicks and programmatic clicks on the wrapper go to the inner button.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dating.justshe.R;
import com.google.android.material.button.MaterialButton;

public class FooterButtonProgressNew extends FrameLayout {

    /**
     * Guards the icon swap: without it, a second showProgressBar would save the already cleared
     * null icon and lose the real one.
     */
    private boolean mIsProgressing;
    private View mProgressBarPanel;
    private Drawable mIcon;
    private MaterialButton mFooterButton;

    public FooterButtonProgressNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_footer_button_progress_new, this);
        mFooterButton = findViewById(R.id.footer_button_view);
        mProgressBarPanel = findViewById(R.id.progress_bar_panel);

        TypedArray a = context.obtainStyledAttributes(attrs, com.alrobex.dating.R.styleable.FooterButtonProgress, 0, 0);
        setText(a.getString(0));

        // Index 1 is read as a raw int. The default -2 equals LayoutParams.WRAP_CONTENT, and -1
        // would mean MATCH_PARENT.
        int width = a.getInt(1, -2);
        // The cast holds only if the button's parent in the inflated layout is a FrameLayout.
        FrameLayout.LayoutParams buttonLayoutParams = (LayoutParams) mFooterButton.getLayoutParams();
        buttonLayoutParams.width = width;
        mFooterButton.setLayoutParams(buttonLayoutParams);

        a.recycle();
    }

    public void setText(String footerButtonText) {
        mFooterButton.setText(footerButtonText);
    }

    public void showProgressBar() {
        if (!mIsProgressing) {
            mIsProgressing = true;
            mProgressBarPanel.setVisibility(VISIBLE);
            mFooterButton.setTextColor(Color.TRANSPARENT);

            mIcon = mFooterButton.getIcon();
            mFooterButton.setIcon(null);
        }
    }

    public void hideProgressBar() {
        if (mIsProgressing) {
            mIsProgressing = false;
            mProgressBarPanel.setVisibility(GONE);
            // The text returns to white regardless of its color before progress began.
            mFooterButton.setTextColor(Color.WHITE);

            mFooterButton.setIcon(mIcon);
            mIcon = null;
        }
    }

    public boolean isProgressBarShowing() {
        return mProgressBarPanel.getVisibility() == VISIBLE;
    }

    public void setOnClickListener(OnClickListener clickListener) {
        mFooterButton.setOnClickListener(clickListener);
    }

    public void setOnLongClickListener(OnLongClickListener clickListener) {
        mFooterButton.setOnLongClickListener(clickListener);
    }

    public boolean performClick() {
        return mFooterButton.performClick();
    }

    public boolean callOnClick() {
        return mFooterButton.callOnClick();
    }

    public MaterialButton getFooterButtonView() {
        return mFooterButton;
    }

}
