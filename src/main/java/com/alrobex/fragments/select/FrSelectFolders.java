/*
 * Lists the device's image folders from MediaStore in a grid and opens FrSelectPhotos for the
 * tapped folder, carrying the current selection across. Folder rows are queried on an io thread,
 * each with a cover and a count from a second query, and are handed to the adapter on the main
 * thread. The photos screen reports back through onActivityResult, which replaces the selection
 * and then cancels, refreshes the footer or finishes. A choice made inside a folder thus travels
 * up through this screen's own result.
 */
package com.alrobex.fragments.select;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.select.AdSelectFolders;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Folder;
import com.alrobex.models.Photo;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.UiUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FrSelectFolders extends FrSelectMediaBase {

    private AdSelectFolders mFolderAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here so it already exists when initRecycler attaches it in
        // onCreateView.
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = initView(inflater, container, R.layout.fr_select_folders);
        initRecycler(view);
        initFooter(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The queries run on the io scheduler when subscribed. The finished list is delivered
        // into the adapter on the main thread.
        Observable.fromCallable(() -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getFoldersQ() : getFolders())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> {
                    // An empty folder list leaves the grid empty; a failed query is only printed.
                    final List<AdapterItem> items = UiUtils.convertToAdapterItems(folders);
                    mFolderAdapter.setItems(items);
                }, Throwable::printStackTrace);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4 is the request code used when a folder is opened in initAdapter; other codes go to the
        // base class.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned list replaces the local selection whatever flag comes with it, so
                // the footer count follows what was picked inside the folder.
                mPhotosSelected = data.getParcelableArrayListExtra("selected_photos");
                // The cancel flag comes from the footer cancel button in FrSelectMediaBase; it
                // cancels this screen as well, dropping the whole selection.
                if (data.getBooleanExtra("select_photos_cancel", false)) {
                    cancel();
                } else {
                    updateFooter();
                    // A done flag finishes this screen too, passing the same selection further up.
                    // With no flag, as after a back press in FrSelectPhotos, only the footer is
                    // refreshed.
                    if (data.getBooleanExtra("select_photos_done", false)) {
                        done();
                    }
                }
            } else {
                // Any result other than RESULT_OK cancels this screen.
                cancel();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void cancel() {
        setResult(Activity.RESULT_CANCELED, null);
        close();
    }

    private void initAdapter() {
        mFolderAdapter = new AdSelectFolders();
        // Item view type 1 carries Folder items. The folder's name and the current selection list
        // go to the photos screen.
        mFolderAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Folder>) (item, view) -> {
            openFragmentForResult(FrSelectPhotos.getInstance(item.mName, mPhotosSelected), 4);
        });
    }

    private void initRecycler(final View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // 8dp gaps between cells, a top margin, and a column count taken from resources.
        final int space = UiUtils.convertDpToPx(8);
        final int spanCount = getInteger(R.integer.span_count_select_folders);
        final GridItemDecoration itemDecoration = new GridItemDecoration(spanCount, space);
        itemDecoration.enableTopMargin();
        mRecyclerView.addItemDecoration(itemDecoration);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mFolderAdapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private ArrayList<Folder> getFoldersQ() {
        final Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Rows come one per image, sorted by folder name descending, so the bucket id set below
        // keeps one row per folder.
        final Cursor cursor = getActivity().getContentResolver().query(allImagesuri, projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC");
        final ArrayList<Folder> folders = new ArrayList<>();
        final Set<String> folderIds = new HashSet<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                final String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // HashSet.add returns false for an id already seen, so only the first row of each
                // bucket is used. Rows with no name are skipped, and folders whose cover query
                // finds nothing are left out.
                if (folderIds.add(bucketId) && bucketName != null) {
                    final Folder folder = extractFolderWithCover(bucketName);
                    if (folder != null) {
                        folders.add(folder);
                    }
                }
            }
            cursor.close();
        }
        return folders;
    }

    private ArrayList<Folder> getFolders() {
        final Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // DISTINCT is prefixed to the column so one row comes back per folder name.
        final String[] projection = {"DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        final Cursor cursor = getActivity().getContentResolver().query(allImagesuri, projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC");
        final ArrayList<Folder> folders = new ArrayList<>();
        if (cursor != null) {
            // The cursor is walked from its last row back to its first, so names delivered in
            // descending order are added in ascending order. getFoldersQ keeps the descending
            // order instead.
            if (cursor.moveToLast()) {
                do {
                    final String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (bucketName != null) {
                        final Folder folder = extractFolderWithCover(bucketName);
                        if (folder != null) {
                            folders.add(folder);
                        }
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        return folders;
    }

    /**
     * Returns null when the cursor is null or has no rows, and the callers then leave the folder
     * out.
     */
    private Folder extractFolderWithCover(final String folderName) {
        final Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {MediaStore.Images.Media.DATA};
        final String imagePath;
        final int count;
        // The filter is the same as in extractBucketPhotos in FrSelectPhotos: JPEG type, size
        // under the given limit, and the folder name. The count here therefore equals the number
        // of photos that screen lists.
        final String[] selectionArgs = {MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg"), "10485760", folderName};
        final String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "=? and " + MediaStore.Images.ImageColumns.SIZE + "<? and " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " like ?";
        final Cursor cursor = getActivity().getContentResolver().query(allImagesuri, projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_ADDED);
        if (cursor != null) {
            // With DATE_ADDED ascending, the last row is the most recently added image and becomes
            // the cover, while the row count becomes the folder size. Three matches added at times
            // 10, 20 and 30 give the cover added at 30 and a count of 3.
            if (cursor.moveToLast()) {
                imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                count = cursor.getCount();
                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        } else {
            return null;
        }
        final Photo cover = new Photo(imagePath);
        return new Folder(folderName, cover, count);
    }
}
