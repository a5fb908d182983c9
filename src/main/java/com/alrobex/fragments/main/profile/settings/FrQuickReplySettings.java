/*
 * Lets the user pick one of three session auto-replies, or none, and saves the choice on the
 * footer button. onCreate loads the replies and seeds mSelectedAutoReply from the profile.
 * onCreateView binds the radio buttons, their rows and their labels. The click handler keeps
 * mSelectedAutoReply and mIsChecked in step, and the footer reads only those two fields.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AutoReply;
import com.alrobex.presenters.PresenterBase;

import java.util.List;

public class FrQuickReplySettings extends FrBase {

    /**
     * Read at indexes 0 to 2 by both initOptions and initLabels, so it must hold at least three
     * entries or those calls throw.
     */
    private List<AutoReply> autoReplies;

    /**
     * True only while one of the three buttons is checked; the footer uses this flag, not
     * mSelectedAutoReply, to choose between setting and disabling the reply.
     */
    private boolean mIsChecked;
    /**
     * May hold a profile id that matches none of the three buttons, in which case no button is
     * checked and mIsChecked stays false.
     */
    private String mSelectedAutoReply;

    private PresenterBase mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoReplies = Data.APP_CONFIG.getSessionAutoReplies();
        mPresenter = new PresenterBase(getActivity());

        if (Data.PROFILE.getAutoreply() != null) {
            mSelectedAutoReply = Data.PROFILE.getAutoreply();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_quick_reply_settings);
        initOptions(view);
        initLabels(view);
        initFooterButton(view);
        return view;
    }

    private void initOptions(View view) {
        // Keys 0 to 2 equal positions in autoReplies, so indexOfValue, which matches by reference,
        // turns a clicked button into its reply index.
        final SparseArray<RadioButton> radioButtonList = new SparseArray<>(3);
        LinearLayout[] linearLayouts = new LinearLayout[]{
                (LinearLayout) view.findViewById(R.id.quick_reply_radiogroup_1),
                (LinearLayout) view.findViewById(R.id.quick_reply_radiogroup_2),
                (LinearLayout) view.findViewById(R.id.quick_reply_radiogroup_3)};

        radioButtonList.put(0, (RadioButton) view.findViewById(R.id.quick_reply_radiobutton_1));
        radioButtonList.put(1, (RadioButton) view.findViewById(R.id.quick_reply_radiobutton_2));
        radioButtonList.put(2, (RadioButton) view.findViewById(R.id.quick_reply_radiobutton_3));

        for (int i = 0; i < radioButtonList.size(); i++) {
            if (autoReplies.get(i).id.equals(mSelectedAutoReply)) {
                radioButtonList.get(i).setChecked(true);
                mIsChecked = true;
            }
            // Radio buttons act as a single-choice group that can also be fully unchecked
            radioButtonList.get(i).setOnClickListener(v -> {
                RadioButton currentRadioButton = (RadioButton) v;
                String currentId = autoReplies.get(radioButtonList.indexOfValue(currentRadioButton)).id;
                // Seeds the id on a first pick; mIsChecked is still false then, so the else branch
                // below runs and clears the other buttons.
                if (mSelectedAutoReply == null) {
                    mSelectedAutoReply = currentId;
                }
                // The platform has already checked the tapped button when this runs. Trace: with
                // nothing selected, tapping button 2 stores its id and mIsChecked becomes true;
                // tapping 2 again matches, so the selection is cleared and the button unchecked;
                // tapping 3 while 2 is selected takes the else branch, clears 2 and stores the id
                // of 3.
                if (mIsChecked && mSelectedAutoReply.equals(currentId)) {
                    mSelectedAutoReply = null;
                    currentRadioButton.setChecked(false);
                } else {
                    for (int j = 0; j < radioButtonList.size(); j++) {
                        RadioButton radioButton = radioButtonList.get(j);
                        if (radioButton != v) {
                            radioButton.setChecked(false);
                        }
                    }
                    mSelectedAutoReply = currentId;
                }
                // Read back from the widget so both branches leave the flag matching what the
                // screen shows.
                mIsChecked = currentRadioButton.isChecked();
            });
        }

        for (int i = 0; i < linearLayouts.length; i++) {
            int finalI = i;
            // Tapping a row replays a click on its radio button, so rows and buttons share the
            // same toggle logic.
            linearLayouts[i].setOnClickListener(v -> radioButtonList.get(finalI).performClick());
        }
    }

    private void initLabels(View view) {
        TextView[] labels = new TextView[]{
                (TextView) view.findViewById(R.id.quick_reply_radiobutton_label_1),
                (TextView) view.findViewById(R.id.quick_reply_radiobutton_label_2),
                (TextView) view.findViewById(R.id.quick_reply_radiobutton_label_3)
        };

        labels[0].setText(autoReplies.get(0).message);
        labels[1].setText(autoReplies.get(1).message);
        labels[2].setText(autoReplies.get(2).message);
    }

    private void initFooterButton(View view) {
        Button footerButton = (Button) view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            if (mIsChecked) {
                mPresenter.setAutoReply(mSelectedAutoReply);
                Data.PROFILE.setAutoreply(mSelectedAutoReply);
            } else {
                mPresenter.disableAutoReply();
                Data.PROFILE.setAutoreply(null);
            }
            Data.PROFILE.getPreferences().receiveQuickReplay = mIsChecked;
            mPresenter.updateUserPreferences();
            close();
        });
    }
}
