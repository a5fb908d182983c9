package com.alrobex.fragments.main.connections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dating.justshe.R;
import com.alrobex.adapters.decorators.swipe.Swipable;
import com.alrobex.adapters.main.connections.AdFavedMe;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ViewerRelatedNotifications;
import com.alrobex.presenters.for_fragments.main.connections.PresenterFrFavedMe;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;

import kotlin.Unit;

public class FrFavedMe extends FrConnectionUsersBase {
    private boolean mShowHamburger;

    public static FrFavedMe getInstance(boolean showHamburger) {
        Bundle args = new Bundle();
        args.putBoolean("show_hamburger", showHamburger);

        FrFavedMe myFragment = new FrFavedMe();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterFrFavedMe(this);

        Bundle args = getArguments();
        mShowHamburger = args.getBoolean("show_hamburger");

        mTitleId = R.string.toolbar_title_faved_me;
        mEmptyMessageId = R.string.empty_view_description_faved_me;
        mEmptyImageId = R.drawable.ic_no_result_faved_me_112dp;

        mAdapter = new AdFavedMe((user, position) -> {
            if (position == Swipable.State.NORMAL) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mPresenter.unsubscribe();
                }

                openFragmentForResult(FrUser.getInstance(user), 18);

                markNotificationAsViewed(user);

                hideKeyboard();
            }
            swipeItemDecorator.closeLastSwipedItem();
            return Unit.INSTANCE;
        }, p -> {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                mPresenter.unsubscribe();
            }

            mPresenter.delayedChat(p);
            if (Data.PROFILE.getIsVip() || p.getViewerRelated().getCanSendMessage() || mPresenter.isShowBuyVipOnTapWordNotClickButtonChat()) {
                openFragmentForResult(FrChat.getInstance(p), 17);
            } else {
                openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 1, R.id.open_chat_after_subscribe, p.getId() , null));
            }

            swipeItemDecorator.closeLastSwipedItem();
            return Unit.INSTANCE;
        }, profile -> {
            removeUser(profile);

            swipeItemDecorator.closeLastSwipedItem();
            return Unit.INSTANCE;
        }, mPresenter.isShowActivityStatus(), FlavorUtils.isAlrobexFlavor() || mPresenter.isShowWinkFave());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkActivateAccountLayer();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void markAllNotificationsAsViewed() {
        mCounters.newNotificationsCount -= mCounters.newFavAddCount;
        mCounters.newFavAddCount = 0;

        updateNavigationCounters();

        for (PeopleAroundProfile people : getProfilesManager()) {
            markBadge(people, false);
        }

        updateMarkAllVisibility();

        mPresenter.markNotificationAsViewed(null, Constants.NotificationType.fav_add);
    }

    @Override
    public void markNotificationAsViewed(PeopleAroundProfile user) {
        markBadge(user, true);
        mPresenter.markNotificationAsViewed(user.getId(), Constants.NotificationType.fav_add);
    }

    private void markBadge(PeopleAroundProfile profile, boolean needDecrement) {
        if (profile.getViewerRelated().getNotifications() != null) {
            ViewerRelatedNotifications notifications = profile.getViewerRelated().getNotifications();
            if (notifications.favorite.unreadCount > 0) {
                if (needDecrement) {
                    decrementCounters(profile.getViewerRelated().getNotifications().favorite.unreadCount);
                }
                notifications.favorite.unreadCount = 0;
                mAdapter.notifyItemChanged(getProfilesManager().indexOf(profile));
            }
        }
    }

    @Override
    protected boolean hasNextPage() {
        return People.getFavedMe().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getFavedMe();
    }

    @Override
    protected boolean isMarkAllVisible() {
        if (mShowHamburger && mCounters.newFavAddCount != 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {
        super.removeUserInternal(profile);

        ViewerRelatedNotifications notifications = profile.getViewerRelated().getNotifications();
        if (notifications != null) {
            decrementCounters(notifications.favorite.unreadCount);
            notifications.favorite.unreadCount = 0;
        }
    }

    @Override
    protected void decrementCounters(int number) {
        mCounters.newFavAddCount -= number;
        mCounters.newNotificationsCount -= number;

        updateMarkAllVisibility();
        updateNavigationCounters();
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);

        if (mShowHamburger == false && mToolbar != null) {
            mToolbar.reinitClose(getActivity(), R.drawable.ic_back_24dp);
            updateMarkAllVisibility();
        }
    }
}
