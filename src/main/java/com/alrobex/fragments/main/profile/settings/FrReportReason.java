/*
 * Shows an editable text field for one report reason and sends it once the text is long enough.
 * getInstance packs the title, reason id, earlier text and an optional profile into arguments that
 * onCreate reads back. The footer first checks whether sending is allowed and otherwise opens a
 * purchase screen. It then requires the trimmed text to reach FEEDBACK_MINIMUM_LENGTH and sends
 * either feedback for the reason id or a report on the profile, returning a result to the opener
 * on success and on back.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputEditText;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrReportReason;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;

public class FrReportReason extends FrBase {

    /**
     * Compared with the trimmed length: "  too short  " trims to 9 characters and is rejected,
     * while 15 or more passes.
     */
    private static final int FEEDBACK_MINIMUM_LENGTH = 15;

    private PresenterFrReportReason mPresenter;

    private String mTitle;
    private String mReasonId;
    private String mReasonText;
    /**
     * Read only when mReasonId is null, so a caller passing a null reason id must pass a profile.
     */
    private PeopleAroundProfile mPeopleAroundProfile;

    private TextInputEditText mReasonEditText;

    public static FrReportReason getInstance(String title, String reasonId, String reasonText, PeopleAroundProfile peopleAroundProfile) {
        FrReportReason frReportReason = new FrReportReason();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("reason_id", reasonId);
        bundle.putString("reason_text", reasonText);
        bundle.putParcelable("people_around_profile", peopleAroundProfile);
        frReportReason.setArguments(bundle);
        return frReportReason;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrReportReason(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
            mReasonId = bundle.getString("reason_id");
            mReasonText = bundle.getString("reason_text");
            mPeopleAroundProfile = bundle.getParcelable("people_around_profile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_report_reason);
        initToolbar(view);
        initReasonText(view);
        initFooterButton(view);
        // Runs after initReasonText has assigned mReasonEditText; focusing earlier would hit a
        // null field.
        toggleKeyboard();
        mReasonEditText.requestFocus();
        return view;
    }

    @Override
    public void onBackPressed() {
        // Hand the typed text back so it survives reopening the screen
        Intent intent = new Intent();
        // Sent with RESULT_CANCELED, so FrSelectReason stores this text instead of closing.
        intent.putExtra("reason_text", getReportText());
        setResult(Activity.RESULT_CANCELED, intent);
    }

    private void initFooterButton(View view) {
        Button footerButton = (Button) view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            hideKeyboard();
            // When the flavor check is false and the presenter refuses this reason id, the
            // purchase screen opens and nothing is validated or sent.
            if (FlavorUtils.isJustSheFlavor() || mPresenter.canSendReport(mReasonId)) {
                if (isFeedbackValid()) {
                    if (mReasonId != null) {
                        mPresenter.sendFeedback(mReasonId, getReportText());
                    } else {
                        mPresenter.reportUser(mPeopleAroundProfile.getId(), null, getReportText());
                    }
                    getDialogBuilder()
                            .setTitle(R.string.report_reason_success_title)
                            .setMessage(R.string.report_reason_success_message)
                            .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> {
                                // RESULT_OK makes FrSelectReason close as well, so the user goes
                                // back past the reason list.
                                setResult(Activity.RESULT_OK, null);
                                close();
                            })
                            .showDialog();
                } else {
                    getDialogBuilder()
                            .setMessage(R.string.report_reason_warning)
                            .disableCancelable(true)
                            .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> toggleKeyboard())
                            .showDialog();
                }
            } else {
                openFragment(SystemUtils.getPurchaseFragment(mPresenter, 10, Constants.SubPurchasePropertyValue.PREMIUM_SUPPORT));
            }
        });
    }

    private void initReasonText(View view) {
        mReasonEditText = (TextInputEditText) view.findViewById(R.id.report_reason_text);
        mReasonEditText.setText(mReasonText);
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(mTitle);
    }

    private boolean isFeedbackValid() {
        String reason = getReportText();
        return reason.length() >= FEEDBACK_MINIMUM_LENGTH;
    }

    private String getReportText() {
        return mReasonEditText.getText().toString().trim();
    }
}
