package com.alrobex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dating.justshe.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alrobex.App;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.FrWebInformation;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.dashboard.FrMyProfileDashboard;
import com.alrobex.fragments.main.profile.settings.FrDeactivateAccount;
import com.alrobex.fragments.main.profile.settings.FrDeleteMyAccount;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.alrobex.fragments.registration.FrAddEmailAndBirthday;
import com.alrobex.fragments.registration.FrEnterBirthday;
import com.alrobex.fragments.registration.FrExpressYourself;
import com.alrobex.fragments.registration.FrGetFullAccessBase;
import com.alrobex.fragments.registration.FrOnboardingVideo;
import com.alrobex.fragments.registration.FrPickUpInterests;
import com.alrobex.fragments.registration.FrPortrayYourself;
import com.alrobex.fragments.registration.FrQuickReply;
import com.alrobex.fragments.registration.FrRegistrationMain;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.models.ApiConfig;
import com.alrobex.models.AppConfig;
import com.alrobex.models.BaseModel;
import com.alrobex.models.EventsNode;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.socket.SocketMessage;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.BuildTypeUtil;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/*
 * Base activity providing shared fragment navigation, deep link event handling and common helpers
 */
public abstract class AcBase extends AppCompatActivity {

    /*
     * The presenter used to get shared data such as the dashboard type
     */
    private PresenterBase mPresenter;

    /*
     * True once the activity has been restarted through the splash screen
     */
    protected boolean mIsActivityNeedRestart;

    /*
     * True between onStop and onStart
     */
    private boolean mIsActivityStopped;

    /*
     * The sequence of screens to display to the user
     */
    private String mScreensSequence;

    /*
     * Fields that contain the event data passed by a deep link or an intent
     */
    protected EmailDeepLinkData mEmailDeepLinkData = new EmailDeepLinkData();

    /**
     * -1 means no intent id, which is also what a deep-link event uses.
     */
    protected int mIntentId;

    protected static final String AUTO_LOGIN_ACTION = "com.alrobex.dating.action.AUTO_LOGIN_ACTION";

    /**
     * This set is static, so it is shared by every activity for the lifetime of the process.
     */
    protected static Set<Integer> sHandledIntents = new HashSet<>();

    /*
     * The field contains a timestamp of added fragment, to prevent fast sequentially opening multiple fragment
     */
    private static long sPreviousFragmentOpeningTime;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        /*
         * Allows the activity to be a light theme only
         */
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        if (savedInstanceState != null) {
            // The globals are restored before extractPossibleEvent and super.onCreate, so code run
            // during creation already sees them. Each saved copy is removed once read, so it
            // serves one recreation only.
            Data.PROFILE = (Profile) BaseModel.readSerializable("ProfileSavedInstance");
            BaseModel.removeSerializable("ProfileSavedInstance");

            Data.API_CONFIG = (ApiConfig) BaseModel.readSerializable("ApiConfigSavedInstance");
            BaseModel.removeSerializable("ApiConfigSavedInstance");

            Data.APP_CONFIG = (AppConfig) BaseModel.readSerializable("AppConfigSavedInstance");
            BaseModel.removeSerializable("AppConfigSavedInstance");

            // The splash screen is exempt. On any other activity a missing profile, API config or
            // app config ends the process.
            final boolean killProcessCondition = !(this instanceof AcSplashScreen) && (Data.PROFILE == null ||
                    Data.API_CONFIG == null || Data.APP_CONFIG == null);

            if (killProcessCondition) {
                // The process is ended rather than carried on with missing global data, so the
                // next launch starts cold without this saved state.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        // The event is extracted before the restart check, so restart() can pass it on to the
        // splash screen.
        extractPossibleEvent(getIntent());

        super.onCreate(savedInstanceState);

        // Every recreation from saved state of a non-splash activity goes through the splash
        // screen.
        if (isActivityNeedRestart(savedInstanceState)) {
            restart();
        }

        // The presenter is created even after restart(), since onCreate continues after finish().
        mPresenter = new PresenterBase(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsActivityStopped = false;
    }

    @Override
    protected void onStop() {
        mIsActivityStopped = true;

        super.onStop();
    }

    /*
     * Saves the user profile, api and app configurations for restoring them when the activity is recreated
     * from saveInstanceState
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        BaseModel.saveSerializable(Data.PROFILE, "ProfileSavedInstance");

        BaseModel.saveSerializable(Data.API_CONFIG, "ApiConfigSavedInstance");
        BaseModel.saveSerializable(Data.APP_CONFIG, "AppConfigSavedInstance");

        try {
            // An IllegalStateException from the default saving is swallowed. The finally block
            // still strips the fragment keys, and the outState is still tracked afterwards.
            super.onSaveInstanceState(outState);
        } catch (final IllegalStateException ignored) {
        } finally {
            /*
             * Fragment state is not restored by the system, it is dropped from outState
             */
            outState.remove("android:fragments");
            outState.remove("android:support:fragments");
        }

        CrashlyticsUtils.trackOutState(outState);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 30 is forwarded, and only on API 23 and above, where runtime
        // permissions exist. Only the fragment currently in the container receives it.
        if (requestCode == 30
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Fragment fragment = getCurrentFragment();

            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /*
     * Calls the FrBase super method onBackPressed() on the currently displayed fragment
     */
    @Override
    public void onBackPressed() {
        final Fragment fragment = getCurrentFragment();

        // With no fragment in the container, or with back locked, the press is ignored entirely.
        // Only when back is not locked does the registration screen ask for confirmation.
        if (fragment != null && !checkLockableBack(fragment)) {
            if (fragment instanceof FrRegistrationMain) {
                showExitDialog(fragment);
            } else {
                ((FrBase) fragment).onBackPressed();

                onBackPressedWithCheck();
            }
        }
    }

    public boolean isActivityStopped() {
        return mIsActivityStopped;
    }

    public String getScreensSequence() {
        return mScreensSequence;
    }

    public void setScreensSequence(String mScreensSequence) {
        this.mScreensSequence = mScreensSequence;
    }

    /*
     * Finishes the current activity and starts the splash screen in a new cleared task,
     * passing on the possible event data
     */
    private void restart() {
        final Intent intent = new Intent(this, AcSplashScreen.class);
        propagatePossibleEvent(intent);

        // Verify if app may be started from email depending on current activity
        if (this instanceof AcMainBase) {
            intent.putExtra("is_possibly_go_from_mail", true);
        }

        // The task is cleared, so no earlier activity remains under the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        finish();

        // This is set after finish(), so subclasses can check it to skip their own setup.
        mIsActivityNeedRestart = true;
    }

    /*
     * Shows dialog asking the user to confirm leaving the sign up
     *
     * @param fragment the current fragment
     */
    private void showExitDialog(final Fragment fragment) {
        getDialogBuilder()
                .setTitle(R.string.dialog_title_sign_up)
                .setMessage(R.string.dialog_message_want_exit)
                .setPositiveButton(R.string.dialog_button_yes, (dialog, which) -> {
                    ((FrBase) fragment).onBackPressed();

                    onBackPressedWithCheck();
                })
                .setNegativeButton(R.string.dialog_button_no)
                .showDialog();
    }

    private void onBackPressedWithCheck() {
        /*
         * The default back handling may throw, e.g. when the state has already been saved
         */
        try {
            super.onBackPressed();
        } catch (final Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /*
     * Shows the passed fragment to the user, starting it
     *
     * @param fragment the fragment to show to user
     */
    public void openFragment(final Fragment fragment) {
        openFragment(fragment, true);
    }

    /*
     * Shows the passed fragment to the user, starting it
     *
     * @param fragment the fragment to show to user
     * @param useDelay whether to throttle fast sequential openings and skip a fragment
     * of the same class as the top one
     */
    public void openFragment(final Fragment fragment, final boolean useDelay) {
        // A throttled call drops the fragment silently. Any target fragment already set on it is
        // left in place.
        if (useDelay && !canOpenOneMoreFragment()) {
            return;
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final int backStackEntryCount = fragmentManager.getBackStackEntryCount();

        // The checks run in this order and stop at the first true one. isFrChatFound has a side
        // effect: it pops the fragments above an existing chat, and the new chat fragment is then
        // not added.
        if (isUserFragmentFound(fragment) ||
                isFrChatFound(fragment, fragmentManager, backStackEntryCount) ||
                (useDelay && isLastFragmentSame(fragment, fragmentManager, backStackEntryCount))) {
            return;
        }

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The same random tag is used as the fragment tag and as the back stack entry name. Every
        // loop below relies on this, mapping an entry back to its fragment through
        // findFragmentByTag(entry.getName()).
        final String fragmentId = UUID.randomUUID().toString();

        fragmentTransaction.add(R.id.fragment_container, fragment, fragmentId);
        fragmentTransaction.addToBackStack(fragmentId);
        // This allows opening after onSaveInstanceState. Fragment state is removed from outState
        // anyway, so nothing saved is lost by it.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private boolean canOpenOneMoreFragment() {
        // The window is 200 ms and the timestamp is static, so it is shared by all activities. The
        // timestamp moves only on success. Example: after an opening at t = 1000, a call at t =
        // 1150 is dropped and one at t = 1201 goes through.
        final boolean result = (System.currentTimeMillis() - sPreviousFragmentOpeningTime) > 200;
        if (result) {
            sPreviousFragmentOpeningTime = System.currentTimeMillis();
        }
        return result;
    }

    /*
     * Checks whether a user fragment must not be opened because the back stack already holds
     * a user, people nearby slider, daily matches or chat fragment under the given conditions
     *
     * @param fragment the fragment to show to the user, starting it
     */
    public boolean isUserFragmentFound(final Fragment fragment) {
        if (fragment instanceof FrUser) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final int backStackEntryCount = fragmentManager.getBackStackEntryCount();

            // A user fragment is refused if the back stack holds another user fragment or a People
            // Nearby slider. It is also refused for daily matches only when there are more than 2
            // entries. For a chat it is refused only with exactly one entry, the Alrobex flavor,
            // and the new search design unavailable.
            for (int i = 0; i < backStackEntryCount; i++) {
                final String tag = fragmentManager.getBackStackEntryAt(i).getName();

                // findFragmentByTag may return null. instanceof is false for null, so such entries
                // never match.
                final FrBase frBase = (FrBase) fragmentManager.findFragmentByTag(tag);

                if (frBase instanceof FrUser || frBase instanceof FrPeopleNearbySlider ||
                        frBase instanceof FrDailyMatches && backStackEntryCount > 2 ||
                        frBase instanceof FrChat && backStackEntryCount == 1 && FlavorUtils.isAlrobexFlavor() &&
                                !mPresenter.isNewTypeDesignSearchOfUserAvailable()) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isFrChatFound(final Fragment fragment, final FragmentManager fragmentManager, final int backStackEntryCount) {
        if (fragment instanceof FrChat) {
            // The loop stops one entry before the top so that entry i + 1 always exists. A chat
            // that sits only on the top entry is not matched.
            for (int i = 0; i < backStackEntryCount - 1; i++) {
                final String tag = fragmentManager.getBackStackEntryAt(i).getName();

                final FrBase frBase = (FrBase) fragmentManager.findFragmentByTag(tag);

                if (frBase instanceof FrChat) {
                    final String fragmentId = fragmentManager.getBackStackEntryAt(i + 1).getName();
                    final FrBase fragmentToClose = (FrBase) fragmentManager.findFragmentByTag(fragmentId);

                    // An empty result (code 0, no data) is sent from the fragment just above the
                    // existing chat. That fragment and everything above it are then popped,
                    // leaving the existing chat on top.
                    fragmentToClose.setResult(0, null);
                    fragmentManager.popBackStack(fragmentId, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    return true;
                }
            }
        }

        return false;
    }

    private boolean isLastFragmentSame(final Fragment fragment, final FragmentManager fragmentManager, final int backStackEntryCount) {
        if (backStackEntryCount > 0) {
            final String tag = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();

            final FrBase topFragment = (FrBase) fragmentManager.findFragmentByTag(tag);

            // Only simple names are compared, so classes with the same simple name in different
            // packages count as the same.
            return topFragment != null && topFragment.getClass().getSimpleName().equals(fragment.getClass().getSimpleName());
        }

        return false;
    }

    /*
     * Shows the passed fragment to the user, starting it, with the given target fragment
     *
     * @param fragment the fragment to show the user, starting it
     * @param fragmentNoResultTarget the fragment where the result should be sent
     */
    public void openFragmentWithTarget(final Fragment fragment, final Fragment fragmentNoResultTarget) {
        fragment.setTargetFragment(fragmentNoResultTarget, 0);
        openFragment(fragment);
    }

    /*
     * Shows the passed fragment to the user, starting it, also waits for result from it
     *
     * @param fragment the fragment to show the user, starting it
     * @param requestCode the request code to start the result to be called
     */
    public void openFragmentForResult(final Fragment fragment, final int requestCode) {
        // The target is whatever fragment is current at call time, which may be null.
        fragment.setTargetFragment(getCurrentFragment(), requestCode);
        openFragment(fragment);
    }

    /*
     * Shows the passed fragment to the user without delay (in any case), starting it, also waits for result from it
     *
     * @param fragment the fragment to show the user, starting it
     * @param requestCode the request code to start the result to be called
     */
    public void openFragmentForResultWithoutDelay(final Fragment fragment, final int requestCode) {
        fragment.setTargetFragment(getCurrentFragment(), requestCode);
        openFragment(fragment, false);
    }

    /*
     * Shows the passed fragment to the user, starting it, also waits for result from it
     *
     * @param fragment the fragment to show the user, starting it
     * @param fragmentNoResultTarget the fragment where the result should be sent
     * @param requestCode the request code to start the result to be called
     */
    public void openFragmentForResultWithTarget(final Fragment fragment, final Fragment fragmentNoResultTarget,
                                                final int requestCode) {
        fragment.setTargetFragment(fragmentNoResultTarget, requestCode);
        openFragment(fragment);
    }

    /*
     * Shows the passed fragment to the user without delay (in any case), starting it, also waits for result from it
     *
     * @param fragment the fragment to show the user, starting it
     * @param fragmentNoResultTarget the fragment where the result should be sent
     * @param requestCode the request code to start the result to be called
     */
    public void openFragmentForResultWithTargetWithoutDelay(final Fragment fragment, final Fragment fragmentNoResultTarget,
                                                            final int requestCode) {
        fragment.setTargetFragment(fragmentNoResultTarget, requestCode);
        openFragment(fragment, false);
    }

    /*
     * Opens FrWebInformation showing web content from the passed link
     *
     * @param titleId the id of string resource to use as fragment title
     * @param link the link to website page
     */
    public void openWebFragment(final int titleId, final String link) {
        openFragment(FrWebInformation.getInstance(titleId, link));
    }

    public void openWebFragmentWithoutDelay(final int titleId, final String link) {
        openFragment(FrWebInformation.getInstance(titleId, link), false);
    }

    /*
     * Pops all fragments from the back stack, sending an empty result from the first one if it has a target
     */
    public void closeFragmentsBefore() {
        try {
            final FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                // Entry 0 is the bottom of the back stack, the first fragment opened over the
                // initial one.
                final FrBase fragment = (FrBase) fm.findFragmentByTag(fm.getBackStackEntryAt(0).getName());
                if (fragment != null && fragment.getTargetFragment() != null) {
                    fragment.setResult(0, null);
                }
                // Popping with a null name and INCLUSIVE empties the whole back stack. A fragment
                // added through showFirstFragment has no back stack entry and stays.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (final IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /*
     * Shows the fragment after popping an existing fragment of the same class and everything above it
     *
     * @param fragment the fragment to show to user
     */
    public void openFragmentSingle(final FrBase fragment) {
        closeFragmentsAfter(fragment);
        openFragment(fragment);
    }

    /*
     * Shows the fragment without delay after popping an existing fragment of the same class and everything above it
     *
     * @param fragment the fragment to show to user
     */
    public void openFragmentSingleWithoutDelay(final FrBase fragment) {
        closeFragmentsAfter(fragment);
        openFragment(fragment, false);
    }

    /*
     * Shows the fragment for result after popping an existing fragment of the same class and everything above it
     *
     * @param fragment the fragment to show to user
     */
    public void openFragmentSingleForResult(final FrBase fragment, final int requestCode) {
        closeFragmentsAfter(fragment);
        openFragmentForResult(fragment, requestCode);
    }

    /*
     * Shows the fragment for result without delay after popping an existing fragment of the same class
     * and everything above it
     *
     * @param fragment the fragment to show to user
     */
    public void openFragmentSingleForResultWithoutDelay(final FrBase fragment, final int requestCode) {
        closeFragmentsAfter(fragment);
        openFragmentForResultWithoutDelay(fragment, requestCode);
    }

    /*
     * Pops the first back stack entry matching the fragment to open, together with all entries above it
     *
     * @param fragmentToOpen the fragment that is about to be opened
     */
    private void closeFragmentsAfter(final FrBase fragmentToOpen) {
        try {
            final FragmentManager fm = getSupportFragmentManager();

            // The scan runs from the bottom entry upwards, and the first match closes that entry
            // and all above it. popBackStackImmediate runs synchronously, so the pop is finished
            // before the caller adds the new fragment.
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                final String tag = fm.getBackStackEntryAt(i).getName();
                final FrBase fr = (FrBase) fm.findFragmentByTag(tag);
                if (fr.getClass().equals(fragmentToOpen.getClass())) {
                    fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                } else {
                    // Also close a People Nearby slider showing the same profile as the user fragment to open
                    if (fr instanceof FrPeopleNearbySlider && fragmentToOpen instanceof FrUser) {
                        final FrPeopleNearbySlider frPeopleNearbySlider = (FrPeopleNearbySlider) fr;

                        final String id = frPeopleNearbySlider.getPeopleAroundProfile().getId();
                        final PeopleAroundProfile peopleAroundProfile =
                                fragmentToOpen.getArguments().getParcelable("people_around_profile");

                        // The slider is closed only when the user fragment to open carries a
                        // profile with the same id. The fragment to open must have arguments.
                        if (peopleAroundProfile != null && peopleAroundProfile.getId().equals(id)) {
                            fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            return;
                        }
                    }
                }
            }
        } catch (final IllegalStateException e) {
            // no-op
        }
    }

    /*
     * Tries to find possible data sent to the application by some event and save it to the activity fields
     * (EmailDeepLinkData item) to react on it further depending on what was sent
     *
     * @param intent the Intent that started the specified activity
     */
    protected void extractPossibleEvent(final Intent intent) {
        if (intent != null) {
            // The deep link is parsed only while no target screen has been taken yet, so the first
            // event found wins. It also needs an appdata query parameter.
            if (mEmailDeepLinkData.mBackStack == null && intent.getData() != null &&
                    intent.getData().getQueryParameter("appdata") != null) {
                final Uri data = intent.getData();

                if (Objects.equals(data.getQueryParameter("utm_medium"), "email")
                        || Objects.equals(data.getQueryParameter("utm_source"), "email")) {
                    // Only query parameter names starting with utm_ are kept for analytics.
                    // Example: appdata, utm_source and ref give [utm_source].
                    final List<String> keys = new ArrayList<>(data.getQueryParameterNames());
                    final Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        if (!iterator.next().startsWith("utm_")) {
                            iterator.remove();
                        }
                    }
                    AnalyticsUtils.sendMail(data, keys);
                }

                try {
                    // Flag 0 is Base64.DEFAULT. Invalid Base64 throws IllegalArgumentException and
                    // malformed JSON throws JsonSyntaxException. Both are caught, leaving the
                    // event data unset so the intent extras are read instead.
                    final byte[] decodedBytes = Base64.decode(data.getQueryParameter("appdata"), 0);
                    final String decodedString = new String(decodedBytes);
                    final SocketMessage socketMessage = new Gson().fromJson(decodedString, SocketMessage.class);
                    // Gson returns null for empty input, so both the message and its screen list
                    // are checked before use.
                    if (socketMessage != null && socketMessage.screens != null && socketMessage.screens.size() > 0) {
                        // Takes the first screen that maps to a known back stack
                        for (final String screen : socketMessage.screens) {
                            if (Constants.BackStack.value(screen) != Constants.BackStack.DEFAULT) {
                                // -1 marks a deep-link event as having no intent id, so the
                                // handled-intents check never skips it.
                                mIntentId = -1;
                                mEmailDeepLinkData.mBackStack = screen;
                                mEmailDeepLinkData.mProfileId = socketMessage.fromGlobalId;
                                mEmailDeepLinkData.mVipFeature = socketMessage.feature;
                                mEmailDeepLinkData.mToken = socketMessage.token;

                                break;
                            }
                        }
                    }
                } catch (final JsonSyntaxException | IllegalArgumentException ignored) {
                    ignored.printStackTrace();
                }
            }

            if (mEmailDeepLinkData.mBackStack == null) {
                mIntentId = intent.getIntExtra("intent_id", -1);

                // An id of -1 is always accepted. Any other id already in sHandledIntents is
                // skipped, so the same event is not handled twice.
                if (mIntentId == -1 || !sHandledIntents.contains(mIntentId)) {
                    mEmailDeepLinkData.mBackStack = intent.getStringExtra("back_stack");
                    mEmailDeepLinkData.mProfileId = intent.getStringExtra("profile_id");
                    mEmailDeepLinkData.mVipFeature = intent.getStringExtra("vip_feature");
                    mEmailDeepLinkData.mToken = intent.getStringExtra("token");
                    mEmailDeepLinkData.mEventsNode = intent.getParcelableExtra("event_node");
                }
            }
        }
    }

    /*
     * Checks that the activity needs to be restart
     * It depends on opened activity and profile fields availability
     *
     * @param savedInstanceState the Bundle that contains saved system map that should be restored
     */
    private boolean isActivityNeedRestart(final Bundle savedInstanceState) {
        boolean restartCondition;

        final boolean activityIsSplashScreen = this instanceof AcSplashScreen;
        // The token is read only for non-splash activities; the splash screen never needs it.
        final String accessToken = !activityIsSplashScreen
                ? App.getAppComponent().getDefaultPreferences().getAccessToken() : null;

        // The splash screen never restarts. Other activities restart on any saved state and on any
        // missing config. A missing profile counts only while an access token exists.
        restartCondition = !activityIsSplashScreen &&
            (savedInstanceState != null ||
                ((Data.PROFILE == null) && (accessToken != null)) ||
                (Data.API_CONFIG == null) ||
                (Data.APP_CONFIG == null));

        return restartCondition;
    }

    /*
     * Returns TRUE if back navigation is locked for the given fragment
     */
    private boolean checkLockableBack(final Fragment fragment) {
        // A true result locks back. Screens listed without a call always lock it; for the others
        // the method's result is used as it stands.
        return fragment instanceof FrUploadPhotos && ((FrUploadPhotos) fragment).isBackPressedAvailable() ||
                fragment instanceof FrPortrayYourself ||
                fragment instanceof FrPickUpInterests ||
                fragment instanceof FrExpressYourself ||
                fragment instanceof FrQuickReply ||
                fragment instanceof FrOnboardingVideo ||
                fragment instanceof FrGetFullAccessBase ||
                fragment instanceof FrRegistrationMain && ((FrRegistrationMain) fragment).isBackPressedAvailable() ||
                fragment instanceof FrAddEmailAndBirthday && ((FrAddEmailAndBirthday) fragment).isBackPressedAvailable() ||
                fragment instanceof FrEnterBirthday && ((FrEnterBirthday) fragment).isBackPressedAvailable() ||
                fragment instanceof FrDeactivateAccount && ((FrDeactivateAccount) fragment).isBackPressedAvailable() ||
                fragment instanceof FrInAppPurchaseBase && ((FrInAppPurchaseBase) fragment).isBackPressedNotAvailable() ||
                fragment instanceof FrMyProfile && ((FrMyProfile) fragment).isBackPressedAvailable() ||
                fragment instanceof FrMyProfileDashboard && ((FrMyProfileDashboard) fragment).isBackPressedAvailable() ||
                fragment instanceof FrDeleteMyAccount && ((FrDeleteMyAccount) fragment).isBackPressedAvailable();
    }

    /*
     * Obtains the current fragment from the screen
     *
     * @return the fragment placed in the container with id fragment_container, or null if there is none
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /*
     * Shows the initial fragment of the activity
     *
     * @param fragment the fragment to show to user
     */
    protected void showFirstFragment(final Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.fragment_container, fragment);
        // This fragment is added without a back stack entry, so it stays under all fragments
        // opened later. commit() throws if state has already been saved.
        fragmentTransaction.commit();
    }

    public void replaceFirstFragment(final Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // This runs synchronously and replaces the fragments currently in the container.
        fragmentTransaction
                .replace(R.id.fragment_container, fragment)
                .commitNowAllowingStateLoss();
    }

    /*
     * Returns the color value for the given color resource id
     *
     * @param colorId the color resource id
     */
    public int getColour(final int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    /*
     * Retrieve an integer associated with a particular resource ID
     *
     * @param id the id of the resource to be loaded
     */
    public int getInteger(final int id) {
        return getResources().getInteger(id);
    }

    /*
     * Retrieves a dimension for the specified resource ID
     *
     * @param id the id of the resource to be loaded
     */
    public float getDimension(final int id) {
        return getResources().getDimension(id);
    }

    /*
     * Retrieves a dimension in pixels, as an integer offset, for the specified resource ID
     *
     * @param dimension the id of the dimension resource
     */
    public int getDimensionPixelOffset(final int dimension) {
        return getResources().getDimensionPixelOffset(dimension);
    }

    /*
     * Allows you to get a Boolean value associated with a specific value in the resources
     *
     * @param id resource identifier
     */
    public boolean getBoolean(final int id) {
        return getResources().getBoolean(id);
    }

    public DialogBuilder getDialogBuilder() {
        return DialogBuilder.getInstance(getSupportFragmentManager());
    }

    /*
     * Toggle keyboard on the screen from the activity
     */
    public void toggleKeyboard() {
        KeyboardUtils.toggleKeyboard(this);
    }

    /*
     * Show keyboard on the screen from the activity
     *
     * @param view the view to attach input method appearing
     */
    public void showKeyboardPost(final View view) {
        KeyboardUtils.showKeyboardPost(this, view);
    }

    /*
     * Show keyboard on the screen from the activity
     *
     * @param view the view to attach input method appearing
     */
    public void showKeyboard(final View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    /*
     * Hide keyboard from the screen from the activity
     */
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }

    /*
     * Shows the splash text image, only for the Alrobex flavor
     *
     * @param baseImageContainer the container view holding the splash text image
     */
    public void showSplashText(final ViewGroup baseImageContainer) {
        if (FlavorUtils.isAlrobexFlavor()) {
            final ImageView baseImage = baseImageContainer.findViewById(R.id.splash_text);
            // In the Alrobex flavor the container must hold the splash_text view.
            baseImage.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Finishes the current activity and starts the registration activity
     *
     * @param startSteps {@code true} if the registration steps should be started
     */
    public void startRegistrationActivity(final boolean startSteps) {
        // The registration activity opens with no transition.
        finish();

        final Intent intent = new Intent(this, AcRegistration.class);
        intent.putExtra("start_steps", startSteps);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /*
     * Starts the loading activity, passing on the possible event data, and finishes the current one
     *
     * @param useAnimation {@code true} to use a fade transition and {@code false} for no transition
     */
    public void startLoadingActivity(final boolean useAnimation) {
        final Intent intent = new Intent(this, AcLoadingScreen.class);
        propagatePossibleEvent(intent);
        startActivity(intent);

        if (useAnimation) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            overridePendingTransition(0, 0);
        }

        finish();
    }

    /*
     * Starts the main activity matching the flavor and dashboard type, and finishes the current one
     *
     * @param startSplashAnimation {@code true} if the splash animation should be started
     * @param showRatingApp {@code true} if the app rating should be shown
     * @param getDataAnalytics {@code true} if analytics data should be obtained
     */
    public void startMainActivity(final boolean startSplashAnimation, final boolean showRatingApp,
                                  final boolean getDataAnalytics) {
        final Intent intent;

        if (FlavorUtils.isAlrobexFlavor()) {
            // Alrobex chooses between the bottom navigation and drawer main screens by dashboard
            // type. Other flavors always use a single main screen.
            if (mPresenter.getTypeDashboard() == Constants.TypeDashboard.BOTTOM_NAV_VIEW) {
                intent = new Intent(this, AcMainAlrobexBottomNav.class);
            } else {
                intent = new Intent(this, AcMainAlrobexDrawerNav.class);
            }
        } else {
            intent = new Intent(this, AcMainJustShe.class);
        }

        intent.putExtra("start_splash_animation", startSplashAnimation);
        intent.putExtra("show_rating_app", showRatingApp);
        intent.putExtra("get_data_analytics", getDataAnalytics);
        propagatePossibleEvent(intent);

        startActivity(intent);
        overridePendingTransition(0, 0);

        finish();
    }

    public boolean hasChatInBackStack() {
        boolean result = false;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        // The top entry is excluded, so a chat that is only on top does not count.
        for (int i = 0; i < backStackEntryCount - 1; i++) {
            final String tag = fragmentManager.getBackStackEntryAt(i).getName();
            final FrBase frBase = (FrBase) fragmentManager.findFragmentByTag(tag);
            if (frBase instanceof FrChat) {
                result = true;
                break;
            }
        }
        return result;
    }

    /*
     * Opens dialog with the error text message
     *
     * @param error the error message to show
     */
    public void showErrorMessageDialog(final String error) {
        getDialogBuilder()
                .setMessage(error)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }

    /*
     * Puts the saved event data (EmailDeepLinkData item) and intent id into the given intent
     *
     * @param intent the Intent which will be handled in appropriate activity
     */
    protected void propagatePossibleEvent(final Intent intent) {
        intent.putExtra("back_stack", mEmailDeepLinkData.mBackStack);
        intent.putExtra("profile_id", mEmailDeepLinkData.mProfileId);
        intent.putExtra("vip_feature", mEmailDeepLinkData.mVipFeature);
        intent.putExtra("token", mEmailDeepLinkData.mToken);
        // The Parcelable cast selects the Parcelable overload of putExtra, matching
        // getParcelableExtra in extractPossibleEvent. The events node must be Parcelable.
        intent.putExtra("event_node", (Parcelable) mEmailDeepLinkData.mEventsNode);
        // The intent id is passed on so the next activity applies the same handled-intents check.
        // A deep-link event carries -1.
        intent.putExtra("intent_id", mIntentId);
    }

    /*
     * Shows the class name of the current screen, only in the development build type
     */
    protected void initScreenName() {
        if (BuildTypeUtil.isDev()) {
            // In dev builds the layout must contain the screen_name view.
            final TextView screenName = findViewById(R.id.screen_name);

            screenName.setText(getClass().getSimpleName());
            screenName.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Fades out the splash view and shows the splash text
     *
     * @param baseImageContainer the splash container view
     */
    public void startSplashAnimation(final View baseImageContainer) {
        baseImageContainer.animate()
                .alpha(0)
                .setDuration(500)
                .start();

        // The container must be a ViewGroup. The text is shown at once while the 500 ms fade runs.
        showSplashText((ViewGroup) baseImageContainer);
    }

    public void successLogIn(final boolean forceStartRegistration) {
        AnalyticsUtils.sendAuthorization();

        if (forceStartRegistration) {
            startRegistrationActivity(true);
        } else {
            startLoadingActivity(true);
        }
    }

    public void errorLogIn() {
        startRegistrationActivity(false);
    }

    /*
     * Class contains the special field related to data received from mail
     */
    public static class EmailDeepLinkData {

        public String mBackStack;

        public String mProfileId;

        public String mVipFeature;

        String mToken;

        boolean mIsEmail;

        public EventsNode mEventsNode;

        @Override
        public String toString() {
            return "EmailDeepLinkData{" +
                    "mBackStack='" + mBackStack + '\'' +
                    ", mProfileId='" + mProfileId + '\'' +
                    ", mVipFeature='" + mVipFeature + '\'' +
                    ", mToken='" + mToken + '\'' +
                    ", mIsEmail='" + mIsEmail + '\'' +
                    '}';
        }
    }
}
