/*
 * Registration-wall screen that lets the user add profile photos from a dialog or from Facebook
 * and Instagram pickers, or skip. Child screens report back through onActivityResult by request
 * code, and each accepted result becomes a list of PhotoPath entries tagged with their source.
 * sendPhotos adds that list to the shared Data.PROFILE photos, starts UploadPhotosService with it,
 * raises the profile's total count and logs the upload. initFooterButton must run before the stub
 * can be tapped, since the stub's listener forwards to mFooterButton.
 */
package com.alrobex.fragments.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrPhotoBase;
import com.alrobex.fragments.select.FrSelectFacebookPhotos;
import com.alrobex.fragments.select.FrSelectInstagramPhotos;
import com.alrobex.models.Photo;
import com.alrobex.models.PhotoPath;
import com.alrobex.models.Photos;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class FrUploadProfilePhoto extends FrPhotoBase {

    /**
     * Set in initFooterButton during onViewCreated; the stub's click listener reads it later, so
     * it is non-null once the view exists.
     */
    private Button mFooterButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers onFacebookConnected as the callback run once Facebook is linked, passing the
        // registration-wall value as the source.
        initFacebook(this::onFacebookConnected, Constants.FacebookPropertyValue.REGISTRATION_WALL, true);
    }

    private void onFacebookConnected() {
        // Request code 43 routes the picker's result to the case 43 branch below, which flags the
        // photos as Facebook ones.
        openFragmentForResultWithTarget(new FrSelectFacebookPhotos(), this, 43);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_upload_profile_photo);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initStub(v);
        initFooterButtonInstagram(v, R.drawable.selector_footer_button_instagram_colored);
        initFooterButton(v);
        initSkip(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // The upload goes ahead only with storage write permission granted; otherwise
                    // the result is dropped and the screen stays open.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        List<PhotoPath> photoPaths = new ArrayList<>();
                        // Single-entry list built from the path the base class holds in
                        // mCurrentPhotoPathFromCamera.
                        photoPaths.add(new PhotoPath(mCurrentPhotoPathFromCamera));
                        sendPhotos(photoPaths);
                        closeLastFragment();
                    }
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        updatePhotos(data, false, false);
                        closeLastFragment();
                    }
                }
                // falls through
            case 32:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a result carrying an access token continues: the token is saved, the
                    // Instagram picker opens with request code 33, and sendInstagramPhotos(false)
                    // runs.
                    String instagramAccessToken = data.getStringExtra("instagram_access_token");
                    if (instagramAccessToken != null) {
                        mPresenter.saveInstagramAccessToken(instagramAccessToken);
                        openFragmentForResultWithTarget(new FrSelectInstagramPhotos(), this, 33);
                        sendInstagramPhotos(false);
                    }
                }
                break;
            case 33:
                if (resultCode == Activity.RESULT_OK) {
                    // Once Instagram photos are picked the Instagram button is hidden; the null
                    // check covers a view without that container.
                    if (mFooterButtonInstagramContainer != null) {
                        mFooterButtonInstagramContainer.setVisibility(View.GONE);
                    }
                    updatePhotos(data, true, false);
                    closeLastFragment();
                }
                break;
            case 43:
                if (resultCode == Activity.RESULT_OK) {
                    updatePhotos(data, false, true);
                    closeLastFragment();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initStub(View v) {
        ImageView mStub = v.findViewById(R.id.stub);
        // Tapping the placeholder image does the same as the footer button and opens the
        // add-photos dialog.
        mStub.setOnClickListener(v1 -> mFooterButton.performClick());
    }

    private void initFooterButton(View v) {
        mFooterButton = v.findViewById(R.id.footer_button);
        mFooterButton.setOnClickListener(v1 -> showAddPhotosDialog());
    }

    private void initSkip(View v) {
        TextView skip = v.findViewById(R.id.skip);
        // Skip closes the screen without uploading anything.
        skip.setOnClickListener(v1 -> close());
    }

    /**
     * Reads the Photo list under selected_photos and maps each entry to a PhotoPath flagged with
     * its source; a missing extra or an empty list sends nothing. For example, two Instagram picks
     * become two PhotoPath entries with the Instagram flag true and the Facebook flag false.
     */
    private void updatePhotos(Intent data, boolean isInstagramPhoto, boolean isFacebookPhoto) {
        List<Photo> selectedPhotos = data.getParcelableArrayListExtra("selected_photos");
        if (selectedPhotos != null) {
            List<PhotoPath> photoPaths = new ArrayList<>();
            for (Photo photo : selectedPhotos) {
                PhotoPath photoPath = new PhotoPath(photo.getPath());
                photoPath.setInstagramPhoto(isInstagramPhoto);
                photoPath.setFacebookPhoto(isFacebookPhoto);
                photoPaths.add(photoPath);
            }
            if (!photoPaths.isEmpty()) {
                sendPhotos(photoPaths);
            }
        }
    }

    private void sendPhotos(List<PhotoPath> pathsToPhotos) {
        // When the fragment is detached getActivity returns null and nothing is added, uploaded or
        // counted.
        AcMainBase activity = (AcMainBase) getActivity();
        if (activity != null) {
            Photos photos = Data.PROFILE.getPhotos();
            for (PhotoPath photoPath : pathsToPhotos) {
                addPhotoToProfile(photoPath, photos);
            }
            // Navigation subscribes to upload progress before the service is started.
            activity.getNavigation().subscribeToPhotosUploading();
            Intent intent = new Intent(getActivity(), UploadPhotosService.class);
            // Every caller here passes an ArrayList, so the raw cast holds; the service receives
            // the whole list under images_url.
            intent.putExtra("images_url", (ArrayList) pathsToPhotos);
            getActivity().startService(intent);
            Integer totalPhotosCount = photos.getTotalCount();
            // A null total counts as zero: null plus two paths gives 2, while a total of 5 plus
            // one path gives 6.
            photos.setTotalCount((totalPhotosCount != null ? totalPhotosCount : 0) + pathsToPhotos.size());
            AnalyticsUtils.sendMyUploadPhotos(pathsToPhotos.size(), Constants.PhotoUploadPropertyValue.REGISTRATION_WALL);
        }
    }
}
