/*
 * Shows the agreement text with three clickable links and an OK button that asks the presenter to
 * record acceptance. The presenter reports back through agreementAccepted or
 * agreementAcceptedFailure. Pressing back while the agreements are not yet accepted finishes the
 * whole activity, so the main screen cannot be reached without accepting.
 */
package com.alrobex.fragments.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.PresenterFrGDPRPopup;
import com.alrobex.ui.CustomClickableSpan;
import com.alrobex.ui.dialog.DialogShower;

public class FrGDPRPopup extends FrBase {
    private PresenterFrGDPRPopup mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrGDPRPopup(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = initView(inflater, container, R.layout.fr_gdpr_popup);

        initLinks(view);
        initPositiveButton(view);

        return view;
    }

    /**
     * This override never calls the base handler. Once the agreements are accepted, a back press
     * does nothing further here.
     */
    @Override
    public void onBackPressed() {
        Activity activity = getActivity();
        if(activity != null && !Data.PROFILE.getAgreementsAccepted()){
            activity.finish();
        }
    }

    /**
     * The text is built from the same strings that become links, so indexOf always finds them.
     * Each span covers the first occurrence of its string, so a link string that also appears
     * earlier in the preamble would be linked there instead.
     */
    private void initLinks(View view) {
        String preamble = getString(R.string.gdpr_popup_text_preamble);
        String start = getString(R.string.gdpr_popup_text_start);
        String end = getString(R.string.gdpr_popup_text_end);
        String privacyPolicy = getString(R.string.privacy_policy);
        String termsOfUse = getString(R.string.terms_of_use);
        String securityAndCompliance = getString(R.string.security_and_compliance);
        // The link texts are joined with the localized comma and "and" strings, between the start
        // and end fragments.
        String fullText = preamble + "\n\n" + start + privacyPolicy + getString(R.string.comma) + termsOfUse + getString(R.string.and) + securityAndCompliance + end;
        SpannableString spannableString = new SpannableString(fullText);

        CustomClickableSpan privacyPolicySpan = new CustomClickableSpan() {
            @Override
            public void onClick(View v) {
                openWebFragment(R.string.toolbar_title_privacy_policy, Data.APP_CONFIG.getPrivacyLink());
            }
        };

        CustomClickableSpan termsOfUseSpan = new CustomClickableSpan() {
            @Override
            public void onClick(View v) {
                openWebFragment(R.string.toolbar_title_terms_of_use, Data.APP_CONFIG.getOriginalTermsLink());
            }
        };
        CustomClickableSpan securityAndComplianceSpan = new CustomClickableSpan() {
            @Override
            public void onClick(View v) {
                openWebFragment(R.string.toolbar_title_security_and_compliance, Data.APP_CONFIG.getSafetyLink());
            }
        };

        spannableString.setSpan(privacyPolicySpan, fullText.indexOf(privacyPolicy), fullText.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(termsOfUseSpan, fullText.indexOf(termsOfUse), fullText.indexOf(termsOfUse) + termsOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(securityAndComplianceSpan, fullText.indexOf(securityAndCompliance), fullText.indexOf(securityAndCompliance) + securityAndCompliance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView description = (TextView)view.findViewById(R.id.gdpr_popup_text);
        description.setText(spannableString, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what sends taps on the clickable spans to their onClick handlers.
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setLinkTextColor(ContextCompat.getColor(getActivity(), R.color.app_base));
    }

    private void initPositiveButton(View view) {
        view.findViewById(R.id.gdpr_popup_dialog_button_ok).setOnClickListener(clickedView -> mPresenter.acceptAgreement());
    }

    /**
     * Called by the presenter after acceptance succeeds. With an activity present, it calls
     * enableDrawer(false), connects the socket and resets the pending intent, then closes the
     * popup in every case.
     */
    public void agreementAccepted() {
        AcMainBase acMain = (AcMainBase) getActivity();
        if (acMain != null) {
            acMain.getNavigation().enableDrawer(false);
            acMain.connectSocket();
            acMain.resetPendingIntent();
        }
        close();
    }

    /**
     * On failure the popup stays open and a check-internet dialog is shown, so the user can press
     * OK again.
     */
    public void agreementAcceptedFailure(){
        DialogShower.showCheckInternetDialog(getFragmentManager());
    }
}
