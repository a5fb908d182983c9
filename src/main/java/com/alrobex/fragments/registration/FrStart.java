/*
 * Builds the entry screen and wires its chooser and buttons. The chooser holds two label pairs,
 * each with a slider that sits at translation 0 under the left label or at its own width under the
 * right one, and mSex and mSexPartner track those positions. Choosing one's own gender also sets
 * the sought gender to the opposite one. Starting registration applies per-flavor overrides and
 * passes both values in a bundle to FrRegistrationMain. When the stored profile has an auto email,
 * both the footer button and sign-in instead open the loading activity with fake logout turned
 * off.
 */
package com.alrobex.fragments.registration;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.activities.AcBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.AnimationUtils;
import com.alrobex.utils.FlavorUtils;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;

/**
 * Start screen with a looping background video, a gender chooser shown only in the Alrobex
 * flavor, and entry points to register or sign in.
 */
public class FrStart extends FrBase {
    // chooser
    private static int sChooserTextColorNormal;
    /**
     * These colors are static, so all instances share them. They are assigned only when the
     * chooser is initialised.
     */
    private static int sChooserTextColorChecked;
    // views
    private View mSliderSex;
    private View mSliderSexPartner;
    private TextView mMan;
    private TextView mWoman;
    private TextView mManSeeking;
    private TextView mWomanSeeking;
    // data
    private Constants.Sex mSex;
    /**
     * In flavors that neither show the chooser nor are covered by setCorrectSexValues, both values
     * stay null and go into the bundle as null.
     */
    private Constants.Sex mSexPartner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_start);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVideoView(view);
        initSplashText(view);
        initChooser(view);
        initFooterButton(view);
        initSignIn(view);
    }

    private void initVideoView(final View view) {
        try {
            final ScalableVideoView videoView = view.findViewById(R.id.video_view);
            // prepare is asynchronous. Once ready, playback starts, the view is made opaque and
            // the activity's splash animation begins, so video and splash start together. An
            // IOException is only printed, and the screen carries on without video.
            videoView.setRawData(R.raw.start_screen);
            videoView.setLooping(true);
            videoView.setScalableType(ScalableType.CENTER_CROP);
            videoView.prepare(mediaPlayer -> {
                videoView.start();
                videoView.setAlpha(1.0f);
                // start splash animation once the video is prepared
                View splashImageContainer = view.findViewById(R.id.splash_image_container);
                ((AcBase) getActivity()).startSplashAnimation(splashImageContainer);
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void initSplashText(View view) {
        if (FlavorUtils.isAlrobexFlavor()) {
            view.findViewById(R.id.splash_text).setVisibility(View.VISIBLE);
            view.findViewById(R.id.splash_gradient).setVisibility(View.VISIBLE);
        }
    }
    private void initChooser(View view) {
        if (FlavorUtils.isAlrobexFlavor()) {
            ViewGroup layoutChooser = view.findViewById(R.id.layout_choose_genders);
            layoutChooser.setVisibility(View.VISIBLE);
            // other methods
            initChooserConstants();
            initChooserViews(view);
            setSlidersDefaultPlacesAndValues();
        }
    }

    private void initChooserConstants() {
        sChooserTextColorNormal = Color.WHITE;
        sChooserTextColorChecked = Color.BLACK;
    }
    private void initChooserViews(View view) {
        mMan = view.findViewById(R.id.man);
        mWoman = view.findViewById(R.id.woman);
        mManSeeking = view.findViewById(R.id.man_seeking);
        mWomanSeeking = view.findViewById(R.id.woman_seeking);
        mSliderSex = view.findViewById(R.id.slider_sex);
        mSliderSexPartner = view.findViewById(R.id.slider_sex_partner);
        // other methods
        setChooserTextViewsDefaultValues();
        setChooserTextViewsClickListeners();
    }

    private void setChooserTextViewsDefaultValues() {
        // The defaults, with man picked and woman sought, match the initial slider positions set
        // in setSlidersDefaultPlacesAndValues.
        mMan.setTextColor(sChooserTextColorChecked);
        mWoman.setTextColor(sChooserTextColorNormal);
        mManSeeking.setTextColor(sChooserTextColorNormal);
        mWomanSeeking.setTextColor(sChooserTextColorChecked);
    }

    private void setChooserTextViewsClickListeners() {
        mMan.setOnClickListener(v -> {
            // This guard skips re-picking the current gender. The seeking call that follows does
            // nothing when the partner already has that value.
            if (mSex != Constants.Sex.male) {
                iAmMan();
                seekingWoman();
            }
        });
        mWoman.setOnClickListener(v -> {
            if (mSex != Constants.Sex.female) {
                iAmWoman();
                seekingMan();
            }
        });
        // The seeking labels can also be changed on their own, without touching the user's own
        // gender.
        mManSeeking.setOnClickListener(v -> seekingMan());
        mWomanSeeking.setOnClickListener(v -> seekingWoman());
    }
    // animate
    private void iAmMan() {
        mSex = Constants.Sex.male;
        slideToLeft(
                mMan,
                mWoman,
                mSliderSex
        );
    }
    private void iAmWoman() {
        mSex = Constants.Sex.female;
        slideToRight(
                mMan,
                mWoman,
                mSliderSex
        );
    }
    private void seekingMan() {
        // Without this guard a repeat click would re-run the colour animation even though the
        // slider is already in place.
        if (mSexPartner != Constants.Sex.male) {
            mSexPartner = Constants.Sex.male;
            slideToLeft(
                    mManSeeking,
                    mWomanSeeking,
                    mSliderSexPartner
            );
        }
    }
    private void seekingWoman() {
        if (mSexPartner != Constants.Sex.female) {
            mSexPartner = Constants.Sex.female;
            slideToRight(
                    mManSeeking,
                    mWomanSeeking,
                    mSliderSexPartner
            );
        }
    }

    private void slideToLeft(TextView tvLeft, TextView tvRight, View slider) {
        AnimationUtils.animateTextColor(tvLeft, sChooserTextColorNormal, sChooserTextColorChecked, Constants.ANIMATION_DURATION);
        AnimationUtils.animateTextColor(tvRight, sChooserTextColorChecked, sChooserTextColorNormal, Constants.ANIMATION_DURATION);
        // The colours always animate, but the slider moves only if it is not already at 0. For a
        // 180px slider at 180 it animates from 180 to 0.
        float transitionX = slider.getTranslationX();
        if (transitionX != 0) {
            animateSlider(slider, slider.getWidth(), 0);
        }
    }
    private void slideToRight(TextView tvLeft, TextView tvRight, View slider) {
        AnimationUtils.animateTextColor(tvLeft, sChooserTextColorChecked, sChooserTextColorNormal, Constants.ANIMATION_DURATION);
        AnimationUtils.animateTextColor(tvRight, sChooserTextColorNormal, sChooserTextColorChecked, Constants.ANIMATION_DURATION);
        float transitionX = slider.getTranslationX();
        // The float translation is compared with the integer width. For a 180px slider at 0, it
        // animates from 0 to 180.
        if (transitionX != slider.getWidth()) {
            animateSlider(slider, 0, slider.getWidth());
        }
    }
    private void animateSlider(View slider, float transitionXFrom, float transitionXTo) {
        // The start position is set explicitly, so each slide begins from one end, even if an
        // earlier animation was midway.
        slider.setTranslationX(transitionXFrom);
        slider.animate().setDuration(Constants.ANIMATION_DURATION).translationX(transitionXTo);
    }
    private void setSlidersDefaultPlacesAndValues() {
        mSex = Constants.Sex.male;
        // Width is only known after layout, so placement is posted. Until the runnable runs,
        // mSexPartner is null, so neither seeking guard blocks an early click.
        mSliderSexPartner.post(() -> {
            mSliderSexPartner.setTranslationX(mSliderSexPartner.getWidth());
            mSexPartner = Constants.Sex.female;
        });
    }

    private void initFooterButton(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            // A stored profile with an auto email skips registration entirely and goes to the
            // loading activity.
            if (Data.PROFILE != null && Data.PROFILE.getHaveAutoEmail()) {
                mPresenter.setFakeLogout(false);
                mAcBase.startLoadingActivity(true);
            } else {
                AnalyticsUtils.sendRegisterStart();
                // Overrides are applied before the bundle is built, so the flavor values replace
                // any chooser picks.
                setCorrectSexValues();
                openFragment(getFragmentRegistrationMain());
            }
        });
    }
    private void setCorrectSexValues() {
        // Two flavors fix both values to the same sex. Every other flavor keeps whatever the
        // chooser set.
        if (FlavorUtils.isJustMenFlavor()) {
            mSex = Constants.Sex.male;
            mSexPartner = Constants.Sex.male;
        } else if (FlavorUtils.isJustSheFlavor()) {
            mSex = Constants.Sex.female;
            mSexPartner = Constants.Sex.female;
        }
    }
    private FrRegistrationMain getFragmentRegistrationMain() {
        FrRegistrationMain fragment = new FrRegistrationMain();
        // init new bundle
        Bundle bundle = new Bundle();
        // The enum values are stored as Serializable under the keys "sex" and "sex_partner".
        bundle.putSerializable("sex", mSex);
        bundle.putSerializable("sex_partner", mSexPartner);
        // set bundle to fragment
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initSignIn(View view) {
        TextView signIn = view.findViewById(R.id.sign_in);
        signIn.setOnClickListener(v -> {
            // Mirrors the footer's auto-email shortcut, but sends no analytics and passes no sex
            // values to FrAuthorization.
            if (Data.PROFILE != null && Data.PROFILE.getHaveAutoEmail()) {
                mPresenter.setFakeLogout(false);
                mAcBase.startLoadingActivity(true);
            } else {
                openFragment(
                        new FrAuthorization()
                );
            }
        });
    }
}
