/*
 * Renders the user's main profile photo on a verification screen and wires a footer button. The
 * INSTAGRAM verification value is sent to AnalyticsUtils as a view event on fragment creation and
 * as a result event on each click. After the result event, the click only opens the
 * verification-unavailable dialog.
 */
package com.alrobex.fragments.main.profile.verification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.PhotosEdge;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.ImageUtils;

public class FrVerificationInstagram extends FrBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent from onCreate, so it fires once per fragment instance, not each time the view is
        // rebuilt.
        AnalyticsUtils.sendProfileVerificationView(Constants.VerificationPropertyValue.INSTAGRAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = initView(inflater, container, R.layout.fr_verification_instagram);
        initPhoto(view);
        initFooterButton(view);
        return view;
    }

    private void initPhoto(View view) {
        // The photo URL may be null when there is no main photo; the profile sex is passed with
        // it.
        ImageUtils.setCircleImageForUserFaceWithoutAnimation(getPhotoUrl(), (ImageView) view.findViewById(R.id.verification_photo), Data.PROFILE.getSex());
    }

    private void initFooterButton(View view) {
        ((Button) view.findViewById(R.id.footer_button)).setOnClickListener(v -> {
            AnalyticsUtils.sendProfileVerificationResult(Constants.VerificationPropertyValue.INSTAGRAM);
            // The result event is recorded before the dialog is shown, whether or not the dialog
            // appears.
            DialogShower.showVerificationUnavailableDialog(this);
        });
    }

    private String getPhotoUrl() {
        PhotosEdge mainPhotosEdge = Data.PROFILE.getPhotos().getMainPhotosEdge();
        // A null main photo edge yields a null URL; otherwise node, big photo and URL are read
        // without further null checks.
        return mainPhotosEdge != null ? mainPhotosEdge.getNode().getPhotoBig().getUrl() : null;
    }
}
