/*
 * Shows custom-layout toasts for an activity. Each show method hides the keyboard, inflates an
 * image or text layout, and shows it briefly, stretched across the bottom of the screen. The int
 * overloads resolve string ids first. The activity must be an AcBase, or the cast used to hide the
 * keyboard throws ClassCastException.
 */
package com.alrobex.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dating.justshe.R;
import com.alrobex.activities.AcBase;

public final class ToastUtils {

    public static void showImageToast(final Activity act, final int text, final int image) {
        showImageToast(act, act.getString(text), image);
    }

    public static void showImageToast(final Activity act, final String text, final int image) {
        ((AcBase) act).hideKeyboard();
        View toastView = getImageToastView(act, text, image);
        Toast toast = new Toast(act);
        toast.setView(toastView);
        // FILL_HORIZONTAL stretches the toast to the full width, and BOTTOM with zero offsets pins
        // it to the screen edge.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showTextToast(final Activity act, final int textHeader, final int textDescription) {
        showTextToast(act, act.getString(textHeader), act.getString(textDescription));
    }

    public static void showTextToast(final Activity act, final String textHeader, final String textDescription) {
        ((AcBase) act).hideKeyboard();
        // The header and description go to two separate text views in the text layout.
        View toastView = getTextToastView(act, textHeader, textDescription);
        Toast toast = new Toast(act);
        toast.setView(toastView);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private static View getImageToastView(final Activity act, String text, int image) {
        // Inflated with no parent, since the Toast owns the view once setView is called.
        View toastLayout = View.inflate(act, R.layout.layout_toast_image, null);
        ((TextView) toastLayout.findViewById(R.id.toast_text)).setText(text);
        ((ImageView) toastLayout.findViewById(R.id.toast_image)).setImageResource(image);
        return toastLayout;
    }

    private static View getTextToastView(final Activity act, String textHeader, String textDescription) {
        View toastLayout = View.inflate(act, R.layout.layout_toast_text, null);
        ((TextView) toastLayout.findViewById(R.id.toast_text_header)).setText(textHeader);
        ((TextView) toastLayout.findViewById(R.id.toast_text_description)).setText(textDescription);
        return toastLayout;
    }

}
