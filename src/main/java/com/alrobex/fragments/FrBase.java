/*
 * Base class for the app's screen fragments, wiring each one to its host AcBase activity and a
 * PresenterBase created in onCreate. Each subclass must inflate its layout through initView, which
 * stores the root returned by getView and sets up the "activate account" overlay. That overlay is
 * set up only for the listed screens, and only while the profile is deactivated. Navigation,
 * resource, keyboard and dialog helpers pass through to the cached activity, and the main-screen
 * helpers reach the navigation through getAcMain. Keyboard listening is registered in
 * onActivityCreated and released in onDestroyView. Shared state lives in Data.PROFILE, People
 * lists and the activity's screen-sequence string.
 */
package com.alrobex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcMainBase;
import com.alrobex.activities.AcMainAlrobexDrawerNav;
import com.alrobex.activities.AcRegistration;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.fragments.main.connections.FrMyFaves;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.matches.FrMatchesBottomNavigation;
import com.alrobex.fragments.main.matches.FrMatchesDrawerNavigation;
import com.alrobex.fragments.main.notifications.FrNotifications;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles;
import com.alrobex.fragments.main.profile.settings.FrBlockedUsers;
import com.alrobex.fragments.main.profile.settings.FrHiddenUsers;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Counters;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.services.UploadInstagramPhotosService;
import com.alrobex.ui.CustomClickableSpan;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.views.AnimationDeletion;
import com.alrobex.ui.views.FooterBanner;
import com.alrobex.ui.views.FooterBannerNew;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ProfileUtils;
import com.alrobex.utils.ToastUtils;
import com.alrobex.utils.UiUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public abstract class FrBase extends Fragment implements KeyboardVisibilityEventListener {

    protected static final String SEND_MESSAGE_ACTION = "com.alrobex.dating.action.SEND_MESSAGE_ACTION";

    /**
     * Created anew for each fragment in onCreate from the cached activity, so it is null before
     * onCreate runs.
     */
    protected PresenterBase mPresenter;
    /**
     * Cached in onCreate so the helpers below still reach the host after the fragment detaches;
     * getAcMain falls back to it when getActivity() is null.
     */
    protected AcBase mAcBase;
    /**
     * Assigned only by initView, so getView returns null for a subclass that inflates its layout
     * another way.
     */
    private View mRootView;
    /**
     * Handle from onActivityCreated, released in onDestroyView so the keyboard listener does not
     * outlive the view.
     */
    private Unregistrar mUnregistrar;
    /**
     * Stays null for fragments that are not matched in initActivateAccountLayer, which turns
     * checkActivateAccountLayer into a no-op for them.
     */
    private ViewGroup mActivateAccountLayer;

    /**
     * Callback contract for refreshing badge counts; FrBase neither implements nor calls it.
     */
    public interface BadgeManager{
        void updateBadges();
    }

    /**
     * The steps depend on order: mAcBase must be set before the presenter, the screen tracking and
     * the status bar colour, because each of them reads it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAcBase = (AcBase) getActivity();
        mPresenter = new PresenterBase(mAcBase);

        AnalyticsUtils.trackGaScreen(this);
        trackLastScreen();

        setStatusBarColor(getColour(R.color.toolbar));
    }

    /**
     * The listener is registered against the activity window, and its lifetime is tied to the view
     * through onDestroyView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), this);
    }

    /**
     * Empty hook that subclasses override to react when the soft keyboard opens or closes.
     */
    public void onVisibilityChanged(boolean isOpen) { }

    /**
     * Unregistration happens before super so the listener stops before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        mUnregistrar.unregister();
        super.onDestroyView();
    }

    /**
     * Overridden to return the root stored by initView rather than the fragment's own view
     * reference.
     */
    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Does nothing outside AcRegistration; there, earlier fragments are closed before the activity
     * moves to the next registration step.
     */
    protected void nextRegistrationStepByStep(){
        Activity activity = getActivity();
        if(activity instanceof AcRegistration){
            closeFragmentsBefore();
            ((AcRegistration)activity).nextRegistrationStepByStep();
        }
    }

    /**
     * Only the drawer-navigation activity has a DrawerLayout that paints the status bar, so other
     * hosts keep their colour.
     */
    private void setStatusBarColor(int colour) {
        if (mAcBase instanceof AcMainAlrobexDrawerNav) {
            DrawerLayout drawerLayout = mAcBase.findViewById(R.id.drawer_layout);
            drawerLayout.setStatusBarBackgroundColor(colour);
        }
    }

    /**
     * Builds a breadcrumb of visited screens. Opening FrChatUsers after a sequence of
     * "PeopleNearbyTiles" gives "PeopleNearbyTiles  >  ChatUsers", which is stored back on the
     * activity and sent to Crashlytics with a trailing dot.
     */
    private void trackLastScreen() {
        if (mAcBase != null) {
            String fullScreenName = getClass().getName();
            String screenName = getClass().getSimpleName();

            // Classes in a ".pages." package and names starting with "FrTab" are skipped, so inner
            // pages and tabs do not add entries.
            if (!fullScreenName.contains(".pages.") && !screenName.startsWith("FrTab")) {
                if (screenName.startsWith("Fr")) {
                    screenName = screenName.substring(2);
                }

                String screens = mAcBase.getScreensSequence();
                if (screens != null) {
                    screenName = screens + "  >  " + screenName;
                }
                mAcBase.setScreensSequence(screenName);

                CrashlyticsUtils.trackLastScreen(mAcBase.getClass().getSimpleName(), screenName + ".");
            }
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until unblockUI clears it, so every
     * call must be paired with an unblock.
     */
    public void blockUI() {
        if (getActivity() != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void unblockUI() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Default back handling reports RESULT_CANCELED to the target fragment, if one is set.
     */
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, null);
    }

    /**
     * A clickable root consumes touches that land on it, so they are not delivered to views
     * beneath this fragment.
     */
    protected View initView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        mRootView = inflater.inflate(layoutId, container, false);
        mRootView.setClickable(true);
        initActivateAccountLayer();
        return mRootView;
    }

    /**
     * The title is chosen by exact class match, so a subclass of a listed fragment gets no
     * overlay. MyFaves shows a back arrow only on non-default dashboards, while Blocked and Hidden
     * users always show one.
     */
    private void initActivateAccountLayer() {
        int titleId = 0;
        boolean initClose = false;

        if (checkClass(FrPeopleNearbyTiles.class) || checkClass(FrPeopleNearbySlider.class)) {
            titleId = R.string.toolbar_title_people_nearby;
        } else if (checkClass(FrDailyMatches.class)) {
            titleId = R.string.toolbar_title_daily_matches;
        } else if (checkClass(FrQuickMatch.class)) {
            titleId = FlavorUtils.isAlrobexFlavor() ? R.string.toolbar_title_quick_match : R.string.bottom_navigation_people;
        } else if (checkClass(FrChatUsers.class)) {
            titleId = R.string.toolbar_title_chats;
        } else if (checkClass(FrViewedMe.class)) {
            titleId = R.string.toolbar_title_viewed_me;
        } else if (checkClass(FrLikedMe.class)) {
            titleId = R.string.toolbar_title_liked_me;
        } else if (checkClass(FrFavedMe.class)) {
            titleId = R.string.toolbar_title_faved_me;
        } else if (checkClass(FrMyFaves.class)) {
            titleId = R.string.toolbar_title_my_faves;
            initClose = mPresenter.getTypeDashboard() != Constants.TypeDashboard.DEFAULT;
        } else if (checkClass(FrBlockedUsers.class)) {
            titleId = R.string.toolbar_title_blocked_users;
            initClose = true;
        } else if (checkClass(FrHiddenUsers.class)) {
            titleId = R.string.toolbar_title_hidden_users;
            initClose = true;
        } else if (checkClass(FrMatchesDrawerNavigation.class) || checkClass(FrMatchesBottomNavigation.class)) {
            titleId = R.string.client_text_matches_v2_dashboard;
        } else if (checkClass(FrNotifications.class)) {
            titleId = R.string.client_text_notifications_v2_dashboard;
        }

        // A title id of 0 means the class is unlisted, and then the layout need not contain
        // activate_account_layer.
        if (titleId != 0) {
            mActivateAccountLayer = mRootView.findViewById(R.id.activate_account_layer);

            initActivateAccountLayerToolbar(titleId, initClose);
            initActivateAccountLayerFooterButton();
            checkActivateAccountLayer();
        }
    }

    /**
     * Compares canonical names rather than using instanceof, so only the exact class matches.
     */
    private boolean checkClass(Class clazz){
        return getClass().getCanonicalName().equals(clazz.getCanonicalName());
    }

    /**
     * With initClose set, the toolbar's close control is rebuilt with a back arrow.
     */
    private void initActivateAccountLayerToolbar(int titleId, boolean initClose) {
        Toolbar toolbar = mActivateAccountLayer.findViewById(R.id.toolbar_activate_layer);
        toolbar.setTitle(titleId);

        if (initClose) {
            toolbar.reinitClose(getActivity(), R.drawable.ic_back_24dp);
        }
    }

    /**
     * After the presenter call, visibility is re-read from Data.PROFILE, so the overlay hides only
     * if the deactivated flag has changed by then.
     */
    private void initActivateAccountLayerFooterButton() {
        Button footerButton = mActivateAccountLayer.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            mPresenter.deactivateAccount(false);
            checkActivateAccountLayer();
        });
    }

    /**
     * Shown only while the profile is deactivated; subclasses call this again when that flag may
     * have changed.
     */
    protected void checkActivateAccountLayer() {
        if (mActivateAccountLayer != null) {
            mActivateAccountLayer.setVisibility(
                    Data.PROFILE.getDeactivated() ? View.VISIBLE : View.GONE
            );
        }
    }

    protected void openWebFragment(int toolbarTitle, String url) {
        mAcBase.openWebFragment(toolbarTitle, url);
    }

    public void openFragment(Fragment fragment) {
        mAcBase.openFragment(fragment);
    }

    public void openFragmentWithTarget(Fragment fragment, Fragment targetFragment) {
        mAcBase.openFragmentWithTarget(fragment, targetFragment);
    }

    public void openFragmentForResult(Fragment fragment, int requestCode){
        mAcBase.openFragmentForResult(fragment, requestCode);
    }

    /**
     * Casts getActivity() directly, so it needs an attached AcMainBase host.
     */
    protected void openFragmentForResultRootWithoutDelay(Fragment fragment, int requestCode) {
        ((AcMainBase)getActivity()).openFragmentForResultRootWithoutDelay(fragment, requestCode);
    }

    public void openFragmentSingle(FrBase fragment){
        mAcBase.openFragmentSingle(fragment);
    }

    /**
     * The fragment argument is cast to FrBase, so it must be an FrBase subclass.
     */
    public void openFragmentSingleForResult(Fragment fragment, int requestCode){
        mAcBase.openFragmentSingleForResult((FrBase) fragment, requestCode);
    }

    protected void openFragmentForResultWithTarget(Fragment fragment, Fragment targetFragment, int requestCode){
        mAcBase.openFragmentForResultWithTarget(fragment, targetFragment, requestCode);
    }

    /**
     * Delivers the result synchronously to the target's onActivityResult, then clears the target
     * so a later call sends nothing.
     */
    public void setResult(int resultCode, Intent data){
        Fragment targetFragment = getTargetFragment();
        if(targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), resultCode, data);
            setTargetFragment(null, resultCode);
        }
    }

    public void close() {
        mAcBase.onBackPressed();
    }

    /**
     * Closing earlier fragments is delegated to the activity.
     */
    protected void closeFragmentsBefore(){
        mAcBase.closeFragmentsBefore();
    }

    /**
     * The resource helpers read through mAcBase, so they can only be used after onCreate.
     */
    protected int getColour(int id) {
        return mAcBase.getColour(id);
    }

    protected int getInteger(int id) {
        return mAcBase.getInteger(id);
    }

    protected Drawable getDrawable(int id) {
        return mAcBase.getDrawable(id);
    }

    protected float getDimension(int id) {
        return mAcBase.getDimension(id);
    }

    protected int getDimensionPixelOffset(int id) {
        return mAcBase.getDimensionPixelOffset(id);
    }

    protected boolean getBoolean(int id) {
        return mAcBase.getBoolean(id);
    }

    public DialogBuilder getDialogBuilder() {
        return mAcBase.getDialogBuilder();
    }

    protected void toggleKeyboard() {
        mAcBase.toggleKeyboard();
    }

    protected void showKeyboardPost(View view) {
        mAcBase.showKeyboardPost(view);
    }

    protected void showKeyboard(View view) {
        mAcBase.showKeyboard(view);
    }

    public void hideKeyboard() {
        mAcBase.hideKeyboard();
    }

    /**
     * requestFocus only succeeds on a view that is focusable in touch mode, so the flag is turned
     * on to pull focus away from, for example, an edit field, and is then turned off again.
     */
    protected void hideFocus(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setFocusableInTouchMode(false);
    }

    /**
     * Shows a one-button dialog with the message and an OK button.
     */
    protected void showErrorMessageDialog(String message) {
        getDialogBuilder()
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }

    /**
     * These navigation helpers are silently skipped when getAcMain finds the host destroyed.
     */
    public void updateSubscribeButton() {
        AcMainBase activity = getAcMain();
        if (activity != null) {
            activity.getNavigation().updateSubscribeButton();
        }
    }

    protected void checkDrawerItemFilter() {
        AcMainBase activity = getAcMain();
        if (activity != null) {
            activity.getNavigation().checkDrawerItemFilter();
        }
    }

    /**
     * Counters drop only when the profile is in the daily-matches list and refreshCounter is true.
     * In that case both newDailyMatchesCount and newNotificationsCount go down by one.
     */
    public void refreshDailyMatches(PeopleAroundProfile peopleAroundProfile, boolean refreshCounter) {
        if (People.getDailyMatches().contains(peopleAroundProfile) && refreshCounter) {
            Data.PROFILE.getCounters().newDailyMatchesCount--;
            Counters counters = Data.PROFILE.getCounters();
            counters.newNotificationsCount--;
        }
        AcMainBase activity = getAcMain();
        if (activity != null) {
            activity.updateBadge();
            // Default dashboards refresh daily matches and NEW_NAV_DRAWER refreshes matches; any
            // other type only gets the badge update.
            if (mPresenter.getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
                activity.getNavigation().refreshDailyMatches();
            } else if (mPresenter.getTypeDashboard() == Constants.TypeDashboard.NEW_NAV_DRAWER) {
                activity.getNavigation().refreshMatches();
            }
        }
    }

    public void updateNavigationCounters() {
        AcMainBase activity = getAcMain();
        if (activity != null) {
            activity.updateBadge();
            activity.getNavigation().updateNotificationsCounters();
        }
    }

    protected boolean hasChatInBackStack(){
        return mAcBase.hasChatInBackStack();
    }

    /**
     * The back stack is cleared first, so the people screen opens as the root; on
     * bottom-navigation dashboards this goes through openPeople, elsewhere through
     * checkPeopleNearby.
     */
    protected void backToPeople() {
        AcMainBase activity = getAcMain();
        if (activity != null) {
            activity.closeFragmentsBefore();
            if (mPresenter.getTypeDashboard() == Constants.TypeDashboard.BOTTOM_NAV_VIEW) {
                activity.getNavigation().openPeople(false);
            } else {
                activity.getNavigation().checkPeopleNearby();
            }
        }
    }

    /**
     * The default dashboard uses FooterBanner and every other type uses FooterBannerNew; either
     * may be absent, in which case nothing happens.
     */
    public void showNextDrawerFooterBanner() {
        AcMainBase activity = getAcMain();
        if (activity != null) {
            if (mPresenter.getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
                FooterBanner footerBanner = activity.getNavigation().getFooterBanner();
                if (footerBanner != null) {
                    footerBanner.showNextBanner();
                }
            } else {
                FooterBannerNew footerBannerNew = activity.getNavigation().getFooterBannerNew();
                if (footerBannerNew != null) {
                    footerBannerNew.showNextBanner();
                }
            }
        }
    }

    /**
     * Falls back to the cached activity when the fragment is detached, and returns null if that
     * activity is already destroyed.
     */
    private AcMainBase getAcMain() {
        Activity activity = getActivity();
        activity = activity == null ? mAcBase : activity;
        return !activity.isDestroyed() ? (AcMainBase) activity : null;
    }

    /**
     * Builds a horizontal shake from five 40 ms moves chained by start offsets: 0 to +3dp at 0 ms,
     * +3 to -3dp at 40, -3 to 0 at 80, 0 to +3dp at 120 and +3 to -3dp at 160, for 200 ms in all.
     */
    protected AnimationSet getErrorFieldAnimationSet() {
        TranslateAnimation animation1 = new TranslateAnimation(0, UiUtils.convertDpToPx(3), 0, 0);
        animation1.setDuration(40);

        TranslateAnimation animation2 = new TranslateAnimation(UiUtils.convertDpToPx(3),
                -UiUtils.convertDpToPx(3), 0, 0);
        animation2.setDuration(40);
        animation2.setStartOffset(animation1.getDuration());

        TranslateAnimation animation3 = new TranslateAnimation(-UiUtils.convertDpToPx(3), 0, 0, 0);
        animation3.setDuration(40);
        animation3.setStartOffset(animation1.getDuration() + animation2.getDuration());

        TranslateAnimation animation4 = new TranslateAnimation(0, UiUtils.convertDpToPx(3), 0, 0);
        animation4.setDuration(40);
        animation4.setStartOffset(animation1.getDuration() + animation2.getDuration() + animation3.getDuration());

        TranslateAnimation animation5 = new TranslateAnimation(UiUtils.convertDpToPx(3),
                -UiUtils.convertDpToPx(3), 0, 0);
        animation5.setDuration(40);
        animation5.setStartOffset(animation1.getDuration() + animation2.getDuration() +
                animation3.getDuration() + animation4.getDuration());

        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);

        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation3);
        animationSet.addAnimation(animation4);
        animationSet.addAnimation(animation5);
        return animationSet;
    }

    /**
     * Uses fixed grey header and description colours and the app_base colour for links.
     */
    protected void initCancelRecurring(View rootView) {
        initCancelRecurring(rootView, null);
    }

    protected void initCancelRecurring(View rootView, BottomSheetDialogFragment modalDialog) {
        int headerColor = Color.parseColor("#4a4a4a");
        int descColor = Color.parseColor("#747474");
        int linkColor = ContextCompat.getColor(rootView.getContext(), R.color.app_base);

        initCancelRecurring(rootView, headerColor, descColor, linkColor, modalDialog);
    }

    protected void initCancelRecurring(View rootView, int headerTextColor, int descriptionTextColor, int linkTextColor) {
        initCancelRecurring(rootView, headerTextColor, descriptionTextColor, linkTextColor, null);
    }

    private void initCancelRecurring(View rootView, int headerTextColor, int descriptionTextColor, int linkTextColor,
                                     BottomSheetDialogFragment modalDialog) {
        // The block is shown only when the presenter allows recurring cancellation and the user is
        // not VIP; otherwise the container's visibility is left as the layout set it.
        if (mPresenter.isRecurringCancelAvailable() && !Data.PROFILE.getIsVip()) {
            ViewGroup viewContainer = rootView.findViewById(R.id.cancel_recurring_container);
            viewContainer.setVisibility(View.VISIBLE);
            TextView header = rootView.findViewById(R.id.cancel_recurring_header);

            header.setTextColor(headerTextColor);

            String description = getString(R.string.cancel_recurring_description);
            // The markers are stripped for display, but the span indices below are computed from
            // the original text that still contains them.
            String simpleDescriptionText = description.replaceAll("#1#", "").replaceAll("#2#", "");

            // Each link first dismisses the optional bottom sheet, allowing state loss, and then
            // opens the web page.
            CustomClickableSpan termsClickableSpan = new CustomClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (modalDialog != null) {
                        modalDialog.dismissAllowingStateLoss();
                    }
                    FrBase.this.openWebFragment(R.string.toolbar_title_terms_of_use, Data.APP_CONFIG.getOriginalTermsLink());
                }
            };
            CustomClickableSpan privacyClickableSpan = new CustomClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (modalDialog != null) {
                        modalDialog.dismissAllowingStateLoss();
                    }
                    FrBase.this.openWebFragment(R.string.toolbar_title_privacy_policy, Data.APP_CONFIG.getPrivacyLink());
                }
            };

            // Span positions are shifted by the length of the markers removed before them
            final SpannableString termsSpannableString = new SpannableString(simpleDescriptionText);
            // Example: for "a #1#T#1# b #2#P#2#" the stripped text is "a T b P". Terms covers 2 to
            // 6-3=3, which is "T", and privacy covers 12-6=6 to 16-3-6=7, which is "P". This needs
            // each marker pair to be present, with #1# before #2#.
            termsSpannableString.setSpan(termsClickableSpan,
                    description.indexOf("#1#"),
                    description.lastIndexOf("#1#") - 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsSpannableString.setSpan(privacyClickableSpan,
                    description.indexOf("#2#") - 6,
                    description.lastIndexOf("#2#") - 3 - 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView descriptionTextView = rootView.findViewById(R.id.cancel_recurring_description);

            descriptionTextView.setText(termsSpannableString, TextView.BufferType.SPANNABLE);
            descriptionTextView.setTextColor(descriptionTextColor);
            // LinkMovementMethod is what makes the clickable spans react to taps.
            descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionTextView.setLinkTextColor(linkTextColor);
        }
    }

    /**
     * The key selects which presenter flag gates the modal; unknown keys are ignored.
     */
    public void showRatingAppModalIfNeed(String key, Constants.RatingAppReason reason) {
        switch (key) {
            case "Mt_Review_showAfterPurchase":
                if (mPresenter.isShowRatingPurchase()) {
                    getAcMain().showRatingAppModal(reason);
                }
                break;
            case "Mt_Review_showAfterPushRequest":
                if (mPresenter.isShowRatingPush()) {
                    getAcMain().showRatingAppModal(reason);
                }
                break;
            default:
                break;
        }
    }

    public boolean showPhotoUploadStub() {
        return ProfileUtils.hasOrLoadingPhotos();
    }

    /**
     * Keeps the local state in step: the viewer flag, the People blocked list (newest first), the
     * server request and the blocked counter all change together.
     */
    public void blockUser(boolean block, PeopleAroundProfile peopleAroundProfile) {
        peopleAroundProfile.getViewerRelated().setBlocked(block);
        int messageId;
        if (block) {
            People.getBlocked().add(0, peopleAroundProfile);
            mPresenter.blockUser(peopleAroundProfile, true);
            Counters counters = Data.PROFILE.getCounters();
            counters.blockedUsersCount++;
            messageId = R.string.toast_block;
        } else {
            People.getBlocked().remove(peopleAroundProfile);
            mPresenter.blockUser(peopleAroundProfile, false);
            Counters counters = Data.PROFILE.getCounters();
            counters.blockedUsersCount--;
            messageId = R.string.toast_unblock;
        }
        // The same toast icon is used for both the block and the unblock messages.
        ToastUtils.showImageToast(getActivity(), messageId, R.drawable.ic_toast_block_ubblock_32dp);
    }

    /**
     * The reason travels as the "instagram_analytics_reason" extra to the upload service.
     */
    protected void sendInstagramPhotos(Constants.InstagramConnectPropertyValue reason) {
        Intent intent = new Intent(getActivity(), UploadInstagramPhotosService.class);
        intent.putExtra("instagram_analytics_reason", reason);
        getActivity().startService(intent);
    }

    protected void showBlockedToast(PeopleAroundProfile peopleAroundProfile) {
        ToastUtils.showTextToast(getActivity(), peopleAroundProfile.getFirstName(), getString(R.string.blocked_description));
    }

    /**
     * Runs only while attached to an AcMainBase. The drawer is disabled, deletion is requested,
     * the deletion animation is shown and a full logout is done before the animation starts.
     */
    protected void deleteAccount(View rootView, final String reason) {
        AcMainBase activity = (AcMainBase) getActivity();
        if (activity != null) {
            activity.getNavigation().enableDrawer(false);
            AnalyticsUtils.sendDeleteAccount();
            mPresenter.deleteAccount(reason);
            AnimationDeletion animationDeletion = rootView.findViewById(R.id.animation_deletion);
            animationDeletion.setVisibility(View.VISIBLE);
            mPresenter.fullLogout(false);
            {
                // The listener is set before startAnimation, so the move to the splash screen
                // happens after the animation ends.
                animationDeletion.setListener(() -> {
                    mPresenter.goToSplashScreen();
                });
            }
            animationDeletion.startAnimation();
        }
    }
}
