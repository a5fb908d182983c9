/*
 * Returns true only while the profile has no photos and no photo upload is running.
 */
package com.alrobex.utils;

import com.alrobex.constants.Data;
import com.alrobex.services.UploadPhotosService;


public final class ProfileUtils {

    public static boolean hasOrLoadingPhotos() {
        return !Data.PROFILE.hasPhotos() && !UploadPhotosService.isPhotosUploading();
    }
}
