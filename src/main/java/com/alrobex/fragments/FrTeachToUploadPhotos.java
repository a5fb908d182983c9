/*
 * Shows a bottom sheet of ways to add profile photos: sample images when the profile has no
 * photos, optional Instagram and Facebook import rows, and rows to pick from the phone or take a
 * photo. A phone or camera tap stores the choice in mChooser and calls checkPermission. That
 * method either dismisses the sheet and hands the choice to the current FrPhotoBase, or asks for
 * storage write access. After a grant, onRequestPermissionsResult replays the stored tap so the
 * same path runs again with the permission held. A denial the system will no longer explain leads
 * to a dialog pointing at the app's settings.
 */
package com.alrobex.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alrobex.activities.AcBase;
import com.alrobex.constants.Data;
import com.alrobex.presenters.PresenterBase;

public class FrTeachToUploadPhotos extends BottomSheetDialogFragment {
    private static final String SHOW_INSTAGRAM_ITEM = "show_instagram_item";
    /**
     * Links the storage request made in checkPermission to its answer in
     * onRequestPermissionsResult.
     */
    private static final int ACCESS_FILES_REQUEST_CODE = 30;

    private boolean mShowInstagramItem;

    private View mSelectFromPhone;
    private View mTakePhoto;

    /**
     * Screen that performs the import, pick or capture; taken from the activity's current fragment
     * in setupDialog.
     */
    private FrPhotoBase mFrPhotoBase;
    /**
     * Last tapped phone or camera choice, kept across the permission request so it can be
     * replayed, and cleared after a granted replay.
     */
    private Chooser mChooser;

    /**
     * Dismisses the fragment when the user swipes the sheet fully down, so the dialog goes away
     * together with the hidden sheet.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Stores the flag in the arguments rather than a field, so it survives the fragment being
     * recreated.
     */
    public static Fragment getInstance(boolean showInstagramItem) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_INSTAGRAM_ITEM, showInstagramItem);
        Fragment fragment = new FrTeachToUploadPhotos();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through getInstance, which sets the arguments read here.
        mShowInstagramItem  = getArguments().getBoolean(SHOW_INSTAGRAM_ITEM);
    }




    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.fr_teach_to_upload_photos, null);
        dialog.setContentView(view);
        initDetails(view);
        initButtons(view);

        // If the current fragment is not an FrPhotoBase, the cast fails and mFrPhotoBase stays
        // null. checkPermission and the import listeners tolerate null.
        AcBase acBase = (AcBase) getActivity();
        if (acBase != null) {
            try {
                mFrPhotoBase = (FrPhotoBase) acBase.getCurrentFragment();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        // Relies on setContentView having placed the view inside the sheet container, whose layout
        // params are CoordinatorLayout ones.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior sheetBehavior = (BottomSheetBehavior) behavior;
            // Opens fully at once instead of at peek height, so every row is reachable without
            // dragging.
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            sheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to its own storage write request while a choice is pending; every other
        // result is ignored.
        if (mChooser != null && requestCode == ACCESS_FILES_REQUEST_CODE && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (mChooser) {
                    case SELECT_FROM_PHONE: {
                        // Replays the original tap, which sets the same choice and calls
                        // checkPermission again, now taking the granted branch.
                        mSelectFromPhone.callOnClick();
                        break;
                    }
                    case TAKE_PHOTO: {
                        mTakePhoto.callOnClick();
                        break;
                    }
                }
                // Cleared only after the replayed tap has run, because its synchronous
                // checkPermission still reads the value.
                mChooser = null;
            } else if (getActivity() != null && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Offers to open this app's system details page, where storage access can be granted by hand.
     */
    private void showPermissionDialog() {
        final AcBase base = (AcBase) getActivity();
        if (base != null) {
            base.getDialogBuilder()
                    .setTitle(R.string.dialog_title_access_storage)
                    .setMessage(R.string.dialog_message_access_storage)
                    .setPositiveButton(R.string.dialog_button_open_settings, (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package scheme with this app's package name points the settings
                        // screen at this app.
                        Uri uri = Uri.fromParts("package", base.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    })
                    .showDialog();
        }
    }

    private void initDetails(View view) {
        // With no photos yet, sample images are picked by the profile's sex; any value other than
        // male or female keeps the layout's images. Once photos exist, the whole tips bar is
        // hidden.
        if (Data.PROFILE.getPhotos().getTotalCount() == 0) {
            ImageView teach1 = view.findViewById(R.id.teach_to_upload_1);
            ImageView teach2 = view.findViewById(R.id.teach_to_upload_2);
            String sex = Data.PROFILE.getSex();
            switch (sex) {
                case "male":
                    teach1.setImageResource(R.drawable.teach_to_upload_men_1);
                    teach2.setImageResource(R.drawable.teach_to_upload_men_2);
                    break;
                case "female":
                    teach1.setImageResource(R.drawable.teach_to_upload_women_1);
                    teach2.setImageResource(R.drawable.teach_to_upload_women_2);
                    break;
            }
        } else {
            view.findViewById(R.id.teach_details_bar).setVisibility(View.GONE);
        }
    }

    private void initButtons(View view) {
        PresenterBase presenterBase = new PresenterBase(getActivity());
        // The Instagram row is shown only when the caller asked for it and the presenter reports
        // both Instagram and its registration available.
        if (mShowInstagramItem && presenterBase.isInstagramAvailable() && presenterBase.isInstagramRegistrationAvailable()) {
            View instagram = view.findViewById(R.id.teach_to_upload_import_from_instagram);
            instagram.setVisibility(View.VISIBLE);
            instagram.setOnClickListener(v -> {
                // The sheet is dismissed even when no photo screen was found, so the tap never
                // leaves it open.
                if (mFrPhotoBase != null) {
                    mFrPhotoBase.importFromInstagram();
                }
                dismissAllowingStateLoss();
            });
        }

        if (presenterBase.isImportFacebookAvailable()) {
            View facebook = view.findViewById(R.id.teach_to_upload_import_from_facebook);
            facebook.setVisibility(View.VISIBLE);
            facebook.setOnClickListener(v -> {
                if (mFrPhotoBase != null) {
                    mFrPhotoBase.importFromFacebook();
                }
                dismissAllowingStateLoss();
            });
        }

        // Phone and camera go through checkPermission instead of acting directly, because both
        // need storage write access first.
        mSelectFromPhone = view.findViewById(R.id.teach_to_upload_select_from_phone);
        mSelectFromPhone.setOnClickListener(v -> {
            mChooser = Chooser.SELECT_FROM_PHONE;
            checkPermission();
        });

        mTakePhoto = view.findViewById(R.id.teach_to_upload_take_a_photo);
        mTakePhoto.setOnClickListener(v -> {
            mChooser = Chooser.TAKE_PHOTO;
            checkPermission();
        });
    }

    /**
     * With permission held, it dismisses first and then forwards the pending choice; without it,
     * it asks the system and waits for onRequestPermissionsResult. Both click listeners set
     * mChooser before calling. A detached fragment does nothing.
     */
    private void checkPermission() {
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                dismissAllowingStateLoss();
                if (mFrPhotoBase != null) {
                    switch (mChooser) {
                        case SELECT_FROM_PHONE: {
                            mFrPhotoBase.selectFromPhone();
                            break;
                        }
                        case TAKE_PHOTO: {
                            mFrPhotoBase.takePhoto();
                            break;
                        }
                    }
                }
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        ACCESS_FILES_REQUEST_CODE);
            }
        }
    }

    /**
     * Which row started the permission flow, so the right tap can be replayed.
     */
    private enum Chooser {
        SELECT_FROM_PHONE, TAKE_PHOTO
    }
}
