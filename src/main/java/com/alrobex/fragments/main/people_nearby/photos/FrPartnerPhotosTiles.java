/*
 * Shows the same user's photos as a grid; tapping a tile returns its position to the caller with
 * RESULT_OK and closes. The tiles are built from the profile's photo edges. Scrolling near the end
 * appends a progress footer and asks the presenter for more photos. The presenter's download
 * callback, hideFooterProgress, removes that footer and appends the newly loaded edges. A purchase
 * result under request code 20 triggers a full reload.
 */
package com.alrobex.fragments.main.people_nearby.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdPartnerPhotosTiles;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.presenters.for_fragments.main.people_nearby.photos.PresenterFrPartnerPhotosTiles;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrPartnerPhotosTiles extends FrBase {
	private AdPartnerPhotosTiles mAdapter;
	private PeopleAroundProfile mPeopleAroundProfile;
	private PresenterFrPartnerPhotosTiles mPresenter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = new PresenterFrPartnerPhotosTiles(this);
		// The presenter calls hideFooterProgress when a batch of photos finishes downloading.
		mPresenter.setOnUserPhotosDownloadListener(this::hideFooterProgress);
		mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater, container, R.layout.fr_partner_photos_tiles);
		initToolbar(view);
		initRecycler(view);
		return view;
	}

	@Override
	public void onDestroy() {
		// The listener is cleared before unsubscribing, so the presenter holds no callback into
		// the destroyed fragment.
		mPresenter.setOnUserPhotosDownloadListener(null);
		mPresenter.unsubscribeAll();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 20:
				// Purchase result: on success the photos are reloaded.
				if (resultCode == Activity.RESULT_OK) {
					redownloadPhotos();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initToolbar(View view) {
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setTranslucentMode();
	}

	private void initRecycler(View view) {
		DraggableRecyclerView recycler = view.findViewById(R.id.recycler_view);
		int itemOffset = UiUtils.convertDpToPx(4);
		int spanCount = getInteger(R.integer.span_count_partner_photos_tiles);
		recycler.addItemDecoration(new GridItemDecoration(spanCount, itemOffset));
		GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				try {
					// Items of view type 1, the photo tiles, fill one column. Other items, such as
					// the progress footer, span the whole row, and the whole row is also the
					// fallback when the position is out of range.
					return mAdapter.getItemViewType(position) == 1 ? 1 : spanCount;
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					return spanCount;
				}
			}
		});
		recycler.setLayoutManager(manager);
		recycler.setAdapter(getAdapter(recycler));
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				Photos photos = mPeopleAroundProfile.getPhotos();
				List<String> excludeIds = photos.getExcludeIds();
				// Loads more when at most 1000 ids are excluded, the page info reports a next
				// page, and the last fully visible item is within two rows of the end; with 3
				// columns and 30 items, that is from index 23 on.
				if (excludeIds.size() <= 1000
						&& photos.getPageInfo().getHasNextPage() && manager.findLastCompletelyVisibleItemPosition() + 1 >= manager.getItemCount() - spanCount * 2) {
					// The footer is added in a posted task outside the scroll callback. The check
					// for an existing footer means only one request is made until it ends, however
					// often the listener fires.
					recycler.post(() -> {
						if (!mAdapter.hasRecyclerFooterProgress()) {
							AdapterItem item = new AdapterItem<>(new AdRecyclerBase.Progress(), 2);
							List<AdapterItem> adapterItems = mAdapter.getItems();
							adapterItems.add(item);
							mAdapter.notifyItemInserted(adapterItems.size() - 1);
							mPresenter.getUserPhotos(mPeopleAroundProfile, excludeIds, null);
						}
					});
				}
			}

		});
	}

	public void hideFooterProgress(boolean isSuccess, int loadedPhotosCount) {
		List<AdapterItem> items = mAdapter.getItems();
		// The last item is taken to be the progress footer added on scroll; it is removed whether
		// or not the download succeeded.
		items.remove(items.size() - 1);
		mAdapter.notifyItemRemoved(items.size());
		if (isSuccess) {
			List<PhotosEdge> allEdges = mPeopleAroundProfile.getPhotos().getEdges();
			// The new photos are the last loadedPhotosCount edges of the profile's list; e.g. 40
			// edges with 10 loaded gives indices 30 to 39.
			List<PhotosEdge> newEdges = allEdges.subList(allEdges.size() - loadedPhotosCount, allEdges.size());
			List<AdapterItem> newAdapterItems = UiUtils.convertToAdapterItems(newEdges);
			mAdapter.addItems(newAdapterItems);
		}
	}

	private AdPartnerPhotosTiles getAdapter(final DraggableRecyclerView recyclerView) {
		mAdapter = new AdPartnerPhotosTiles(getAdapterItems(), this);

		// Tapping a photo tile returns its position as photo_position with RESULT_OK, which the
		// slider uses to jump to that page.
		mAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Integer>) (position, view) -> {
			Intent intent = new Intent();
			intent.putExtra("photo_position", position);
			setResult(Activity.RESULT_OK, intent);
			close();
		});

		return mAdapter;
	}

	private List<AdapterItem> getAdapterItems() {
		List<PhotosEdge> edges = mPeopleAroundProfile.getPhotos().getEdges();
		return UiUtils.convertToAdapterItems(edges);
	}

	private void redownloadPhotos() {
		// Uses the same 200-photo cap as the slider's reload, with no excluded ids, so the reload
		// starts from the first photo; this grid keeps no position to reset.
		int photosLimit = mPeopleAroundProfile.getPhotos().getEdges().size();
		if (photosLimit > 200) {
			photosLimit = 200;
		}
		mPresenter.getUserPhotos(mPeopleAroundProfile, new ArrayList<>(), photosLimit);
	}

	public void updateAdapter() {
		// Rebuilds the tiles from all current edges rather than appending to the existing list.
		mAdapter.setItems(UiUtils.convertToAdapterItems(mPeopleAroundProfile.getPhotos().getEdges()));
	}
}
