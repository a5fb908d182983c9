/*
 * Base frame overlay: a subclass inflates its layout through initView, and the overlay then stays
 * hidden until show makes it visible again.
 */
package com.alrobex.ui.views.full_screen_progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class FullScreenProgressBase extends FrameLayout {

    public FullScreenProgressBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initView(Context context, int layoutResId) {
        View.inflate(context, layoutResId, this);
        // Starts GONE, so it takes no layout space until a caller shows it.
        hide();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
