/*
 * Shows, hides or toggles the soft keyboard through the activity's InputMethodManager.
 */
package com.alrobex.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alrobex.activities.AcBase;

public final class KeyboardUtils {

    private static InputMethodManager getInputMethodManager(final Activity activity) {
        return (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    public static void toggleKeyboard(final Activity activity) {
        final InputMethodManager manager = getInputMethodManager(activity);
        // With flags 0, the keyboard flips between shown and hidden no matter which view has
        // focus.
        manager.toggleSoftInput(0, 0);
    }

    public static void showKeyboardPost(final Activity activity, final View view) {
        // Posting to the view's queue delays the focus request and the show until the view is
        // ready. SHOW_IMPLICIT is only a request, and the system may decline it.
        view.post(() -> {
            view.requestFocus();
            final InputMethodManager m = getInputMethodManager(activity);
            m.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    /**
     * Unlike showKeyboardPost, this neither waits nor requests focus, so view should already be
     * focused.
     */
    public static void showKeyboard(final AcBase acBase, final View view) {
        final InputMethodManager inputMethodManager = getInputMethodManager(acBase);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(final Activity activity) {
        // With no focused view there is no window token to hide against, so the call does nothing.
        final View view = activity.getCurrentFocus();
        if (view != null) {
            final InputMethodManager imm = getInputMethodManager(activity);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
