/*
 * Shows the photo requirements and lets the user add photos, either from the dialog behind the
 * footer button or from Facebook. A successful photo result is forwarded to the target fragment,
 * and then this fragment closes. The Facebook setup in onCreate opens the Facebook photo picker
 * with this fragment as target and request code 43, so that result comes back through
 * onActivityResult.
 */
package com.alrobex.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrPhotoBase;
import com.alrobex.fragments.select.FrSelectFacebookPhotos;

public class FrPhotoRequirements extends FrPhotoBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFacebook(() -> openFragmentForResultWithTarget(
                new FrSelectFacebookPhotos(),
                this,
                43
        ), Constants.FacebookPropertyValue.WALL, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_photo_requirements);
        initFooterButton(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo results are handed on to the target fragment
        switch (requestCode) {
            case 3:
            case 4:
            case 32:
            case 33:
            case 43:
                // For these codes, a result other than OK is dropped and the fragment stays open.
                // The camera photo path is copied to the target before the target handles the
                // result.
                if (resultCode == Activity.RESULT_OK) {
                    Fragment targetFragment = getTargetFragment();
                    ((FrPhotoBase) targetFragment).setCurrentPhotoPathFromCamera(mCurrentPhotoPathFromCamera);
                    targetFragment.onActivityResult(requestCode, resultCode, data);
                    // Closes only after the target has handled the result.
                    closeLastFragment();
                }
                break;
            default:
                // All other request codes go to the base class handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initFooterButton(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> showAddPhotosDialog());
    }
}
