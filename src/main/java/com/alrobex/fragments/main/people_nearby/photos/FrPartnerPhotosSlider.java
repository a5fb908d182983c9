/*
 * Shows another user's photos one per page in a swipeable pager, with a like view, a message
 * sender and a purchase footer button over the pages. The profile arrives as a fragment argument,
 * and the start page comes from an optional photo node id. Every page change goes through
 * onPageSelected, which stores mPosition, updates the toolbar title, the like view and the bottom
 * views, and asks the presenter for more photos near the end. Most click handlers read mPosition
 * to find the current photo edge, so it must stay in step with the pager. The tile grid and the
 * purchase screens are opened for result, and onActivityResult reacts by request code: 9 for the
 * grid, 20 to reload photos, 22 for gifts and 23 to retry a like.
 */
package com.alrobex.fragments.main.people_nearby.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.alrobex.adapters.main.people_nearby.pages.AdPartnerPhotosSlider;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrMatch;
import com.alrobex.fragments.main.FrPopUpInterests;
import com.alrobex.fragments.main.FrRatingAppModal;
import com.alrobex.fragments.main.people_nearby.pages.FrSendGift;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Interest;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.for_fragments.main.people_nearby.photos.PresenterFrPartnerPhotosSlider;
import com.alrobex.ui.dialog.ModalShower;
import com.alrobex.ui.views.LikeView;
import com.alrobex.ui.views.MessageSender;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.ZoomableViewPager;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.AnimationUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrPartnerPhotosSlider extends FrBase {
	private ZoomableViewPager mViewPager;
	private PeopleAroundProfile mPeopleAroundProfile;
	private AdPartnerPhotosSlider mAdapter;
	private Toolbar mToolbar;
	private LikeView mLikeView;
	private MessageSender mMessageSender;
	private PresenterFrPartnerPhotosSlider mPresenter;
	private ViewGroup mToolbarLayout;
	/**
	 * True while the overlay views are hidden by changeHidingMode; page updates then skip fading
	 * the like view and message sender back in.
	 */
	private boolean mIsHidingModeEnable;
	private Button mFooterButton;
	/**
	 * Index of the current pager page, kept in step by onPageSelected; it indexes the profile's
	 * photo edges, and values at or above the photos' total count are treated as non-photo pages.
	 */
	private int mPosition;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = new PresenterFrPartnerPhotosSlider(this);
		// Must be read before initStartPosition, which looks up the start page in this profile's
		// photos.
		mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
		initStartPosition();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater, container, R.layout.fr_partner_photos_slider);
		mToolbarLayout = view.findViewById(R.id.toolbar_layout);
		initToolbar(view);
		initLikeView(view);
		initMessageSender(view);
		initFooterButton(view);
		// Runs last because selecting the first page at once calls the toolbar, like, message
		// sender and footer updates, which need those views already found.
		initViewPager(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A VIP viewing a profile with private photos reloads the list through the presenter;
		// anyone else keeps the list passed in and only pre-caches images.
		if (Data.PROFILE.getIsVip() && mPeopleAroundProfile.hasPrivatePhotos()) {
			redownloadPhotos();
		} else {
			loadAllPhotos();
		}
	}

	@Override
	public void onDestroy() {
		mPresenter.unsubscribeAll();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Result from the tile grid: the adapter is refreshed whatever the result code, and on
			// RESULT_OK the pager jumps without animation to the tapped tile's position.
			case 9:
				updateAdapter();
				if (resultCode == Activity.RESULT_OK) {
					int position = data.getIntExtra("photo_position", 0);
					mViewPager.setCurrentItem(position, false);
				}

				break;
			// Purchases opened from the footer button or the message sender: a successful one
			// reloads the photos.
			case 20:
				if (resultCode == Activity.RESULT_OK) {
					redownloadPhotos();
				}

				break;
			// The gift is sent only when the page shown is a gift page, the purchase succeeded and
			// the viewer is now VIP.
			case 22:
				Fragment fragment = mAdapter.getCurrentFragment(mViewPager);
				if (fragment instanceof FrSendGift && resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip()) {
					((FrSendGift) fragment).sendPendingGift();
				}

				break;
			// Result of the likes purchase opened by the like click handler: on success the like
			// click is replayed through the same handler.
			case 23:
				if (resultCode == Activity.RESULT_OK) {
					mLikeView.performClick();
				}

				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Hands the page shown back to the caller as photo_position with RESULT_CANCELED;
		// closeSlider instead reports RESULT_OK with no data.
		Intent intent = new Intent();
		int currentItem = mViewPager.getCurrentItem();
		intent.putExtra("photo_position", currentItem);
		setResult(Activity.RESULT_CANCELED, intent);
	}


	//init

	private void initStartPosition() {
		// With a node id, the start page is that photo's index among the edges, and if no edge
		// matches mPosition stays 0. Without one, it is the total count, an index the update
		// methods treat as a non-photo page; e.g. 5 photos give page 5.
		String nodeId = getArguments().getString("photo_node_id");
		Photos photos = mPeopleAroundProfile.getPhotos();
		if (nodeId != null) {
			List<PhotosEdge> edges = photos.getEdges();
			for (int i = 0; i < edges.size(); i++) {
				if ((edges.get(i).getNode().getId()).equals(nodeId)) {
					mPosition = i;
					break;
				}
			}
		} else {
			mPosition = photos.getTotalCount();
		}
	}

	private void loadAllPhotos() {
		List<PhotosEdge> edges = mPeopleAroundProfile.getPhotos().getEdges();
		int size = edges.size();
		// The first offscreen limit plus one pages are skipped and only images from there on are
		// cached ahead; with a limit of 1 and 5 edges, indices 2 to 4 are cached.
		if (size > mViewPager.getOffscreenPageLimit() + 1) {
			for (int i = mViewPager.getOffscreenPageLimit() + 1; i < size; i++) {
				String url = edges.get(i).getNode().getPhotoBig().getUrl();
				ImageUtils.cacheImage(url);
			}
		}
	}


	private void initToolbar(View view) {
		mToolbar = view.findViewById(R.id.toolbar);
		mToolbar.setTranslucentMode();
		// Both the gallery button and the menu's view-all item open the grid under request code 9,
		// handled in onActivityResult.
		mToolbar.addButton(R.drawable.ic_gallery_24dp, (Toolbar.OnImageClickListener) () -> openFragmentForResult(getFragmentPartnerPhotosTiles(), 9));
		mToolbar.showContextMenu(R.drawable.ic_context_menu_vertical_white_24dp, R.menu.popup_partner_photos_slider, item -> {
			if (item.getItemId() == R.id.popup_item_view_all) {
				openFragmentForResult(getFragmentPartnerPhotosTiles(), 9);
				return true;
			} else {
				return false;
			}
		});
	}

	private Fragment getFragmentPartnerPhotosTiles() {
		FrPartnerPhotosTiles fragment = new FrPartnerPhotosTiles();
		Bundle bundle = new Bundle();
		bundle.putParcelable("people_around_profile", mPeopleAroundProfile);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initViewPager(View view) {
		mAdapter = new AdPartnerPhotosSlider(getChildFragmentManager(), mPeopleAroundProfile);

		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				AnalyticsUtils.viewUserPhoto();
				mPosition = position;
				Photos photos = mPeopleAroundProfile.getPhotos();
				Integer totalCount = photos.getTotalCount();
				updateToolbar(totalCount);
				updateLikeView(totalCount);
				toggleBottomViews(totalCount);
				List<String> excludeIds = photos.getExcludeIds();

				// Paging stops once more than 1000 ids are excluded. Otherwise, when the page info
				// reports a next page and this is one of the last two pages (8 or 9 of 10), the
				// presenter fetches more, skipping the ids already held.
				if (excludeIds.size() <= 1000) {
					if (photos.getPageInfo().getHasNextPage() && mPosition >= mAdapter.getCount() - 2) {
						mPresenter.getUserPhotos(mPeopleAroundProfile, excludeIds, null);
					}
				}
			}
		};

		mViewPager = view.findViewById(R.id.view_pager_partner_photos_slider);
		mViewPager.setPageMargin(UiUtils.convertDpToPx(8));
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(listener);
		// setCurrentItem fires onPageSelected only when the page changes, and the pager starts at
		// 0, so page 0 has its views set up by calling the listener directly.
		if (mPosition != 0) {
			mViewPager.setCurrentItem(mPosition, false);
		} else {
			listener.onPageSelected(mPosition);
		}

	}

	private void updateToolbar(Integer totalCount) {
		// Only photo pages get a title; e.g. page 2 of 7 formats with 3 and 7. On pages past the
		// photos the previous title stays.
		if (mPosition < totalCount) {
			mToolbar.setTitle(String.format(getString(R.string.toolbar_title_photos_slider), String.valueOf(mPosition + 1), String.valueOf(totalCount)));
		}
	}

	private void initLikeView(View view) {
		mLikeView = view.findViewById(R.id.like_view);
		mLikeView.setVisibility(View.GONE);
		mLikeView.setEnabled(false);
		mLikeView.setPeopleAroundProfile(mPeopleAroundProfile);
		mLikeView.setOnViewClickListener(isLikeAction -> {
			// Checks run in order: the photo-upload stub, then whether the viewer blocked the
			// user, then whether the user blocked the viewer; each one stops the click.
			if (showPhotoUploadStub()) {
				openFragment(SystemUtils.getUploadPhotosStubFragment());
				return;
			}
			ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();
			if (viewerRelated.getBlocked()) {
				showViewerBlockedUserModal();
				return;
			}
			if (viewerRelated.getUserBlockedViewer()) {
				showBlockedToast(mPeopleAroundProfile);
				return;
			}

			// Non-VIP likes are rate-limited: while the current time in epoch seconds is before
			// the profile's next like time, the like view is reset and the likes purchase opens
			// with request code 23, whose success replays this click.
			if (!Data.PROFILE.getIsVip() && isLikeAction) {
				if (((int) (System.currentTimeMillis() / 1000L)) < Data.PROFILE.getNextLikeDt()) {
					mLikeView.unlike();
					openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 6, Constants.SubPurchasePropertyValue.UNLIM_LIKES, true), 23);
					return;
				}

			}

			// The like or unlike applies to the photo on the current page, so mPosition must be a
			// valid edge index here.
			PhotosEdge edge = mPeopleAroundProfile.getPhotos().getEdges().get(mPosition);
			PhotosNode node = edge.getNode();
			String photoId = node.getId();
			node.getViewerRelated().setLiked(isLikeAction);
			if (isLikeAction) {
				Boolean userLikedBefore = viewerRelated.getLiked();
				boolean isFirstLike = false;
				// Only the first like of this user adds them to the liked list, marks the profile
				// liked and refreshes daily matches; later photo likes only like the photo.
				if (userLikedBefore == null || !userLikedBefore) {
					People.getLikedUsers().add(0, mPeopleAroundProfile);
					viewerRelated.setLiked(true);
					refreshDailyMatches(mPeopleAroundProfile, true);
					isFirstLike = true;
				}

				mPresenter.likePhoto(photoId);
				// A first like of a user who already liked the viewer is a match: a match message
				// is added, the user goes to the top of the chat list and the match screen opens
				// instead of any popup.
				if (mPeopleAroundProfile.getViewerRelated().getUserLikedViewer() && (isFirstLike)) {//mutual
					mPeopleAroundProfile.addMatchMessage();
					updateNavigationCounters();
					People.getChatUsers().add(0, mPeopleAroundProfile);
					openFragment(FrMatch.Companion.newInstance(mPeopleAroundProfile));
				} else {
					// With the rating push on, the rating modal shows once if its flag says to
					// show it before the interests popup, and the flag is cleared. Otherwise, or
					// with the rating push off, the shared-interests popup opens if the presenter
					// allows it.
					if ((mPresenter.isShowRatingPush())) {
						if (FrRatingAppModal.Companion.isShowBeforePopupInterests()) {
							FrRatingAppModal.Companion.setShowBeforePopupInterests(false);
							showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest", Constants.RatingAppReason.PHOTO_LIKE);
						} else if (mPresenter.isShowPopupInterests(mPeopleAroundProfile)) {
							List<Interest> sameInterests = mPresenter.getSamePopupInterests(mPeopleAroundProfile);
							ArrayList<Interest> list = new ArrayList<>(sameInterests);
							FrPopUpInterests fragment = FrPopUpInterests.Companion.getInstance(mPeopleAroundProfile,
									list, false, false, 0, false);
							openFragmentWithTarget(fragment, getParentFragment());
						}
					} else if ((mPresenter.isShowPopupInterests(mPeopleAroundProfile))) {
						List<Interest> sameInterests = mPresenter.getSamePopupInterests(mPeopleAroundProfile);
						ArrayList<Interest> list = new ArrayList<>(sameInterests);
						FrPopUpInterests fragment = FrPopUpInterests.Companion.getInstance(mPeopleAroundProfile,
								list, false, false, 0, false);
						openFragmentWithTarget(fragment, getParentFragment());
					}
				}

				// With the preference to fave after an event, a liked user not yet faved is marked
				// and put at the top of the faves list.
				if (Data.PROFILE.getPreferences().addUserToFavAfterEvent && !viewerRelated.getFaved()) {
					viewerRelated.setFaved(true);
					People.getMyFaves().add(0, mPeopleAroundProfile);
				}
			} else {
				mPresenter.unlikePhoto(photoId);
			}
		});
	}

	private void showViewerBlockedUserModal() {
		ModalShower.showViewerBlockedUserModal(getFragmentManager(), mPeopleAroundProfile, () -> blockUser(false, mPeopleAroundProfile));
	}

	private PhotosNode getPhotoNode() {
		return mPeopleAroundProfile.getPhotos().getEdges().get(mPosition).getNode();
	}

	private void updateLikeView(Integer totalCount) {
		if (mPosition < totalCount) {
			PhotosNode node = getPhotoNode();
			// A private photo seen by a non-VIP hides the like view; otherwise the view mirrors
			// the photo's liked state and fades in unless hiding mode is on.
			if (node.getPrivate() && !Data.PROFILE.getIsVip()) {
				AnimationUtils.fadeOutViewWithCheckEnabled(mLikeView);
			} else {
				if (node.getViewerRelated().getLiked()) {
					mLikeView.like();
				} else {
					mLikeView.unlike();
				}
				if (!mIsHidingModeEnable) {
					AnimationUtils.fadeInViewWithCheckEnabled(mLikeView);
				}
			}
		} else {
			AnimationUtils.fadeOutViewWithCheckEnabled(mLikeView);
		}
	}

	public void toggleBottomViews(Integer totalCount) {
		if (mPosition < totalCount) {
			PhotosNode node = getPhotoNode();
			// For a private photo seen by a non-VIP, the message sender gives way to the footer
			// purchase button; non-photo pages hide both.
			if (node.getPrivate() && !Data.PROFILE.getIsVip()) {
				AnimationUtils.fadeOutViewWithCheckEnabled(mMessageSender);
				AnimationUtils.fadeInViewWithCheckEnabled(mFooterButton);
			} else {
				if (!mIsHidingModeEnable) {
					AnimationUtils.fadeInViewWithCheckEnabled(mMessageSender);
				}
				AnimationUtils.fadeOutViewWithCheckEnabled(mFooterButton);
			}
		} else {
			AnimationUtils.fadeOutViewWithCheckEnabled(mMessageSender);
			AnimationUtils.fadeOutViewWithCheckEnabled(mFooterButton);
		}
	}

	private void initMessageSender(View view) {
		mMessageSender = view.findViewById(R.id.message_sender);
		mMessageSender.setVisibility(View.GONE);
		mMessageSender.setEnabled(false);
		mMessageSender.setOnViewClickListener(v -> {
			ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();
			if (viewerRelated.getBlocked()) {
				showViewerBlockedUserModal();
				return;
			}
			if (viewerRelated.getUserBlockedViewer()) {
				showBlockedToast(mPeopleAroundProfile);
				return;
			}

			// delayedChat is called before the VIP check, so it runs for every click that passes
			// the block checks.
			mPresenter.delayedChat(mPeopleAroundProfile);
			// A non-VIP who cannot message either gets the chat anyway, when the presenter's flag
			// says so, or a purchase screen whose success (request code 20) reloads the photos.
			if (!Data.PROFILE.getIsVip() && !viewerRelated.getCanSendMessage()) {
				if (mPresenter.isShowBuyVipOnTapWordNotClickButtonChat()) {
					openFragment(FrChat.getInstance(mPeopleAroundProfile));
					return;
				}

				openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 1, R.id.open_chat_after_subscribe, mPeopleAroundProfile.getId(), Constants.SubPurchasePropertyValue.PHOTO_COMMENT), 20);
			} else {
				openFragment(FrChat.getInstance(mPeopleAroundProfile));
			}
		});

	}

	private void initFooterButton(View view) {
		mFooterButton = view.findViewById(R.id.footer_button);
		mFooterButton.setVisibility(View.GONE);
		mFooterButton.setEnabled(false);
		// Opens the private-photo purchase; request code 20 reloads the photos on success.
		mFooterButton.setOnClickListener(v ->
				openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 9, Constants.SubPurchasePropertyValue.PRIVATE_PHOTO), 20)
		);
	}


	//public
	public void changeHidingMode(boolean isPhotoPrivate) {
		// Showing brings back the toolbar, and brings back the message sender and like view only
		// for a non-private photo; hiding removes all three. The footer button is never touched.
		if (mIsHidingModeEnable) {
			AnimationUtils.fadeInViewWithCheckEnabled(mToolbarLayout);
			if (!isPhotoPrivate) {
				AnimationUtils.fadeInViewWithCheckEnabled(mMessageSender);
				AnimationUtils.fadeInViewWithCheckEnabled(mLikeView);
			}
			mIsHidingModeEnable = false;
		} else {
			AnimationUtils.fadeOutViewWithCheckEnabled(mToolbarLayout);
			AnimationUtils.fadeOutViewWithCheckEnabled(mMessageSender);
			AnimationUtils.fadeOutViewWithCheckEnabled(mLikeView);
			mIsHidingModeEnable = true;
		}
	}

	/**
	 * Toggles only the toolbar and leaves the like view and message sender as they are.
	 */
	public void changeHidingMode() {
		if (mIsHidingModeEnable) {
			AnimationUtils.fadeInViewWithCheckEnabled(mToolbarLayout);
			mIsHidingModeEnable = false;
		} else {
			AnimationUtils.fadeOutViewWithCheckEnabled(mToolbarLayout);
			mIsHidingModeEnable = true;
		}
	}

	public void closeSlider() {
		// Reports RESULT_OK with no data, unlike the back press, which returns the page position.
		mPosition = 0;
		setResult(Activity.RESULT_OK, null);
		close();
	}

	public void updateAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	private void redownloadPhotos() {
		// Asks for as many photos as are held, at most 200, with no excluded ids, so the reload
		// starts from the first photo. When capped, e.g. 350 held, mPosition drops to 0, since the
		// old position may lie past the 200 reloaded.
		int photosLimit = mPeopleAroundProfile.getPhotos().getEdges().size();
		if (photosLimit > 200) {
			mPosition = 0;
			photosLimit = 200;
		}
		mPresenter.getUserPhotos(mPeopleAroundProfile, new ArrayList<>(), photosLimit);
	}

	public void resetPosition() {
		// Moves the pager to mPosition without animation, e.g. back to 0 after a capped reload.
		mViewPager.setCurrentItem(mPosition, false);
	}
}
