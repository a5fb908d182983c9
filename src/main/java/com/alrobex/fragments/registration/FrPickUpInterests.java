/*
 * Shows the registration interest picker: a two-column grid of selectable images, one per interest
 * in the app config, sized and filled only after the fragment view has been laid out. Interests
 * already on the profile start selected. Each selection or deselection moves a five-step progress
 * bar, and the active footer button is shown in place of the gray one only while that bar is full.
 * Tapping the footer sends the merged interest ids through the presenter when the network is
 * available and then moves on to the next registration step.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Interest;
import com.alrobex.presenters.for_fragments.registration.PresenterFrPickUpInterests;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.SelectiveImage;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FrPickUpInterests extends FrBase
{
    private PresenterFrPickUpInterests mPresenter;
    /**
     * One image per configured interest, in grid order; the posted layout pass rebuilds it, and
     * the checked-count and id helpers read it.
     */
    private List<SelectiveImage> mSelectiveImages;
    private ViewGroup mScrollViewContainer;
    private StepProgress mStepProgress;
    private ViewGroup mFooterButtonLayout;
    private Button mFooterButtonGray;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrPickUpInterests(this);
        mSelectiveImages = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = initView(inflater, container, R.layout.fr_pick_up_interests);

        mScrollViewContainer = (ViewGroup) fragmentView.findViewById(R.id.scroll_view_container);

        // initImages only posts its work, so any image click, including the preselection clicks,
        // runs after mStepProgress and mFooterButtonGray below have been assigned.
        initImages(fragmentView);
        initStepProgress(fragmentView);

        mFooterButtonLayout = (ViewGroup) fragmentView.findViewById(R.id.footer_button_layout);
        initFooterButton(fragmentView);
        mFooterButtonGray = (Button) fragmentView.findViewById(R.id.footer_button_gray);

        return fragmentView;
    }

    private void initImages(final View fragmentView)
    {
        // The same pixel margin is set on the grid's start and end and subtracted twice when each
        // image width is computed.
        final int margin = UiUtils.convertDpToPx(16.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);
        final GridLayout gridLayout = new GridLayout(getActivity());
        gridLayout.setColumnCount(2);
        gridLayout.setLayoutParams(layoutParams);

        // Images are sized from the view's measured dimensions, so build them after layout
        fragmentView.post(() -> {
            final int columnCount = 2;
            // Cleared because the fragment instance can outlive its view, so a rebuilt view would
            // otherwise keep images from the earlier one.
            mSelectiveImages.clear();
            for (Interest interest : Data.APP_CONFIG.getRegistrationInterest())
            {
                SelectiveImage selectiveImage = initImage(fragmentView, gridLayout, interest, columnCount, margin);
                mSelectiveImages.add(selectiveImage);
                gridLayout.addView(selectiveImage);
            }

            // Interests already on the profile are marked by invoking each matching image's click
            // handling rather than setting state directly; the inner loop stops at the first
            // match.
            for (SelectiveImage selectiveImage : mSelectiveImages)
            {
                String interestId = selectiveImage.getInterest().getId();

                for (String userInterestId : Data.PROFILE.getInterests())
                    if (userInterestId.equals(interestId))
                    {
                        selectiveImage.callOnClick();
                        break;
                    }
            }

            // Inserted at index 0 so the grid sits above any children the layout already puts in
            // the container.
            mScrollViewContainer.addView(gridLayout, 0);
        });
    }

    private SelectiveImage initImage(View fragmentView, GridLayout gridLayout, Interest interest, final int columnCount, final int gridMargin)
    {
        SelectiveImage selectiveImage =
                (SelectiveImage) LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.selective_image, gridLayout, false);
        selectiveImage.setInterest(interest);
        selectiveImage.setOnViewClickListener(selected -> {
            // Selecting always advances the bar. Deselecting lowers it and swaps back to the gray
            // footer only while fewer than five images are checked, so with six checked,
            // unchecking one leaves five and nothing changes.
            int checkedImagesCount = getCheckedImagesCount();

            if (selected)
            {
                mStepProgress.incrementProgress();
                if (mStepProgress.isFull())
                {
                    mFooterButtonGray.setVisibility(View.INVISIBLE);
                    mFooterButtonLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (checkedImagesCount < 5)
            {
                mStepProgress.decrementProgress();
                mFooterButtonLayout.setVisibility(View.GONE);
                mFooterButtonGray.setVisibility(View.VISIBLE);
            }
        });

        // Width comes from the smaller side of the fragment view. With margin 48 px, a 1080 x 1920
        // view gives (1080 - 96) / 2 = 492, and a 1920 x 1080 view takes the height path and also
        // gives 492.
        int w = fragmentView.getWidth();
        int h = fragmentView.getHeight();

        int newWidth = getNewDimension(w, columnCount, gridMargin);
        int newHeight = getNewDimension(h, columnCount, gridMargin);

        ViewGroup.LayoutParams layoutParams = selectiveImage.getLayoutParams();
        layoutParams.width = w >= h ? newHeight : newWidth;

        selectiveImage.setLayoutParams(layoutParams);

        return selectiveImage;
    }

    /**
     * Integer division truncates, so an odd remainder is dropped: (1001 - 96) / 2 = 452.
     */
    private int getNewDimension(int oldDimension, final int columnCount, int margin)
    {
        return ((oldDimension - (margin * 2)) / columnCount);
    }

    private void initStepProgress(View fragmentView)
    {
        mStepProgress = (StepProgress) fragmentView.findViewById(R.id.step_progress);
        // Five selections are needed to fill the bar and reveal the active footer button.
        mStepProgress.setTotalCount(5);
    }

    private void initFooterButton(View fragmentView)
    {
        Button footerButton = (Button) fragmentView.findViewById(R.id.footer_button);
        // Offline, nothing is sent and the check-internet dialog is shown with this button as its
        // argument.
        footerButton.setOnClickListener(clickedView -> {
            if (NetworkUtils.isNetworkAvailable())
            {
                List<String> interestsIds = getInterestsIds();
                mPresenter.sendInterests(interestsIds);
                AnalyticsUtils.sendPickUpInterests();
                nextRegistrationStepByStep();
            }
            else
                DialogShower.showCheckInternetDialog(getFragmentManager(), footerButton);
        });
    }

    private int getCheckedImagesCount()
    {
        int checkedImages = 0;
        for (SelectiveImage selectiveImage : mSelectiveImages)
            if (selectiveImage.isChecked())
                checkedImages++;

        return checkedImages;
    }

    /**
     * Starts from the profile's stored interests, adds every checked image and removes every
     * unchecked one, so ids not shown in the grid are kept and duplicates collapse.
     */
    private List<String> getInterestsIds()
    {
        Set<String> interestsIds = new HashSet<>(Data.PROFILE.getInterests());
        for (SelectiveImage selectiveImage : mSelectiveImages)
        {
            String id = selectiveImage.getInterest().getId();
            if (selectiveImage.isChecked())
                interestsIds.add(id);
            else
                interestsIds.remove(id);
        }

        // Built from a HashSet, so the order of the returned ids is not defined.
        return new ArrayList<>(interestsIds);
    }
}
