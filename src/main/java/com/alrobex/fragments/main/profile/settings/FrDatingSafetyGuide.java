/*
 * Shows a safety guide made of one expandable topic text and four collapsible sections. It also
 * records which sections were opened, so the list can go out to analytics on back press. Opening
 * the screen clears the preference that says to show the guide. Each section is measured once
 * layout has run, then collapsed to zero height. A click on a section header animates that height
 * between zero and the measured value. One shared flag blocks any section click while an animation
 * is running. A progress overlay covers the content until all four sections are set up.
 */
package com.alrobex.fragments.main.profile.settings;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dating.justshe.R;
import com.alrobex.App;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.ui.views.ExpandableButton;
import com.alrobex.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class FrDatingSafetyGuide extends FrBase {

    /**
     * Set on animation start and cleared on end; while true, every section header ignores clicks,
     * so only one section can move at a time.
     */
    private boolean mIsAnimationInProgress;
    private NestedScrollView mNestedScrollView;
    /**
     * Gets one entry for each time a section is expanded, so opening a section twice adds it
     * twice.
     */
    private List<Constants.SafetyGuidePropertyValue> mSafetyGuidePropertyValues = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getAppComponent().getDefaultPreferences().setShowSafetyGuide(false);
        showNextDrawerFooterBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initView(inflater, container, R.layout.fr_dating_safety_guide);
        mNestedScrollView = rootView.findViewById(R.id.scroll_view);
        initTopicContainer(rootView);

        return rootView;
    }

    @Override
    public void onBackPressed() {
        // Sends the expansion list when the user goes back.
        AnalyticsUtils.sendSafetyGuideView(mSafetyGuidePropertyValues);
    }

    private void initTopicContainer(View rootView) {
        ViewGroup topicContainer = rootView.findViewById(R.id.topic_container);
        // Runs after the first layout pass, so getHeight returns the container's measured size.
        // That height becomes the minimum before the container switches to wrap content, so
        // collapsing the sections cannot shrink it below its first size.
        topicContainer.post(() -> {
            topicContainer.setMinimumHeight(topicContainer.getHeight());
            topicContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Each call pairs a header id with its interior id; the interior id also picks the
            // height and analytics type in initSection.
            initSection(rootView, R.id.section_creating_profile, R.id.section_interior_creating_profile);
            initSection(rootView, R.id.section_connecting_people, R.id.section_interior_connecting_people);
            initSection(rootView, R.id.section_meeting_people, R.id.section_interior_meeting_people);
            initSection(rootView, R.id.section_identifying_scammers, R.id.section_interior_identifying_scammers);

            hideProgress(rootView);

        });

        // The first topic description starts at three lines; the expandable button toggles between
        // unlimited lines and three.
        TextView topicDescription = rootView.findViewById(R.id.safety_guide_topic_description_1);
        topicDescription.setMaxLines(3);

        ExpandableButton topicExpandLessBtn = rootView.findViewById(R.id.expandable_button_topic);
        topicExpandLessBtn.setOnViewClickListener((isExpand) -> {
            topicDescription.setMaxLines(isExpand ? Integer.MAX_VALUE : 3);
        });
    }

    private void initSection(View rootView, int sectionResId, int sectionInteriorResId) {
        ViewGroup sectionInterior = rootView.findViewById(sectionInteriorResId);
        // Made visible before measuring, so the posted task reads the interior's full expanded
        // height rather than zero.
        sectionInterior.setVisibility(View.VISIBLE);
        // Measure the expanded height once laid out, then collapse the section
        sectionInterior.post(() -> {
            int sectionInteriorHeight = 0;
            Constants.SafetyGuidePropertyValue sectionType = null;
            // Every case reads the same height and differs only in the analytics type; an id
            // outside these four cases leaves height 0 and type null.
            switch (sectionInteriorResId) {
                case R.id.section_interior_connecting_people:
                    sectionInteriorHeight = sectionInterior.getHeight();
                    sectionType = Constants.SafetyGuidePropertyValue.CONNECTING_PEOPLE;
                    break;
                case R.id.section_interior_creating_profile:
                    sectionInteriorHeight = sectionInterior.getHeight();
                    sectionType = Constants.SafetyGuidePropertyValue.CREATING_PROFILE;
                    break;
                case R.id.section_interior_identifying_scammers:
                    sectionInteriorHeight = sectionInterior.getHeight();
                    sectionType = Constants.SafetyGuidePropertyValue.IDENTIFYING_SCAMMERS;
                    break;
                case R.id.section_interior_meeting_people:
                    sectionInteriorHeight = sectionInterior.getHeight();
                    sectionType = Constants.SafetyGuidePropertyValue.MEETING_PEOPLE;
                    break;
            }
            // Collapses the interior right after measuring; the measured value, copied into final
            // locals for the click lambda, is the target height for expanding.
            sectionInterior.getLayoutParams().height = 0;
            sectionInterior.requestLayout();

            int finalSectionInteriorHeight = sectionInteriorHeight;
            Constants.SafetyGuidePropertyValue finalSectionType = sectionType;

            TextView section = rootView.findViewById(sectionResId);
            // The tag holds the open state as a Boolean. It is flipped before the animation
            // starts, so startSectionInteriorAnimation reads the state being moved to. Only
            // expanding adds to the analytics list.
            section.setTag(false);
            section.setOnClickListener(view -> {
                if (!mIsAnimationInProgress) {
                    if ((boolean) section.getTag()) {
                        section.setTag(false);
                        section.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_safety_section_expand), null);
                        startSectionInteriorAnimation(sectionInterior, section, finalSectionInteriorHeight);
                    } else {
                        section.setTag(true);
                        section.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_safety_section_collapse), null);
                        startSectionInteriorAnimation(sectionInterior, section, finalSectionInteriorHeight);
                        mSafetyGuidePropertyValues.add(finalSectionType);
                    }
                }
            });
        });
    }

    /**
     * Uses the view animator only for its 300 ms 0-to-1 fraction and sets the height by hand on
     * each frame. With a measured height of 600 and a fraction of 0.25, opening sets 150 and
     * closing sets 450 (600 × 0.75).
     */
    private void startSectionInteriorAnimation(ViewGroup sectionInterior, TextView section, int sectionInteriorHeight) {
        boolean isSectionOpen = (boolean) section.getTag();

        sectionInterior.animate()
                .setDuration(300)
                .setUpdateListener((animator) -> {
                    float value = (float) animator.getAnimatedValue();
                    value = isSectionOpen ? value : 1f - value;
                    sectionInterior.getLayoutParams().height = (int) (sectionInteriorHeight * value);
                    sectionInterior.requestLayout();
                    if (isSectionOpen) {
                        // While opening, each frame scrolls to the header's y position, keeping
                        // the header at the top as the interior grows.
                        mNestedScrollView.scrollTo(0, (int) section.getY());
                    }
                })
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsAnimationInProgress = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsAnimationInProgress = false;
                    }
                })
                .start();
    }

    private void hideProgress(View rootView) {
        ViewGroup progressBarContainer = rootView.findViewById(R.id.progress_bar_container);
        // Posted, so the overlay is hidden only after the layout changes queued by the section
        // setup have run.
        progressBarContainer.post(() -> {
            progressBarContainer.setVisibility(View.GONE);
        });
    }

}
