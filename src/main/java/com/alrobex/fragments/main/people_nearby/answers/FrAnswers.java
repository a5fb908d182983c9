/*
 * Shows a nearby person's answers in a tabbed pager and lets the viewer start answering the
 * questions that person answered but the viewer has not. The profile read from the fragment
 * arguments in onCreate is handed to the pager adapter and to the questions screen. The toolbar
 * play button opens that screen for result with request code 11. When that result arrives, every
 * drawn page reloads its answers, and the button is hidden once the unanswered count reaches zero.
 */
package com.alrobex.fragments.main.people_nearby.answers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.google.android.material.tabs.TabLayout;
import com.alrobex.adapters.main.people_nearby.pages.AdAnswersSlider;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersBase;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.UiUtils;

public class FrAnswers extends FrBase {

    private PeopleAroundProfile mPeopleAroundProfile;
    private ViewPager mViewPager;
    private View mActionPlay;
    private AdAnswersSlider mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView because the toolbar, pager and result handling all read
        // this profile.
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_answers);
        initToolbar(view);
        initViewPager(view);
        // The tab layout is bound after the pager has its adapter, so the tabs are built from the
        // adapter's pages.
        initTabLayout(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                // Every drawn page is cast to FrTabAnswersBase, so the adapter must only produce
                // pages of that type.
                for (Fragment fragment : mAdapter.getAllDrawnFragments(mViewPager)) {
                    ((FrTabAnswersBase) fragment).updateAnswers();
                }

                Integer countLeft = mPeopleAroundProfile.getAnswersAll().getNoAnswerTotalCount();
                // The count is the one the questions screen decrements per answer; mActionPlay is
                // null when no button was added because the count was unknown or not positive.
                if (countLeft != null && countLeft == 0 && mActionPlay != null) {
                    mActionPlay.setVisibility(View.GONE);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initToolbar(View view) {
        Integer noAnswerCount = mPeopleAroundProfile.getAnswersAll().getNoAnswerTotalCount();
        // The button exists only for a known positive count such as 3; for null or 0, mActionPlay
        // stays null.
        if (noAnswerCount != null && noAnswerCount > 0) {
            mActionPlay = ((Toolbar) view.findViewById(R.id.toolbar)).addButton(
                    R.string.toolbar_action_play, (Toolbar.OnTextClickListener) this::openQuestions);
        }
    }

    public void openQuestions() {
        // Request code 11 is the one onActivityResult matches to refresh the pages.
        openFragmentForResult(getFragmentQuestions(), 11);
    }

    private Fragment getFragmentQuestions() {
        Fragment fragmentQuestions = new FrQuestions();
        Bundle bundle = new Bundle();
        bundle.putParcelable("people_around_profile", mPeopleAroundProfile);
        fragmentQuestions.setArguments(bundle);
        return fragmentQuestions;
    }

    private void initViewPager(final View view) {
        mAdapter = new AdAnswersSlider(getActivity(), getChildFragmentManager(), mPeopleAroundProfile);
        mViewPager = view.findViewById(R.id.view_pager_partner_answers_slider);
        mViewPager.setPageMargin(UiUtils.convertDpToPx(2));
        // Keeps up to two pages on each side of the current one created offscreen.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
    }

    private void initTabLayout(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

}
