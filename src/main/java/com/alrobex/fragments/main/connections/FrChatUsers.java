/*
 * Shows the chat list from the shared chat-users list, with a toolbar search by first name, swipe
 * actions, and an optional premium promo row at position 0 for non-VIP users. onCreate configures
 * the base fields and builds the adapter with callbacks that open chat fragments for result code
 * 17 or purchase fragments for result code 31; onActivityResult reacts to each code. The unread
 * counters in mCounters are adjusted when chats are marked as viewed or removed. filterUsers and
 * updateSearch switch between the generic empty layout and the search no-result text.
 */
package com.alrobex.fragments.main.connections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.adapters.decorators.swipe.Swipable;
import com.alrobex.adapters.main.connections.AdChatUsers;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Messages;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PremiumInChats;
import com.alrobex.presenters.for_fragments.main.connections.PresenterFrChatUsers;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kotlin.Unit;

public class FrChatUsers extends FrConnectionUsersBase {

    private View mSearch;
    private List<PeopleAroundProfile> mFilteredProfiles;
    private TextView mNoResultChats;

    public FrChatUsers() {
        // Set in the constructor so it is in place before any lifecycle callback runs.
        mMarkAllMessageId = R.string.chat_users_mark_all_message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleId = R.string.toolbar_title_chats;

        mLayoutId = R.layout.fr_chat_users_list;

        // Together with the image id below, this meets the base condition for attaching an empty
        // view; no title id is set.
        mEmptyMessageId = R.string.empty_view_description_chat_users;

        mEmptyImageId = R.drawable.ic_no_result_messages_112dp;

        mPresenter = new PresenterFrChatUsers(this);

        // The callbacks return Unit.INSTANCE because the adapter takes Kotlin function types.
        mAdapter = new AdChatUsers(
                (profile, state) -> {
                    // Only a tap on a row in the normal, unswiped state opens the chat; in every
                    // state the last swiped row is then closed.
                    if (state == Swipable.State.NORMAL) {
                        // A running refresh is stopped and the presenter unsubscribed before
                        // leaving for the chat screen.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mPresenter.unsubscribe();
                        }
                        AnalyticsUtils.sendChatOpenFromChatLists(profile);
                        // Request code 17 leads onActivityResult to rebuild the list and update
                        // the counters when the chat screen returns.
                        openFragmentForResult(FrChat.getInstance(profile), 17);

                        markNotificationAsViewed(profile);

                        hideKeyboard();
                    }
                    swipeItemDecorator.closeLastSwipedItem();
                    return Unit.INSTANCE;
                },
                profile -> {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mPresenter.unsubscribe();
                    }

                    // This callback passes the profile to the presenter's delayedChat before
                    // opening the same chat screen as a normal tap.
                    mPresenter.delayedChat(profile);

                    AnalyticsUtils.sendChatOpenFromChatLists(profile);
                    openFragmentForResult(FrChat.getInstance(profile), 17);

                    swipeItemDecorator.closeLastSwipedItem();
                    return Unit.INSTANCE;
                },
                (profile) -> {
                    AnalyticsUtils.sendChatDeleteFromChatLists(profile);
                    removeUser(profile);
                    swipeItemDecorator.closeLastSwipedItem();
                    return Unit.INSTANCE;
                },
                premiumTypeClicked -> {
                    // Liked-me and faved-me promos open page 3 on the JustShe flavor or the
                    // default dashboard, and page 2 otherwise; viewed-me always opens page 2.
                    int page = FlavorUtils.isJustSheFlavor()
                            || mPresenter.getTypeDashboard() == Constants.TypeDashboard.DEFAULT
                            ? 3
                            : 2;
                    switch (premiumTypeClicked) {
                        case LIKED_ME:
                            openFragmentForResult(
                                    SystemUtils.getPurchaseFragment(
                                            mPresenter, page,
                                            R.id.navigation_view_liked_me,
                                            Constants.SubPurchasePropertyValue.CHATS_PROMO
                                    ),
                                    31
                            );
                            break;
                        case FAVED_ME:
                            openFragmentForResult(
                                    SystemUtils.getPurchaseFragment(
                                            mPresenter, page, Constants.SubPurchasePropertyValue.CHATS_PROMO
                                    ),
                                    31
                            );
                            break;
                        case VIEWED_ME:
                            openFragmentForResult(
                                    SystemUtils.getPurchaseFragment(
                                            mPresenter, 2,
                                            R.id.navigation_view_viewed_me,
                                            Constants.SubPurchasePropertyValue.CHATS_PROMO
                                    ),
                                    31
                            );
                            break;
                        default:
                            // Any other promo type throws, so a new type needs its own case here.
                            throw new IllegalStateException("Can't define premiumTypeClicked!");
                    }
                    return Unit.INSTANCE;
                },
                type -> {
                    // The page comes from getPage only under the same flavor or dashboard
                    // condition; otherwise it is 2.
                    int page = FlavorUtils.isJustSheFlavor()
                            || mPresenter.getTypeDashboard() == Constants.TypeDashboard.DEFAULT
                            ? getPage(type)
                            : 2;

                    openFragmentForResult(
                            SystemUtils.getPurchaseFragment(mPresenter, page, R.id.navigation_view_people, Constants.SubPurchasePropertyValue.CHATS_PROMO),
                            31
                    );
                    return Unit.INSTANCE;
                },
                mPresenter.isShowActivityStatus()
        );
        // Starts as the shared chat-users list itself, not a copy.
        mFilteredProfiles = getProfilesManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // A filter query left over from an earlier search is dropped and the list emptied. The
        // emptied list then meets the base onViewCreated refresh condition if it still reports a
        // next page.
        if(getProfilesManager().getFilterQuery() != null && !getProfilesManager().getFilterQuery().isEmpty()) {
            getProfilesManager().setFilterQuery(null);
            getProfilesManager().clear();
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mNoResultChats = view.findViewById(R.id.no_result_chats);
        // A press on the stub hides the keyboard; returning false lets the touch continue to other
        // handlers.
        view.findViewById(R.id.hide_keyboard_stub)
                .setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hideKeyboard();
                    }
                    return false;
                });
        updateSearch();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result before the request code is dispatched.
        checkActivateAccountLayer();
        switch (requestCode) {
            case 17:
                swapAdapterItems();
                updateMarkAllVisibility();
                updateNavigationCounters();
                break;

            case 31:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful purchase removes position 0, which is the promo row prepended
                    // by swapAdapterItems.
                    mAdapter.removeItem(0);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        AcMainBase activity = (AcMainBase) getActivity();
        // Applies only while this fragment is the current one; the bottom navigation is hidden
        // while isVisible is true and shown when it is false.
        if (activity != null && activity.getCurrentFragment() instanceof FrChatUsers) {
            activity.getNavigation().changeBottomNavigationViewVisibility(!isVisible);
        }
    }

    /**
     * Maps a promo type to a purchase page: viewed-me goes to 2, liked-me and faved-me go to 3,
     * and any other type throws.
     */
    private int getPage(PremiumInChats.Type type) {
        int page;
        switch (type) {
            case VIEWED_ME:
                page = 2;
                break;
            case LIKED_ME:
            case FAVED_ME:
                page = 3;
                break;
            default:
                throw new IllegalStateException("Can't define type!");
        }
        return page;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        if (mToolbar != null) {
            mSearch = mToolbar.addButton(
                    R.drawable.ic_people_nearby_blue_24dp,
                    (Toolbar.OnImageClickListener) () -> {
                        mToolbar.setSearchMode(R.string.hint_search);
                        // On each text change, if the presenter's setFilter returns true, the
                        // subscription is dropped, the manager is cleared and given the query, and
                        // a new page is requested. The local prefix filter then runs every time.
                        mToolbar.setOnTextChangedListener(query -> {
                            if (((PresenterFrChatUsers) mPresenter).setFilter(query)) {
                                mPresenter.unsubscribe();
                                getProfilesManager().setFilterQuery(query);
                                getProfilesManager().clear();
                                tryToDownloadNextPage();
                            }
                            filterUsers(query);
                        });
                        // Closing the search restores the search button and recomputes the
                        // mark-all visibility.
                        mToolbar.showSearch(l -> {
                            hideKeyboard();
                            mToolbar.hideSearch();
                            mSearch.setVisibility(View.VISIBLE);
                            updateMarkAllVisibility();
                        });
                        showKeyboardPost(mToolbar.getSearchEditor());
                        // The search button and mark-all are hidden while searching.
                        mSearch.setVisibility(View.GONE);
                        mMarkAll.setVisibility(View.GONE);
                    }
            );
        }
    }

    @Override
    protected void markAllNotificationsAsViewed() {
        // Message notifications are removed from the total before the message count is zeroed: 10
        // total and 4 messages leave 6 and 0.
        mCounters.newNotificationsCount = mCounters.newNotificationsCount - mCounters.newMessagesCount;
        mCounters.newMessagesCount = 0;
        updateNavigationCounters();
        for (PeopleAroundProfile profile : getProfilesManager()) {
            // markBadge runs before the unread count is zeroed, because it refreshes only rows
            // whose unread count is above zero.
            markBadge(profile);
            profile.getViewerRelated().getMessages().setUnreadCount(0);
        }
        updateMarkAllVisibility();
        mPresenter.markChatsAsViewed(null);
        ((AcMainBase) mAcBase).getNavigation().updateNotificationsCounters();
    }

    @Override
    public void markNotificationAsViewed(PeopleAroundProfile profile) {
        // Only refreshes the row's badge and the navigation counters; the counts in mCounters are
        // not changed here.
        markBadge(profile);
        ((AcMainBase) mAcBase).getNavigation().updateNotificationsCounters();
    }

    @Override
    protected boolean hasNextPage() {
        return People.getChatUsers().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getChatUsers();
    }

    @Override
    protected boolean isMarkAllVisible() {
        // Mark-all is shown only while new messages are counted.
        return mCounters.newMessagesCount != 0;
    }

    @Override
    protected void decrementCounters(int value) {
        // The message count and the total notification count drop by the same amount.
        mCounters.newMessagesCount = mCounters.newMessagesCount - value;
        mCounters.newNotificationsCount = mCounters.newNotificationsCount - value;

        updateMarkAllVisibility();
        updateNavigationCounters();
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {
        super.removeUserInternal(profile);

        // Also removes the profile from the filtered list when a search has replaced it with a
        // separate copy.
        mFilteredProfiles.remove(profile);
        Messages messages = profile.getViewerRelated().getMessages();
        // The unread count may be null. Only a positive count adjusts the counters, and it is then
        // zeroed so a later pass cannot subtract it again.
        if (messages.getUnreadCount() != null && messages.getUnreadCount() > 0) {
            decrementCounters(messages.getUnreadCount());
            messages.setUnreadCount(0);
        }

        // The cached messages are cleared and marked as having no further pages.
        messages.getEdges().clear();
        messages.getPageInfo().setHasNextPage(false);

        updateSearch();
    }

    @Override
    public void hideFooterProgress(boolean isAddingSuccess) {
        if (isAddingSuccess) {
            // After a page loads, the full list is rebuilt when the search text is empty;
            // otherwise the current text is applied again.
            if (mToolbar.getSearchEditor() == null || mToolbar.getSearchEditor().getText().toString().isEmpty()) {
                swapAdapterItems();
            } else {
                filterUsers(mToolbar.getSearchEditor().getText().toString());
            }
        } else {
            hideFooterProgress();
        }
        mSwipeRefreshLayout.setRefreshing(false);
        updateSearch();

        // May chain another request when the loaded rows still leave the last visible row near the
        // end.
        tryToDownloadNextPage();
    }

    @Override
    protected void swapAdapterItems() {
        // The promo row is prepended only when the presenter enables it, the user is not VIP, and
        // the chat list is not empty.
        if (mPresenter.isShowPremiumInChats()
                && !Data.PROFILE.getIsVip()
                && !People.getChatUsers().isEmpty()) {
            List items = new ArrayList<>();
            items.add(createPremiumInChatsItem());
            items.addAll(getProfilesManager());
            mAdapter.swap(items);
        } else {
            super.swapAdapterItems();
        }
    }

    private PremiumInChats createPremiumInChatsItem() {
        // Promo candidates are liked-me, faved-me and viewed-me profiles that have photos and no
        // messages yet.
        List<PremiumInChats> likedMes = new ArrayList<>();
        for (int i = 0; i < People.getLikedMe().size(); i++) {
            PeopleAroundProfile profile = People.getLikedMe().get(i);
            if (profile.hasPhotoEdges()
                    && profile.getViewerRelated().getMessages().getEdges().isEmpty()) {
                PremiumInChats item = new PremiumInChats(profile);
                item.setStubType(PremiumInChats.Type.LIKED_ME);
                likedMes.add(item);
            }
        }

        List<PremiumInChats> favedMes = new ArrayList<>();
        for (int i = 0; i < People.getFavedMe().size(); i++) {
            PeopleAroundProfile profile = People.getFavedMe().get(i);
            if (profile.hasPhotoEdges()
                    && profile.getViewerRelated().getMessages().getEdges().isEmpty()) {
                PremiumInChats item = new PremiumInChats(profile);
                item.setStubType(PremiumInChats.Type.FAVED_ME);
                favedMes.add(item);
            }
        }

        List<PremiumInChats> viewedMes = new ArrayList<>();
        for (int i = 0; i < People.getViewedMe().size(); i++) {
            PeopleAroundProfile profile = People.getViewedMe().get(i);
            if (profile.hasPhotoEdges()
                    && profile.getViewerRelated().getMessages().getEdges().isEmpty()) {
                PremiumInChats item = new PremiumInChats(profile);
                item.setStubType(PremiumInChats.Type.VIEWED_ME);
                viewedMes.add(item);
            }
        }

        List<PremiumInChats> all = new ArrayList<>();
        all.addAll(likedMes);
        all.addAll(favedMes);
        all.addAll(viewedMes);
        // One candidate is picked uniformly: with 2 liked-me and 1 viewed-me, each has a 1-in-3
        // chance. With no candidates, an empty PremiumInChats is used.
        if (!all.isEmpty()) {
            return all.get(new Random().nextInt(all.size()));
        } else {
            return new PremiumInChats();
        }
    }

    private void filterUsers(String query) {
        // Case-insensitive prefix match on the first name with duplicates skipped; an empty query
        // points back at the full list.
        if(!query.isEmpty()) {
            mFilteredProfiles = new ArrayList<>();
            for (PeopleAroundProfile profile : getProfilesManager()) {
                if (profile.getFirstName().toLowerCase().startsWith(query.toLowerCase()) && !mFilteredProfiles.contains(profile))
                    mFilteredProfiles.add(profile);
            }
        } else {
            mFilteredProfiles = getProfilesManager();
        }

        swapAdapterItems();
        // An empty adapter with more pages to come hides both empty views because loading may
        // still fill the list. With a query, the no-result text shows only when the adapter is
        // empty; with no query, the generic layout is shown.
        if(mAdapter.getItemCount() == 0 && getProfilesManager().hasNextPage()) {
            mNoResultLayout.setVisibility(View.INVISIBLE);
            mNoResultChats.setVisibility(View.GONE);
        } else if(!query.isEmpty()) {
            mNoResultLayout.setVisibility(View.INVISIBLE);
            if(mAdapter.getItemCount() == 0) {
                mNoResultChats.setVisibility(View.VISIBLE);
            } else {
                mNoResultChats.setVisibility(View.GONE);
            }
        } else {
            mNoResultLayout.setVisibility(View.VISIBLE);
            mNoResultChats.setVisibility(View.GONE);
        }
    }

    private void markBadge(PeopleAroundProfile profile) {
        if (profile.getViewerRelated().getMessages() != null) {
            Messages messages = profile.getViewerRelated().getMessages();
            if (messages.getUnreadCount() != null && messages.getUnreadCount() > 0) {
                int index = getProfilesManager().indexOf(profile);
                // When the presenter enables promos, adapter positions are offset by one for the
                // promo row.
                if (mPresenter.isShowPremiumInChats()) {
                    index++;
                }
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    private void updateSearch() {
        // Acts only on an empty list: with no search text it shows the generic empty layout,
        // otherwise the search no-result text. It never hides either view.
        if(getProfilesManager().isEmpty()) {
            boolean isEmptySearch = mToolbar.getSearchEditor() == null || mToolbar.getSearchEditor().getText().toString().isEmpty();
            if(isEmptySearch) {
                mNoResultLayout.setVisibility(View.VISIBLE);
            } else {
                mNoResultChats.setVisibility(View.VISIBLE);
            }
        }
    }
}
