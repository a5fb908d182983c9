/*
 * Builds the settings menu, where each entry opens another screen, and reacts to what those
 * screens return. The filter uses request code 15, and the hidden, blocked and faves lists use 19.
 * onActivityResult either passes the filter's success up and closes, or re-reads the profile
 * counters to decide whether the hidden and blocked entries stay visible. Some entries appear only
 * for certain build types, flavors, dashboard types or VIP status.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrMyFaves;
import com.alrobex.models.Counters;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.BuildTypeUtil;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;

public class FrSettings extends FrBase {

    /**
     * Kept as fields so setUsersListButtons can toggle them after a list screen returns.
     */
    private View mBlockedUsers;
    private View mHiddenUsers;

    private PresenterBase mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_settings);
        view.findViewById(R.id.settings_filter).setOnClickListener(v -> {
            // Paired with case 15 below: a return other than OK re-marks my profile in the
            // navigation.
            openFragmentForResult(new FrFilter(), 15);
            checkDrawerItemFilter();
        });
        TextView settingsAbout = (TextView) view.findViewById(R.id.settings_about);
        settingsAbout.setText(getString(R.string.settings_about, getString(R.string.app_name)));
        view.findViewById(R.id.settings_edit_basic_information).setOnClickListener(v -> openFragment(new FrBasicInformation()));
        view.findViewById(R.id.settings_contact_us).setOnClickListener(v -> {
            // When showPhotoUploadStub returns true, the upload-photos stub opens in place of the
            // reason list.
            if (!showPhotoUploadStub()) {
                openFragment(new FrSelectReason());
            } else {
                openFragment(SystemUtils.getUploadPhotosStubFragment());
            }
        });
        view.findViewById(R.id.settings_about).setOnClickListener(v -> openFragment(new FrAbout()));
        view.findViewById(R.id.settings_dating_safety_guide).setOnClickListener(v -> openFragment(new FrDatingSafetyGuide()));
        view.findViewById(R.id.settings_privacy_policy).setOnClickListener(v ->
                openWebFragment(R.string.toolbar_title_privacy_policy, Data.APP_CONFIG.getPrivacyLink()));
        view.findViewById(R.id.settings_terms_of_use).setOnClickListener(v ->
                openWebFragment(R.string.toolbar_title_terms_of_use, Data.APP_CONFIG.getTermsLink()));
        view.findViewById(R.id.settings_security_and_compliance).setOnClickListener(v ->
                openWebFragment(R.string.toolbar_title_security_and_compliance, Data.APP_CONFIG.getSafetyLink()));
        view.findViewById(R.id.settings_notifications).setOnClickListener(v -> openFragment(new FrNotificationsSettings()));
        view.findViewById(R.id.settings_account_settings).setOnClickListener(v -> openFragment(new FrAccountSettings()));
        // The dev mode group is made visible only on dev or QA builds; on others it is left as the
        // layout defines it.
        if (BuildTypeUtil.isDev() || BuildTypeUtil.isQa()) {
            ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.settings_dev_mode_group);
            viewGroup.setVisibility(View.VISIBLE);
            TextView tvDevMode = (TextView) view.findViewById(R.id.settings_dev_mode);
            tvDevMode.setOnClickListener(v -> openFragment(new FrDevMode()));
        }
        // Non-Alrobex flavors show both faved-me and my-faves. The Alrobex flavor shows only
        // my-faves, and only when the dashboard type is not DEFAULT.
        if (!FlavorUtils.isAlrobexFlavor()) {
            View showFavedMe = view.findViewById(R.id.settings_faved_me);
            showFavedMe.setVisibility(View.VISIBLE);
            showFavedMe.setOnClickListener(v -> {
                // VIP users open the faved-me list directly; others get a purchase screen tied to
                // this entry's view id.
                if (Data.PROFILE.getIsVip()) {
                    openFragmentForResult(FrFavedMe.getInstance(false), 19);
                } else {
                    openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 3, R.id.settings_faved_me, Constants.SubPurchasePropertyValue.FAVED_ME));
                }
            });
            View showFaves = view.findViewById(R.id.settings_my_faves);
            showFaves.setVisibility(View.VISIBLE);
            showFaves.setOnClickListener(v -> openFragmentForResult(FrMyFaves.getInstance(false), 19));
        } else if (mPresenter.getTypeDashboard() != Constants.TypeDashboard.DEFAULT) {
            View showFaves = view.findViewById(R.id.settings_my_faves);
            showFaves.setVisibility(View.VISIBLE);
            showFaves.setOnClickListener(v -> openFragmentForResult(FrMyFaves.getInstance(false), 19));
        }
        mHiddenUsers = view.findViewById(R.id.settings_hidden_users);
        mHiddenUsers.setOnClickListener(v -> openFragmentForResult(new FrHiddenUsers(), 19));
        mBlockedUsers = view.findViewById(R.id.settings_blocked_users);
        mBlockedUsers.setOnClickListener(v -> openFragmentForResult(new FrBlockedUsers(), 19));

        setUsersListButtons();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    // Passes the filter's success up so this screen's opener also gets RESULT_OK,
                    // then closes.
                    setResult(Activity.RESULT_OK, null);
                    close();
                } else {
                    ((AcMainBase) getActivity()).getNavigation().checkMyProfile();
                }
                break;

            case 19:
                // Any return from the list screens refreshes the entries, whatever the result
                // code.
                setUsersListButtons();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Must run after both views are assigned in onCreateView; a count of 0 or less hides the
     * entry, so 0 blocked users leaves the blocked entry gone.
     */
    private void setUsersListButtons() {
        Counters counters = Data.PROFILE.getCounters();
        mHiddenUsers.setVisibility((counters.hiddenUsersCount > 0) ? View.VISIBLE : View.GONE);
        mBlockedUsers.setVisibility((counters.blockedUsersCount > 0) ? View.VISIBLE : View.GONE);
    }
}
