/*
 * Base fragment for screens where the user adds photos. It opens a bottom sheet of sources and
 * routes each choice: Instagram login (request 32), Instagram photo picking (33), phone folders
 * (4) or the camera (3). Facebook login goes through a CallbackManager that gets first look at
 * activity results. The PresenterBase is created in onCreate, so the other methods need to run
 * after it. Helpers insert a local photo into a Photos list and start the Instagram upload
 * service.
 */
package com.alrobex.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.dating.justshe.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alrobex.activities.AcBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.dashboard.FrMyProfileDashboard;
import com.alrobex.fragments.select.FrSelectFolders;
import com.alrobex.fragments.select.FrSelectInstagramPhotos;
import com.alrobex.models.PhotoPath;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.services.UploadInstagramPhotosService;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FileUtils;
import com.alrobex.utils.NetworkUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class FrPhotoBase extends FrBase {
    /**
     * Created in onCreate; every method below that reads it needs onCreate to have run.
     */
    public PresenterBase mPresenter;

    /**
     * Debounce flag read and reset by isAbleToOpen.
     */
    private boolean mIsAbleToOpenPhotos = true;

    private OnFacebookLoginSuccessListener mOnFacebookLoginSuccessListener;
    private BottomSheetDialogFragment mBottomSheetDialogFragment;
    private CallbackManager mCallbackManager;

    protected String mCurrentPhotoPathFromCamera;
    protected ViewGroup mFooterButtonInstagramContainer;

    /**
     * Ready-made click listener that subclasses can attach to any "add photos" control.
     */
    protected View.OnClickListener mShowAddPhotosDialogListener = v -> showAddPhotosDialog();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mBottomSheetDialogFragment != null) {
            // Permission results arrive at this fragment, so they are passed on to the bottom
            // sheet last created by showAddPhotosDialog.
            mBottomSheetDialogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook SDK handles the result first. The result goes to super only when Facebook
        // was not set up or the SDK did not consume it.
        if (mCallbackManager == null || !mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void initFacebook(OnFacebookLoginSuccessListener onFacebookLoginSuccessListener, Constants.FacebookPropertyValue facebookPropertyValue, boolean checkPhotoPermission) {
        // When Facebook is unavailable nothing is registered, and mCallbackManager stays null.
        if (mPresenter.isFacebookAvailable()) {
            mOnFacebookLoginSuccessListener = onFacebookLoginSuccessListener;
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    if (facebookPropertyValue != null) {
                        AnalyticsUtils.sendConnectFacebook(facebookPropertyValue);
                    }
                    if (checkPhotoPermission) {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        // With checkPhotoPermission set, a login that did not grant user_photos
                        // ends here without notifying the listener.
                        if (!accessToken.getPermissions().contains("user_photos")) {
                            return;
                        }
                    }
                    mOnFacebookLoginSuccessListener.onFacebookLoginSuccess();
                }

                // Cancel and error are ignored, so the listener is only called on success.
                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {

                }
            });
        }
    }

    public void showAddPhotosDialog() {
        if (isAbleToOpen()) {
            AcBase activity = ((AcBase) getActivity());
            // Shows the sheet only when this exact class is the activity's current fragment and
            // the activity is not stopped. This keeps it from appearing over another screen.
            if (activity != null && activity.getCurrentFragment().getClass() == getClass() && !activity.isActivityStopped()) {
                FragmentManager fManager = activity.getSupportFragmentManager();
                // Passes false from FrMyProfile or FrMyProfileDashboard and true from any other
                // subclass.
                mBottomSheetDialogFragment = (BottomSheetDialogFragment) FrTeachToUploadPhotos.getInstance(!((this instanceof FrMyProfile) || (this instanceof FrMyProfileDashboard)));
                mBottomSheetDialogFragment.show(fManager, null);
            }
        }
    }

    /**
     * Returns the current flag and clears it, and an io-thread task sets it back after 500 ms.
     * Taps at 0 ms and 200 ms give true then false; a tap at 600 ms gives true again.
     */
    private boolean isAbleToOpen() {
        boolean isAble = mIsAbleToOpenPhotos;
        mIsAbleToOpenPhotos = false;
        Schedulers.io().scheduleDirect(() -> mIsAbleToOpenPhotos = true, 500, TimeUnit.MILLISECONDS);
        return isAble;
    }

    void importFromInstagram() {
        if (NetworkUtils.isNetworkAvailable()) {
            String instagramAccessToken = mPresenter.getInstagramAccessToken();
            if (instagramAccessToken == null) {
                // Without a stored token the user logs in first (request 32); with one, photo
                // selection opens with this fragment as target (request 33).
                openFragmentForResult(new FrInstagramAuthentication(), 32);
            } else {
                openFragmentForResultWithTarget(new FrSelectInstagramPhotos(), this, 33);
            }
        } else {
            DialogShower.showCheckInternetDialog(getFragmentManager());
        }
    }

    void importFromFacebook() {
        if (NetworkUtils.isNetworkAvailable()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // The token counts only if it exists, has not expired and includes user_photos.
            // Otherwise login asks for user_photos, and success comes back through the callback
            // registered in initFacebook.
            boolean isTokenValid = accessToken != null && !accessToken.isExpired() && accessToken.getPermissions().contains("user_photos");
            if (isTokenValid) {
                mOnFacebookLoginSuccessListener.onFacebookLoginSuccess();
            } else {
                LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("user_photos"));
            }
        } else {
            DialogShower.showCheckInternetDialog(getFragmentManager());
        }
    }

    void selectFromPhone() {
        openFragmentForResult(new FrSelectFolders(), 4);
    }

    void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no app can take the picture, so a dialog is shown instead.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            getDialogBuilder()
                    .setMessage(R.string.dialog_message_camera_unavailable)
                    .setPositiveButton(R.string.dialog_button_ok).showDialog();
        } else {
            File photo = FileUtils.getTempFileFromCamera();
            // The path is stored before launching so the handler for request 3 can find the file.
            // The public setter lets it be restored.
            mCurrentPhotoPathFromCamera = photo.getAbsolutePath();
            // The authority is the package name plus ".provider" and has to match the FileProvider
            // declared for the app.
            Uri photoUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", photo);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, 3);
        }
    }

    public void setCurrentPhotoPathFromCamera(String mCurrentPhotoPathFromCamera) {
        this.mCurrentPhotoPathFromCamera = mCurrentPhotoPathFromCamera;
    }

    protected void closeLastFragment() {
        try {
            FragmentManager manager = getFragmentManager();
            // Same inclusive pop of the top back stack entry by name as in the Instagram screen;
            // an IllegalStateException is printed and ignored.
            int backStackEntryCount = manager.getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                FragmentManager.BackStackEntry backEntry = manager.getBackStackEntryAt(backStackEntryCount - 1);
                String fragmentTag = backEntry.getName();
                manager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    protected void addPhotoToProfile(PhotoPath path, Photos photos) {
        // Builds an edge with an empty node, the local file path and a random UUID, which gives it
        // an identity before any upload.
        PhotosEdge edge = new PhotosEdge();
        edge.setNode(new PhotosNode());
        edge.mLocalPath = path.getPath();
        edge.mUuid = UUID.randomUUID().toString();
        // A non-empty list keeps its first photo in place: [A, B] becomes [A, new, B]. An empty
        // list gets the new photo as its only entry, marked main.
        if (!photos.getEdges().isEmpty()) {
            // insert right after the first photo
            photos.getEdges().add(1, edge);
        } else {
            path.setMain();
            photos.getEdges().add(edge);
        }
    }

    protected void sendInstagramPhotos(boolean fromRegistration) {
        // Starts the upload only when the profile has no Instagram photos yet and an Instagram
        // token is stored.
        if (Data.PROFILE.getInstagramPhotos() == null) {
            if (mPresenter.getInstagramAccessToken() != null) {
                boolean fromAccount = Data.PROFILE.getPhotoDeletionReason() != null;
                // STEP when called from registration with no photo deletion reason, WALL from
                // registration with a reason, and REGISTRATION_WALL whenever fromRegistration is
                // false.
                Constants.InstagramConnectPropertyValue propertyValue = fromRegistration && !fromAccount ? Constants.InstagramConnectPropertyValue.STEP : fromRegistration ? Constants.InstagramConnectPropertyValue.WALL : Constants.InstagramConnectPropertyValue.REGISTRATION_WALL;
                Intent intent = new Intent(getActivity(), UploadInstagramPhotosService.class);
                intent.putExtra("instagram_analytics_reason", propertyValue);
                getActivity().startService(intent);
            }
        }
    }

    protected void initFooterButtonInstagram(View container, int btnBackgroundResId) {
        // The footer button appears only if Instagram and Instagram registration are both
        // available and the profile has no Instagram photos. Otherwise
        // mFooterButtonInstagramContainer stays null.
        if (mPresenter.isInstagramAvailable() && mPresenter.isInstagramRegistrationAvailable() && Data.PROFILE.getInstagramPhotos() == null) {
            mFooterButtonInstagramContainer = container.findViewById(R.id.footer_button_instagram_container);
            mFooterButtonInstagramContainer.setVisibility(View.VISIBLE);
            Button btnImportInstagram = container.findViewById(R.id.footer_button_instagram);
            btnImportInstagram.setBackgroundResource(btnBackgroundResId);
            // Routes the same way as importFromInstagram, but the no-internet dialog also receives
            // the button.
            btnImportInstagram.setOnClickListener(v -> {
                if (NetworkUtils.isNetworkAvailable()) {
                    String instagramAccessToken = mPresenter.getInstagramAccessToken();
                    if (instagramAccessToken == null) {
                        openFragmentForResult(new FrInstagramAuthentication(), 32);
                    } else {
                        openFragmentForResultWithTarget(new FrSelectInstagramPhotos(), this, 33);
                    }
                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(), btnImportInstagram);
                }
            });
        }
    }

    /**
     * Called when a Facebook login or an existing valid token with user_photos allows a Facebook
     * import.
     */
    public interface OnFacebookLoginSuccessListener {
        void onFacebookLoginSuccess();
    }
}
