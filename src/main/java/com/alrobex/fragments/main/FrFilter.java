/*
 * Builds the search-filter screen. It reads the profile's search settings into per-field state,
 * draws the basic controls (looking-for, age range, city, distance) and the advanced criteria
 * rows, and writes everything back into the settings object when the user searches. The basic
 * controls keep their current choice in view tags (Constants.Sex, FromToAge, City) or in slider
 * progress. Each advanced criterion keeps a list of selected ids, which the dialogs clear and
 * refill in place; every change redraws that row and recounts the badge through initSet. A non-VIP
 * user who saves a criterion is sent to a purchase fragment whose callback runs the same save.
 * findPeople reads all of this state, reports it to analytics, copies it into the settings, sets
 * RESULT_OK and closes.
 */
package com.alrobex.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.models.City;
import com.alrobex.models.SearchSettings;
import com.alrobex.models.SocialInfoMeta;
import com.alrobex.models.SocialInfoType;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.dialog.custom_dialogs.PickerHeightRangeManager;
import com.alrobex.ui.views.RangeSeekBar;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fields are filled in onCreate and the views are bound in onCreateView, so every init method
 * below needs onCreate to have found non-null search settings.
 */
public class FrFilter extends FrBase {

    /**
     * Used only as an argument to SystemUtils.getPurchaseFragment when a non-VIP user tries to
     * save an advanced criterion.
     */
    private PresenterBase mPresenter;
    /**
     * Its tag holds the chosen Constants.Sex; findPeople and trackAnalytics read the tag's
     * toString, never the displayed text.
     */
    private TextView mLookingForValue;
    /**
     * Its tag holds a FromToAge snapshot that changes only when a drag ends.
     */
    private RangeSeekBar mAge;
    /**
     * Its tag holds the selected City; onActivityResult replaces it when a named city comes back.
     */
    private TextView mCityValue;
    /**
     * Its progress is read directly as the distance in findPeople and trackAnalytics, even when
     * its row is hidden.
     */
    private SeekBar mSeekBar;
    /**
     * Visible only to VIP users, as set in checkVipStatus.
     */
    private TextView mReset;

    /**
     * Taken from the profile in onCreate, read by the init methods, and written back only in
     * findPeople.
     */
    private SearchSettings mSearchSettings;
    /**
     * One list of selected option ids per advanced criterion. Dialog saves and the reset button
     * clear and refill these lists in place, so the rows, the badge count and findPeople all read
     * the same state.
     */
    private List<String> mIntentIds;
    private List<String> mRelationshipIds;
    private List<String> mBodyTypeIds;
    private List<String> mEyeColorIds;
    private List<String> mHairColorIds;
    /**
     * Holds either nothing or exactly two ids, from then to. showHeightDialog and findPeople read
     * index 1 whenever the list is non-empty.
     */
    private List<String> mHeightIds;
    private List<String> mEthnicityIds;
    private List<String> mReligionIds;
    private List<String> mEducationIds;
    private List<String> mSmokesIds;
    private List<String> mPoliticalViewsIds;
    private List<String> mDrinksIds;
    private List<String> mKidsAtHomeIds;
    private List<String> mWantsKidsIds;
    private List<String> mTribeIds;
    private List<String> mRoleIds;
    private List<String> mSexualityIds;
    private List<String> mGenderIds;


    /**
     * Copies every criterion list out of the profile's search settings. The fields are filled only
     * when the settings exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with the hosting activity; it is kept only to hand to the purchase flow.
        mPresenter = new PresenterBase(getActivity());

        mSearchSettings = Data.PROFILE.getSearchSettings();
        if (mSearchSettings != null) {
            mIntentIds = mSearchSettings.getIntent();
            mRelationshipIds = mSearchSettings.getRelationshipStatus();
            mBodyTypeIds = mSearchSettings.getBodyType();
            mEyeColorIds = mSearchSettings.getEyeColor();
            mHairColorIds = mSearchSettings.getHairColor();
            // Built as an anonymous ArrayList whose initializer adds both bounds only when both
            // are non-null. A half-set range therefore becomes an empty list, so the 0-or-2 rule
            // holds from the start.
            mHeightIds = new ArrayList<String>() {
                {
                    String from = mSearchSettings.getHeightFrom();
                    String to = mSearchSettings.getHeightTo();
                    if (from != null && to != null) {
                        add(from);
                        add(to);
                    }
                }
            };
            mEthnicityIds = mSearchSettings.getEthnicity();
            mReligionIds = mSearchSettings.getReligion();
            mEducationIds = mSearchSettings.getEducation();
            mSmokesIds = mSearchSettings.getSmokes();
            mPoliticalViewsIds = mSearchSettings.getPoliticalViews();
            mDrinksIds = mSearchSettings.getDrinks();
            mKidsAtHomeIds = mSearchSettings.getKidsAtHome();
            mWantsKidsIds = mSearchSettings.getWantsKids();
            mTribeIds = mSearchSettings.getTribe();
            mRoleIds = mSearchSettings.getRole();
            mSexualityIds = mSearchSettings.getSexuality();
            mGenderIds = mSearchSettings.getGender();
        }
    }

    /**
     * Inflates the layout and binds each section. initReset must run before checkVipStatus,
     * because checkVipStatus sets the visibility of mReset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_filter);
        initToolbar(view);
        initLookingFor(view);
        initAge(view);
        initCity(view);
        initDistance(view);
        initReset(view);
        initSet(view);
        initFooterButton(view);
        initAdvancedCriteria(view);
        checkVipStatus();
        return view;
    }

    /**
     * Handles the city search that initCity starts with request code 2; every other code goes to
     * the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                City city = data.getParcelableExtra("city");
                // A null city or a city with a null name leaves the previous text and tag
                // unchanged.
                if (city != null && city.getName() != null) {
                    mCityValue.setText(city.getName());
                    mCityValue.setTag(city);
                }
                hideKeyboard();
            }
            // Focus is cleared whether the user picked a city or backed out; the keyboard is
            // hidden only on RESULT_OK.
            hideFocus(getView());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initToolbar(View parent) {
        Toolbar toolbar = parent.findViewById(R.id.toolbar);
        // The toolbar action and the footer button both lead to findPeople.
        toolbar.addButton(R.string.toolbar_action_find_people, (Toolbar.OnTextClickListener) this::findPeople);
    }

    /**
     * The row is visible only when FlavorUtils.isAlrobexFlavor returns true, and its divider is
     * shown, since 0 is View.VISIBLE. Any stored sex string other than male's toString maps to the
     * female tag.
     */
    private void initLookingFor(View parent) {
        String sex = mSearchSettings.getSex();
        mLookingForValue = initBasicItem(parent,
                R.id.layout_seeking,
                getString(R.string.hint_seeking),
                Constants.getLookingForValue(sex),
                sex.equals(Constants.Sex.male.toString()) ? Constants.Sex.male : Constants.Sex.female,
                FlavorUtils.isAlrobexFlavor(),
                0,
                (v) -> {
                    hideFocus(parent);
                    CharSequence[] items = {getString(R.string.man), getString(R.string.woman)};
                    // Preselects index 0 when the tag is the male constant and 1 otherwise; the
                    // identity comparison works because enum constants are singletons.
                    int selectedItem = mLookingForValue.getTag() == Constants.Sex.male ? 0 : 1;
                    DialogBuilder builder = getDialogBuilder();
                    builder.setTitle(R.string.dialog_title_looking_for).
                            setSingleChoiceItems(items, selectedItem, (dialogInterface, i) -> {
                                // Index 0 maps to male and 1 to female, matching the order of
                                // items.
                                mLookingForValue.setText(items[i]);
                                switch (i) {
                                    case 0:
                                        mLookingForValue.setTag(Constants.Sex.male);
                                        break;
                                    case 1:
                                        mLookingForValue.setTag(Constants.Sex.female);
                                        break;
                                }
                                // A single tap both sets the value and dismisses the dialog, with
                                // no confirm step.
                                builder.dismiss();
                            }).
                            showDialog();
                }
        );
    }

    /**
     * The label and the slider both start from the stored ageFrom and ageTo. The slider spans 18
     * to 99 and keeps a gap of at least 1 between its thumbs.
     */
    private void initAge(View parent) {
        TextView txtAge = parent.findViewById(R.id.age_value);
        txtAge.setText(getAgeText(mSearchSettings.getAgeFrom(), mSearchSettings.getAgeTo()));

        mAge = parent.findViewById(R.id.range_seek_bar);
        mAge.setTag(new FromToAge(mSearchSettings.getAgeFrom(), mSearchSettings.getAgeTo()));
        mAge.setMinValue(18);
        mAge.setMaxValue(99);
        mAge.setLeftIndex(mSearchSettings.getAgeFrom());
        mAge.setRightIndex(mSearchSettings.getAgeTo());
        mAge.setGap(1);
        mAge.setValueListener(new RangeSeekBar.ValueListener() {

            @Override
            public void onChanged(String left, String right) {
                // Fires during the drag and updates only the label. For example, thumbs at 25 and
                // 40 show "25 - 40" while the tag still holds the old pair.
                int from = Integer.valueOf(left);
                int to = Integer.valueOf(right);
                txtAge.setText(getAgeText(from, to));
            }

            @Override
            public void changeFinished(String left, String right) {
                // The tag is replaced only when the drag ends, so findPeople reads the last
                // finished range.
                mAge.setTag(new FromToAge(Integer.valueOf(left), Integer.valueOf(right)));
            }
        });
    }

    private String getAgeText(int from, int to) {
        // Formats with the default locale, e.g. 18 and 35 become "18 - 35".
        return String.format(Locale.getDefault(), "%1$d - %2$d", from, to);
    }

    /**
     * Immutable from/to pair stored as the age slider's tag.
     */
    private static class FromToAge {

        private int mFrom;
        private int mTo;

        FromToAge(int from, int to) {
            mFrom = from;
            mTo = to;
        }

        public int getFrom() {
            return mFrom;
        }

        public int getTo() {
            return mTo;
        }
    }

    /**
     * The hint and the divider depend on getRwExp: when it is true, the area hint is used and the
     * divider is GONE. The tag starts as the stored City, and a tap opens FrSearchCity under
     * request code 2.
     */
    private void initCity(View parent) {
        mCityValue = initBasicItem(parent,
                R.id.layout_city,
                !Data.PROFILE.getRwExp()?getString(R.string.hint_city):getString(R.string.hint_area),
                mSearchSettings.getCity().getName(),
                mSearchSettings.getCity(),
                true,
                !Data.PROFILE.getRwExp()?0:View.GONE,
                (v) -> {
                    hideFocus(parent);
                    openFragmentForResult(new FrSearchCity(), 2);
                }
        );
    }

    /**
     * Shared setup for the looking-for and city rows. It shows or hides the row, wires the click,
     * fills the header and description, and returns the description TextView, whose tag carries
     * the selected value for findPeople.
     */
    private TextView initBasicItem(View parent,
                                   int resIdLayout,
                                   String hint,
                                   String description,
                                   Object tag,
                                   boolean isVisible,
                                   final int dividerVisibility,
                                   View.OnClickListener callback
    ) {
        ViewGroup item = parent.findViewById(resIdLayout);
        item.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        item.setOnClickListener(callback);
        TextView txtHint = item.findViewById(R.id.header);
        txtHint.setText(hint);
        TextView txtItem = item.findViewById(R.id.description);
        txtItem.setText(description);
        txtItem.setTag(tag);
        item.findViewById(R.id.divider).setVisibility(dividerVisibility);
        return txtItem;
    }

    /**
     * The stored distance is set as progress before the branch. When getRwExp is false, the slider
     * gets a max of 60 and a label whose unit comes from SystemUtils.getMetric. Otherwise the
     * distance layout is hidden, but the stored progress still goes out through findPeople.
     */
    private void initDistance(View parent) {
        mSeekBar = parent.findViewById(R.id.seek_bar);
        mSeekBar.setProgress(mSearchSettings.getDistance());

        if (!Data.PROFILE.getRwExp()) {
            int resource;
            switch (SystemUtils.getMetric()) {
                case METRIC:
                    resource = R.string.filter_slider_value_with_unit_km;
                    break;
                case IMPERIAL:
                    resource = R.string.filter_slider_value_with_unit_mi;
                    break;
                default:
                    resource = 0;
                    break;
            }

            // The unit string is a format template filled with the distance; e.g. progress 25
            // fills it with 25.
            String text = getString(resource);
            TextView textProgress = parent.findViewById(R.id.distance_value);
            textProgress.setText(String.format(text, mSearchSettings.getDistance()));
            mSeekBar.setMax(60);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label follows every progress change; the value itself is read back from
                    // the slider in findPeople.
                    textProgress.setText(String.format(text, progress));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            parent.findViewById(R.id.layout_distance).setVisibility(View.GONE);
        }
    }

    /**
     * Reset clears every criterion list in place, then redraws all rows and the badge. Sex, age,
     * city and distance keep their values.
     */
    private void initReset(View parent) {
        mReset = parent.findViewById(R.id.reset);
        mReset.setOnClickListener((v) -> {
            mRelationshipIds.clear();
            mIntentIds.clear();
            mBodyTypeIds.clear();
            mEyeColorIds.clear();
            mHairColorIds.clear();
            mHeightIds.clear();
            mEthnicityIds.clear();
            mReligionIds.clear();
            mEducationIds.clear();
            mSmokesIds.clear();
            mPoliticalViewsIds.clear();
            mDrinksIds.clear();
            mKidsAtHomeIds.clear();
            mWantsKidsIds.clear();
            mTribeIds.clear();
            mRoleIds.clear();
            mSexualityIds.clear();
            mGenderIds.clear();
            // With empty lists, each row shows its name as the title and hides its hint.
            initAdvancedCriteria(parent);
            initSet(parent);
        });
    }

    /**
     * Counts criteria, not ids: each non-empty list adds one, so a height range with two ids
     * counts once. For example, two drinking ids plus a height range give a count of 2, and the
     * badge shows filter_set filled with "2"; a count of zero hides the badge.
     */
    private void initSet(View parent) {
        TextView set = parent.findViewById(R.id.set);
        List<List<String>> allIds = new ArrayList<List<String>>() {
            {
                add(mRelationshipIds);
                add(mIntentIds);
                add(mBodyTypeIds);
                add(mEyeColorIds);
                add(mHairColorIds);
                add(mHeightIds);
                add(mEthnicityIds);
                add(mReligionIds);
                add(mEducationIds);
                add(mSmokesIds);
                add(mPoliticalViewsIds);
                add(mDrinksIds);
                add(mKidsAtHomeIds);
                add(mWantsKidsIds);
                add(mTribeIds);
                add(mRoleIds);
                add(mSexualityIds);
                add(mGenderIds);
            }
        };

        int count = 0;

        for (List<String> ids : allIds) {
            if (!ids.isEmpty()) {
                count++;
            }
        }

        if (count > 0) {
            set.setText(getString(R.string.filter_set, String.valueOf(count)));
            set.setVisibility(View.VISIBLE);
        } else {
            set.setVisibility(View.GONE);
        }

    }

    private void initFooterButton(View parent) {
        Button findPeople = parent.findViewById(R.id.footer_button);
        findPeople.setOnClickListener((v) -> {
            findPeople();
        });
    }

    /**
     * Draws the advanced rows from the app config's social-info metadata. Fourteen rows are drawn
     * on every call. Tribe and role are added under one flavor check, sexuality and gender under
     * the other, and when neither check passes those four rows are left as inflated.
     */
    private void initAdvancedCriteria(View parent) {
        SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();

        initCriteriaIntent(parent, socialInfoMeta);
        initCriteriaRelationship(parent, socialInfoMeta);
        initCriteriaBodyType(parent, socialInfoMeta);
        initCriteriaEyeColor(parent, socialInfoMeta);
        initCriteriaHairColor(parent, socialInfoMeta);
        initCriteriaHeight(parent, socialInfoMeta);
        initCriteriaEthnicity(parent, socialInfoMeta);
        initCriteriaReligion(parent, socialInfoMeta);
        initCriteriaEducation(parent, socialInfoMeta);
        initCriteriaSmoking(parent, socialInfoMeta);
        initCriteriaPoliticalViews(parent, socialInfoMeta);
        initCriteriaDrinking(parent, socialInfoMeta);
        initCriteriaChildren(parent, socialInfoMeta);
        initCriteriaWantsKids(parent, socialInfoMeta);

        if (FlavorUtils.isJustMenFlavor()) {
            initCriteriaTribe(parent, socialInfoMeta);
            initCriteriaRole(parent, socialInfoMeta);
        } else if (FlavorUtils.isJustSheFlavor()) {
            initCriteriaSexuality(parent, socialInfoMeta);
            initCriteriaGender(parent, socialInfoMeta);
        }
    }

    /**
     * Each wrapper pairs a criterion's label with its options, narrowed by
     * getSocialInfoTypesByType to the FILTER scope, and with its id list and row id. A null
     * delimiter selects the multi-choice dialog.
     */
    private void initCriteriaIntent(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_intent_filter,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getIntent(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mIntentIds,
                R.id.criteria_intent,
                false,
                null);
    }

    private void initCriteriaRelationship(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_relationship,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getRelationshipStatus(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mRelationshipIds,
                R.id.criteria_relationship,
                false,
                null);
    }

    private void initCriteriaBodyType(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_body_type,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getBodyType(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mBodyTypeIds,
                R.id.criteria_body_type,
                false,
                null);
    }

    private void initCriteriaEyeColor(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_eye_color,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getEyeColor(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mEyeColorIds,
                R.id.criteria_eye_color,
                false,
                null);
    }

    private void initCriteriaHairColor(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_hair_color,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getHairColor(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mHairColorIds,
                R.id.criteria_hair_color,
                false,
                null);
    }

    /**
     * Height uses the full height list instead of a FILTER-scoped one. Its " - " delimiter both
     * joins the range for display and selects the range picker in showDialog.
     */
    private void initCriteriaHeight(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_height,
                socialInfoMeta.getHeight(),
                mHeightIds,
                R.id.criteria_height,
                false,
                " - ");
    }

    private void initCriteriaEthnicity(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_ethnicity,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getEthnicity(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mEthnicityIds,
                R.id.criteria_ethnicity,
                false,
                null);
    }

    private void initCriteriaReligion(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_religion,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getReligion(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mReligionIds,
                R.id.criteria_religion,
                false,
                null);
    }

    private void initCriteriaEducation(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_education,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getEducation(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mEducationIds,
                R.id.criteria_education,
                false,
                null);
    }

    private void initCriteriaSmoking(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_smoking,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getSmokes(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mSmokesIds,
                R.id.criteria_smoking,
                false,
                null);
    }

    private void initCriteriaPoliticalViews(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_political_views,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getPoliticalViews(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mPoliticalViewsIds,
                R.id.criteria_political_views,
                false,
                null);
    }

    /**
     * Drinking is the only criterion that passes true, which hides its row divider.
     */
    private void initCriteriaDrinking(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_drinking,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getDrinks(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mDrinksIds,
                R.id.criteria_drinking,
            true, null);
    }

    private void initCriteriaChildren(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_children,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getKidsAtHome(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mKidsAtHomeIds,
                R.id.criteria_children,
                false, null);
    }

    private void initCriteriaWantsKids(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_want_kids,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getWantsKids(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mWantsKidsIds,
                R.id.criteria_wants_kids,
                false, null);
    }

    private void initCriteriaTribe(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_tribe,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getTribe(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mTribeIds,
                R.id.criteria_tribe,
                false,  null);
    }

    private void initCriteriaRole(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_role,
                socialInfoMeta.getSocialInfoTypesByType(
                       socialInfoMeta.getRole(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mRoleIds,
                R.id.criteria_role,
                false, null);
    }

    private void initCriteriaSexuality(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_sexuality,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getSexuality(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mSexualityIds,
                R.id.criteria_sexuality,
                false, null);
    }

    private void initCriteriaGender(View parent, SocialInfoMeta socialInfoMeta) {
        initCriteria(parent,
                R.string.social_info_gender,
                socialInfoMeta.getSocialInfoTypesByType(
                        socialInfoMeta.getGender(),
                        Constants.SocialInfoTypeScopeValue.FILTER),
                mGenderIds,
                R.id.criteria_gender,
                false, null);
    }

    /**
     * Draws the row and attaches a listener that reopens the dialog with the same option list and
     * id list. Later saves therefore change the same list this row was drawn from.
     */
    private void initCriteria(View parent, int nameId, List<SocialInfoType> socialInfoTypes, List<String> selectedIds,
                              int criteriaResId, boolean hideLastDivider, String delimiter) {
        String name = getString(nameId);
        initAdvancedCriteriaItem(
                parent,
                criteriaResId,
                name,
                socialInfoTypes,
                selectedIds,
                hideLastDivider,
                delimiter,
                v -> showDialog(parent, name, socialInfoTypes, selectedIds, criteriaResId, hideLastDivider, delimiter));
    }

    /**
     * Branches on the delimiter: null builds a multi-choice dialog, anything else opens the height
     * range picker. The checked array is rebuilt from selectedIds on each open, so toggles made in
     * a cancelled dialog are dropped.
     */
    private void showDialog(View parent, String name, List<SocialInfoType> socialInfoTypes,
                            List<String> selectedIds, int criteriaResId, boolean hideLastDivider, String delimiter) {
        if (delimiter == null) {
            CharSequence[] items = new CharSequence[socialInfoTypes.size()];
            for (int i = 0; i < socialInfoTypes.size(); i++) {
                items[i] = socialInfoTypes.get(i).getValue();
            }

            boolean[] checkedItems = new boolean[socialInfoTypes.size()];
            for (int i = 0; i < socialInfoTypes.size(); i++) {
                String id = socialInfoTypes.get(i).getId();
                boolean containsId = false;
                // Linear scan per option. For example, options [a, b, c] with selected [c] give
                // checked [false, false, true]; selected ids that match no option are ignored.
                for (String selectedId : selectedIds) {
                    if (id.equals(selectedId)) {
                        containsId = true;
                        break;
                    }
                }
                checkedItems[i] = containsId;
            }

            showCheckerDialog(parent, criteriaResId, name, socialInfoTypes, items, checkedItems, selectedIds, hideLastDivider);
        } else {
            showHeightDialog(parent, criteriaResId, name, socialInfoTypes, selectedIds, hideLastDivider, delimiter);
        }
    }

    /**
     * Toggles write straight into checkedItems, and selectedIds stays untouched until Set is
     * pressed. VIP users save at once. Others get the purchase fragment, called with 5 and the
     * ADVANCED_SEARCH property plus a callback that runs the same save.
     */
    private void showCheckerDialog(View parent, int criteriaResId, String name,
                                   List<SocialInfoType> socialInfoTypes, CharSequence[] items,
                                   boolean[] checkedItems, List<String> selectedIds, boolean hideLastDivider) {
        DialogBuilder builder = getDialogBuilder();
        builder.setTitle(name)
                .setMultiChoiceItems(items,
                        checkedItems,
                        (dialog, which, isChecked) -> checkedItems[which] = isChecked
                )
                .setPositiveButton(R.string.dialog_button_set, (dialog, which) -> {
                    if (Data.PROFILE.getIsVip()) {
                        saveFieldsCheckerDialog(parent, criteriaResId, name, socialInfoTypes, checkedItems, selectedIds, hideLastDivider);
                    } else {
                        openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 5,
                                () -> saveFieldsCheckerDialog(parent, criteriaResId, name, socialInfoTypes, checkedItems, selectedIds, hideLastDivider),
                                Constants.SubPurchasePropertyValue.ADVANCED_SEARCH));
                    }
                })
                .setNegativeButton(R.string.dialog_button_cancel).
                showDialog();
    }

    /**
     * Rebuilds selectedIds from the checked flags by position, which relies on checkedItems
     * matching socialInfoTypes in order and length, as built in showDialog. The row is redrawn
     * with a null listener so its existing click handler stays, and then the badge is recounted.
     */
    private void saveFieldsCheckerDialog(View parent, int criteriaResId, String name,
                                         List<SocialInfoType> socialInfoTypes, boolean[] checkedItems,
                                         List<String> selectedIds, boolean hideLastDivider) {
        selectedIds.clear();
        for (int checkedItemsIndex = 0; checkedItemsIndex < checkedItems.length; checkedItemsIndex++) {
            boolean isChecked = checkedItems[checkedItemsIndex];
            if (isChecked) {
                selectedIds.add(socialInfoTypes.get(checkedItemsIndex).getId());
            }
        }

        initAdvancedCriteriaItem(
                parent,
                criteriaResId,
                name,
                socialInfoTypes,
                selectedIds,
                hideLastDivider,
                null,
                null);

        initSet(parent);
    }

    /**
     * Turns the stored range into 1-based positions in the duplicate-free height list. Each id is
     * looked up in the full list, found in heightTypes with indexOf, and increased by one; e.g. an
     * entry at index 3 gives position 4. With no selection, or an entry indexOf cannot find, the
     * position is 0.
     */
    private void showHeightDialog(View parent, int criteriaResId, String name,
                                  List<SocialInfoType> socialInfoTypes, List<String> selectedIds,
                                  boolean hideLastDivider, String delimiter) {
        SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();
        List<SocialInfoType> heightTypes = socialInfoMeta.getHeightWithoutDuplicates();

        int from = 0;
        int to = 0;
        if (!selectedIds.isEmpty()) {
            SocialInfoType fromSocialInfoType = socialInfoMeta.getFirstSocialInfoTypeById(socialInfoTypes, selectedIds.get(0));
            // Reading index 1 relies on the height list holding either nothing or two ids.
            SocialInfoType toSocialInfoType = socialInfoMeta.getFirstSocialInfoTypeById(socialInfoTypes, selectedIds.get(1));
            from = heightTypes.indexOf(fromSocialInfoType) + 1;
            to = heightTypes.indexOf(toSocialInfoType) + 1;
        }

        // The picker starts at the converted positions; its values are read only when Set is
        // pressed.
        PickerHeightRangeManager pickerHeightRangeManager = new PickerHeightRangeManager(getActivity(), from, to);
        DialogBuilder builder = getDialogBuilder();
        builder.setTitle(name)
                .setView(pickerHeightRangeManager.getCustomView())
                .setNegativeButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.dialog_button_set, (dialog, which) -> {
                    if (Data.PROFILE.getIsVip()) {
                        saveFieldsHeightDialog(parent, criteriaResId, name, socialInfoTypes, selectedIds, hideLastDivider, delimiter, pickerHeightRangeManager, heightTypes);
                    } else {
                        openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 5,
                                () -> saveFieldsHeightDialog(parent, criteriaResId, name, socialInfoTypes, selectedIds, hideLastDivider, delimiter, pickerHeightRangeManager, heightTypes),
                                Constants.SubPurchasePropertyValue.ADVANCED_SEARCH));
                    }
                }).showDialog();
    }

    /**
     * Maps the picker's 1-based positions back into the duplicate-free list, e.g. position 4
     * becomes index 3, and stores the from and to ids, keeping the two-id rule. The delimiter is
     * passed on, so the row shows the range joined by " - ".
     */
    private void saveFieldsHeightDialog(View parent, int criteriaResId, String name, List<SocialInfoType> socialInfoTypes,
                                        List<String> selectedIds, boolean hideLastDivider, String delimiter,
                                        PickerHeightRangeManager pickerHeightRangeManager, List<SocialInfoType> heightTypes) {
        selectedIds.clear();
        int from = pickerHeightRangeManager.getFrom();
        int to = pickerHeightRangeManager.getTo();

        // Requires getFrom and getTo to return at least 1, since each is reduced by one to form a
        // list index.
        SocialInfoType fromSocialInfoType = heightTypes.get(from - 1);
        SocialInfoType toSocialInfoType = heightTypes.get(to - 1);
        selectedIds.add(fromSocialInfoType.getId());
        selectedIds.add(toSocialInfoType.getId());

        initAdvancedCriteriaItem(parent, criteriaResId, name,
                socialInfoTypes, selectedIds, hideLastDivider, delimiter, null);
        initSet(parent);
    }

    /**
     * Fills one criterion row. It joins the labels of the selected ids with the delimiter (", "
     * when null) through getValuesByIds. With a result, the hint shows the criterion name and the
     * title shows the joined values; with none, the hint is hidden and the title shows the name.
     */
    private void initAdvancedCriteriaItem(View parent, int resId, String name, List<SocialInfoType> socialInfoTypes,
                                          List<String> selectedIds, boolean hideLastDivider, String delimiter,
                                          View.OnClickListener listener) {
        if (delimiter == null) {
            delimiter = ", ";
        }
        String result = Data.APP_CONFIG.getSocialInfoMeta().
                getValuesByIds(socialInfoTypes, selectedIds, delimiter);

        ViewGroup item = parent.findViewById(resId);
        item.setVisibility(View.VISIBLE);
        // A null listener keeps whatever click handler the row already has, which is how redraws
        // after a save leave the dialog wiring intact.
        if (listener != null) {
            item.setOnClickListener(listener);
        }
        TextView txtHint = item.findViewById(R.id.hint);
        if (!TextUtils.isEmpty(result)) {
            txtHint.setText(name);
            txtHint.setVisibility(View.VISIBLE);
        } else {
            txtHint.setText(null);
            txtHint.setVisibility(View.GONE);
        }
        TextView txtTitle = item.findViewById(R.id.title);
        txtTitle.setText(TextUtils.isEmpty(result) ? name : result);

        // The divider is only ever hidden here and is never made visible again.
        if (hideLastDivider) {
            View divider = item.findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * VIP status is read once, when the view is built.
     */
    private void checkVipStatus() {
        if (Data.PROFILE.getIsVip()) {
            mReset.setVisibility(View.VISIBLE);
        } else {
            mReset.setVisibility(View.GONE);
        }
    }

    /**
     * Analytics run first, while the state is unchanged. Then the tags and slider values are
     * copied into the settings, followed by each criterion list. Finally RESULT_OK is set with no
     * data and the fragment closes.
     */
    private void findPeople() {
        trackAnalytics();
        mSearchSettings.setSex(mLookingForValue.getTag().toString());
        FromToAge fromToAge = (FromToAge) mAge.getTag();
        mSearchSettings.setAgeFrom(fromToAge.getFrom());
        mSearchSettings.setAgeTo(fromToAge.getTo());
        mSearchSettings.setCity((City) mCityValue.getTag());
        mSearchSettings.setDistance(mSeekBar.getProgress());

        mSearchSettings.setIntent(mIntentIds);
        mSearchSettings.setRelationshipStatus(mRelationshipIds);
        mSearchSettings.setBodyType(mBodyTypeIds);
        mSearchSettings.setEyeColor(mEyeColorIds);
        mSearchSettings.setHairColor(mHairColorIds);
        // A non-empty height list is split into its from and to ids; an empty one clears both
        // bounds.
        if (!mHeightIds.isEmpty()) {
            mSearchSettings.setHeightFrom(mHeightIds.get(0));
            mSearchSettings.setHeightTo(mHeightIds.get(1));
        } else {
            mSearchSettings.setHeightFrom(null);
            mSearchSettings.setHeightTo(null);
        }
        mSearchSettings.setEthnicity(mEthnicityIds);
        mSearchSettings.setReligion(mReligionIds);
        mSearchSettings.setEducation(mEducationIds);
        mSearchSettings.setSmokes(mSmokesIds);
        mSearchSettings.setPoliticalViews(mPoliticalViewsIds);
        mSearchSettings.setDrinks(mDrinksIds);
        mSearchSettings.setKidsAtHome(mKidsAtHomeIds);
        mSearchSettings.setWantsKids(mWantsKidsIds);
        mSearchSettings.setTribe(mTribeIds);
        mSearchSettings.setRole(mRoleIds);
        mSearchSettings.setSexuality(mSexualityIds);
        mSearchSettings.setGender(mGenderIds);

        setResult(Activity.RESULT_OK, null);
        close();
    }

    /**
     * isSearchChanged is true when any criterion list holds an id. City, seeking, age bounds and
     * distance are sent as strings, read from the same tags and slider that findPeople uses.
     */
    private void trackAnalytics() {
        boolean isSearchChanged = !mIntentIds.isEmpty() || !mRelationshipIds.isEmpty() || !mBodyTypeIds.isEmpty() ||
                !mEyeColorIds.isEmpty() || !mHairColorIds.isEmpty() || !mHeightIds.isEmpty() || !mEthnicityIds.isEmpty() ||
                !mReligionIds.isEmpty() || !mEducationIds.isEmpty() || !mSmokesIds.isEmpty() || !mPoliticalViewsIds.isEmpty() ||
                !mDrinksIds.isEmpty() || !mKidsAtHomeIds.isEmpty() || !mWantsKidsIds.isEmpty() || !mTribeIds.isEmpty() ||
                !mRoleIds.isEmpty() || !mSexualityIds.isEmpty() || !mGenderIds.isEmpty();
        String city = ((City) mCityValue.getTag()).getName();
        String seeking = mLookingForValue.getTag().toString();
        FromToAge fromToAge = (FromToAge) mAge.getTag();
        AnalyticsUtils.sendSearchChange(isSearchChanged, city, seeking,
                String.valueOf(fromToAge.getFrom()),
                String.valueOf(fromToAge.getTo()),
                String.valueOf(mSeekBar.getProgress()));
    }
}
