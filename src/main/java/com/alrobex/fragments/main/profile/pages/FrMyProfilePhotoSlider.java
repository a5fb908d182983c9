/*
 * Shows one profile photo as a page inside a parent photo slider. getInstance stores the URL in
 * the argument bundle, onCreate reads it back, and onViewCreated loads it into the ImageView.
 * Tapping the photo asks the parent fragment to toggle its hiding mode. setPhotoUrl can later swap
 * the image, and isEmpty reports whether any URL is set.
 */
package com.alrobex.fragments.main.profile.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justshe.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.profile.FrMyProfilePhotosSlider;
import com.alrobex.utils.ImageUtils;

public class FrMyProfilePhotoSlider extends FrBase {

    private static final String PHOTO_URL = "PHOTO_URL";

    private String mUrl;
    private ImageView mPhoto;

    public FrMyProfilePhotoSlider() {
    }

    /**
     * Use this factory rather than the bare constructor, because onCreate reads the URL from the
     * arguments it sets.
     */
    public static FrMyProfilePhotoSlider getInstance(String url) {
        FrMyProfilePhotoSlider fragment = new FrMyProfilePhotoSlider();
        Bundle args = new Bundle();
        args.putString(PHOTO_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was built without getInstance, and this line
        // would then throw.
        mUrl = getArguments().getString(PHOTO_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_page_my_profile_photo);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mPhoto = view.findViewById(R.id.photo);
        // The cast requires the hosting parent fragment to be an FrMyProfilePhotosSlider.
        mPhoto.setOnClickListener(view1 -> ((FrMyProfilePhotosSlider) getParentFragment()).changeHidingMode());
        setPhotoUrl(mUrl);
    }

    /**
     * Depends on mPhoto, which is assigned in onViewCreated.
     */
    public void setPhotoUrl(String url) {
        mUrl = url;
        ImageUtils.setImageByUrl(url, mPhoto);
    }

    /**
     * Also true when getInstance was given a null URL.
     */
    public boolean isEmpty() {
        return mUrl == null;
    }

}
