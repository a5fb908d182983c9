package com.alrobex.activities;

import android.os.Bundle;

import com.dating.justshe.R;
import com.alrobex.presenters.PresenterBase;

/*
 * Shows the loading screen while the data of the main screen is loaded, then opens the main
 * activity of the flavor
 */
public class AcLoadingScreen extends AcBase {

    private PresenterBase mPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is already finishing on its way to the splash screen.
        if (mIsActivityNeedRestart) {
            return;
        }

        setContentView(R.layout.ac_loading_screen);
        initScreenName();

        // The presenter opens the main activity once the last request of the chain succeeds. A
        // failed request shows a dialog whose Try again repeats that request.
        mPresenter = new PresenterBase(this);
        mPresenter.getAllData(true);
    }
}
