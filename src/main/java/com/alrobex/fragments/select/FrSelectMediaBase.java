/*
 * Shared base for the photo selection screens. It holds the grid adapter, the recycler and its
 * grid manager, and the selected photos that subclasses fill and pass along. It also runs the
 * footer, which shows the selected count and switches between a hint label and the done and cancel
 * buttons. Results go to the caller as RESULT_OK intents carrying the selection and a done or
 * cancel flag, which FrSelectFolders reads and forwards.
 */
package com.alrobex.fragments.select;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Photo;
import com.alrobex.ui.views.Badge;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;

abstract class FrSelectMediaBase extends FrBase {
    AdRecyclerBase mPhotosAdapter;
    DraggableRecyclerView mRecyclerView;
    GridLayoutManager mPhotosGridLayoutManager;
    /**
     * Starts empty and may be replaced by subclasses. updateFooter calls size on it, so it must
     * not be null once the footer is set up.
     */
    ArrayList<Photo> mPhotosSelected = new ArrayList<>();
    private TextView mSelectDone;
    private TextView mSelectLabel;
    private TextView mSelectCancel;
    private Badge mSelectedCountBadge;

    /**
     * mPhotosAdapter must be assigned before this runs, because both the span lookup and
     * setAdapter use it.
     */
    void initPhotosRecycler(final View view) {
        final int space = UiUtils.convertDpToPx(4);
        final int spanCount = getInteger(R.integer.span_count_select_photos);
        final GridItemDecoration itemDecoration = new GridItemDecoration(spanCount, space);
        itemDecoration.enableTopMargin();
        mPhotosGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mPhotosGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    // View type 1 is a photo cell taking one column; any other type, such as the
                    // type 2 paging progress item, fills the whole row. With 3 columns, two photos
                    // followed by a progress item give a row of two cells and a full-width row
                    // below it.
                    if (mPhotosAdapter.getItemViewType(position) == 1) {
                        return 1;
                    } else {
                        return spanCount;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return spanCount;
            }
        });
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(mPhotosGridLayoutManager);
        mRecyclerView.setAdapter(mPhotosAdapter);
    }

    void initFooter(final View view) {
        mSelectDone = view.findViewById(R.id.select_photos_done);
        mSelectLabel = view.findViewById(R.id.select_photos_label);
        mSelectCancel = view.findViewById(R.id.select_photos_cancel);
        mSelectedCountBadge = view.findViewById(R.id.select_photos_count);
        updateFooter();
    }

    void updateFooter() {
        mSelectedCountBadge.updateBadge(mPhotosSelected.size());
        if (mPhotosSelected.size() > 0) {
            mSelectLabel.setVisibility(View.GONE);
            mSelectDone.setVisibility(View.VISIBLE);
            mSelectCancel.setVisibility(View.VISIBLE);
        } else {
            mSelectLabel.setVisibility(View.VISIBLE);
            mSelectDone.setVisibility(View.GONE);
            mSelectCancel.setVisibility(View.GONE);
        }
        // The listeners are set again on each call, replacing the earlier ones.
        mSelectDone.setOnClickListener(view -> done());
        // Cancel reports RESULT_OK with a cancel flag rather than RESULT_CANCELED, so
        // FrSelectFolders reads the flag and cancels itself too.
        mSelectCancel.setOnClickListener(view -> {
            final Intent intent = new Intent();
            intent.putExtra("select_photos_cancel", true);
            setResult(Activity.RESULT_OK, intent);
            close();
        });
    }

    /**
     * Sends the whole selection with a done flag, and FrSelectFolders responds by calling its own
     * done.
     */
    void done() {
        final Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selected_photos", mPhotosSelected);
        intent.putExtra("select_photos_done", true);
        setResult(Activity.RESULT_OK, intent);
        close();
    }
}
