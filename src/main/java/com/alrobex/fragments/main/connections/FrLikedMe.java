package com.alrobex.fragments.main.connections;

import android.content.Intent;
import android.os.Bundle;

import com.dating.justshe.R;
import com.alrobex.adapters.decorators.swipe.Swipable;
import com.alrobex.adapters.main.connections.AdLikedMe;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ViewerRelatedNotifications;
import com.alrobex.presenters.for_fragments.main.connections.PresenterFrLikedMe;
import com.alrobex.utils.SystemUtils;

import kotlin.Unit;

public class FrLikedMe extends FrConnectionUsersBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleId = R.string.toolbar_title_liked_me;
        mEmptyMessageId = R.string.empty_view_description_liked_me;
        mEmptyImageId = R.drawable.ic_no_result_liked_me_112dp;

        mPresenter = new PresenterFrLikedMe(this);
        mAdapter = new AdLikedMe((user, position) -> {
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
        }, mPresenter.isShowActivityStatus());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkActivateAccountLayer();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void markAllNotificationsAsViewed() {
        mCounters.newNotificationsCount -= mCounters.newPhotoLikesCount;
        mCounters.newPhotoLikesCount = 0;

        updateNavigationCounters();

        for (PeopleAroundProfile people : getProfilesManager()) {
            markBadge(people, false);
        }

        updateMarkAllVisibility();

        mPresenter.markNotificationAsViewed(null, Constants.NotificationType.photo_like);
    }

    @Override
    public void markNotificationAsViewed(PeopleAroundProfile user) {
        markBadge(user, true);
        mPresenter.markNotificationAsViewed(user.getId(), Constants.NotificationType.photo_like);
    }

    private void markBadge(PeopleAroundProfile profile, boolean needDecrement) {
        if (profile.getViewerRelated().getNotifications() != null) {
            ViewerRelatedNotifications notifications = profile.getViewerRelated().getNotifications();
            if (notifications.photoLike.unreadCount > 0) {
                if (needDecrement) {
                    decrementCounters(profile.getViewerRelated().getNotifications().photoLike.unreadCount);
                }
                notifications.photoLike.unreadCount = 0;
                mAdapter.notifyItemChanged(getProfilesManager().indexOf(profile));
            }
        }
    }

    @Override
    protected boolean hasNextPage() {
        return People.getLikedMe().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getLikedMe();
    }

    @Override
    protected boolean isMarkAllVisible() {
        return mCounters.newPhotoLikesCount != 0;
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {
        super.removeUserInternal(profile);

        if (profile.getViewerRelated().getNotifications() != null) {
            decrementCounters(profile.getViewerRelated().getNotifications().photoLike.unreadCount);
            profile.getViewerRelated().getNotifications().photoLike.unreadCount = 0;
        }
    }

    @Override
    protected void decrementCounters(int number) {
        mCounters.newPhotoLikesCount -= number;
        mCounters.newNotificationsCount -= number;

        updateMarkAllVisibility();
        updateNavigationCounters();
    }
}
