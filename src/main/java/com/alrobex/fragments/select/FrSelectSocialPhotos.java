/*
 * Base for choosing photos from a social network response held in the static Data fields.
 * Subclasses report whether a response exists, build the scroll listener that requests the next
 * page, and map the stored response to Photo objects. Scrolling near the end appends a progress
 * item and starts a request. hideFooterProgress then removes that item and adds the newly arrived
 * photos. When no response exists yet, the first page is requested as soon as the grid is set up.
 */
package com.alrobex.fragments.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.select.AdSelectPhotos;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Photo;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.UiUtils;

import java.util.List;

public abstract class FrSelectSocialPhotos extends FrSelectMediaBase {

    String toolbarTitle;
    RecyclerView.OnScrollListener mOnScrollListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both run in onCreate so the adapter and the scroll listener exist before onCreateView,
        // where initPhotosRecycler attaches them.
        initAdapter();
        initOnScrollListener();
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

    abstract boolean hasResponse();

    abstract void initOnScrollListener();

    abstract List<Photo> getPhotosFromSocialData();

    private void initAdapter() {
        // A stored response fills the grid at once. Otherwise the grid starts empty and
        // startScroll asks for the first page.
        if (hasResponse()) {
            final List<Photo> mappedData = getPhotosFromSocialData();
            final List<AdapterItem> items = UiUtils.convertToAdapterItems(mappedData);
            mPhotosAdapter = new AdSelectPhotos(items);
        } else {
            mPhotosAdapter = new AdSelectPhotos();
        }
        mPhotosAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Photo>) (photo, view) -> {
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
        toolbar.setTitle(toolbarTitle);
    }

    void scroll(OnGetUserPhotosListener listener) {
        // Only one request runs at a time: while the progress item is present, no new fetch
        // starts.
        if (!mPhotosAdapter.hasRecyclerFooterProgress()) {
            final int spanCount = getInteger(R.integer.span_count_select_photos);
            // Fires within four rows of the end. With 3 columns and 60 items it fires once the
            // last fully visible position reaches 47, since 47 + 1 >= 60 - 12. On an empty grid
            // the position is -1, giving 0 >= -12, so it fires.
            if (mPhotosGridLayoutManager.findLastCompletelyVisibleItemPosition() + 1 >= mPhotosGridLayoutManager.getItemCount() - spanCount * 4) {
                if (!mPhotosAdapter.hasRecyclerFooterProgress()) {
                    // When offline nothing is added or requested, and a later scroll tries again.
                    if (NetworkUtils.isNetworkAvailable()) {
                        // View type 2 makes the progress item span the full row through the lookup
                        // in FrSelectMediaBase.
                        final AdapterItem item = new AdapterItem<>(new AdRecyclerBase.Progress(), 2);
                        final List<AdapterItem> items = mPhotosAdapter.getItems();
                        items.add(item);
                        mPhotosAdapter.notifyItemInserted(items.size() - 1);
                        listener.onGetUserPhotos();
                    }
                }
            }
        }
    }

    @Override
    void initPhotosRecycler(View view) {
        super.initPhotosRecycler(view);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // startScroll calls the listener once directly, so an empty grid requests its first page
        // without waiting for a scroll.
        startScroll();
    }

    private void startScroll() {
        if (mPhotosAdapter.getItemCount() == 0) {
            mOnScrollListener.onScrolled(mRecyclerView, 0, 0);
        }
    }

    public void hideFooterProgress(boolean isAddingSuccess, int photosSize) {
        final List<AdapterItem> items = mPhotosAdapter.getItems();
        // Removes the last item, expected to be the progress item added in scroll. After the
        // removal, items.size() is the index that item had.
        items.remove(items.size() - 1);
        mPhotosAdapter.notifyItemRemoved(items.size());
        if (isAddingSuccess) {
            final List<Photo> mappedData = getPhotosFromSocialData();
            // The whole response is mapped again and only its last photosSize photos are added; 30
            // mapped with photosSize 10 gives subList(20, 30). This relies on the new page sitting
            // at the end of the stored data.
            final List<AdapterItem> newData = UiUtils.convertToAdapterItems(mappedData.subList(mappedData.size() - photosSize, mappedData.size()));
            mPhotosAdapter.addItems(newData);
        }
    }

    /**
     * Callback that starts the page request; scroll runs it right after adding the progress item.
     */
    interface OnGetUserPhotosListener {
        void onGetUserPhotos();
    }
}
