/*
 * Base for helpers that inflate a dialog layout and hand the root view to a dialog through
 * getCustomView.
 */
package com.alrobex.ui.dialog.custom_dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.alrobex.activities.AcBase;

abstract class DialogViewManagerBase {

    AcBase mActivity;

    DialogViewManagerBase(Activity activity) {
        // The cast means any Activity passed in must be an AcBase, or a ClassCastException is
        // thrown here.
        mActivity = (AcBase) activity;
    }

    @SuppressLint("InflateParams")
    View getRootView(int layoutResId) {
        // Inflates with no parent; the dialog attaches the view later.
        return mActivity.getLayoutInflater().inflate(layoutResId, null);
    }

    public abstract View getCustomView();

}
