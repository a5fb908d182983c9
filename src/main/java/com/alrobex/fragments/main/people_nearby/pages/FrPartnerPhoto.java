/*
 * Displays one photo of a nearby profile as a page inside the partner photo slider. The factory
 * stores the page position and the profile in the arguments, and onCreate reads them back.
 * initPhoto then picks the photo edge at that position, loads its large image with Glide and sends
 * taps to the parent slider's hiding mode. A private photo viewed by a non-VIP profile is shown
 * with zoom turned off and, once the image has loaded, a lock overlay that names the profile's
 * first name.
 */
package com.alrobex.fragments.main.people_nearby.pages;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dating.justshe.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosSlider;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoBig;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.modules.GlideApp;

public class FrPartnerPhoto extends FrBase {
    /**
     * Index into the profile's photo edges; it must lie within that list or initPhoto throws.
     */
    private int mPosition;
    private PeopleAroundProfile mPeopleAroundProfile;

    /** -------------------------------------------------------------------------------------------
     ** Default methods
     */

    public static Fragment getInstance(int position, PeopleAroundProfile peopleAroundProfile) {
        Bundle arguments = new Bundle();
        arguments.putInt("view_pager_position", position);
        arguments.putParcelable("people_around_profile", peopleAroundProfile);

        Fragment fragment = new FrPartnerPhoto();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPosition = getArguments().getInt("view_pager_position");
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = initView(inflater, container, R.layout.fr_page_partner_photo);
        initPhoto(parent);
        return parent;
    }

    /** -------------------------------------------------------------------------------------------
     ** Main methods
     */

    private void initPhoto(final View parent) {
        // The element is cast to PhotosEdge; the position passed to getInstance selects it, so
        // page N shows the Nth photo edge.
        PhotosNode photosNode = ((PhotosEdge) mPeopleAroundProfile.getPhotos().getEdges().get(mPosition)).getNode();
        PhotoBig photoBig = photosNode.getPhotoBig();
        final boolean isPhotoPrivate = photosNode.getPrivate();

        PhotoView photoView = (PhotoView) parent.findViewById(R.id.photo);
        GlideApp.with(this)
                .load(photoBig.getUrl())
                .into(new DrawableImageViewTarget(photoView){
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        super.onResourceReady(drawable, transition);
                        // Runs only after the image is ready; isAdded guards getString and the
                        // view lookups when the page was detached while the load was still
                        // pending.
                        if (isAdded() && isPhotoPrivate && !Data.PROFILE.getIsVip()) {
                            ViewGroup lock = (ViewGroup) parent.findViewById(R.id.lock_layout);
                            lock.setVisibility(View.VISIBLE);

                            TextView description = (TextView) parent.findViewById(R.id.lock_description);
                            description.setText(String.format(getString(R.string.lock_description), mPeopleAroundProfile.getFirstName()));
                        }
                    }
                });


        // Taps are forwarded to the parent fragment, which must be a FrPartnerPhotosSlider, along
        // with whether this photo is private.
        View.OnClickListener changeHidingMode = v -> ((FrPartnerPhotosSlider) getParentFragment()).changeHidingMode(isPhotoPrivate);
        ((ViewGroup) parent.findViewById(R.id.photo_container)).setOnClickListener(changeHidingMode);

        // For a locked photo, zoom is turned off and only the container reacts to taps. Otherwise
        // the PhotoView gets the same listener, so taps on the image itself also toggle hiding
        // mode.
        if (isPhotoPrivate && !Data.PROFILE.getIsVip()) {
            photoView.setZoomable(false);
        } else {
            photoView.setOnClickListener(changeHidingMode);
        }
    }
}
