/*
 * Provides the shared finish step for purchase screens built on FrCircleSliderBase. Callers first
 * set mOpenAfterSubscribe, mOpenAfterSubscribeProfileId, mOpenAfterSubscribeBackStack or the
 * finish listener. purchaseCompletion, reached directly or through the dialog listener mListener,
 * then does the rest. It clears the animation flag, sets a result, closes the fragment and
 * notifies the listener. It then routes to a follow-up screen: by view id when mOpenAfterSubscribe
 * is non-zero, otherwise by back-stack value through EventHandler.
 */
package com.alrobex.fragments.main.purchases;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrCircleSliderBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.notifications.FrNotifications;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.notifications.EventHandler;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.FlavorUtils;

public abstract class FrInAppPurchaseBase extends FrCircleSliderBase {

    /**
     * Public integer codes; VIEWED_YOU and NOTIFICATIONS share the value 2, so code comparing
     * these values cannot tell them apart.
     */
    public static final int SEND_MESSAGES = 1;
    public static final int NOTIFICATIONS = 2;
    public static final int INTERESTED_YOU = 3;
    public static final int VIEWED_YOU = 2; // the same values as NOTIFICATIONS
    public static final int ADVANCED_SEARCH = 5;
    public static final int UNLIMITED_LIKES = 6;
    public static final int REWIND_ACTION = 7;
    public static final int UNLIMITED_GIFTS = 8;
    public static final int VIEW_PRIVATE_PHOTOS = 9;
    public static final int PREMIUM_SUPPORT = 10;

    /**
     * While true, isBackPressedNotAvailable reports back as blocked; purchaseCompletion resets it
     * to false.
     */
    protected boolean mIsAnimationStarted;
    /**
     * Zero means no follow-up screen; any other value is matched against R.id constants in
     * purchaseCompletion, and an id with no case opens nothing.
     */
    protected int mOpenAfterSubscribe = 0;
    protected OnFinishSubscribeListener mOnFinishSubscribeListener;
    /**
     * Used to load the chat partner through People.get, and passed to EventHandler in the
     * back-stack route.
     */
    protected String mOpenAfterSubscribeProfileId;
    /**
     * Consulted only when mOpenAfterSubscribe is 0; null and DEFAULT both mean no routing.
     */
    protected Constants.BackStack mOpenAfterSubscribeBackStack;
    /**
     * Must be set before the chat route runs, because that route calls isShowRatingPurchase on it.
     */
    public PresenterBase mPresenter;

    /**
     * Requires the dialog to be an androidx AlertDialog whose owner activity is an AcMainBase;
     * otherwise a cast fails.
     */
    protected DialogInterface.OnClickListener mListener = (dialog, which) -> {
        AcMainBase activity = (AcMainBase) ((AlertDialog)dialog).getOwnerActivity();
        purchaseCompletion(activity);
    };

    /**
     * The fragment is closed and the finish listener is notified before any follow-up screen
     * opens, so the listener always runs ahead of the routing below.
     */
    protected void purchaseCompletion(AcMainBase activity) {
        mIsAnimationStarted = false;
        activity.getNavigation().enableDrawer(false);
        setResult(-1, null);
        close();
        if (mOnFinishSubscribeListener != null)
            mOnFinishSubscribeListener.onFinishSubscribe();

        if (mOpenAfterSubscribe != 0) {
            switch (mOpenAfterSubscribe) {
                case R.id.settings_faved_me:
                    openFragmentForResult(FrFavedMe.getInstance(false), 19);
                    break;
                case R.id.open_chat_after_subscribe:
                    // The second argument is true only when the presenter says not to show the
                    // rating purchase; the chat opens for result with request code 17.
                    openFragmentForResult(FrChat.getInstance(People.get(mOpenAfterSubscribeProfileId), !mPresenter.isShowRatingPurchase()), 17);
                    break;
                case R.id.navigation_view_faved_me:
                    // Each navigation-menu case clears earlier fragments first; the settings and
                    // chat cases do not.
                    activity.closeFragmentsBefore();
                    checkFavedMe(activity);
                    openFragment(FrFavedMe.getInstance(true));
                    break;
                case R.id.navigation_view_notifications:
                    activity.closeFragmentsBefore();
                    // Only the two named dashboard types open anything; for any other type this
                    // case only closes earlier fragments.
                    if (activity.getPresenter().getTypeDashboard() == Constants.TypeDashboard.NEW_NAV_DRAWER) {
                        // In this branch the fragment is opened first and the navigation check
                        // runs after it; the faved-me and viewed-me cases check first.
                        openFragment(FrNotifications.Companion.newInstance(0));
                        checkNotifications(activity);
                    } else if (activity.getPresenter().getTypeDashboard() == Constants.TypeDashboard.BOTTOM_NAV_VIEW) {
                        activity.getNavigation().openNotifications(0);
                    }
                    break;
                case R.id.navigation_view_people:
                    activity.closeFragmentsBefore();
                    // Outside the Alrobex flavor, people and liked-me open as tabs 0 and 1 of
                    // the people screen.
                    if (FlavorUtils.isAlrobexFlavor()) {
                        checkPeopleNearby(activity);
                    } else {
                        activity.getNavigation().openPeople(false, 0);
                    }
                    break;
                case R.id.navigation_view_liked_me:
                    activity.closeFragmentsBefore();
                    if (FlavorUtils.isAlrobexFlavor()) {
                        checkLikedMe(activity);
                        openFragment(new FrLikedMe());
                    } else {
                        activity.getNavigation().openPeople(false, 1);
                    }
                    break;
                case R.id.navigation_view_viewed_me:
                    activity.closeFragmentsBefore();
                    checkViewedMe(activity);
                    openFragment(new FrViewedMe());
                    break;
            }
        } else {
            // EventHandler receives only the back-stack value and profile id; its other two
            // arguments are null.
            if (mOpenAfterSubscribeBackStack != null && mOpenAfterSubscribeBackStack != Constants.BackStack.DEFAULT)
                new EventHandler(activity).handleEvent(mOpenAfterSubscribeBackStack, null, mOpenAfterSubscribeProfileId, null);
        }
    }

    /**
     * Each check helper skips silently when the activity or its navigation is null.
     */
    private void checkPeopleNearby(AcMainBase activity) {
        if (activity != null && activity.getNavigation() != null)
            activity.getNavigation().checkPeopleNearby();
    }

    private void checkViewedMe(AcMainBase activity) {
        if (activity != null && activity.getNavigation() != null)
            activity.getNavigation().checkViewedMe();
    }

    private void checkLikedMe(AcMainBase activity) {
        if (activity != null && activity.getNavigation() != null)
            activity.getNavigation().checkLikedMe();
    }

    private void checkFavedMe(AcMainBase activity) {
        if (activity != null && activity.getNavigation() != null)
            activity.getNavigation().checkFavedMe();
    }

    private void checkNotifications(AcMainBase activity) {
        if (activity != null && activity.getNavigation() != null)
            activity.getNavigation().checkNotifications();
    }

    public void setOnFinishSubscribeListener(OnFinishSubscribeListener l) {
        mOnFinishSubscribeListener = l;
    }

    /**
     * Returns true while the purchase animation flag is set, so callers can block back presses
     * during it.
     */
    public boolean isBackPressedNotAvailable() {
        return mIsAnimationStarted;
    }

    /**
     * Called from purchaseCompletion after the fragment closes and before any follow-up
     * navigation.
     */
    public interface OnFinishSubscribeListener {
        void onFinishSubscribe();
    }
}
