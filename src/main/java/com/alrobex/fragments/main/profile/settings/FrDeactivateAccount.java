/*
 * Offers two one-time actions: deactivating or deleting the account. The reason text passed to
 * getInstance is kept for the delete path. One shared flag ensures that, once either action
 * starts, neither button does anything again. Deactivation calls the presenter, closes earlier
 * fragments and, unless the dashboard uses bottom navigation, opens the profile dashboard or the
 * profile screen as the new root.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.dashboard.FrMyProfileDashboard;
import com.alrobex.presenters.PresenterBase;

public class FrDeactivateAccount extends FrBase {

    private PresenterBase mPresenter;
    private boolean mIsAnimationStarted;
    private String mReason;
    private boolean mIsDeleteOrDeactivateStarted;

    /**
     * onCreate reads the reason from the "reason_text" argument, so the fragment must be built
     * here or given that same argument.
     */
    public static Fragment getInstance(String reason) {

        Bundle bundle = new Bundle();
        bundle.putString("reason_text", reason);

        Fragment fr = new FrDeactivateAccount();
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
        mReason = getArguments().getString("reason_text");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = initView(inflater, container, R.layout.fr_deactivate_account);

        initFooterButton(rootView);
        initDeleteAccount(rootView);

        return rootView;
    }

    private void initFooterButton(View rootView) {

        Button footerButton = rootView.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            // Set before any work, so repeated taps, or a tap after delete has started, do
            // nothing.
            if (!mIsDeleteOrDeactivateStarted) {
                mIsDeleteOrDeactivateStarted = true;
                mPresenter.deactivateAccount(true);
                closeFragmentsBefore();

                if (mPresenter.getTypeDashboard() != Constants.TypeDashboard.BOTTOM_NAV_VIEW) {
                    if (mPresenter.isShowProfileDashboard()) {
                        // Both branches open the target with request code 15; whether the profile
                        // dashboard is shown decides which screen it is.
                        openFragmentForResultRootWithoutDelay(FrMyProfileDashboard.Companion.newInstance(false), 15);
                    } else {
                        openFragmentForResultRootWithoutDelay(FrMyProfile.Companion.newInstance(false), 15);
                    }
                }
            }
        });

    }

    private void initDeleteAccount(View rootView) {
        TextView deleteAccount = rootView.findViewById(R.id.delete_account);
        deleteAccount.setOnClickListener((v) -> {
            if (!mIsDeleteOrDeactivateStarted) {
                mIsDeleteOrDeactivateStarted = true;
                // Unlike deactivation, delete also sets mIsAnimationStarted, which
                // isBackPressedAvailable reports from then on.
                mIsAnimationStarted = true;
                deleteAccount(rootView, mReason);
            }
        });
    }

    /**
     * Returns false until delete has been tapped and true after; the deactivate path does not
     * change it.
     */
    public boolean isBackPressedAvailable() {
        return mIsAnimationStarted;
    }

}
