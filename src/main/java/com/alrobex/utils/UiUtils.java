/*
 * Holds shared view helpers: unit conversion, building adapter items, setting up empty-state
 * views, a click guard, the status bar height and event sharing. Empty-state views and share text
 * use the application context from App.
 */
package com.alrobex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.App;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.EventsNode;

import java.util.ArrayList;
import java.util.List;

public final class UiUtils {

    /**
     * The result is cut toward zero by the int cast: at density 1.5, 10.5 dp becomes 15.75 and
     * then 15.
     */
    public static int convertDpToPx(float dp) {
        return convertToPx(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static int convertSpToPx(float sp) {
        return convertToPx(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Uses the app's density, while the px conversions use system metrics.
     */
    public static float convertPxToDp(int px) {
        // This divides by density, which does not include the user's font scale.
        final float scale = App.getContext().getResources().getDisplayMetrics().density;
        return px / scale;
    }

    /**
     * Uses Resources.getSystem() metrics, so app-level configuration overrides are not applied.
     * For sp values the user's font scale is applied.
     */
    private static int convertToPx(int typedValue, float value) {
        return (int) TypedValue.applyDimension(typedValue, value, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Returns a new list that wraps each element with view type 1; the input list is left
     * unchanged.
     */
    public static <T> List<AdapterItem> convertToAdapterItems(List<T> list) {
        List<AdapterItem> adapterItems = new ArrayList<>();
        for (T item : list) {
            adapterItems.add(new AdapterItem(item, 1));
        }
        return adapterItems;
    }

    public static ViewGroup getEmptyView(int image, int textDescription) {
        ViewGroup emptyView = (ViewGroup) View.inflate(App.getContext(), R.layout.layout_empty_view, null);
        initEmptyView(emptyView, image, textDescription);
        return emptyView;
    }

    public static void initEmptyView(ViewGroup emptyLayout, int image, int textDescription) {
        initEmptyView(emptyLayout, image, 0, textDescription);
    }

    /**
     * A zero id skips that text. The header becomes visible only when a non-zero id is given, and
     * the description otherwise keeps its layout default.
     */
    public static void initEmptyView(ViewGroup emptyLayout, int image, int textHeader, int textDescription) {
        ((ImageView) emptyLayout.findViewById(R.id.empty_view_image)).setImageResource(image);
        if (textHeader != 0) {
            TextView header = emptyLayout.findViewById(R.id.empty_view_text_header);
            header.setVisibility(View.VISIBLE);
            header.setText(textHeader);
        }
        if (textDescription != 0) {
            ((TextView) emptyLayout.findViewById(R.id.empty_view_text_description)).setText(textDescription);
        }
    }

    /**
     * Disables the view now and re-enables it after the delay in milliseconds via the view's
     * message queue. The view is held until that callback runs.
     */
    public static void preventDoubleClickWorkaround(View view, long delay) {
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), delay);
    }

    /**
     * Tries three sources in turn. It first uses the visible frame top, which can be 0 before
     * layout or when fullscreen. It then tries the system status_bar_height dimen, and finally
     * falls back to 24dp, which is also used for a null activity.
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity != null) {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            if (rectangle.top > 0) {
                return rectangle.top;
            }
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return UiUtils.convertDpToPx(24);
    }

    public static void showEventShareChooser(Activity activity, EventsNode eventsNode) {
        if (activity != null) {
            AnalyticsUtils.eventShare();
            // The build flavor chooses the share text. The event's link is appended directly after
            // it, and the chooser has no title.
            int stringRes = FlavorUtils.isJustMenFlavor() ? R.string.events_share_text_jm : R.string.events_share_text_js;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, App.getContext().getString(stringRes) + eventsNode.getSharingLink());
            sharingIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sharingIntent, null));
        }
    }

}
