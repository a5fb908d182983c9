/*
 * Sends photo upload analytics, separating the very first upload from later ones, and clears the
 * flag that shows the photo step.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.alrobex.constants.Constants;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;

public class PresenterFrUploadPhotos extends PresenterBase {

    public PresenterFrUploadPhotos(FrUploadPhotos fragment) {
        super(fragment.getActivity());
    }

    /**
     * On the first upload ever, a registration upload also sends sendUploadPhotos and is tagged
     * STEP. Otherwise it is tagged REGISTRATION_WALL. Clearing the preference means every later
     * upload is tagged WALL.
     */
    public void sendAnalytics(int size, boolean isRegistration) {
        if (mDefPrefs.isFirstPhotosUpload()) {
            if (isRegistration) {
                AnalyticsUtils.sendUploadPhotos(size);
            }
            AnalyticsUtils.sendMyUploadPhotos(size, isRegistration ?
                    Constants.PhotoUploadPropertyValue.STEP
                    : Constants.PhotoUploadPropertyValue.REGISTRATION_WALL);
            mDefPrefs.setFirstPhotosUpload(false);
        } else {
            AnalyticsUtils.sendMyUploadPhotos(size, Constants.PhotoUploadPropertyValue.WALL);
        }
    }

    /**
     * Clears the flag that PresenterFrRegistrationMain sets to true after registration.
     */
    public void resetShowPhotoStep() {
        mDefPrefs.setShowPhotoStep(false);
    }
}
