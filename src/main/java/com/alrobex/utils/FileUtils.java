/*
 * Builds file locations for photos. A camera capture gets a timestamped JPEG name in the public
 * Pictures directory, and only the File object is made, not the file itself. Temporary images live
 * in an app-named "Temp Images" folder on external storage, created on demand by
 * getTempImageFilePath and emptied by clearTempImages.
 */
package com.alrobex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;

import java.io.File;

public final class FileUtils {

    private static final String TEMP_FOLDER_NAME = "Temp Images";

    public static File getTempFileFromCamera() {
        // The timestamp pattern comes from a string resource and is formatted with Locale.US, so
        // the digits stay ASCII whatever the device language.
        String fileName = "JPEG_" +
                DateFormatter.formatCurrentDate(R.string.pattern_photo_from_camera_time_stamp) + ".jpg";
        File directory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        return new File(directory, fileName);
    }

    public static void clearTempImages(Context context) {
        // Without write permission the method returns and deletes nothing.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File tempDir = new File(Environment.getExternalStorageDirectory().getPath(), SystemUtils.getAppName() + "/" + TEMP_FOLDER_NAME);

            // Only the folder's direct entries are deleted; a subdirectory that still holds files
            // stays, because File.delete removes only empty directories.
            if (tempDir.exists() && tempDir.isDirectory() && tempDir.list() != null && tempDir.list().length > 0) {
                for (String file : tempDir.list()) {
                    new File(tempDir, file).delete();
                }
            }
        }
    }

    static String getTempImageFilePath() {
        File tempDir = new File(Environment.getExternalStorageDirectory().getPath(), SystemUtils.getAppName() + "/" + TEMP_FOLDER_NAME);

        if (!tempDir.exists()) {
            // mkdirs also creates the app-named parent folder when it is missing.
            tempDir.mkdirs();
        }

        // The name is the current time in milliseconds, so two calls within the same millisecond
        // return the same path.
        return tempDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }
}
