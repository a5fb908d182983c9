/*
 * Shows the user's main profile photo on a verification screen and wires a footer button. The
 * screen sends the FACEBOOK verification value to AnalyticsUtils twice: a view event when the
 * fragment is created, and a result event on each button click. After the result event, the click
 * only shows the verification-unavailable dialog.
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

public class FrVerificationFacebook extends FrBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view event fires once per fragment creation, not per view inflation, so a recreated
        // view alone does not send it again.
        AnalyticsUtils.sendProfileVerificationView(Constants.VerificationPropertyValue.FACEBOOK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = initView(inflater, container, R.layout.fr_verification_facebook);
        initPhoto(view);
        initFooterButton(view);
        return view;
    }

    private void initPhoto(View view) {
        // The URL comes from getPhotoUrl and may be null; the profile sex is passed along with it.
        ImageUtils.setCircleImageForUserFaceWithoutAnimation(getPhotoUrl(), (ImageView) view.findViewById(R.id.verification_photo), Data.PROFILE.getSex());
    }

    private void initFooterButton(View view) {
        ((Button) view.findViewById(R.id.footer_button)).setOnClickListener(v -> {
            AnalyticsUtils.sendProfileVerificationResult(Constants.VerificationPropertyValue.FACEBOOK);
            // The analytics call comes before the dialog, so the result is recorded even if the
            // dialog does not appear.
            DialogShower.showVerificationUnavailableDialog(this);
        });
    }

    private String getPhotoUrl() {
        PhotosEdge mainPhotosEdge = Data.PROFILE.getPhotos().getMainPhotosEdge();
        // Returns null when the profile has no main photo edge; otherwise it reads node, then big
        // photo, then URL, with no further null checks.
        return mainPhotosEdge != null ? mainPhotosEdge.getNode().getPhotoBig().getUrl() : null;
    }
}
