/*
 * Blocked users list built on FrUsersListBase, with its data coming from the paged
 * People.getBlocked list. onCreate sets the title, the presenter and an adapter with two
 * callbacks. The first handles taps, and the second removes a user and closes the screen with
 * RESULT_OK once the list is empty. When the opened user screen returns with code 18, the list
 * either closes when empty or reloads its items.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dating.justshe.R;
import com.alrobex.adapters.decorators.swipe.Swipable;
import com.alrobex.adapters.main.profile.settings.AdBlockedUsers;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrBlockedUsers;

import kotlin.Unit;

public class FrBlockedUsers extends FrUsersListBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleId = R.string.toolbar_title_blocked_users;
        mPresenter = new PresenterFrBlockedUsers(this);
        mAdapter = new AdBlockedUsers((profile, itemState) -> {
            // A tap on an item that is swiped open only closes the swipe.
            if (itemState == Swipable.State.NORMAL) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A refresh in progress is stopped and unsubscribed before leaving for the
                    // user screen.
                    mPresenter.unsubscribe();
                }
                // 18 is the request code matched in onActivityResult.
                openFragmentForResult(FrUser.getInstance(profile),
                        18);
                hideKeyboard();
            }
            swipeItemDecorator.closeLastSwipedItem();
            return Unit.INSTANCE;
        }, (profile -> {
            removeUser(profile);
            if (mAdapter.getItemCount() == 0) {
                setResult(Activity.RESULT_OK, null);
                // Waiting ANIMATION_DURATION before closing lets the removal animation play.
                new Handler().postDelayed(this::close, Constants.ANIMATION_DURATION);
            }
            swipeItemDecorator.closeLastSwipedItem();
            return Unit.INSTANCE;
        }), mPresenter.isShowActivityStatus());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 18:
                // The user may have been unblocked on the opened screen, leaving the shared
                // blocked list empty.
                if (getProfilesManager().size() == 0) {
                    // The close is posted to the RecyclerView so that it runs after the current
                    // result handling instead of inside it.
                    mRecyclerView.post(this::close);
                } else {
                    swapAdapterItems();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected boolean hasNextPage() {
        // Paging and the profiles manager both read the same shared blocked list.
        return People.getBlocked().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getBlocked();
    }
}
