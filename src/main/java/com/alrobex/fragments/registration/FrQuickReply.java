/*
 * Shows the quick-reply opt-in step, which shows one auto-reply message picked at random from the
 * app config beside a checkbox, under a progress bar fixed at two of four steps. On the footer
 * tap, the checkbox decides whether that same message's id is set as the auto reply or auto
 * replies are disabled. The choice is also stored in the profile preferences, pushed through the
 * presenter and reported to analytics before the registration moves to its next step.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AutoReply;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.utils.AnalyticsUtils;

import java.util.List;
import java.util.Random;

public class FrQuickReply extends FrBase
{
    private PresenterBase mPresenter;

    private CheckBox mQuickReply;
    private AutoReply mAutoReply;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = initView(inflater, container, R.layout.fr_quick_reply);
        initStepProgress(fragmentView);
        initCheckBox(fragmentView);
        initLabel(fragmentView);
        initFooterButton(fragmentView);
        return fragmentView;
    }

    private void initStepProgress(View fragmentView)
    {
        StepProgress stepProgress = (StepProgress) fragmentView.findViewById(R.id.step_progress);
        // Fixed values, not derived from any other step's state.
        stepProgress.setTotalCount(4);
        stepProgress.setProgress(2);
    }

    private void initCheckBox(View fragmentView)
    {
        mQuickReply = (CheckBox) fragmentView.findViewById(R.id.quick_reply_checkbox);
    }

    private void initLabel(View fragmentView)
    {
        TextView quickReplyText = (TextView) fragmentView.findViewById(R.id.quick_reply_text);

        List<AutoReply> autoReplies = Data.APP_CONFIG.getAutoReplies();
        // The config must supply at least one auto reply, since Random.nextInt throws for a bound
        // of zero.
        int randomIndex = new Random().nextInt(autoReplies.size());
        mAutoReply = autoReplies.get(randomIndex);

        quickReplyText.setText(mAutoReply.message);
    }

    private void initFooterButton(View fragmentView)
    {
        View footerButton = fragmentView.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(button -> {
            // Uses the message picked in initLabel, so the reply that gets enabled is the one the
            // user was shown.
            if (mQuickReply.isChecked())
                mPresenter.setAutoReply(mAutoReply.id);
            else
                mPresenter.disableAutoReply();

            // Written to the profile before updateUserPreferences so the update carries the new
            // value.
            Data.PROFILE.getPreferences().receiveQuickReplay = mQuickReply.isChecked();
            mPresenter.updateUserPreferences();

            AnalyticsUtils.sendQuickReply(mQuickReply.isChecked());

            nextRegistrationStepByStep();
        });
    }
}
