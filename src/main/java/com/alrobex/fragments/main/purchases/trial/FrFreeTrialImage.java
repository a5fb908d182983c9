/*
 * Builds an image-backed free-trial offer screen on top of FrFreeTrialBase. onCreateView inflates
 * the layout and then runs init helpers in a fixed order; most of them are inherited, and they
 * fill the background, header, description, timer, price, footer button and cancel-recurring text.
 * Colours and artwork come from a three-way branch: isJmMode first, then isJsMode, otherwise a
 * default. Header and description text come from contentVariant, where 6 and 8 are special and
 * anything else is a default. The bottom gradient is sized from the screen width, and the fill
 * view below it is sized later from measured heights.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dating.justshe.R;
import com.alrobex.utils.UiUtils;

public class FrFreeTrialImage extends FrFreeTrialBase {

    private ImageView mBackground;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = initView(inflater, container, R.layout.fr_free_trial_image);

        // Hands back insets with the system window part consumed, so views under this root do not
        // receive it.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> insets.consumeSystemWindowInsets());

        initContentVisibility(view);
        initFullScreenProgress(view);
        // Must run before initBottomGradient, which calls setBackgroundColor on mBackground and
        // would hit a null field otherwise.
        initBackground(view);
        initClose(view);
        initBottomGradient(view);
        initHeader(view);
        initDescription(view);
        initTimer(view.findViewById(R.id.timer));
        initPrice(view, getBoolean(R.bool.free_trial_button_price_break));
        initFooterButton(view, 32);
        initCancelRecurringInner(view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // For request 50, only a cancelled result hides the progress; any other result is
            // ignored, and other request codes go to the superclass.
            case 50:

                if (resultCode == Activity.RESULT_CANCELED) {

                    hideProgress();
                }

                break;

            default:

                super.onActivityResult(requestCode, resultCode, data);

                break;
        }
    }

    private void initDescription(View view) {

        TextView description = view.findViewById(R.id.description);

        // Variants other than 6 and 8 leave the description text from the layout unchanged.
        switch (contentVariant) {

            case 6:

                description.setText(R.string.client_text_you_used_all_free_likes_today);

                break;

            case 8:

                description.setText(R.string.client_text_you_used_all_free_gifts_today);

                break;
        }
    }

    private void initBackground(View view) {

        // Jm mode takes precedence over Js mode. Screen aspect ratio only decides between the two
        // default images when neither mode is active.
        int resource = isJmMode() ?
                R.drawable.free_trial_image_bg_jm :
                isJsMode() ?
                        R.drawable.free_trial_image_bg_js :
                        isScreenLong() ?
                                R.drawable.free_trial_image_bg_mtvl_long :
                                R.drawable.free_trial_image_bg_mtvl;

        mBackground = view.findViewById(R.id.background);
        mBackground.setImageResource(resource);
    }

    private boolean isScreenLong() {

        Point size = getScreenPoint();

        // Height divided by width must exceed 1.85. For example, 1080x2340 gives about 2.17 and
        // picks the long image, while 1080x1920 gives about 1.78 and does not.
        return (float) size.y / (float) size.x > 1.85;
    }

    @NonNull
    private Point getScreenPoint() {
        // Dereferences getActivity() directly, so the fragment must be attached when this runs.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    private void initBottomGradient(View view) {

        @ColorInt int gradientColor = isJmMode() ?
                Color.parseColor("#131A28") :
                isJsMode() ?
                        Color.parseColor("#000628") :
                        Color.parseColor("#101919");

        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, gradientColor});

        // The value serves as both the gradient's height and its top margin, so the gradient
        // covers the band from margin to twice margin. For a 1080 px wide screen, 1080*1152/828/2
        // = 751.3, truncated to 751, plus 1 dp in pixels.
        int margin = ((int) (getScreenPoint().x * 1152f / 828f / 2f)) + UiUtils.convertDpToPx(1f);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin);
        params.setMargins(0, margin, 0, 0);

        ViewGroup gradientViewContainer = view.findViewById(R.id.free_trial_bottom_gradient);
        gradientViewContainer.setLayoutParams(params);
        gradientViewContainer.setBackground(gradient);

        View gradientView = view.findViewById(R.id.free_trial_bottom_fill);
        gradientView.setBackgroundColor(gradientColor);

        ViewGroup scrollViewContainer = view.findViewById(R.id.scroll_view_container);

        // Posted so it runs after layout, when getHeight returns real sizes. The fill view starts
        // just below the gradient and runs to the container's bottom. For example, a container of
        // 2000 with gradient height 752 and top margin 752 places the fill at 1504 with height
        // 496.
        scrollViewContainer.post(() -> {

            int scrollViewContainerHeight = scrollViewContainer.getHeight();

            int gradientViewContainerHeight = gradientViewContainer.getHeight();

            FrameLayout.LayoutParams gradientViewParams = (FrameLayout.LayoutParams) gradientViewContainer.getLayoutParams();

            int targetViewContainerHeight = scrollViewContainerHeight - (gradientViewContainerHeight + gradientViewParams.topMargin);

            FrameLayout.LayoutParams targetViewContainerNewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, targetViewContainerHeight);
            targetViewContainerNewParams.topMargin = gradientViewContainerHeight + gradientViewParams.topMargin;

            gradientView.setLayoutParams(targetViewContainerNewParams);
        });

        // Matches the colour behind the image to the gradient, so any area the image does not
        // cover shows the same colour.
        mBackground.setBackgroundColor(gradientColor);
    }

    private void initHeader(View view) {

        String text;

        switch (contentVariant) {

            case 6:

                text = getString(R.string.client_text_get_unlimited_likes_for_free_v2);

                break;

            case 8:

                text = getString(R.string.client_text_get_unlimited_gifts_for_free_v2);

                break;

            default:

                text = getString(R.string.free_trial_get_premium_image);
        }

        // The string must contain "##". With no separator, formatted has one element and the
        // formatted[1] access throws. Any text after a second separator is dropped.
        String[] formatted = text.split("##");

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.insert(0, formatted[0]);
        spannableString.insert(formatted[0].length(), formatted[1]);

        // The first part is styled white at 24 sp, and the second part app green at 32 sp.
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, formatted[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with dip=false takes pixels, hence the conversion from sp.
        spannableString.setSpan(new AbsoluteSizeSpan(UiUtils.convertSpToPx(24f), false), 0, formatted[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getColour(R.color.app_base_green)), formatted[0].length(), formatted[0].length() + formatted[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(UiUtils.convertSpToPx(32f), false), formatted[0].length(), formatted[0].length() + formatted[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView headerView = view.findViewById(R.id.free_trial_header);
        headerView.setText(spannableString);
    }

    private void initCancelRecurringInner(View view) {

        @ColorInt int mainTextColor;
        @ColorInt int secondaryTextColor;

        if (isJmMode()) {

            mainTextColor = Color.parseColor("#99A0B0");
            secondaryTextColor = Color.parseColor("#898C93");

        } else if (isJsMode()) {

            mainTextColor = Color.parseColor("#999BB4");
            secondaryTextColor = Color.parseColor("#808293");
        } else {

            mainTextColor = Color.parseColor("#8EA3A3");
            secondaryTextColor = Color.parseColor("#888C8C");
        }

        // The main colour is passed as both the first and the third argument.
        initCancelRecurring(view, mainTextColor, secondaryTextColor, mainTextColor);
    }
}
