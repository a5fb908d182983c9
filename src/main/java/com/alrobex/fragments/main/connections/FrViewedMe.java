package com.alrobex.fragments.main.connections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dating.justshe.R;
import com.alrobex.adapters.decorators.swipe.Swipable;
import com.alrobex.adapters.main.connections.AdViewedMe;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ViewerRelatedNotifications;
import com.alrobex.presenters.for_fragments.main.connections.PresenterFrViwedMe;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.SystemUtils;

import kotlin.Unit;

public class FrViewedMe extends FrConnectionUsersBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleId = R.string.toolbar_title_viewed_me;
        mEmptyMessageId = R.string.empty_view_description_viwed_me;
        mEmptyImageId = R.drawable.ic_no_result_viewed_me_112dp;

        mPresenter = new PresenterFrViwedMe(this);
        mAdapter = new AdViewedMe((user, position) -> {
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
        }, profile -> {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                mPresenter.unsubscribe();
            }

            mPresenter.delayedChat(profile);
            if (Data.PROFILE.getIsVip() || profile.getViewerRelated().getCanSendMessage() || mPresenter.isShowBuyVipOnTapWordNotClickButtonChat()) {
                openFragmentForResult(FrChat.getInstance(profile), 17);
            } else {
                openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 1, R.id.open_chat_after_subscribe, profile.getId() , null));
            }

            swipeItemDecorator.closeLastSwipedItem();
            return Unit.INSTANCE;
        }, profile -> {
            removeUser(profile);

            swipeItemDecorator.closeLastSwipedItem();
            return Unit.INSTANCE;
        }, mPresenter.isShowActivityStatus());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkActivateAccountLayer();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void markAllNotificationsAsViewed() {
        mCounters.newNotificationsCount -= mCounters.newGuestsCount;
        mCounters.newGuestsCount = 0;

        updateNavigationCounters();

        for (PeopleAroundProfile people : getProfilesManager()) {
            markBadge(people, false);
        }

        updateMarkAllVisibility();

        mPresenter.markNotificationAsViewed(null, Constants.NotificationType.profile_visitor);
    }

    @Override
    public void markNotificationAsViewed(PeopleAroundProfile user) {
        markBadge(user, true);
        mPresenter.markNotificationAsViewed(user.getId(), Constants.NotificationType.profile_visitor);
    }

    private void markBadge(PeopleAroundProfile profile, boolean needDecrement) {
        if (profile.getViewerRelated().getNotifications() != null) {
            ViewerRelatedNotifications notifications = profile.getViewerRelated().getNotifications();
            if (notifications.profileVisit.unreadCount > 0) {
                if (needDecrement) {
                    decrementCounters(profile.getViewerRelated().getNotifications().profileVisit.unreadCount);
                }
                notifications.profileVisit.unreadCount = 0;
                mAdapter.notifyItemChanged(getProfilesManager().indexOf(profile));
            }
        }
    }

    @Override
    protected boolean hasNextPage() {
        return People.getViewedMe().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getViewedMe();
    }

    @Override
    protected boolean isMarkAllVisible() {
        return mCounters.newGuestsCount != 0;
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {
        super.removeUserInternal(profile);

        if (profile.getViewerRelated().getNotifications() != null) {
            decrementCounters(profile.getViewerRelated().getNotifications().profileVisit.unreadCount);
            profile.getViewerRelated().getNotifications().profileVisit.unreadCount = 0;
        }
    }

    @Override
    protected void decrementCounters(int number) {
        mCounters.newGuestsCount -= number;
        mCounters.newNotificationsCount -= number;

        updateMarkAllVisibility();
        updateNavigationCounters();
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);

        if (mToolbar != null && FlavorUtils.isJustSheFlavor()) {
            mToolbar.reinitClose(getContext(), R.drawable.ic_back_24dp);
        }
    }
}
