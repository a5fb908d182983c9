/*
 * Wraps a footer Button with an overlaid progress panel. The button text comes from the first
 * attribute of the FooterButtonProgress styleable, and showProgressBar and hideProgressBar toggle
 * the panel. Click listeners and click calls made on the wrapper are forwarded to the inner
 * button.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dating.justshe.R;

public class FooterButtonProgress extends FrameLayout {

    private View mProgressBarPanel;
    private Button mFooterButton;

    public FooterButtonProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_footer_button_progress, this);
        mFooterButton = findViewById(R.id.footer_button_view);
        mProgressBarPanel = findViewById(R.id.progress_bar_panel);

        TypedArray a = context.obtainStyledAttributes(attrs, com.alrobex.dating.R.styleable.FooterButtonProgress, 0, 0);
        // Index 0 of the styleable array holds the button text, and getString returns null when
        // that attribute is absent.
        mFooterButton.setText(a.getString(0));
        a.recycle();
    }

    public void showProgressBar() {
        mProgressBarPanel.setVisibility(VISIBLE);
        // Making the text transparent instead of clearing it keeps the button's size while the
        // progress panel shows.
        mFooterButton.setTextColor(Color.TRANSPARENT);
    }

    public void hideProgressBar() {
        mProgressBarPanel.setVisibility(GONE);
        // Restores white, whatever color the text had before showProgressBar.
        mFooterButton.setTextColor(Color.WHITE);
    }

    public boolean isProgressBarShowing() {
        return mProgressBarPanel.getVisibility() == VISIBLE;
    }

    public void setOnClickListener(OnClickListener clickListener) {
        mFooterButton.setOnClickListener(clickListener);
    }

    public boolean performClick() {
        return mFooterButton.performClick();
    }

    public boolean callOnClick() {
        return mFooterButton.callOnClick();
    }

    public View getFooterButtonView() {
        return mFooterButton;
    }

}
