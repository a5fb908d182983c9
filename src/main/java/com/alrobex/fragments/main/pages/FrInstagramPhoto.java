/*
 * getInstance stores one URL in the arguments, onCreate reads it back, and onViewCreated loads it
 * into the layout's photo view through ImageUtils.
 */
package com.alrobex.fragments.main.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.utils.ImageUtils;

/**
 * One page of the Instagram photo slider: the photo at the given URL. It uses the page layout of
 * the profile photo slider.
 */
public class FrInstagramPhoto extends FrBase {

    private String mUrl;

    public static Fragment getInstance(String url) {
        Bundle args = new Bundle();
        args.putString("photo_url", url);
        Fragment fragment = new FrInstagramPhoto();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the arguments, so a page rebuilt by the pager gets the same URL back.
        mUrl = getArguments().getString("photo_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_page_my_profile_photo);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ImageView photo = view.findViewById(R.id.photo);
        // Loaded each time the view is created, so a page whose view is rebuilt shows the photo
        // again.
        ImageUtils.setImageByUrl(mUrl, photo);
    }
}
