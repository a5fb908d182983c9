/*
 * Serves one profile's answers tabs to a view pager. The constructor keeps the profile and reads
 * three tab titles from string resources, and that list sets both the page count and the labels.
 * getItem builds a new tab fragment for each page and passes it through
 * FrTabAnswersBase.getInstance with the same profile. The three tabs therefore always show the
 * same person, and a tab added later needs a title and a matching switch case at the same index.
 */
package com.alrobex.adapters.main.people_nearby.pages;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersAll;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersBase;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersDifferent;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersSame;
import com.alrobex.models.PeopleAroundProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * One profile's answers in three tabs: all of them, the same as mine and different from mine.
 */
public class AdAnswersSlider extends AdFragmentStatePagerBase {

    /**
     * Set once in the constructor and handed to every tab built in getItem, so all three tabs
     * share this one profile object.
     */
    private PeopleAroundProfile mPeopleAroundProfile;
    private List<String> mTitles;

    public AdAnswersSlider(Activity activity, FragmentManager fragmentManager, PeopleAroundProfile peopleAroundProfile) {
        super(fragmentManager);
        mPeopleAroundProfile = peopleAroundProfile;

        // The order must match getItem: 0 is all, 1 is same and 2 is different.
        mTitles = new ArrayList<>();
        mTitles.add(activity.getString(R.string.tab_layout_title_answers_all));
        mTitles.add(activity.getString(R.string.tab_layout_title_answers_same));
        mTitles.add(activity.getString(R.string.tab_layout_title_answers_different));
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    /**
     * Each tab gets the profile in its arguments, through FrTabAnswersBase.getInstance.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FrTabAnswersBase.getInstance(mPeopleAroundProfile, new FrTabAnswersAll());
            case 1:
                return FrTabAnswersBase.getInstance(mPeopleAroundProfile, new FrTabAnswersSame());
            // Position 2 lands here, because getCount is 3.
            default:
                return FrTabAnswersBase.getInstance(mPeopleAroundProfile, new FrTabAnswersDifferent());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This follows the same index as getItem, so tab 1's label "same" matches the
        // FrTabAnswersSame page.
        return mTitles.get(position);
    }
}
