/*
 * Big-font layout of the free-trial screen: it inflates its own layout and calls the base init
 * helpers to fill it. It adds a two-colour header and a timer caption that depend on the like or
 * gift limit, and hides the base progress overlay when the Stripe screen is cancelled.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dating.justshe.R;

public class FrFreeTrialBigFont extends FrFreeTrialBase {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_free_trial_big_font);
        // The insets are consumed here, so child views do not get them; the close bar pads itself
        // by the status-bar height instead.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> insets.consumeSystemWindowInsets());
        initContentVisibility(view);
        // Must run before anything that can show progress, because the footer button's listener
        // uses the overlay set here.
        initFullScreenProgress(view);
        initClose(view);
        initHeader(view);
        initTimerDescription(view);
        initTimer(view.findViewById(R.id.timer));
        // Whether the price text breaks onto a second line is read from a boolean resource.
        initPrice(view, getBoolean(R.bool.free_trial_button_price_break));
        initFooterButton(view, 0);
        initCancelRecurring(view,
                Color.parseColor("#99a9cb"), Color.parseColor("#8191b5"), Color.parseColor("#99a9cb"));
        return view;
    }

    /**
     * Only a cancelled Stripe screen needs handling here; any other result for that request code
     * leaves the progress overlay to the purchase callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Stripe subscribe screen
            case 50:
                if (resultCode == Activity.RESULT_CANCELED) {
                    hideProgress();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Variant 6 and 8 get the unlimited likes or gifts headline, and every other value gets the
     * premium headline.
     */
    private void initHeader(View view) {
        String text;
        switch (contentVariant) {
            case 6:
                text = getString(R.string.client_text_get_unlimited_likes_for_free_v3);
                break;
            case 8:
                text = getString(R.string.client_text_get_unlimited_gifts_for_free_v3);
                break;
            default:
                text = getString(R.string.free_trial_get_premium_big_font);
        }
        // Each headline string must contain "##": the text before it is coloured white and the
        // text after it green. Example: "A##B" shows "AB" with A white and B green; without "##"
        // spans[1] throws, and any text after a second "##" is dropped.
        String[] spans = text.split("##");
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.insert(0, spans[0]);
        spannableString.insert(spans[0].length(), spans[1]);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spans[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getColour(R.color.app_base_green)), spans[0].length(), spans[0].length() + spans[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)view.findViewById(R.id.free_trial_header)).setText(spannableString);
    }

    /**
     * The caption is empty unless the daily gift (8) or like (6) limit has been reached, matching
     * the timer the base class starts.
     */
    private void initTimerDescription(View view) {
        String text = (contentVariant == 8)
                ? getString(R.string.client_text_you_used_all_free_gifts_today)
                : (contentVariant == 6)
                        ? getString(R.string.client_text_you_used_all_free_likes_today)
                        : "";
        ((TextView)view.findViewById(R.id.description)).setText(text);
    }
}
