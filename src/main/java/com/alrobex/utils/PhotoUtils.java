/*
 * Prepares photos for upload and for display. compressImage turns a content URI into a file path,
 * reads the image size without decoding it, and picks a sample size and target size that fit the
 * configured maximum resolution. It then redraws the image at that size, rotates it by its EXIF
 * orientation and writes a JPEG to a temporary file, returning that path. scaleFace crops a bitmap
 * to the shape of an ImageView, centring the window on a stored face position once the view has
 * been laid out.
 */
package com.alrobex.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.models.FacePosition;

import java.io.FileOutputStream;
import java.io.IOException;

public final class PhotoUtils {

    /**
     * Returns the new JPEG path, or null after printing the stack trace when any step throws one
     * of the caught errors. The source file is only read, never written.
     */
    public static String compressImage(final String imageUri) {
        try {
            final String filePath = getRealPathFromURI(imageUri);
            final Bitmap bmp;

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sizes can be planned before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            final int actualHeight = options.outHeight;
            final int actualWidth = options.outWidth;
            int newWidth = actualWidth;
            int newHeight = actualHeight;

            // Fit the image into the configured max resolution, keeping its aspect ratio
            final float actualRatio = (float) actualWidth / (float) actualHeight;
            final float maxWidth;
            final float maxHeight;
            // The longer side gets the maximum and the other side follows from the ratio. With a
            // maximum of 1000, a 4000x3000 photo (ratio 1.333) gives a 1000x750 box, and a
            // 3000x4000 photo gives 750x1000.
            if (actualRatio > 1) {
                maxWidth = Data.APP_CONFIG.photoUploadMaxResolution;
                maxHeight = maxWidth / actualRatio;
            } else {
                maxHeight = Data.APP_CONFIG.photoUploadMaxResolution;
                maxWidth = maxHeight * actualRatio;
            }

            final float convertRatio = maxWidth / maxHeight;

            // Images already within both limits keep their original size; larger ones shrink to
            // the box, so 4000x3000 becomes 1000x750.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (actualRatio < convertRatio) {
                    newWidth = (int) (maxHeight / actualHeight * actualWidth);
                    newHeight = (int) maxHeight;
                } else {
                    if (actualRatio > convertRatio) {
                        newHeight = (int) (maxWidth / actualWidth * actualHeight);
                    } else {
                        newHeight = (int) maxHeight;
                    }
                    newWidth = (int) maxWidth;
                }
            }

            final int reqHeight = newHeight;
            final int reqWidth = newWidth;
            // The sample size makes the decoder skip pixels, so the full-size photo is never held
            // in memory. The decoded bitmap can still be larger than the target, and the canvas
            // scale below brings it to reqWidth by reqHeight.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[16 * 1024];

            bmp = BitmapFactory.decodeFile(filePath, options);

            final Bitmap compressedBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
            // After the real decode, outWidth and outHeight hold the sampled bitmap's size, so
            // these ratios map it exactly onto the target. A 4000x3000 photo sampled by 4 decodes
            // to 1000x750, which gives ratios of 1.
            final float ratioX = reqWidth / (float) options.outWidth;
            final float ratioY = reqHeight / (float) options.outHeight;
            final float middleX = reqWidth / 2.0f;
            final float middleY = reqHeight / 2.0f;

            final Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            final Canvas canvas = new Canvas(compressedBitmap);
            canvas.setMatrix(scaleMatrix);
            // Drawing the bitmap centred on the middle point and scaling about that same point
            // makes it fill the target canvas exactly. FILTER_BITMAP_FLAG smooths the downscale.
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2.0f,
                    middleY - bmp.getHeight() / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));

            ExifInterface exif;
            exif = new ExifInterface(filePath);
            // Orientation is read from the original file because the redrawn bitmap carries no
            // EXIF data. Values 3, 6 and 8 are the EXIF codes for 180, 90 and 270 degree rotation;
            // any other value, including mirrored orientations or a missing tag (0), leaves the
            // pixels unrotated.
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            final Matrix matrix = new Matrix();

            switch (orientation) {
                case 3:
                    matrix.postRotate(180);
                    break;
                case 6:
                    matrix.postRotate(90);
                    break;
                case 8:
                    matrix.postRotate(270);
                    break;
            }

            // Applying the rotation while copying swaps width and height for 90 and 270 degrees,
            // so the saved JPEG is upright without needing an orientation tag.
            final Bitmap scaledBitmap = Bitmap.createBitmap(compressedBitmap, 0, 0,
                    compressedBitmap.getWidth(), compressedBitmap.getHeight(), matrix, true);
            final String newFilePath = FileUtils.getTempImageFilePath();
            // try-with-resources closes the stream even when compress throws. The JPEG quality
            // comes from the app config.
            try (final FileOutputStream out = new FileOutputStream(newFilePath)) {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, Data.APP_CONFIG.photoUploadQuality, out);
            }
            return newFilePath;
        } catch (final IOException | OutOfMemoryError | ArithmeticException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the DATA column for the content URI to get a file path. When the resolver returns no
     * cursor, no row or no DATA column, the URI's own path is used instead, which suits file URIs.
     * The finally block closes the cursor on every return.
     */
    private static String getRealPathFromURI(final String contentURI) {
        final Uri contentUri = Uri.parse(contentURI);
        final Cursor cursor = App.getContext().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                final int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (!cursor.moveToFirst() || idx < 0) {
                    return contentUri.getPath();
                }
                final String result = cursor.getString(idx);
                return result;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Takes the rounded shrink ratio of the side that needs less shrinking, then raises it until
     * the decoded pixel count is at most twice the target's. For 4000x3000 to 1000x750, both
     * ratios are 4, and 12,000,000/16 = 750,000 pixels is under the 1,500,000 cap, so 4 is
     * returned. An image already within the target starts at 1.
     */
    private static int calculateInSampleSize(
            final BitmapFactory.Options options,
            final int reqWidth,
            final int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        final int inSampleSize;

        if ((height > reqHeight) || (width > reqWidth)) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        } else
            inSampleSize = 1;

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        int newInSampleSize = inSampleSize;
        while (totalPixels / (newInSampleSize * newInSampleSize) > totalReqPixelsCap) {
            newInSampleSize++;
        }

        return newInSampleSize;
    }

    /**
     * Incomplete face data shows the bitmap uncropped right away. Otherwise the crop runs in a
     * posted task, so the view has its laid-out width and height.
     */
    public static void scaleFace(final Bitmap originalBitmap, final ImageView imageView, final FacePosition facePosition) {
        if (facePosition == null || facePosition.getX() == null || facePosition.getY() == null
                || facePosition.getW() == null || facePosition.getH() == null) {
            imageView.setImageBitmap(originalBitmap);
            return;
        }

        imageView.post(() -> {
            final int targetHeight = imageView.getHeight();
            final int targetWidth = imageView.getWidth();

            final float scaleFactor;
            float newStartPointX, newStartPointY;
            final int faceX = facePosition.getX();
            final int faceY = facePosition.getY();
            final int faceW = facePosition.getW();
            final int faceH = facePosition.getH();

            int newWFace = 0, newHFace;
            newStartPointX = 0;

            if (faceH == 0 || faceW == 0) {
                if (originalBitmap.getHeight() > originalBitmap.getWidth()) {
                    scaleFactor = (float) targetWidth / (float) originalBitmap.getWidth();
                    newStartPointY = ((targetHeight / 2f) - ((originalBitmap.getHeight() * scaleFactor) / 2f)) / scaleFactor;
                } else {
                    scaleFactor = (float) targetHeight / (float) originalBitmap.getHeight();
                    newStartPointX = ((targetWidth / 2f) - ((originalBitmap.getWidth() * scaleFactor) / 2f)) / scaleFactor;
                    newStartPointY = 0;
                }

                newHFace = 0;
            } else {
                // Portrait bitmaps are scaled to the view's width, and a window of
                // targetHeight/scaleFactor rows is centred on the face's middle, then pushed back
                // inside the bitmap. A 600x1200 bitmap in a 300x400 view has scale 0.5 and an
                // 800-row window. A face middle of 1000 would overrun the bottom, so the window
                // starts at 400; a middle of 200 would start above row 0, so it starts at 0.
                if (originalBitmap.getHeight() > originalBitmap.getWidth()) {
                    scaleFactor = (float) targetWidth / (float) originalBitmap.getWidth();
                    newWFace = originalBitmap.getWidth();

                    float middleFace = faceY + ((float) faceH / 2);
                    if ((middleFace - (targetHeight / (2f * scaleFactor))) > 0) {
                        newStartPointY = middleFace - (targetHeight / (2f * scaleFactor));
                        if ((middleFace + (targetHeight / (2f * scaleFactor))) < originalBitmap.getHeight()) {
                            newHFace = (int) (targetHeight / scaleFactor);
                        } else {
                            newHFace = (int) (targetHeight / scaleFactor);
                            newStartPointY = (int) (originalBitmap.getHeight() - (targetHeight / scaleFactor));

                            // If the window is taller than the whole bitmap, the full height is
                            // used from the top.
                            if (newHFace > originalBitmap.getHeight() || newStartPointY < 0) {
                                newHFace = originalBitmap.getHeight();
                                newStartPointY = 0;
                            }
                        }
                    } else {
                        // A face near the top starts the window at row 0, capped at the bitmap's
                        // height.
                        newHFace = (targetHeight / scaleFactor) < originalBitmap.getHeight()
                                ? (int) (targetHeight / scaleFactor) : originalBitmap.getHeight();
                        newStartPointY = 0;
                    }
                } else {
                    // Landscape and square bitmaps follow the same rules across columns instead,
                    // scaled to the view's height and always keeping the full height.
                    scaleFactor = (float) targetHeight / (float) originalBitmap.getHeight();
                    newHFace = originalBitmap.getHeight();

                    float middleFace = faceX + ((float) faceW / 2);
                    if ((middleFace - (targetWidth / (2f * scaleFactor))) > 0) {
                        newStartPointX = middleFace - (targetWidth / (2f * scaleFactor));
                        if ((middleFace + (targetWidth / (2f * scaleFactor))) < originalBitmap.getWidth()) {
                            newWFace = (int) (targetWidth / scaleFactor);
                        } else {
                            newWFace = (int) (targetWidth / scaleFactor);
                            newStartPointX = (int) (originalBitmap.getWidth() - (targetWidth / scaleFactor));

                            if (newWFace > originalBitmap.getWidth() || newStartPointX < 0) {
                                newWFace = originalBitmap.getWidth();
                                newStartPointX = 0;
                            }
                        }
                    } else {
                        newWFace = (targetWidth / scaleFactor) < originalBitmap.getWidth()
                                ? (int) (targetWidth / scaleFactor) : originalBitmap.getWidth();
                        newStartPointX = 0;
                    }
                    newStartPointY = 0;
                }
            }

            // A window that falls outside the bitmap or has zero size makes createBitmap throw
            // IllegalArgumentException, and running out of memory is caught as well; either way
            // the uncropped bitmap is shown.
            try {
                imageView.setImageBitmap(Bitmap.createBitmap(originalBitmap, (int) newStartPointX, (int) newStartPointY, newWFace, newHFace));
            } catch (OutOfMemoryError | IllegalArgumentException e) {
                e.printStackTrace();
                imageView.setImageBitmap(originalBitmap);
            }
        });
    }
}
