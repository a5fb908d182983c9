/*
 * Shows one page of the subscription slider in a layout chosen by the caller, optionally with a
 * live countdown in its subtitle. getInstance stores the page, layout id and icon flag in the
 * arguments; onCreate reads the flag, onCreateView inflates the layout, and onViewCreated binds
 * image, title and subtitle. When the page's limit is spent, a Runnable rewrites the subtitle
 * every second until the reset time passes. onResume starts it on the subtitle view's queue and
 * onPause removes it, so it ticks only while the fragment is resumed.
 */
package com.alrobex.fragments.main.purchases.subs.pages;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dating.justshe.R;
import com.alrobex.adapters.main.purchases.AdSubscribeSlider;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.CustomTypefaceSpan;
import com.alrobex.utils.TimeUtils;

public class FrSubscribeSlide extends FrBase {
    private PresenterBase mPresenter;
    /**
     * Self-rescheduling countdown, assigned only when the page has limitSpent set.
     */
    private Runnable mTimer;
    /**
     * Subtitle view, set during onViewCreated; onResume and onPause use it as the queue that runs
     * the countdown.
     */
    private TextView mSubTitle;
    private boolean mShowIcon;


    public static FrSubscribeSlide getInstance(AdSubscribeSlider.Page page, int layoutId, boolean showIcon) {
        FrSubscribeSlide frSlide = new FrSubscribeSlide();
        Bundle args = new Bundle();
        args.putParcelable("page", page);
        args.putInt("layout_id", layoutId);
        args.putBoolean("show_icon", showIcon);
        frSlide.setArguments(args);
        return frSlide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
        mShowIcon = getArguments().getBoolean("show_icon");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments().getInt("layout_id");
        return initView(inflater, container, layoutId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // post runs the first tick right away, so the remaining time is correct as soon as the
        // page returns rather than a second later.
        mSubTitle.post(mTimer);
    }

    @Override
    public void onPause() {
        mSubTitle.removeCallbacks(mTimer);
        super.onPause();
    }

    private void initViews(View view) {
        AdSubscribeSlider.Page page = getArguments().getParcelable("page");
        if (page != null) {
            // The picture is set when the caller asked for it or the presenter reports the default
            // VIP design; otherwise the image view keeps whatever the layout gives it.
            if (mShowIcon || mPresenter.getTypeDesignVip() == Constants.TypeDesignVip.DEFAULT) {
                ImageView imvSlidePicture = view.findViewById(R.id.subscribe_slide_picture);
                imvSlidePicture.setImageResource(page.imageId);
            }

            TextView tvSlideTitle = view.findViewById(R.id.subscribe_slide_title);
            tvSlideTitle.setText(page.title);

            initSubtitle(view, page);
        }
    }

    private void initSubtitle(View view, AdSubscribeSlider.Page page) {
        mSubTitle = view.findViewById(R.id.subscribe_slide_subtitle);
        if (page.limitSpent) {
            CustomTypefaceSpan boldSpan = new CustomTypefaceSpan(ResourcesCompat.getFont(getActivity(), R.font.noto_sans_bold));

            // Ticks every second, showing the time left until the limit resets
            mTimer = new Runnable() {
                @Override
                public void run() {
                    // Once the reset time has passed, the normal subtitle is shown and nothing is
                    // reposted, which ends the loop.
                    if (isTimerSpent()) {
                        mSubTitle.setText(page.subtitle);
                    } else {
                        Spannable timeLeft = new SpannableString("");
                        switch (page.type) {
                            case "unlimitedLikes":
                                timeLeft = new SpannableString(TimeUtils.getTimeLeft(Data.PROFILE.getNextLikeDt().intValue()));
                                break;
                            case "gift":
                                timeLeft = new SpannableString(TimeUtils.getTimeLeft(Data.PROFILE.getNextGiftDt().intValue()));
                                break;
                        }
                        // Bolds the first eight characters of the remaining-time text.
                        timeLeft.setSpan(boldSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        CharSequence subtitleText = TextUtils.concat(page.subtitleLimitSpent, " ", timeLeft);
                        mSubTitle.setText(subtitleText);
                        // Each tick queues the next. For example, with the reset at 1060 s and now
                        // at 1000 s, the countdown is redrawn sixty times before isTimerSpent
                        // turns true and the plain subtitle appears.
                        mSubTitle.postDelayed(mTimer, 1000);
                    }
                }

                // Compares the current time in whole epoch seconds with the reset timestamp for
                // the page type; any other type counts as not spent.
                private boolean isTimerSpent() {
                    int currTime = (int) (System.currentTimeMillis() / 1000);
                    switch (page.type) {
                        case "unlimitedLikes":
                            if (currTime >= Data.PROFILE.getNextLikeDt().intValue())
                                return true;
                            break;
                        case "gift":
                            if (currTime >= Data.PROFILE.getNextGiftDt().intValue())
                                return true;
                            break;
                    }
                    return false;
                }
            };
        } else {
            mSubTitle.setText(page.subtitle);
        }
    }
}
