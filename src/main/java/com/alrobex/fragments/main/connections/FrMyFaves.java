package com.alrobex.fragments.main.connections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dating.justshe.R;
import com.alrobex.adapters.decorators.swipe.Swipable;
import com.alrobex.adapters.main.connections.AdMyFaves;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.connections.PresenterFrMyFaves;
import com.alrobex.utils.SystemUtils;

import kotlin.Unit;

public class FrMyFaves extends FrUsersListBase {
    private boolean mShowHamburger;

    public static FrMyFaves getInstance(boolean showHamburger) {
        Bundle args = new Bundle();
        args.putBoolean("show_hamburger", showHamburger);

        FrMyFaves myFragment = new FrMyFaves();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterFrMyFaves(this);

        Bundle args = getArguments();
        mShowHamburger = args.getBoolean("show_hamburger");

        mTitleId = R.string.toolbar_title_my_faves;
        mEmptyMessageId = R.string.empty_view_description_my_faves;
        mEmptyImageId = R.drawable.ic_no_result_my_faves_112dp;

        mLayoutId = R.layout.fr_connections_users_list;
        mAdapter = new AdMyFaves((user, position) -> {
            if (position == Swipable.State.NORMAL) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mPresenter.unsubscribe();
                }

                openFragmentForResult(FrUser.getInstance(user), 18);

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
                Constants.SubPurchasePropertyValue purchaseValue =
                        Constants.SubPurchasePropertyValue.CHAT_MY_FAVES;
                openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 1,
                        R.id.open_chat_after_subscribe, p.getId(), purchaseValue));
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
    protected boolean hasNextPage() {
        return People.getMyFaves().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getMyFaves();
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {
        super.removeUserInternal(profile);

        profile.getViewerRelated().setFaved(false);
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);

        if (mShowHamburger == false && mToolbar != null) {
            mToolbar.reinitClose(getActivity(), R.drawable.ic_back_24dp);
        }
    }
}
