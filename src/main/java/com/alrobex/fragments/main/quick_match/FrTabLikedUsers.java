/*
 * Lists the users the current user liked, as a quick-match tab, paging through
 * People.getLikedUsers(). The adapter gets three callbacks: open a profile for request 18, open a
 * chat or a purchase screen, and remove the user. Each callback closes the last swiped row before
 * returning. The footer button follows the same quick-match rule as FrTabLikedMe.
 */
package com.alrobex.fragments.main.quick_match;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.adapters.decorators.swipe.Swipable;
import com.alrobex.adapters.main.quick_match.AdLikedUsers;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.presenters.for_fragments.main.quick_match.PresenterFrTabLikedUsers;
import com.alrobex.utils.SystemUtils;

import kotlin.Unit;

public class FrTabLikedUsers extends FrUsersListBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mTitleId = 0;

        mEmptyMessageId = R.string.empty_view_description_liked_users;
        mEmptyImageId = R.drawable.ic_no_result_likes_136dp;

        mPresenter = new PresenterFrTabLikedUsers(this);

        // A profile opens only when the row is in the NORMAL swipe state. A tap on a swiped-open
        // row just closes it.
        mAdapter = new AdLikedUsers(
                (profile, swipeState) -> {

                    if (swipeState == Swipable.State.NORMAL) {

                        // Stops an in-progress refresh and unsubscribes the presenter before
                        // leaving, for both the profile and the chat paths.
                        if (mSwipeRefreshLayout.isRefreshing()) {

                            mSwipeRefreshLayout.setRefreshing(false);

                            mPresenter.unsubscribe();
                        }

                        openFragmentForResult(FrUser.getInstance(profile), 18);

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

                    // Called before the VIP check, so it runs whether a chat or a purchase screen
                    // follows.
                    mPresenter.delayedChat(profile);

                    // The purchase screen opens only when all three hold: the user is not VIP, the
                    // profile cannot receive a message, and the presenter flag is false. Otherwise
                    // the chat opens for request 17.
                    if (!Data.PROFILE.getIsVip() && !profile.getViewerRelated().getCanSendMessage() && !mPresenter.isShowBuyVipOnTapWordNotClickButtonChat()) {

                        Constants.SubPurchasePropertyValue property = Constants.SubPurchasePropertyValue.CHAT_QM_I_LIKE;

                        openFragmentSingle(
                                SystemUtils.getPurchaseFragment(
                                        mPresenter,
                                        1,
                                        R.id.open_chat_after_subscribe,
                                        profile.getId(),
                                        property));
                    } else {

                        openFragmentForResult(FrChat.getInstance(profile), 17);
                    }

                    swipeItemDecorator.closeLastSwipedItem();

                    return Unit.INSTANCE;
                },
                profile -> {

                    removeUser(profile);

                    swipeItemDecorator.closeLastSwipedItem();

                    return Unit.INSTANCE;
                },
                mPresenter.isShowActivityStatus());

        mLayoutId = R.layout.layout_users_list;

        // This is the initial text; updateFooterButtonText replaces it once the view exists.
        mFooterButtonText = R.string.footer_button_browse_matches;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        updateFooterButtonText();
    }

    public void updateAdapter() {

        swapAdapterItems();
        // mAdapter is assigned in onCreate, so this needs no null check after creation, unlike the
        // FrTabLikedMe version.
        mAdapter.notifyDataSetChanged();
    }

    public void updateFooterButtonText() {

        if (mFooterButton == null) {

            return;
        }

        // As in FrTabLikedMe, the quick-match list decides the footer, not the liked-users list
        // this tab shows.
        if (!People.getQuickMatches().hasNextPage() && People.getQuickMatches().size() <= 0) {

            mFooterButton.setText(R.string.footer_button_browse_singles);
            mFooterButton.setOnClickListener(v -> backToPeople());
        } else {

            mFooterButton.setText(R.string.footer_button_browse_matches);
            mFooterButton.setOnClickListener(v -> {

                AcMainBase activity = ((AcMainBase) getActivity());

                if (activity != null) {

                    if (activity.getCurrentFragment() instanceof FrQuickMatch) {

                        ((FrQuickMatch) activity.getCurrentFragment()).checkMatchesTab();
                    }
                }
            });
        }
    }

    /**
     * Paging and getProfilesManager both read People.getLikedUsers(), keeping loaded pages and the
     * shown data on the same list.
     */
    @Override
    protected boolean hasNextPage() {

        return People.getLikedUsers().hasNextPage();
    }

    @Override
    public People getProfilesManager() {

        return People.getLikedUsers();
    }
}
