/*
 * Shows a pageable list of profiles in a swipe-to-refresh RecyclerView and loads more pages as the
 * user nears the end of the list. Subclasses set the resource-id fields and create mPresenter and
 * mAdapter before onCreateView runs, and supply the profile manager and the next-page check.
 * onCreateView builds the toolbar and refresh container, fills the adapter from the profile
 * manager, and then wires up the recycler. A trailing Progress item in the adapter marks a page
 * request in flight: downloadPage adds it, and hideFooterProgress(boolean) handles the outcome.
 * Removing a user updates the manager, the presenter and the adapter, and may request the next
 * page.
 */
package com.alrobex.fragments.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dating.justshe.R;
import com.alrobex.adapters.base.recycler.AdRecyclerBase;
import com.alrobex.adapters.base.recycler.Progress;
import com.alrobex.adapters.decorators.DividerDecorator;
import com.alrobex.adapters.decorators.swipe.SwipeItemDecorator;
import com.alrobex.fragments.FrBase;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.UiUtils;

import java.util.Locale;

public abstract class FrUsersListBase extends FrBase {

    protected PresenterFrUsersList mPresenter;
    protected DraggableRecyclerView mRecyclerView;
    protected AdRecyclerBase mAdapter;

    protected View mNoResultLayout;
    protected Button mFooterButton;

    protected Toolbar mToolbar;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected LinearLayoutManager mLinearLayoutManager;


    protected int mEmptyMessageId;
    protected int mEmptyImageId;
    protected int mEmptyTitleId;


    protected int mFooterButtonColor;
    protected int mFooterButtonText;
    /**
     * Default layout; a subclass may replace it before onCreateView reads it.
     */
    protected int mLayoutId = R.layout.fr_users_list_base;

    protected int mTitleId;

    /**
     * Created only in initRecycler, so the refresh listener that uses it works only after
     * onCreateView has finished.
     */
    protected SwipeItemDecorator swipeItemDecorator;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout id and all other configuration fields are read during this method, so
        // subclasses assign them earlier, for example in onCreate.
        View view = initView(inflater, container, mLayoutId);

        initToolbar(view);

        initSwipeContainer(view);

        // Runs before initRecycler, so mAdapter must already exist; the adapter is filled from
        // cached profiles before it is attached to the list.
        swapAdapterItems();

        initRecycler(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A refresh starts only when nothing is cached and the manager reports another page; a
        // non-empty cache is shown as it is.
        if (getProfilesManager().isEmpty() && getProfilesManager().hasNextPage()) {
            mSwipeRefreshLayout.setRefreshing(true);
            mPresenter.refreshUserList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Results for request code 18 re-sync the adapter from the profile manager; every
            // other code goes to the superclass.
            case 18:
                swapAdapterItems();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    protected void initToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        // A title id of 0 means no title, and the badge is then not updated either.
        if (mToolbar != null && mTitleId != 0) {
            mToolbar.setTitle(mTitleId);
            mToolbar.updateBadge();
        }
    }

    private void initSwipeContainer(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.app_base));
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Swiped rows are closed before reloading so no row stays open over data that is about
            // to be replaced.
            swipeItemDecorator.closeAllSwipedItems();

            mPresenter.refreshUserList();
        });
    }

    private void initRecycler(View view) {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        DividerDecorator decor = new DividerDecorator(getContext(), 1);
        decor.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_thin));

        mRecyclerView = view.findViewById(R.id.users_list);
        // The empty view is attached only when an image and at least one of a title or message are
        // configured.
        if (mEmptyImageId != 0 && (mEmptyMessageId != 0 || mEmptyTitleId != 0)) {
            mRecyclerView.setEmptyView(initNoResultLayout());
        }

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.addItemDecoration(decor);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Every scroll event re-checks paging; tryToDownloadNextPage itself guards against
                // overlapping requests.
                tryToDownloadNextPage();
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        swipeItemDecorator = new SwipeItemDecorator(mRecyclerView);
        mRecyclerView.addItemDecoration(swipeItemDecorator);
    }

    protected void tryToDownloadNextPage() {
        // No request when there are no more pages or a Progress footer shows one is already in
        // flight.
        if (!hasNextPage() || mAdapter.hasRecyclerFooterProgress()) {
            return;
        }

        // Loads when the last fully visible position is within the last two items. With 20 items,
        // position 18 gives 19 > 18 and loads; position 17 gives 18 > 18 and does not.
        if (mLinearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 > mLinearLayoutManager.getItemCount() - 2) {
            downloadPage();
        }
    }

    private View initNoResultLayout() {
        mNoResultLayout = View.inflate(getActivity(), R.layout.layout_no_result, null);
        int statusBarHeight = getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A negative top margin equal to the status bar and toolbar height shifts the empty view
        // up by that amount.
        frameLayoutParams.topMargin = -statusBarHeight;
        mNoResultLayout.setLayoutParams(frameLayoutParams);

        UiUtils.initEmptyView((ViewGroup) mNoResultLayout, mEmptyImageId, mEmptyTitleId, mEmptyMessageId);
        initFooterButton(mNoResultLayout);
        return mNoResultLayout;
    }

    protected void initFooterButton(View view) {
        mFooterButton = view.findViewById(R.id.footer_button);
        if (mFooterButtonColor != 0) {
            mFooterButton.setBackgroundColor(mFooterButtonColor);
        }

        if (mFooterButtonText != 0) {
            mFooterButton.setText(mFooterButtonText);
        } else {
            mFooterButton.setText(R.string.footer_button_view_people_nearby);
        }

        mFooterButton.setOnClickListener(v -> backToPeople());
    }

    protected void removeUser(PeopleAroundProfile profile) {
        int position = mAdapter.getItemPositionByValue(profile);
        // A position of -1 means the profile is not in the adapter; the case is reported with the
        // adapter size and nothing is removed.
        if (position != -1) {
            removeUserInternal(profile);
            mAdapter.removeItem(position);
        } else {
            CrashlyticsUtils.trackException(profile,
                    String.format(Locale.getDefault(), "Incorrect position %d of %d in FrUserListBase",
                            position,
                            mAdapter.getItemCount())
            );
        }
    }

    protected void removeUserInternal(PeopleAroundProfile profile) {
        getProfilesManager().remove(profile);

        mPresenter.removeUser(profile);

        // Runs before the adapter row is removed, so the count still includes the removed profile.
        // With 10 items, last visible position 7 gives 10 > 10 and does not load; position 8 gives
        // 11 > 10 and loads.
        if (hasNextPage() && !mAdapter.hasRecyclerFooterProgress()
                && mLinearLayoutManager.findLastCompletelyVisibleItemPosition() + 3 > mAdapter.getItemCount()) {
            downloadPage();
        }
    }

    protected void downloadPage() {
        // Paging stops once the adapter holds more than 1000 items.
        if (mAdapter.getItemCount() > 1000) {
            return;
        }

        // Posting moves the adapter change out of any scroll callback that called this method,
        // since RecyclerView disallows adapter changes while it is scrolling.
        mRecyclerView.post(() -> {
            if (NetworkUtils.isNetworkAvailable()) {
                // Checked again inside the posted block because another post may have added the
                // footer in the meantime.
                if (!mAdapter.hasRecyclerFooterProgress()) {
                    mAdapter.addItem(new Progress());
                    mPresenter.getNextUsers();
                }
            } else {
                DialogShower.showCheckInternetDialog(getFragmentManager());
            }
        });
    }

    public void hideFooterProgress(boolean isAddingSuccess) {
        // On success the list is rebuilt from the manager; on failure only the footer is dropped.
        // In both cases the refresh spinner stops.
        if (isAddingSuccess) {
            swapAdapterItems();
        } else {
            hideFooterProgress();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    protected void swapAdapterItems() {
        mAdapter.swap(getProfilesManager());
    }

    protected void hideFooterProgress() {
        // The Progress footer is taken to be the last row.
        if (mAdapter.hasRecyclerFooterProgress() && mAdapter.getItemCount() > 0) {
            mAdapter.removeItem(mAdapter.getItemCount() - 1);
        }
    }

    protected abstract boolean hasNextPage();

    public abstract People getProfilesManager();
}
