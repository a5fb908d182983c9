/*
 * Shows the user's main photo inside three rings that repeatedly grow outward and fade out. The
 * rings are staggered so that one starts every second, and the photo gives a short pulse each
 * time. The constructor inflates the layout, builds one self-reposting runnable per ring and loads
 * the photo. It takes the photo from the stored profile at once, or from an upload listener later
 * if a main photo upload is in progress. startProgress must run before any ring moves, because it
 * measures the ring scale factor; stopProgress removes the queued runnables.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.utils.ImageUtils;

public class QuickMatchProgress extends FrameLayout {

    /**
     * One ring cycle in milliseconds and also the repost delay, so each ring restarts as soon as
     * its animation ends.
     */
    private static final long PROGRESS_DURATION = 3000L;
    private static final float DECELERATE_FACTOR = 2f;

    private ImageView myPhoto;

    private View mProgress1;
    private View mProgress2;
    private View mProgress3;

    /**
     * Each runnable reposts itself through its own field, so a single instance stays queued and
     * removeCallbacks can find it.
     */
    private Runnable mProgressCycle1;
    private Runnable mProgressCycle2;
    private Runnable mProgressCycle3;

    private Runnable mProgressStart;

    private float mProgressScaleFactor;

    public QuickMatchProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_quick_match_progress, this);

        myPhoto = findViewById(R.id.quick_match_my_photo_main);

        mProgress1 = findViewById(R.id.progress_circle_1);
        mProgress2 = findViewById(R.id.progress_circle_2);
        mProgress3 = findViewById(R.id.progress_circle_3);

        mProgressCycle1 = () -> {
            pulsePhoto();

            // A zero-duration animation snaps the ring back to full size and opacity before it
            // grows again.
            mProgress1.animate().scaleX(1).scaleY(1).alpha(1).setDuration(0).start();
            // For example, a 300px view and a 100px ring give a factor of 3, so the ring fades out
            // as wide as the view.
            mProgress1.animate()
                    .scaleX(mProgressScaleFactor).scaleY(mProgressScaleFactor)
                    .alpha(0)
                    .setInterpolator(new DecelerateInterpolator(DECELERATE_FACTOR))
                    .setDuration(PROGRESS_DURATION)
                    .start();

            postDelayed(mProgressCycle1, PROGRESS_DURATION);
        };

        mProgressCycle2 = () -> {
            pulsePhoto();

            mProgress2.animate().scaleX(1).scaleY(1).alpha(1).setDuration(0).start();
            mProgress2.animate()
                    .scaleX(mProgressScaleFactor).scaleY(mProgressScaleFactor)
                    .alpha(0)
                    .setInterpolator(new DecelerateInterpolator(DECELERATE_FACTOR))
                    .setDuration(PROGRESS_DURATION)
                    .start();

            postDelayed(mProgressCycle2, PROGRESS_DURATION);
        };

        mProgressCycle3 = () -> {
            pulsePhoto();

            mProgress3.animate().scaleX(1).scaleY(1).alpha(1).setDuration(0).start();
            mProgress3.animate()
                    .scaleX(mProgressScaleFactor).scaleY(mProgressScaleFactor)
                    .alpha(0)
                    .setInterpolator(new DecelerateInterpolator(DECELERATE_FACTOR))
                    .setDuration(PROGRESS_DURATION)
                    .start();

            postDelayed(mProgressCycle3, PROGRESS_DURATION);
        };

        // During an upload the photo is set only when the listener reports the main photo;
        // otherwise it is read from the profile now.
        if (UploadPhotosService.isMainPhotoUploading()) {
            UploadPhotosService.addUploadPhotoMainListener(new UploadPhotosService.UploadStatusListener() {

                @Override
                public void photoUploaded(String fileId, PhotosNode photosNode, boolean isMainPhoto) {
                    if (isMainPhoto) {

                        String photo = null;

                        // A missing node or preview leaves the url null, which is still passed on
                        // together with the profile's sex.
                        if (photosNode != null) {
                            if (photosNode.getPhotoPreview() != null) {
                                photo = photosNode.getPhotoPreview().getUrl();
                            }
                        }

                        ImageUtils.setCircleImageForUserFace(photo, QuickMatchProgress.this.myPhoto, Data.PROFILE.getSex());
                    }
                }
            });
        } else {
            PhotosEdge mainPhotosEdge = Data.PROFILE.getPhotos().getMainPhotosEdge();

            String src = null;
            if (mainPhotosEdge != null) {
                if (mainPhotosEdge.getNode() != null) {
                    if (mainPhotosEdge.getNode().getPhotoPreview() != null) {
                        src = mainPhotosEdge.getNode().getPhotoPreview().getUrl();
                    }
                }
            }

            ImageUtils.setCircleImageForUserFace(src, this.myPhoto, Data.PROFILE.getSex());
        }
    }

    /**
     * Scales up to 105% over 200ms, then after 300ms back to 100% over 300ms, about 600ms in all,
     * so it ends before the next ring calls it 1000ms later.
     */
    private void pulsePhoto() {
        myPhoto.animate()
                .scaleX(1.05f).scaleY(1.05f)
                .setInterpolator(new DecelerateInterpolator(DECELERATE_FACTOR))
                .setDuration(200)
                .start();

        myPhoto.postDelayed(() -> {
            myPhoto.animate().scaleX(1).scaleY(1)
                    .setInterpolator(new AccelerateInterpolator(DECELERATE_FACTOR))
                    .setDuration(300)
                    .start();
        }, 300);
    }

    public void startProgress() {
        // Posting defers the measuring until after layout, when getWidth is no longer 0; the
        // runnable is stored so stopProgress can cancel it before it runs.
        post(mProgressStart = () -> {

            float itemDim = getWidth();

            this.mProgressScaleFactor = itemDim / mProgress1.getWidth();

            post(mProgressCycle1);
            // Staggers the rings by a third of a cycle: 3000 / 3 = 1000ms and 3000 * 2 / 3 =
            // 2000ms.
            postDelayed(mProgressCycle2, PROGRESS_DURATION / 3);
            postDelayed(mProgressCycle3, PROGRESS_DURATION * 2 / 3);
        });
    }

    /**
     * Removes only the pending start and reposts. Animations already running still finish their current
     * cycle.
     */
    public void stopProgress() {
        removeCallbacks(mProgressStart);
        removeCallbacks(mProgressCycle1);
        removeCallbacks(mProgressCycle2);
        removeCallbacks(mProgressCycle3);
    }
}
