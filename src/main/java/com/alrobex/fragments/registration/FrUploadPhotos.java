/*
 * Lets the user pick a main photo and secondary photos from several sources, then hands them to
 * UploadPhotosService, either as a registration step or from the main screen. Picks come back
 * through onActivityResult as PhotoPath entries in mPhotoPaths, whose first entry is the main
 * photo. After any change, updatePhotoViews redraws the large photo and the horizontal list. The
 * footer button then reorders the list, writes a temporary Photos set into Data.PROFILE and starts
 * the service. Views must be bound in onCreateView before any result arrives, because the result
 * handlers call updatePhotoViews and scroll the list.
 */
package com.alrobex.fragments.registration;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.App;
import com.alrobex.activities.AcMainBase;
import com.alrobex.adapters.registration.AdSecondaryPhotosUpload;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrPhotoBase;
import com.alrobex.fragments.select.FrSelectFacebookPhotos;
import com.alrobex.fragments.select.FrSelectInstagramPhotos;
import com.alrobex.models.Photo;
import com.alrobex.models.PhotoPath;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.presenters.for_fragments.registration.PresenterFrUploadPhotos;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.ui.CustomClickableSpan;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FrUploadPhotos extends FrPhotoBase {

    private PresenterFrUploadPhotos mPresenter;
    private RecyclerView mSecondaryPhotosRecyclerView;
    private AdSecondaryPhotosUpload mSecondaryPhotosAdapter;
    /**
     * Ordered photos picked so far; index 0 is shown large and is marked main on send, and the
     * rest go to the secondary list.
     */
    private ArrayList<PhotoPath> mPhotoPaths;
    private ImageView mBigPhoto;
    private View mBigPhotoCard;
    private View mBigPhotoStub;
    private View mBigPhotoDelete;
    private Button mFooterButtonAddPhotos;
    private ProgressBar mBigPhotoProgress;
    private View mBigPhotoContainer;
    private View mBigPhotoContainerOuter;

    /**
     * The registration-mode flag stored here is read back by isRegMode, so creating the fragment
     * through this factory is what gives it non-null arguments.
     */
    public static FrUploadPhotos getInstance(boolean isRegistrationMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_registration_mode", isRegistrationMode);
        FrUploadPhotos fragment = new FrUploadPhotos();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrUploadPhotos(this);
        mPhotoPaths = new ArrayList<>();
        boolean isDeleteByAdmin = Data.PROFILE.getPhotoDeletionReason() != null;
        // The Facebook property is STEP in registration mode with no deletion reason, WALL in
        // registration mode with a deletion reason, and REGISTRATION_WALL outside registration
        // mode.
        Constants.FacebookPropertyValue propertyValue = isRegMode() && ! isDeleteByAdmin ? Constants.FacebookPropertyValue.STEP :
                isRegMode() ? Constants.FacebookPropertyValue.WALL : Constants.FacebookPropertyValue.REGISTRATION_WALL;
        // The Facebook picker opened here returns under request code 43, which onActivityResult
        // treats as Facebook photos.
        initFacebook(() -> { openFragmentForResultWithTarget(new FrSelectFacebookPhotos(), this, 43); }, propertyValue, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_upload_photos);
        initRegistrationBigText(view);
        initRegistrationSmallText(view);
        initSkip(view);
        initBigPhotoContainer(view);
        initSecondaryPhotoContainer(view);
        initFooterButtonAddPhotos(view);
        // The coloured Instagram footer style is used only when skipping is allowed and the
        // Alrobex flavor is active, matching the choice of add-photo icon in
        // initBigPhotoContainer.
        int resId = isStepSkipping() && FlavorUtils.isAlrobexFlavor() ? R.drawable.selector_footer_button_instagram_colored :
                                                                          R.drawable.selector_footer_button_instagram;
        initFooterButtonInstagram(view, resId);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The path in mCurrentPhotoPathFromCamera is added only if the result is OK and
            // storage write permission is held, and the list is then scrolled to its last item.
            case 3:
                if (resultCode == Activity.RESULT_OK && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    mPhotoPaths.add(new PhotoPath(mCurrentPhotoPathFromCamera));
                    updatePhotoViews();
                    mSecondaryPhotosRecyclerView.scrollToPosition(mSecondaryPhotosAdapter.getItemCount() - 1);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // With no break, case 4 then runs the case 32 code on the same intent, so an
                    // OK result carrying an instagram_access_token also opens the Instagram
                    // picker.
                    updatePhotos(data, false, false);
                }
                // falls through
            case 32:
                if (resultCode == Activity.RESULT_OK) {
                    String token = data.getStringExtra("instagram_access_token");
                    // A non-null token is saved first, then the Instagram picker is opened under
                    // code 33, whose result is handled below.
                    if (token != null) {
                        mPresenter.saveInstagramAccessToken(token);
                        openFragmentForResultWithTarget(new FrSelectInstagramPhotos(), this, 33);
                        sendInstagramPhotos(isRegMode());
                    }
                }
                break;
            case 33:
                if (resultCode == Activity.RESULT_OK) {
                    // After Instagram photos arrive, the Instagram footer button is hidden but
                    // keeps its space (INVISIBLE, not GONE).
                    if (mFooterButtonInstagramContainer != null) {
                        mFooterButtonInstagramContainer.setVisibility(View.INVISIBLE);
                    }
                    updatePhotos(data, true, false);
                }
                break;
            case 43:
                if (resultCode == Activity.RESULT_OK) {
                    updatePhotos(data, false, true);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns the selected_photos extra into PhotoPath entries tagged with their source, so canSend
     * can skip the permission check for Instagram and Facebook photos. A cancel flag leaves the
     * list unchanged.
     */
    private void updatePhotos(Intent data, boolean isIG, boolean isFacebook) {
        boolean isCancel = data.getBooleanExtra("select_photos_cancel", false);
        if (! isCancel) {
            List<PhotoPath> selectedPhotos = new ArrayList<>();
            List<Photo> photos = data.getParcelableArrayListExtra("selected_photos");
            for (Photo photo : photos) {
                PhotoPath photoPath = new PhotoPath(photo.getPath());
                photoPath.setInstagramPhoto(isIG);
                photoPath.setFacebookPhoto(isFacebook);
                selectedPhotos.add(photoPath);
            }
            // PhotoPath.cutMatching runs against the current list before anything is added, and
            // only what is left in selectedPhotos is appended.
            PhotoPath.cutMatching(mPhotoPaths, selectedPhotos);
            if (! selectedPhotos.isEmpty()) {
                mPhotoPaths.addAll(selectedPhotos);
            }
            updatePhotoViews();
            mSecondaryPhotosRecyclerView.scrollToPosition(mSecondaryPhotosAdapter.getItemCount() - 1);
        }
    }

    private void initRegistrationBigText(View parent) {
        boolean isPhotoDeleted = Data.PROFILE.getPhotoDeletionReason() != null;
        TextView registrationTextView = (TextView) parent.findViewById(R.id.registration_big_text);
        // The photo-deleted heading appears only when there is a deletion reason and the fragment
        // is in registration mode.
        registrationTextView.setText(isPhotoDeleted && isRegMode() ? R.string.registration_big_text_photo_were_deleted : R.string.registration_big_text_upload_your_photos);
    }

    private void initRegistrationSmallText(View parent) {
        TextView smallTextView = (TextView) parent.findViewById(R.id.registration_small_text);
        if (isRegMode()) {
            boolean isDeleted = Data.PROFILE.getPhotoDeletionReason() != null;
            if (isDeleted) {
                final String messageWithSpans = getString(R.string.registration_small_text_photo_requirements);
                // The string marks its link text with a pair of ## markers. The markers are
                // stripped for display, while the span bounds are taken from the unstripped text.
                String message = messageWithSpans.replaceAll("##", "");

                CustomClickableSpan photoRequirement = new CustomClickableSpan() {

                    @Override
                    public void onClick(View view) {
                        openFragmentWithTarget(new FrPhotoRequirements(), FrUploadPhotos.this);
                    }
                };

                SpannableString messageSpannable = new SpannableString(message);
                // Example: for "See ##rules## now", the first ## is at 4 and the last is at 11. In
                // "See rules now", "rules" spans 4 to 9 exclusive, which is 11 - 2, because only
                // the first marker comes before the start. This assumes the string holds exactly
                // that pair of markers.
                messageSpannable.setSpan(photoRequirement, messageWithSpans.indexOf("##"), messageWithSpans.lastIndexOf("##") - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                smallTextView.setText(messageSpannable, TextView.BufferType.SPANNABLE);
                // LinkMovementMethod is what lets the clickable span receive taps, and the
                // transparent highlight removes the press background.
                smallTextView.setMovementMethod(LinkMovementMethod.getInstance());
                smallTextView.setLinkTextColor(ContextCompat.getColor(App.getContext(), R.color.app_base));
                smallTextView.setHighlightColor(Color.TRANSPARENT);
            } else {
                smallTextView.setText(R.string.registration_small_text_members_with_5_photos);
            }
        } else {
            smallTextView.setText(R.string.registration_small_text_upload_recent_photos);
        }
    }

    /**
     * The skip link is shown only when isStepSkipping is true. In registration mode it asks for
     * confirmation through a dialog, and otherwise it closes the fragment straight away.
     */
    private void initSkip(View view) {
        if (isStepSkipping()) {
            TextView skipView = (TextView) view.findViewById(R.id.skip);
            skipView.setTextColor(FlavorUtils.isAlrobexFlavor() ? getColour(R.color.app_base) : Color.parseColor("#B2B2B2"));
            skipView.setOnClickListener(view1 -> {
                if (isRegMode()) {
                    showSkipDialog();
                } else {
                    close();
                }
            });
            skipView.setVisibility(View.VISIBLE);
        }
    }

    private void showSkipDialog() {
        // The negative button is the skip action: it reports the skip, resets the photo step and
        // moves registration on. The positive button returns the user to adding photos.
        getDialogBuilder().setTitle(R.string.dialog_title_skip_step)
                .setMessage(R.string.dialog_message_not_pay_attention)
                .setNegativeButton(R.string.dialog_button_skip, (dialogInterface, i) -> {
                    AnalyticsUtils.sendSkipPhotos();
                    mPresenter.resetShowPhotoStep();
                    nextRegistrationStepByStep();
                })
                .setPositiveButton(R.string.dialog_button_upload_photo, (dialogInterface, i) -> showAddPhotosDialog())
                .showDialog();
    }

    private void initBigPhotoContainer(View view) {
        mBigPhoto = (ImageView) view.findViewById(R.id.upload_photos_big_photo);
        mBigPhotoCard = view.findViewById(R.id.upload_photos_big_photo_card);
        mBigPhotoStub = view.findViewById(R.id.upload_photos_big_photo_stub);
        int resId = isStepSkipping() && FlavorUtils.isAlrobexFlavor() ? R.drawable.ic_add_photo_new_88x72dp : R.drawable.ic_add_photo_88x72dp;
        mBigPhotoStub.setBackgroundResource(resId);
        mBigPhotoDelete = view.findViewById(R.id.upload_photos_big_photo_delete);
        mBigPhotoProgress = (ProgressBar) view.findViewById(R.id.upload_photos_big_photo_progress);
        mBigPhotoContainer = view.findViewById(R.id.upload_photos_big_photo_container);
        mBigPhotoContainerOuter = view.findViewById(R.id.upload_photos_big_photo_container_outer);
        // While no photo is present, tapping the big area opens the add-photos dialog.
        // updatePhotoViews removes this listener once a photo exists and restores it when the list
        // empties.
        mBigPhotoContainer.setOnClickListener(mShowAddPhotosDialogListener);
        // Deleting the main photo promotes the next entry, if any, to index 0, because
        // updatePhotoViews redraws from the list.
        mBigPhotoDelete.setOnClickListener(view1 -> {
            removePhotoPath(0);
            updatePhotoViews();
        });
    }


    /**
     * Changes only the list; the caller must then call updatePhotoViews, as the delete button
     * does, for the screen to reflect it. An index outside the list throws.
     */
    public void removePhotoPath(int index) {
        mPhotoPaths.remove(index);
    }

    private void initSecondaryPhotoContainer(View view) {
        mSecondaryPhotosRecyclerView = (RecyclerView) view.findViewById(R.id.upload_photos_secondary_list);
        mSecondaryPhotosAdapter = new AdSecondaryPhotosUpload(mShowAddPhotosDialogListener, this, isStepSkipping());
        // Two null entries act as empty slots in the list until real photos exist.
        List<PhotoPath> listPlace = new ArrayList<>();
        listPlace.add(null);
        listPlace.add(null);
        mSecondaryPhotosAdapter.setItems(UiUtils.convertToAdapterItems(listPlace));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mSecondaryPhotosRecyclerView.setLayoutManager(layoutManager);


        View contentView = view.findViewById(R.id.upload_photos_container);
        // Sizes are computed in a posted task so that contentView already has a height when it is
        // read. Example, at 3 px per dp with a content height of 1000 px: inner side = 662 - 48 =
        // 614, outer side = 614 + 96 = 710.
        mSecondaryPhotosRecyclerView.post(() -> {

            int margin = UiUtils.convertDpToPx(8);

            FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mBigPhotoContainer.getLayoutParams();
            mainParams.height = mainParams.width = Math.round(contentView.getHeight() * 0.662f) - margin * 2;
            mBigPhotoContainer.setLayoutParams(mainParams);

            LinearLayout.LayoutParams mainParentParams = (LinearLayout.LayoutParams) mBigPhotoContainerOuter.getLayoutParams();
            mainParentParams.width = mainParentParams.height = mainParams.width + UiUtils.convertDpToPx(16) * 2;
            mBigPhotoContainerOuter.setLayoutParams(mainParentParams);

            // The nested post waits for the new size to be laid out before reading getLeft for the
            // margin. The adapter is attached only here, so the list never draws before item
            // widths are known.
            mBigPhotoContainer.post(() -> {
                // Each secondary item is about half the big photo plus one margin, e.g. round((614
                // + 24) / 2) = 319 px, so that two items line up with the big photo's width.
                int photoWidth = Math.round((mainParams.width + margin) / 2f);
                mSecondaryPhotosAdapter.setPhotoWidth(photoWidth);
                mSecondaryPhotosAdapter.setAdditionalMargin(mBigPhotoContainer.getLeft() + ((View) mBigPhotoContainer.getParent()).getLeft());
                mSecondaryPhotosRecyclerView.setAdapter(mSecondaryPhotosAdapter);
            });

        });

        GridItemDecoration decoration = new GridItemDecoration(0);
        decoration.enableBottomMargin(8);
        mSecondaryPhotosRecyclerView.addItemDecoration(decoration);
    }

    private void initFooterButtonAddPhotos(View view) {
        mFooterButtonAddPhotos = ((Button) view.findViewById(R.id.footer_button_add_photos));
        // The button first opens the add dialog while the list is empty. Once photos exist it
        // needs a network connection and canSend before uploading. After uploading, registration
        // advances to the next step, and otherwise the navigation subscribes to upload progress
        // and the fragment closes.
        mFooterButtonAddPhotos.setOnClickListener(view1 -> {
            if (isPhotosAdded()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (canSend()) {
                        sendPhotos();
                        // Analytics receive the count after sendPhotos, which reorders the list
                        // but does not change its size.
                        mPresenter.sendAnalytics(mPhotoPaths.size(), isRegMode());
                        if (isRegMode()) {
                            mPresenter.resetShowPhotoStep();
                            nextRegistrationStepByStep();
                        } else {
                            AcMainBase activity = (AcMainBase) getActivity();
                            activity.getNavigation().subscribeToPhotosUploading();
                            close();
                        }
                    }
                } else {
                    DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonAddPhotos);
                }
            } else {
                showAddPhotosDialog();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Wider side margins (70dp) are used unless both Instagram checks pass, when the button
        // narrows to 24dp margins.
        if (mPresenter.isInstagramAvailable() && mPresenter.isInstagramRegistrationAvailable()) {
            params.setMargins(UiUtils.convertDpToPx(24), 0, UiUtils.convertDpToPx(24), UiUtils.convertDpToPx(24));
        } else {
            params.setMargins(UiUtils.convertDpToPx(70), 0, UiUtils.convertDpToPx(70), UiUtils.convertDpToPx(32));
        }
        mFooterButtonAddPhotos.setLayoutParams(params);
    }

    /**
     * Returns the storage permission result as soon as any photo is neither from Instagram nor
     * from Facebook. A list of only remote photos, or an empty list, yields true.
     */
    private boolean canSend() {
        for (PhotoPath path : mPhotoPaths) {
            if (! path.isInstagramPhoto() && ! path.isFacebookPhoto()) {
                return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }

    public void updatePhotoViews() {
        if (this.mPhotoPaths.size() > 0) {
            mFooterButtonAddPhotos.setText(R.string.footer_button_save_and_continue);
            mBigPhotoStub.setVisibility(View.GONE);
            mBigPhotoProgress.setVisibility(View.VISIBLE);
            mBigPhotoCard.setVisibility(View.VISIBLE);
            mBigPhotoDelete.setVisibility(View.VISIBLE);
            ImageUtils.setImageByUrl(this.mPhotoPaths.get(0).getPath(), mBigPhoto);
            mBigPhotoContainer.setOnClickListener(null);
            // Photos after the first go to the adapter with one trailing null slot. With a single
            // photo, the adapter gets the two empty slots again.
            if (this.mPhotoPaths.size() > 1) {
                List<PhotoPath> subList = new ArrayList<>(this.mPhotoPaths.subList(1, this.mPhotoPaths.size()));

                subList.add(null);
                mSecondaryPhotosAdapter.setItems(UiUtils.convertToAdapterItems(subList));
            } else {
                List<PhotoPath> listPlace = new ArrayList<>();
                listPlace.add(null);
                listPlace.add(null);
                mSecondaryPhotosAdapter.setItems(UiUtils.convertToAdapterItems(listPlace));
            }
        } else {
            mFooterButtonAddPhotos.setText(R.string.footer_button_add_photos);
            mBigPhotoStub.setVisibility(View.VISIBLE);
            mBigPhotoProgress.setVisibility(View.GONE);
            mBigPhotoCard.setVisibility(View.GONE);
            mBigPhotoDelete.setVisibility(View.GONE);
            mBigPhoto.setImageDrawable(null);
            mBigPhotoContainer.setOnClickListener(mShowAddPhotosDialogListener);
        }
    }

    private void sendPhotos() {
        // Only index 0 is marked main; setMain is called before the reorder, which leaves index 0
        // in place.
        PhotoPath mainPhoto = mPhotoPaths.get(0);
        mainPhoto.setMain();
        int size = mPhotoPaths.size();
        if (size > 1) {
            int lastIndex = size - 1;
            // Moves the last entry to position size - i on each pass, reversing the secondary
            // photos. Example with [A,B,C,D]: D goes to 1 giving [A,D,B,C], C goes to 2 giving
            // [A,D,C,B], and B stays at 3.
            for (int i = lastIndex; i > 0; i--) {
                int nextIndex = size - i;
                mPhotoPaths.add(nextIndex, mPhotoPaths.remove(lastIndex));
            }
        }
        UploadPhotosService.generateTmpPhotos();
        Photos tmpPhotos = UploadPhotosService.getTmpPhotos();
        // Because addToTmpPhotos inserts each non-main edge at index 1, this pass reverses the
        // secondaries again. If the edges list starts empty, the edges end up as [A,B,C,D] while
        // the intent carries [A,D,C,B].
        for (PhotoPath path : mPhotoPaths) {
            addToTmpPhotos(path, tmpPhotos);
        }
        // Data.PROFILE gets the temporary set before the service starts, so the profile holds the
        // local photos while the upload runs.
        tmpPhotos.setTotalCount(mPhotoPaths.size());
        Data.PROFILE.setPhotos(tmpPhotos);

        Intent intent = new Intent(getActivity(), UploadPhotosService.class);
        intent.putExtra("images_url", mPhotoPaths);
        getActivity().startService(intent);
    }

    /**
     * Each edge holds the local path and a fresh random UUID. The main edge is appended and every
     * other edge goes to index 1, so the main edge must be added first or the index-1 insert into
     * an empty list throws.
     */
    private void addToTmpPhotos(PhotoPath photoPath, Photos photos) {
        PhotosEdge edge = new PhotosEdge();
        PhotosNode node = new PhotosNode();
        node.setMain(photoPath.isMain());
        edge.setNode(node);
        edge.mLocalPath = photoPath.getPath();
        edge.mUuid = UUID.randomUUID().toString();
        if (photoPath.isMain()) {
            photos.getEdges().add(edge);
        } else {
            photos.getEdges().add(1, edge);
        }
    }

    private boolean isPhotosAdded() {
        return !mPhotoPaths.isEmpty();
    }

    /**
     * Skipping is offered only when the presenter allows it and no deletion reason is set, so a
     * user whose photos were deleted must upload.
     */
    private boolean isStepSkipping() {
        boolean isPhotoDeleted = Data.PROFILE.getPhotoDeletionReason() != null;
        return mPresenter.isShowSkipUploadPhoto() && ! isPhotoDeleted;
    }

    private boolean isRegMode() {
        // Reads the flag set in getInstance; without those arguments getArguments returns null and
        // this call throws.
        return getArguments().getBoolean("is_registration_mode");
    }

    public boolean isBackPressedAvailable() {
        return isRegMode();
    }

}
