/*
 * Binds the blue progress layout to the shared overlay base, so the view is inflated and hidden
 * while it is being constructed.
 */
package com.alrobex.ui.views.full_screen_progress;

import android.content.Context;
import android.util.AttributeSet;

import com.dating.justshe.R;

public class FullScreenProgressBlue extends FullScreenProgressBase {

    public FullScreenProgressBlue(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, R.layout.view_full_screen_progress_blue);
    }
}
