/*
 * Shows the users the profile has hidden, using FrUsersListBase with People.getHidden() as both
 * data source and paging state. A row in the NORMAL state opens the user's screen for result with
 * request code 18. When the user comes back, the screen closes if the list is empty and refreshes
 * its adapter otherwise. Removing the last row sets RESULT_OK and closes the screen after the
 * animation delay.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dating.justshe.R;
import com.alrobex.adapters.decorators.swipe.Swipable;
import com.alrobex.adapters.main.profile.settings.AdHiddenUsers;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrHiddenUsers;

import kotlin.Unit;

public class FrHiddenUsers extends FrUsersListBase {

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mTitleId = R.string.toolbar_title_hidden_users;
        mPresenter = new PresenterFrHiddenUsers( this );
        // Click callback: only a row in the NORMAL swipe state opens the profile, and every call
        // closes the last swiped row.
        mAdapter = new AdHiddenUsers((profile, state) -> {
                    if ( state == Swipable.State.NORMAL ) {
                        // A running refresh is stopped and its presenter subscription cancelled
                        // before the user screen opens.
                        if ( mSwipeRefreshLayout.isRefreshing() ) {
                            mSwipeRefreshLayout.setRefreshing( false );
                            mPresenter.unsubscribe();
                        }
                        openFragmentForResult( FrUser.getInstance( profile ) , 18 );
                        hideKeyboard();
                    }
                    swipeItemDecorator.closeLastSwipedItem();
                    return Unit.INSTANCE;
                },
                profile -> {
                    removeUser( profile );
                    if ( mAdapter.getItemCount() == 0 ) {
                        setResult( Activity.RESULT_OK , null );
                        // The close is delayed by Constants.ANIMATION_DURATION instead of
                        // happening at once.
                        new Handler().postDelayed(this::close , Constants.ANIMATION_DURATION );
                    }
                    swipeItemDecorator.closeLastSwipedItem();
                    return Unit.INSTANCE;
                },
                mPresenter.isShowActivityStatus()
        );
    }

    @Override
    public void onActivityResult( int requestCode , int resultCode , Intent data ) {
        switch ( requestCode ) {
            // Matches the request code used in the row-click callback.
            case 18:
                // An empty hidden list closes the screen, with the close posted to the
                // RecyclerView; otherwise the adapter items are swapped for the current list.
                if ( getProfilesManager().size() == 0) mRecyclerView.post( this::close );
                else swapAdapterItems();
                break;
            default:
                super.onActivityResult( requestCode , resultCode , data );
        }
    }

    @Override
    public People getProfilesManager() {
        return People.getHidden();
    }

    @Override
    protected boolean hasNextPage() {
        return People.getHidden().hasNextPage();
    }
}
