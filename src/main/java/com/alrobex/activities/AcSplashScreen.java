package com.alrobex.activities;

import android.os.Bundle;

import com.dating.justshe.R;
import com.alrobex.presenters.for_activities.PresenterAcSplashScreen;
import com.alrobex.ui.dialog.DialogShower;

/*
 * Launcher activity: loads the API and app configurations through its presenter, which then opens
 * the registration or the loading screen
 */
public class AcSplashScreen extends AcBase {

    private PresenterAcSplashScreen mPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_splash_screen);
        initScreenName();

        mPresenter = new PresenterAcSplashScreen(this);
        mPresenter.checkFirstLaunch();
        mPresenter.initApiConfig();
    }

    /*
     * Shows the no-network dialog. Try again restarts the start-up chain from the API config,
     * Cancel closes the app.
     */
    public void showCheckInternetDialog() {
        DialogShower.showBlockingCheckInternetDialog(getSupportFragmentManager(),
                (dialog, which) -> mPresenter.initApiConfig(),
                (dialog, which) -> finish());
    }

    /*
     * Shows the failed request message. Try again restarts the start-up chain from the API config,
     * Cancel closes the app.
     *
     * @param message the error text to show
     */
    public void showServerUnavailableDialog(final String message) {
        getDialogBuilder()
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_try_again, (dialog, which) -> mPresenter.initApiConfig())
                .setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> finish())
                .disableCancelable(true)
                .showDialog();
    }
}
