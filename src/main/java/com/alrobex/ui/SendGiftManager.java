/*
 * Sends a gift to one profile from a fragment. clickSendGiftButton lets VIP viewers, or anyone
 * past the stored next-gift time, send; others get the purchase screen. sendPendingGift first
 * updates the local gift counts and the message list, then fires the GraphQL mutation, optionally
 * shows a toast, logs analytics and returns the new message edge. setGift must come before any
 * send, because the gift id is read from mGift. The mutation's reply stores the next allowed gift
 * time, which the next click compares against.
 */
package com.alrobex.ui;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.SendGiftMutation;
import com.alrobex.models.Gift;
import com.alrobex.models.MessagesEdge;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.UserGift;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.ToastUtils;

import java.util.List;

public class SendGiftManager {

    private Fragment mFragment;

    private PeopleAroundProfile mPeopleAroundProfile;
    private OnSendGiftRequestListener mOnSendGiftRequestListener;
    private Constants.GiftPropertyValue mGiftPropertyValue;
    private Gift mGift;
    private OnSendGiftListener mOnSendGiftListener;

    public SendGiftManager(Fragment fragment,
                           PeopleAroundProfile peopleAroundProfile,
                           Constants.GiftPropertyValue giftPropertyValue,
                           OnSendGiftListener onSendGiftListener) {
        mFragment = fragment;
        mPeopleAroundProfile = peopleAroundProfile;
        mGiftPropertyValue = giftPropertyValue;
        mOnSendGiftListener = onSendGiftListener;
    }

    public PeopleAroundProfile getPeopleAroundProfile() {
        return mPeopleAroundProfile;
    }

    public void setOnSendGiftRequestListener(
            OnSendGiftRequestListener onSendGiftRequestListener) {
        mOnSendGiftRequestListener = onSendGiftRequestListener;
    }

    public void setGift(Gift gift) {
        mGift = gift;
    }

    /**
     * Local state is updated before the server answers: a failed mutation still leaves the
     * incremented count and the added message. onError only tells the request listener.
     */
    public void sendPendingGift() {
        String giftId = mGift.getId();
        saveGift(giftId);
        // The gift id is the only non-null argument; the returned edge is passed to onSendGift at
        // the end.
        MessagesEdge messagesEdge = mPeopleAroundProfile.addMessage(null, giftId, null);
        sendGift();
        // The toast appears only when no request listener is set; otherwise feedback is left to
        // that listener's success flag.
        if (mOnSendGiftRequestListener == null) {
            showToast();
        }
        AnalyticsUtils.sendGift(mGift, mGiftPropertyValue);
        mOnSendGiftListener.onSendGift(messagesEdge);
    }

    /**
     * It calls getActivity twice, so the fragment must still be attached when this runs.
     */
    private void showToast() {
        ToastUtils.showImageToast(mFragment.getActivity(), String.format(
                mFragment.getActivity().getString(R.string.toast_send_gift),
                mPeopleAroundProfile.getNominativeCase()),
                R.drawable.ic_toast_gift_32dp);
    }

    /**
     * Searches linearly by id and updates the first match in the profile's gift list. If the list
     * holds "g1" with count 2, sending g1 makes it 3; sending g2 instead appends g2 with count 1.
     */
    private void saveGift(String giftId) {
        List<UserGift> gifts = mPeopleAroundProfile.getGifts();
        boolean isPresent = false;
        for (UserGift gift : gifts) {
            if (gift.getId().equals(giftId)) {
                isPresent = true;
                gift.incrementCount();
                break;
            }
        }
        if (!isPresent) {
            UserGift userGift = new UserGift();
            userGift.setId(giftId);
            userGift.setCount(1);
            gifts.add(userGift);
        }
    }

    private void sendGift() {
        SendGiftMutation graphqlQuery = new SendGiftMutation(mPeopleAroundProfile.getId(),
                mGift.getId());
        // The host activity must be an AcMainBase, or this cast throws.
        ObserverBase observer = new ObserverBase(((AcMainBase) mFragment.getActivity()).getPresenter(),
                graphqlQuery) {
            @Override
            public void onNext(GraphqlData response) {
                // The server's next-gift time replaces the local one, and clickSendGiftButton
                // compares against it.
                Data.PROFILE.setNextGiftDt(
                        response.sendGift.viewer.getProfile().getNextGiftDt());
                if (mOnSendGiftRequestListener != null) {
                    mOnSendGiftRequestListener.onSendGiftRequest(true);
                }
            }

            @Override
            public void onError(Exception e) {
                if (mOnSendGiftRequestListener != null) {
                    mOnSendGiftRequestListener.onSendGiftRequest(false);
                }
            }
        };
        GraphqlSingleton.mutation(observer);
    }

    private void notifySendGiftRequested(Object object) throws Exception {
        mOnSendGiftRequestListener.onSendGiftRequest(true);
    }

    /**
     * Nothing happens while the fragment is detached. Time is compared in whole seconds since the
     * epoch, cast to int: if getNextGiftDt is 60 s ahead of now, a non-VIP viewer is sent to the
     * purchase fragment instead.
     */
    public void clickSendGiftButton() {
        if (mFragment.isAdded()) {
            int nowDt = (int) (System.currentTimeMillis() / 1000);
            if (Data.PROFILE.getIsVip() || nowDt >= Data.PROFILE.getNextGiftDt()) {
                sendPendingGift();
            } else {
                AcMainBase ac = (AcMainBase) mFragment.getActivity();
                ac.openFragmentSingleForResult(SystemUtils.getPurchaseFragment(
                        ac.getPresenter(),
                        8,
                        Constants.SubPurchasePropertyValue.UNLIM_GIFTS,
                        true), 21);
            }
        }
    }

    /**
     * Called synchronously with the locally added edge, before the mutation's result is known.
     */
    public interface OnSendGiftListener {
        void onSendGift(MessagesEdge messagesEdge);
    }

    /**
     * Receives true from the mutation's onNext and false from its onError; only set listeners are
     * called.
     */
    public interface OnSendGiftRequestListener {

        void onSendGiftRequest(boolean success);
    }
}
