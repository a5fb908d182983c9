package com.alrobex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrGDPRPopup;
import com.alrobex.fragments.main.FrRatingAppModal;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.notifications.EventHandler;
import com.alrobex.presenters.for_activities.PresenterAcMain;
import com.alrobex.socket.SocketWrapper;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.ui.views.navigation_view.BaseNavigation;
import com.alrobex.work.ActivateRatingAppWork;

import java.util.concurrent.TimeUnit;

/*
 * Base of the main screens of every flavor: the fragment stack over a first fragment, the flavor
 * navigation, the socket connection, the agreements popup and the event passed by a deep link or a
 * notification
 */
public abstract class AcMainBase extends AcBase {

    /*
     * Created before the layout, since subclasses read it to pick their layout, navigation and
     * first fragment
     */
    protected PresenterAcMain mPresenter;

    protected BaseNavigation mNavigation;

    private SocketWrapper mSocketWrapper;

    private EventHandler mEventHandler;

    /*
     * Covers the screen while the profile of a deep link is downloaded
     */
    private FullScreenProgressBlue mLoadingScreen;

    /*
     * True once the people for the premium teaser of the chat list are loaded in this session
     */
    private boolean mIsPeopleLoadedForPremiumInChats;

    /*
     * Returns the navigation (bottom bar or drawer) of the flavor, built over the inflated layout
     */
    protected abstract BaseNavigation getFlavorNavigation();

    /*
     * Returns the fragment shown under every other screen
     */
    protected abstract FrBase getFirstFragment();

    protected abstract int getLayoutId();

    /*
     * Flavor setup of the navigation views, run once the navigation is built
     */
    protected abstract void initNavigation();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is already finishing on its way to the splash screen.
        if (mIsActivityNeedRestart) {
            return;
        }

        mPresenter = new PresenterAcMain(this);

        setContentView(getLayoutId());
        initScreenName();

        mLoadingScreen = findViewById(R.id.full_screen_progress);

        showFirstFragment(getFirstFragment());

        mNavigation = getFlavorNavigation();
        initNavigation();
        mNavigation.updateNotificationsCounters();

        initSplashAnimation();

        if (getIntent().getBooleanExtra("get_data_analytics", false)) {
            mPresenter.getDataAnalytics();
        }

        mSocketWrapper = new SocketWrapper(this);
        mEventHandler = new EventHandler(this);

        scheduleRatingApp();
    }

    /*
     * Runs once the first fragment is added and the subclasses have registered their back stack
     * listeners, so the screens opened for an event are seen by them
     */
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (mIsActivityNeedRestart) {
            return;
        }

        // Until the agreements are accepted the socket stays off and the event stays pending.
        // FrGDPRPopup connects the socket and resets the pending event on acceptance.
        if (Boolean.TRUE.equals(Data.PROFILE.getAgreementsAccepted())) {
            connectSocket();
            handlePossibleEvent();
        } else {
            openFragment(new FrGDPRPopup(), false);
        }
    }

    /*
     * A notification tapped while this activity runs brings its event here
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (mIsActivityNeedRestart) {
            return;
        }

        // The event of the previous intent is dropped, since a new one is read only over an empty
        // one.
        mEmailDeepLinkData = new EmailDeepLinkData();
        extractPossibleEvent(intent);

        if (Boolean.TRUE.equals(Data.PROFILE.getAgreementsAccepted())) {
            handlePossibleEvent();
        }
    }

    @Override
    protected void onDestroy() {
        if (mSocketWrapper != null) {
            disconnectSocket();
        }

        super.onDestroy();
    }

    /*
     * Also marks whether the event came with an email link, whose token logs the user in. A token
     * passed on in the extras has already been used by the splash screen.
     */
    @Override
    protected void extractPossibleEvent(final Intent intent) {
        super.extractPossibleEvent(intent);

        mEmailDeepLinkData.mIsEmail = intent != null && intent.getData() != null
                && intent.getData().getQueryParameter("appdata") != null;
    }

    public PresenterAcMain getPresenter() {
        return mPresenter;
    }

    public BaseNavigation getNavigation() {
        return mNavigation;
    }

    /*
     * Shows the passed fragment with the first fragment (the one under every back stack entry) as
     * the result target
     *
     * @param fragment the fragment to show to the user
     * @param requestCode the request code the first fragment receives the result with
     */
    public void openFragmentForResultRoot(final Fragment fragment, final int requestCode) {
        openFragmentForResultWithTarget(fragment, getRootFragment(), requestCode);
    }

    public void openFragmentForResultRootWithoutDelay(final Fragment fragment, final int requestCode) {
        openFragmentForResultWithTargetWithoutDelay(fragment, getRootFragment(), requestCode);
    }

    /*
     * The first fragment is the only one in the container added without a tag: fragments on the
     * back stack are tagged with their entry name.
     */
    private Fragment getRootFragment() {
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fragment_container && fragment.getTag() == null) {
                return fragment;
            }
        }

        return null;
    }

    /*
     * Refreshes the counter badges on the toolbars of the fragments in the container
     */
    public void updateBadge() {
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            final View view = fragment.getView();

            if (view != null) {
                final View toolbar = view.findViewById(R.id.toolbar);

                if (toolbar instanceof Toolbar) {
                    ((Toolbar) toolbar).updateBadge();
                }
            }
        }
    }

    /*
     * Opens the app rating sheet, at most once a session. The callers check the remote config and
     * that the app is not rated yet.
     *
     * @param reason what the user did just before, sent with the rating
     */
    public void showRatingAppModal(final Constants.RatingAppReason reason) {
        if (FrRatingAppModal.Companion.isShowInSession()) {
            FrRatingAppModal.Companion.setShowInSession(false);
            FrRatingAppModal.Companion.newInstance(reason)
                    .show(getSupportFragmentManager(), FrRatingAppModal.Companion.getTAG());
        }
    }

    /*
     * Returns true when the daily matches have no generation time yet or it has passed, so the
     * cached ones are outdated
     */
    public static boolean isDailyMatchesNeedUpdate() {
        final Integer nextGenerationTime = People.getDailyMatches().getNextGenerationTime();

        return nextGenerationTime == null || nextGenerationTime <= System.currentTimeMillis() / 1000;
    }

    public void updateDailyMatches(final PresenterAcMain.UpdateDailyMatchesListener listener) {
        mPresenter.updateDailyMatches(listener);
    }

    public void connectSocket() {
        mSocketWrapper.connect();
    }

    public void disconnectSocket() {
        mSocketWrapper.disconnect();
    }

    /*
     * Handles the event kept while the agreements were not accepted. It runs after the current
     * message, so the agreements popup closes before the screens of the event open.
     */
    public void resetPendingIntent() {
        getWindow().getDecorView().post(this::handlePossibleEvent);
    }

    public void hideLoadingScreen() {
        mLoadingScreen.hide();
    }

    public boolean isPeopleLoadedForPremiumInChats() {
        return mIsPeopleLoadedForPremiumInChats;
    }

    public void setPeopleLoadedForPremiumInChats(final boolean peopleLoadedForPremiumInChats) {
        mIsPeopleLoadedForPremiumInChats = peopleLoadedForPremiumInChats;
    }

    /*
     * Fades out the splash view left over the screen when it is opened from the loading screen
     */
    private void initSplashAnimation() {
        final View splashImageContainer = findViewById(R.id.splash_image_container);

        if (getIntent().getBooleanExtra("start_splash_animation", false)) {
            startSplashAnimation(splashImageContainer);
        } else {
            splashImageContainer.setVisibility(View.GONE);
        }
    }

    /*
     * Sets the per-profile flag that allows the rating sheet 48 hours from now, when the remote
     * config asks for it and the app is not rated yet. Logout cancels the work by its tag.
     */
    private void scheduleRatingApp() {
        if (mPresenter.isShowRating48H() && Data.PROFILE.getAppRatedDt() == null
                && !mPresenter.mDefPrefs.isShowRatingApp(Data.PROFILE.getId())) {
            final String tag = ActivateRatingAppWork.Companion.getTAG();
            final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ActivateRatingAppWork.class)
                    .setInitialDelay(48, TimeUnit.HOURS)
                    .addTag(tag)
                    .build();

            // A pending work keeps its own start time.
            WorkManager.getInstance(this).enqueueUniqueWork(tag, ExistingWorkPolicy.KEEP, request);
        }
    }

    /*
     * Handles the event taken from the intent once: a token from an email link logs the user in
     * again, any other event opens its screens, after the profile it names is downloaded when it
     * is not cached
     */
    private void handlePossibleEvent() {
        final EmailDeepLinkData emailDeepLinkData = mEmailDeepLinkData;

        // -1 is the id of a deep-link event and of an intent without an event.
        if (mIntentId != -1) {
            sHandledIntents.add(mIntentId);
        }

        if (emailDeepLinkData.mIsEmail && emailDeepLinkData.mToken != null) {
            final String token = emailDeepLinkData.mToken;

            // The event stays to be passed on by successLogIn, without the token, so the next
            // main screen does not log in again.
            emailDeepLinkData.mToken = null;
            emailDeepLinkData.mIsEmail = false;

            mLoadingScreen.show();
            mPresenter.logIn(token);
            return;
        }

        mEmailDeepLinkData = new EmailDeepLinkData();

        final People people = People.getManager(Constants.BackStack.value(emailDeepLinkData.mBackStack));

        // EventHandler opens a profile screen only for a cached profile, so a missing one is
        // downloaded into its list first.
        if (people != null && emailDeepLinkData.mProfileId != null
                && people.getById(emailDeepLinkData.mProfileId) == null) {
            mLoadingScreen.show();
            mPresenter.downloadProfile(emailDeepLinkData.mProfileId, profile -> {
                people.add(0, profile);
                mEventHandler.handleEvent(emailDeepLinkData);
            });
        } else {
            mEventHandler.handleEvent(emailDeepLinkData);
        }
    }
}
