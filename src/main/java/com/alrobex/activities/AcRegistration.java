package com.alrobex.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.registration.FrStart;
import com.alrobex.presenters.for_activities.PresenterAcRegistration;

/*
 * Hosts the start, sign in and sign up screens, and then the registration steps one by one
 */
public class AcRegistration extends AcBase {

    private PresenterAcRegistration mPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is already finishing on its way to the splash screen.
        if (mIsActivityNeedRestart) {
            return;
        }

        setContentView(R.layout.ac_registration);
        initScreenName();

        mPresenter = new PresenterAcRegistration(this);

        // A logged in user with unfinished steps goes straight to the next step, anyone else
        // starts on the start screen.
        if (getIntent().getBooleanExtra("start_steps", false)) {
            nextRegistrationStepByStep();
        } else {
            showFirstFragment(new FrStart());
        }
    }

    /*
     * Shows the next registration step in place of the current screens. When no step is left the
     * registration is finished and the data for the main screen is loaded.
     */
    public void nextRegistrationStepByStep() {
        // A step the presenter skips also comes back as null, so it is asked again until a step
        // comes or every step has been taken from the sequence.
        Fragment fragment = null;
        for (int i = 0; fragment == null && i < Constants.Steps.values().length; i++) {
            fragment = mPresenter.getNextStepFragment();
        }

        if (fragment != null) {
            // Every screen above the first one is closed before the step replaces it, so the step
            // has no back stack entry and back from it leaves the app.
            closeFragmentsBefore();
            getSupportFragmentManager().executePendingTransactions();
            replaceFirstFragment(fragment);
        } else {
            mPresenter.finishRegistration();
            startLoadingActivity(true);
        }
    }
}
