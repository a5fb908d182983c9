/*
 * Shows nearby people as a grid of tiles, loads more of them as the user scrolls, and mixes
 * promotion tiles into the grid at a fixed interval of rows. The profiles live in the shared
 * People.getPeopleAroundProfiles() list. The presenter loads into that list, and this fragment
 * either rebuilds its adapter items from it (getAdapterItems) or appends a new page to them
 * (hideFooterProgress). A full load hides the grid behind a progress bar until updateList runs,
 * while a page load appends a progress footer that hideFooterProgress must remove. Screens opened
 * for a result are told apart by request code in onActivityResult, which decides whether to reload
 * from the server or only rebuild from the cached list.
 */
package com.alrobex.fragments.main.people_nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdPeopleNearbyTiles;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.FrPopUpInterests;
import com.alrobex.fragments.main.FrRatingAppModal;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.models.Promotion;
import com.alrobex.presenters.for_fragments.main.people_nearby.PresenterFrPeopleNearbyTiles;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrPeopleNearbyTiles extends FrBase {

    /**
     * Rows of look-ahead: a new page is requested once the last fully visible tile is within this
     * many rows of the end of the list.
     */
    private static final int SCROLL_OFFSET = 4;

    private AdPeopleNearbyTiles mAdapter;

    private GridLayoutManager mGridLayoutManager;

    /**
     * Created in onCreate before any view exists; the views, the adapter and its callbacks all
     * call into it, and onDestroy ends its subscriptions.
     */
    private PresenterFrPeopleNearbyTiles mPresenter;

    private DraggableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup mNoResultLayout;
    private ProgressBar mProgressBar;

    /**
     * The flag is read in onCreateView, so passing true starts a full reload every time the view
     * is created, not only the first time.
     */
    public static Fragment newInstance(boolean isRefreshPeople) {
        Bundle arguments = new Bundle();

        arguments.putBoolean("is_refresh_people", isRefreshPeople);

        FrPeopleNearbyTiles fragment = new FrPeopleNearbyTiles();

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendPeopleNearbyView();
        mPresenter = new PresenterFrPeopleNearbyTiles(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_people_nearby_tiles);

        initToolbar(view);
        initSwipeContainer(view);
        initNoResultLayout(view);
        initRecycler(view);

        mProgressBar = view.findViewById(R.id.progress_bar);
        if (getArguments() != null && getArguments().getBoolean("is_refresh_people", false)) {
            refreshPeople();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code, before the switch picks the handling.
        checkActivateAccountLayer();

        // The codes match screens opened here: 7 the profile slider, 15 the filter, 17 the chat,
        // 20 the boost purchase and 31 a purchase screen. updateAdapter(false) only rebuilds tiles
        // and promotions from the cached list, keeping the scroll position.
        switch (requestCode) {
            case 7:
                updateAdapter(false);
                break;

            // A changed filter (RESULT_OK) needs new people from the server; a cancelled one only
            // needs the tiles rebuilt.
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    refreshPeople();
                } else {
                    updateAdapter(false);
                }
                break;

            case 17:
                updateAdapter(false);
                break;

            case 20:
                // Rebuilding here lets addPromotions leave out boosts promotions once boosts were
                // bought in this session or are active.
                if (resultCode == Activity.RESULT_OK || FrBoostProfile.isBoostsBoughtInSession() || Data.PROFILE.getBoosts().isActivated()) {
                    updateAdapter(false);
                }
                break;

            case 26:
                updateAdapter(false);
                break;

            case 31:
                if (resultCode == Activity.RESULT_OK) {
                    updateAdapter(false);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Full reload: the subscription of any swipe refresh in progress is dropped first, and the
     * grid and empty view stay hidden behind the progress bar until updateList shows the grid
     * again.
     */
    private void refreshPeople() {
        resetRefreshing();
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mNoResultLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mPresenter.updatePeopleAround();
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        toolbar.addButton(R.drawable.ic_search_settings_24dp, (Toolbar.OnImageClickListener) this::openFilter);

        toolbar.updateBadge();
    }

    private void openFilter() {
        // Cancels a swipe refresh so its load does not keep running while the filter is open; the
        // filter's result comes back as request code 15.
        resetRefreshing();

        openFragmentForResult(new FrFilter(), 15);

        checkDrawerItemFilter();
    }

    private void resetRefreshing() {
        // A subscription is dropped only when a swipe refresh is showing; otherwise nothing is
        // touched.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mPresenter.unsubscribePeopleAroundUpdate();
        }
    }

    private void initSwipeContainer(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.app_base));
        // A swipe loads straight through the presenter and leaves the grid visible, unlike
        // refreshPeople.
        mSwipeRefreshLayout.setOnRefreshListener(() -> mPresenter.updatePeopleAround());
    }

    /**
     * Ends both kinds of full load: it undoes the hiding done by refreshPeople and stops the swipe
     * spinner. Only a successful update rebuilds the tiles and scrolls to the top; on failure the
     * old tiles stay.
     */
    public void updateList(boolean isUpdatingSuccess) {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);

        if (isUpdatingSuccess) {
            updateAdapter(true);
        }
    }

    private void initNoResultLayout(View view) {
        mNoResultLayout = view.findViewById(R.id.no_result_layout);

        UiUtils.initEmptyView(mNoResultLayout, R.drawable.ic_no_result_people_nearby_112dp,
                R.string.empty_view_description_people_nearby);

        Button button = view.findViewById(R.id.footer_button);
        button.setText(R.string.footer_button_change_search_settings);
        button.setOnClickListener(v -> openFilter());
    }

    private void initRecycler(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);

        int spanCount = getInteger(R.integer.span_count_people_nearby_tile);
        int itemOffset = UiUtils.convertDpToPx(8);
        GridItemDecoration itemDecoration = new GridItemDecoration(spanCount, itemOffset);
        itemDecoration.enableTopMargin();
        mRecyclerView.addItemDecoration(itemDecoration);

        mGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        // Profile tiles (view type 1) take one column each; progress footers, promotions and any
        // other type span the whole row.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    if (mAdapter.getItemViewType(position) == 1) {
                        return 1;
                    }
                } catch (IndexOutOfBoundsException e) {
                    // An out-of-range position is logged and given the full row instead of
                    // breaking the layout pass.
                    e.printStackTrace();
                }
                return spanCount;
            }
        });

        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(getAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example with 2 columns and 40 items: 40 - 2 * 4 = 32, so loading starts once the
                // last fully visible position reaches 31. Nothing loads on an empty list, when the
                // shared list has no next page, or while a footer is already showing.
                if ((mAdapter.getItemCount() > 0) && People.getPeopleAroundProfiles().hasNextPage() &&
                        !mAdapter.hasRecyclerFooterProgress() && (mGridLayoutManager.findLastCompletelyVisibleItemPosition() + 1) >=
                        mGridLayoutManager.getItemCount() - spanCount * SCROLL_OFFSET) {

                    // Adapter changes are posted because RecyclerView rejects them inside a scroll
                    // callback; the footer check is repeated since several scroll events can queue
                    // posts before the first one runs.
                    mRecyclerView.post(() -> {
                        if (!mAdapter.hasRecyclerFooterProgress() && NetworkUtils.isNetworkAvailable()) {
                            // The progress footer (view type 2) goes last; hideFooterProgress
                            // later removes the last item, expecting it to still be this footer.
                            final AdapterItem adapterItem = new AdapterItem<>(new AdRecyclerBase.Progress(), 2);

                            List<AdapterItem> items = mAdapter.getItems();
                            items.add(adapterItem);
                            mAdapter.notifyItemInserted(items.size() - 1);

                            setNoResultLayoutVisibility();

                            mPresenter.findPeopleAround();
                        }
                    });
                }
            }
        });

        setNoResultLayoutVisibility();
    }

    /**
     * Counterpart of the footer added on scroll, to be called once per footer. The new page is
     * taken as the last profilesSize entries of the shared list, so they must already be appended
     * there.
     */
    public void hideFooterProgress(boolean isAddingSuccess, int profilesSize, boolean wasProfilesRemoval) {
        List<AdapterItem> items = mAdapter.getItems();
        items.remove(items.size() - 1);
        // After the removal the size equals the footer's old position.
        mAdapter.notifyItemRemoved(items.size());

        if (isAddingSuccess) {
            // Promotion logic
            if (wasProfilesRemoval) {
                // When profiles were dropped from the shared list, the adapter's leading items are
                // removed too, before the promotion position is recalculated from what remains.
                mAdapter.removeItems(0, 20);
            }

            List<PeopleAroundProfile> peopleAroundProfiles = People.getPeopleAroundProfiles();
            List<AdapterItem> adapterItems = UiUtils.convertToAdapterItems(peopleAroundProfiles.subList(
                    peopleAroundProfiles.size() - profilesSize,
                    peopleAroundProfiles.size()));

            // Recalculation mode places promotions relative to the tiles already shown, so the
            // interval runs on across the page boundary instead of restarting with the new page.
            addPromotions(profilesSize, adapterItems, true);
            // Promotion logic

            mAdapter.addItems(adapterItems);
        }
    }

    /**
     * Rebuilds every item, promotions included, from the shared list; it scrolls to the top only
     * when asked, as after a fresh load.
     */
    private void updateAdapter(boolean scrollToTop) {
        mAdapter.setItems(getAdapterItems());
        if (scrollToTop) {
            mGridLayoutManager.scrollToPosition(0);
        }
        setNoResultLayoutVisibility();
    }

    private void setNoResultLayoutVisibility() {
        // Any item counts, so a list holding only a footer or promotions still hides the empty
        // view; INVISIBLE keeps the view's space in the layout.
        boolean isItemsEmpty = mAdapter.getItems().isEmpty();
        int visibility = isItemsEmpty ? View.VISIBLE : View.INVISIBLE;
        mNoResultLayout.setVisibility(visibility);
    }

    private AdPeopleNearbyTiles getAdapter() {
        // Assigns mAdapter as a side effect; the span lookup and scroll listener set up in
        // initRecycler read that field.
        mAdapter = new AdPeopleNearbyTiles(getAdapterItems(), this, mPresenter);
        mAdapter.setOnItemClickListener(1,
                (AdRecyclerBase.OnItemClickListener<PeopleAroundProfile>) (item, view) -> {
                    resetRefreshing();

                    // The slider gets the profile's index in the shared list, not its adapter
                    // position, because adapter positions also count promotions; a profile not
                    // found there opens nothing.
                    List<PeopleAroundProfile> peopleAroundProfiles = People.getPeopleAroundProfiles();
                    for (int i = 0; i < peopleAroundProfiles.size(); i++) {
                        if (peopleAroundProfiles.get(i).getId().equals(item.getId())) {

                            AnalyticsUtils.sendProfileClickNearby(i);

                            openFragmentForResult(getFragmentPeopleNearbySlider(i), 7);
                            break;
                        }
                    }

                });
        return mAdapter;
    }

    private List<AdapterItem> getAdapterItems() {
        List<PeopleAroundProfile> peopleAroundProfiles = People.getPeopleAroundProfiles();
        List<AdapterItem> adapterItems = UiUtils.convertToAdapterItems(peopleAroundProfiles);

        addPromotions(peopleAroundProfiles.size(), adapterItems, false);

        return adapterItems;
    }

    private void addPromotions(int sizeProfilesForLoad, List<AdapterItem> adapterItems,
                               boolean isRecalculateRemainderAndPromotionIndex) {
        // Inserts promotion items (view type 6) into adapterItems after every interval of profile
        // tiles, only for non-VIP users and only when the presenter allows context ads. Full
        // rebuild with 2 columns and 3 interval lines: the interval is 6. For 13 profiles
        // blockCount is 2, and promotions go in at index 6 and at 12 + 1 = 13, the 1 being bias
        // for the promotion already inserted. For 12 profiles blockCount drops to 1, so no
        // promotion ends the list.
        if (mPresenter.isAvailableContextAd() && !Data.PROFILE.getIsVip()) {
            int contextAdIntervalLines = getInteger(R.integer.span_count_people_nearby_tile) *
                    mPresenter.getContextAdIntervalLines();

            int promotionIndex = 0;
            int remainder = 0;
            List<Constants.ContextAdSequence> contextAdSequences = mPresenter.getContextAdSequence();
            // When a page is appended, remainder is how many tiles of the unfinished interval are
            // already on screen, and promotionIndex continues the ad sequence where the shown list
            // left off.
            if (isRecalculateRemainderAndPromotionIndex) {
                remainder = recalculateRemainder(sizeProfilesForLoad, contextAdIntervalLines);
                promotionIndex = recalculatePromotionIndex(contextAdIntervalLines, contextAdSequences);
            }

            int summarySize = sizeProfilesForLoad + remainder;

            // If summarySize divides evenly by contextAdIntervalLines, skip the promotion that would follow the last profile
            int blockCount = summarySize / contextAdIntervalLines;
            if (summarySize % contextAdIntervalLines == 0) {
                blockCount -= 1;
            }

            // bias counts the promotions inserted so far. A skipped boosts promotion undoes its
            // own increment, so later positions don't count it, while promotionIndex still moves
            // on.
            for (int i = 0, bias = 0; i < blockCount; i++, bias++) {
                // Wraps the index so ads cycle through the sequence in order.
                if (promotionIndex >= contextAdSequences.size()) {
                    promotionIndex -= contextAdSequences.size();
                }

                Constants.ContextAdSequence contextAdSequence = contextAdSequences.get(promotionIndex);
                boolean isAddBoostsPromotion = true;
                if (contextAdSequence == Constants.ContextAdSequence.BOOSTS &&
                        (FrBoostProfile.isBoostsBoughtInSession() || Data.PROFILE.getBoosts()
                                .isActivated())) {
                    isAddBoostsPromotion = false;
                }

                if (isAddBoostsPromotion) {
                    Promotion promotion = new Promotion(contextAdSequence);
                    AdapterItem adapterItem = new AdapterItem<>(promotion, 6);

                    // Appended page of 10 with interval 6 after 16 shown profiles: remainder is 4,
                    // summarySize is 14 and blockCount is 2. The positions are 6 - 4 = 2, which
                    // completes the interval begun on the shown tiles, and 12 + 1 - 4 = 9.
                    adapterItems.add((contextAdIntervalLines * (i + 1)) + bias - remainder, adapterItem);
                } else {
                    bias--;
                }

                promotionIndex++;
            }
        }
    }

    // A zero remainder is treated as a full interval.
    private int recalculateRemainder(int sizeProfilesForLoad, int contextAdIntervalLines) {
        // The tiles shown before the new page are the shared list's size minus the new page size.
        // Example: 12 shown with interval 6 gives remainder 6, so the first new promotion lands at
        // index 6 - 6 = 0, right after the last shown tile, in the slot addPromotions left out
        // when the list ended on an exact interval.
        int profilesSize = People.getPeopleAroundProfiles().size();
        int remainder = (profilesSize - sizeProfilesForLoad) % contextAdIntervalLines;
        return remainder == 0 ? contextAdIntervalLines : remainder;
    }

    // For promotion indexes.
    private int recalculatePromotionIndex(int contextAdIntervalLines, List<Constants.ContextAdSequence> contextAdSequences) {
        // Scans adapter items from the end back to the last promotion and returns the sequence
        // index after that promotion's entry, or 0 if its entry isn't in the sequence.
        // countProfiles includes the promotion itself, so exactly one interval of tiles after it
        // gives interval + 1.
        int lastPromotionIndex = 0;

        int countProfiles = 0;
        List<AdapterItem> items = mAdapter.getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i).getValue();
            countProfiles++;

            if (item instanceof Promotion) {

                Constants.ContextAdSequence promotionContextAdSequence = ((Promotion) item).getContextAdSequence();
                for (int j = 0; j < contextAdSequences.size(); j++) {
                    if (contextAdSequences.get(j) == promotionContextAdSequence) {
                        // We need to add 1 to index
                        lastPromotionIndex = j + 1;
                        break;
                    }
                }

                break;
            }
        }

        // More items than that after the last promotion means a slot went by without an inserted
        // promotion, so the index moves one further. If no promotion is found at all,
        // countProfiles is the whole list and the index starts from 0.
        if (countProfiles > contextAdIntervalLines + 1) {
            lastPromotionIndex = lastPromotionIndex + 1;
        }

        return lastPromotionIndex;
    }

    private Fragment getFragmentPeopleNearbySlider(int viewPagerPosition) {
        Fragment fragment = new FrPeopleNearbySlider();
        Bundle arguments = new Bundle();
        // Read by the slider as the position of the tapped profile in the shared list.
        arguments.putInt("view_pager_position", viewPagerPosition);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setWink(PeopleAroundProfile peopleAroundProfile) {
        // The profile is marked winked locally, then the presenter handles the wink. If the rating
        // push applies and the rating modal's flag is set, the flag is cleared and the rating
        // modal shows instead of the interests popup. Otherwise the interests popup opens, with
        // this fragment as its target, when the presenter says to.
        peopleAroundProfile.getViewerRelated().setWinked(true);
        mPresenter.setWink(peopleAroundProfile);

        if (mPresenter.isShowRatingPush()) {
            if (FrRatingAppModal.Companion.isShowBeforePopupInterests()) {
                FrRatingAppModal.Companion.setShowBeforePopupInterests(false);
                showRatingAppModalIfNeed("Mt_Review_showAfterPushRequest",
                        Constants.RatingAppReason.WINK_PEOPLE);
            } else if (mPresenter.isShowPopupInterests(peopleAroundProfile)) {
                ArrayList samePopupInterests =
                        new ArrayList<>(mPresenter.getSamePopupInterests(peopleAroundProfile));
                openFragmentWithTarget(FrPopUpInterests.Companion.getInstance(peopleAroundProfile, samePopupInterests, false, false, 0, false), this);
            }
        } else if (mPresenter.isShowPopupInterests(peopleAroundProfile)) {
            ArrayList samePopupInterests =
                    new ArrayList<>(mPresenter.getSamePopupInterests(peopleAroundProfile));
            openFragmentWithTarget(FrPopUpInterests.Companion.getInstance(peopleAroundProfile, samePopupInterests, false, false, 0,false), this);
        }
    }

    public void addToFavorite(PeopleAroundProfile peopleAroundProfile) {
        // The profile goes to the front of the shared faves list only if the list does not already
        // contain it, so repeated calls don't add duplicates.
        peopleAroundProfile.getViewerRelated().setFaved(true);
        List<PeopleAroundProfile> myFaves = People.getMyFaves();
        if (!myFaves.contains(peopleAroundProfile)) {
            myFaves.add(0, peopleAroundProfile);
        }
    }

    public void openChat(PeopleAroundProfile peopleAroundProfile) {
        resetRefreshing();

        mPresenter.delayedChat(peopleAroundProfile);

        ProfileViewerRelated peopleViewerRelated = peopleAroundProfile.getViewerRelated();
        // Non-VIP users who may not message this profile get a purchase screen carrying the
        // profile id and open_chat_after_subscribe, unless the presenter's setting turns this off;
        // everyone else opens the chat with request code 17.
        if (!Data.PROFILE.getIsVip() && !peopleViewerRelated.getCanSendMessage() &&
                !mPresenter.isShowBuyVipOnTapWordNotClickButtonChat()) {
            openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter,
                    1,
                    R.id.open_chat_after_subscribe,
                    peopleAroundProfile.getId(),
                    Constants.SubPurchasePropertyValue.CHAT_PEOPLE));
        } else {
            openFragmentForResult(FrChat.getInstance(peopleAroundProfile), 17);
        }
    }

    public void openPurchaseFragment(int page, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        // Request code 31 makes onActivityResult rebuild the tiles only when the purchase returns
        // RESULT_OK.
        openFragmentForResult(SystemUtils.getPurchaseFragment(mPresenter, page,
                subPurchasePropertyValue), 31);
    }

    public void openBoostProfileFragment() {
        // Request code 20 makes onActivityResult rebuild the tiles, dropping boosts promotions
        // once boosts are bought or active.
        openFragmentForResult(FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.AD_BOOST_SEARCH, true),
                20);
    }

}
