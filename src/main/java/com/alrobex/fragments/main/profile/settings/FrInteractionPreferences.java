/*
 * Binds four switches to the profile's UserPreferences. Any toggle copies all four switch states
 * back into the preferences and asks the presenter to save them. The values are captured when the
 * view is created, and onDestroy compares them with the current preferences to report which
 * settings changed to analytics.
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
import com.alrobex.models.UserPreferences;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class FrInteractionPreferences extends FrBase {

/* Private-members ================================================================================================== */

    private SwitchCompat                 mAddUser, mDoNotReceive, mConnectWith, mReceiveAttention;
    private Profile                      mProfile;
    private PresenterBase                mPresenter;
    private UserPreferences              mUserPreferences;
    /**
     * Preference values captured at view creation: index 0 add-to-favourites, 1
     * receiveQuickReplay, 2 connect-with-matches, 3 flirt bomb.
     */
    private boolean[]                    mInitiatedCheckedPreferences;

/* Overridden-methods =============================================================================================== */

    public FrInteractionPreferences() {
        mProfile = Data.PROFILE;
        mUserPreferences = mProfile.getPreferences();
        mInitiatedCheckedPreferences = new boolean[4];
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mPresenter = new PresenterBase( getActivity() );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = initView( inflater , container , R.layout.fr_interaction_preferences );

        mAddUser = view.findViewById( R.id.interaction_preferences_add_user );
        mDoNotReceive = view.findViewById( R.id.interaction_preferences_do_not_receive );
        // Only the row is hidden; the switch is still bound and saved.
        if (!mPresenter.isReceiveQuickReplyAvailable())
            view.findViewById(R.id.interaction_preferences_do_not_receive_bar).setVisibility(View.GONE);
        mConnectWith = view.findViewById( R.id.interaction_preferences_connect_with );
        mReceiveAttention = view.findViewById( R.id.interaction_preferences_receive_attention );

        mAddUser.setChecked( mUserPreferences.addUserToFavAfterEvent );
        // This switch shows the inverse of receiveQuickReplay, so checked means quick replies are
        // off.
        mDoNotReceive.setChecked( !mUserPreferences.receiveQuickReplay );
        mConnectWith.setChecked( mUserPreferences.connectWithPossibleMatches );
        mReceiveAttention.setChecked( mUserPreferences.receiveFlirtBomb );

        // The snapshot stores preference values, not switch states, so index 1 holds
        // receiveQuickReplay itself and not the inverted switch.
        mInitiatedCheckedPreferences[0] = mUserPreferences.addUserToFavAfterEvent;
        mInitiatedCheckedPreferences[1] = mUserPreferences.receiveQuickReplay;
        mInitiatedCheckedPreferences[2] = mUserPreferences.connectWithPossibleMatches;
        mInitiatedCheckedPreferences[3] = mUserPreferences.receiveFlirtBomb;

        // Listeners are attached after the initial setChecked calls, so filling the switches does
        // not trigger a save.
        mAddUser.setOnCheckedChangeListener( createListener() );
        mDoNotReceive.setOnCheckedChangeListener( createListener() );
        mConnectWith.setOnCheckedChangeListener( createListener() );
        mReceiveAttention.setOnCheckedChangeListener( createListener() );

        return view;
    }

    @Override
    public void onDestroy() {
        List<Integer> preferencesChanged = new ArrayList<>();
        // Reports changed settings numbered 1 to 4 against array indices 0 to 3. For example,
        // toggling only connect-with-matches sends [3], while toggling a switch twice matches the
        // snapshot again and reports nothing.
        if (mUserPreferences.addUserToFavAfterEvent != mInitiatedCheckedPreferences[0]) preferencesChanged.add(1);
        if (mUserPreferences.receiveQuickReplay != mInitiatedCheckedPreferences[1]) preferencesChanged.add(2);
        if (mUserPreferences.connectWithPossibleMatches != mInitiatedCheckedPreferences[2]) preferencesChanged.add(3);
        if (mUserPreferences.receiveFlirtBomb != mInitiatedCheckedPreferences[3]) preferencesChanged.add(4);

        AnalyticsUtils.sendInteractionSettingsChange(preferencesChanged);
        super.onDestroy();
    }

/* Private-methods ================================================================================================== */

    private CompoundButton.OnCheckedChangeListener createListener() {
        // Every switch gets an identical listener that ignores which switch changed and copies all
        // four states.
        return ( compoundButton , b ) -> updateSettings();
    }

    private void updateSettings() {
        mUserPreferences.addUserToFavAfterEvent = mAddUser.isChecked();
        // Inverted to match the "do not receive" switch.
        mUserPreferences.receiveQuickReplay = !mDoNotReceive.isChecked();
        mUserPreferences.connectWithPossibleMatches = mConnectWith.isChecked();
        mUserPreferences.receiveFlirtBomb = mReceiveAttention.isChecked();

        mPresenter.updateUserPreferences();
    }
}
