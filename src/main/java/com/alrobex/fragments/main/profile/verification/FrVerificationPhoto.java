/*
 * Shows a sample verification photo chosen by the profile's sex, and wires a footer button. A
 * PHOTO view event is sent to AnalyticsUtils on creation and a PHOTO result event on each click.
 * The click then only shows the verification-unavailable dialog.
 */
package com.alrobex.fragments.main.profile.verification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dating.justshe.R;
import com.google.android.material.button.MaterialButton;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.ImageUtils;

public class FrVerificationPhoto extends FrBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fires once per fragment instance, from onCreate rather than from view creation.
        AnalyticsUtils.sendProfileVerificationView(Constants.VerificationPropertyValue.PHOTO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = initView(inflater, container, R.layout.fr_verification_photo);
        initPhoto(view);
        initFooterButton(view);
        return view;
    }

    private void initPhoto(View view) {
        ImageView photoView = view.findViewById(R.id.verification_photo);
        // Only a sex string equal to Constants.Sex.male.toString() selects the man drawable; any
        // other value, including an unknown one, falls back to the woman drawable. The user's own
        // photos are not used here.
        ImageUtils.setCircleImageByResourceId(Data.PROFILE.getSex().equals(Constants.Sex.male.toString()) ? R.drawable.verification_photo_man : R.drawable.verification_photo_woman, photoView);
    }

    private void initFooterButton(View view) {
        ((MaterialButton) view.findViewById(R.id.footer_button)).setOnClickListener(v -> {
            AnalyticsUtils.sendProfileVerificationResult(Constants.VerificationPropertyValue.PHOTO);
            // The analytics call runs before the dialog, so the result is logged even if no dialog
            // is shown.
            DialogShower.showVerificationUnavailableDialog(this);
        });
    }
}
