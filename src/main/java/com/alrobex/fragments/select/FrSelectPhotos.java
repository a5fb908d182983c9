/*
 * Shows the JPEG photos of one MediaStore folder, newest first, and lets the user toggle them in
 * and out of a selection that comes from FrSelectFolders and goes back to it. The folder name and
 * the earlier selection arrive through the arguments built by getInstance. Photos already selected
 * are marked when the list loads. The footer buttons and the back key all report the selection
 * back as RESULT_OK results.
 */
package com.alrobex.fragments.select;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.select.AdSelectPhotos;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Photo;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrSelectPhotos extends FrSelectMediaBase {

    private String mFolderName;

    /**
     * Packs the folder name and current selection into the arguments that onCreate reads back.
     */
    public static FrSelectPhotos getInstance(final String folderName, final ArrayList<Photo> photosSelected) {
        final FrSelectPhotos fragment = new FrSelectPhotos();
        final Bundle bundle = new Bundle();
        bundle.putString("folder_name", folderName);
        bundle.putParcelableArrayList("photos_selected", photosSelected);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFolderName = getArguments().getString("folder_name");
        // The selection is restored before initAdapter, which compares each loaded photo against
        // it.
        mPhotosSelected = getArguments().getParcelableArrayList("photos_selected");
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = initView(inflater, container, R.layout.fr_select_photos);
        initToolbar(view);
        initPhotosRecycler(view);
        initFooter(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        updateFooter();
    }

    @Override
    public void onBackPressed() {
        // Back reports the selection with neither flag, so FrSelectFolders only replaces its
        // selection and refreshes its footer.
        final Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selected_photos", mPhotosSelected);
        setResult(Activity.RESULT_OK, intent);
    }

    private void initAdapter() {
        mPhotosAdapter = new AdSelectPhotos();
        // Photos are loaded only when a selection list arrived, and the MediaStore query runs
        // synchronously here during onCreate.
        if (mPhotosSelected != null) {
            final List<Photo> photos = extractBucketPhotos(mFolderName);
            final List<AdapterItem> items = UiUtils.convertToAdapterItems(photos);
            mPhotosAdapter.setItems(items);
        }
        mPhotosAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Photo>) (photo, view) -> {
            // The photo's state flips first, then its cell, then the list: the photo is added when
            // now selected and removed otherwise. List.remove matches by equals, as contains does
            // in extractBucketPhotos.
            photo.toggle();
            final AdSelectPhotos.ItemViewHolder viewHolder = (AdSelectPhotos.ItemViewHolder) mRecyclerView.getChildViewHolder(view);
            viewHolder.setSelected(photo.isSelected());
            if (photo.isSelected()) {
                mPhotosSelected.add(photo);
            } else {
                mPhotosSelected.remove(photo);
            }
            updateFooter();
        });
    }

    private void initToolbar(View view) {
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(mFolderName);
    }

    private List<Photo> extractBucketPhotos(final String folderName) {
        final Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {MediaStore.Images.Media.DATA};
        // The filter is the same as in extractFolderWithCover in FrSelectFolders, so the list
        // length matches that folder's count.
        final String[] selectionArgs = {MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg"), "10485760", folderName};
        final String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "=? and " + MediaStore.Images.ImageColumns.SIZE + "<? and " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " like ?";
        // Sorted by DATE_ADDED ascending and read from the last row back, so photosDesc holds the
        // newest first. Photos added at 10, 20 and 30 come out as 30, 20, 10.
        final Cursor cursor = getActivity().getContentResolver().query(allImagesuri, projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_ADDED);
        final ArrayList<Photo> photosDesc = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToLast()) {
                do {
                    final String name = cursor.getString(cursor.getColumnIndex(projection[0]));
                    final Photo photo = new Photo(name);
                    // Photos chosen earlier are marked so their cells show as selected.
                    if (mPhotosSelected.contains(photo)) {
                        photo.setSelected(true);
                    }
                    photosDesc.add(photo);
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        return photosDesc;
    }
}
