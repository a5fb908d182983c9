/*
 * Binds the email and push notification switches to the profile's preferences. Turning a switch on
 * saves at once. Turning it off first asks for confirmation: confirming saves, while cancelling or
 * dismissing the dialog turns the switch back on. Only the email switch sends on/off analytics.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;

public class FrNotificationsSettings extends FrBase {

/* Private-members ================================================================================================== */

    private SwitchCompat     mEmailSwitch, mPushSwitch;
    private Profile          mProfile;
    private PresenterBase    mPresenter;
    /**
     * True only while restoreChecked turns a switch back on, so the listener ignores that change.
     */
    private boolean          mRestoring;

/* Overridden-methods =============================================================================================== */

    public FrNotificationsSettings() {
        mProfile = Data.PROFILE;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mPresenter = new PresenterBase( getActivity() );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = initView( inflater , container , R.layout.fr_settings_notifications );

        mEmailSwitch = view.findViewById( R.id.notifications_email_switch );
        mPushSwitch = view.findViewById( R.id.notifications_push_switch );

        mEmailSwitch.setChecked( mProfile.getPreferences().emailNotifications );
        mPushSwitch.setChecked( mProfile.getPreferences().pushNotifications );

        // Listeners are attached after the initial state is set, so filling the switches triggers
        // neither a dialog nor a save.
        mEmailSwitch.setOnCheckedChangeListener( createListener( mEmailSwitch , R.string.notifications_turn_off_email_question, true ) );
        mPushSwitch.setOnCheckedChangeListener( createListener( mPushSwitch , R.string.notifications_turn_off_push_question , false) );

        return view;
    }

/* Private-methods ================================================================================================== */

    private CompoundButton.OnCheckedChangeListener createListener( final SwitchCompat aSwitch , final int titleId , final boolean trackAnalytics ) {
        return ( compoundButton , b ) -> {
            // Skips the change caused by restoreChecked, which would otherwise count as a normal
            // toggle.
            if ( mRestoring )
                return;
            // b is the new checked state, so true means the notification was just turned on.
            if ( b ) {
                if (trackAnalytics)
                    AnalyticsUtils.sendEmailOn();
                updateSettings();
            }
            else
                getDialogBuilder()
                    .setTitle( titleId )
                    .setMessage( R.string.notifications_turn_off_warning )
                    .setNegativeButton( R.string.dialog_button_cancel , ( dialogInterface , i ) -> restoreChecked( aSwitch ) )
                    .setPositiveButton( R.string.notifications_turn_off , ( dialogInterface , i ) -> {
                        if (trackAnalytics)
                            AnalyticsUtils.sendEmailOff();
                        // When the user confirms, the switch is already off, so the saved value is
                        // false.
                        updateSettings();
                    } )
                    .setCancelListener( dialogInterface -> restoreChecked( aSwitch ) )
                    .showDialog();
        };
    }

    private void updateSettings() {
        // Both preferences are written from their switches on every change, not only the one that
        // was toggled.
        mProfile.getPreferences().emailNotifications = mEmailSwitch.isChecked();
        mProfile.getPreferences().pushNotifications = mPushSwitch.isChecked();

        mPresenter.updateUserPreferences();
    }

    private void restoreChecked( SwitchCompat aSwitch ) {
        // The checked-change listener runs during setChecked, so raising the flag around the call
        // makes it return early without a dialog or a save.
        mRestoring = true;
        aSwitch.setChecked( true );
        mRestoring = false;
    }
}
