/*
 * Reads and writes the app's local settings in one SharedPreferences file through typed getter and
 * setter pairs, each pair sharing one key constant. Every write here ends with apply(), so the
 * in-memory value changes at once and the disk write follows in the background. Each getter
 * supplies its own default when the key is absent, so an unset value and a value equal to that
 * default read the same, except where a separate contains() check is shown. Dagger builds the
 * object through the injected constructor, which opens the file with the context that App stores
 * in onCreate.
 */
package com.alrobex;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrobex.constants.Constants;
import com.alrobex.utils.SystemUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's local settings, kept in the default SharedPreferences file of the application. Values
 * bound to a user are stored under a key that ends with the profile id, so each account on the
 * device keeps its own.
 */
@Singleton
public class DefaultPreferences {

    /**
     * Keys without a trailing underscore are used as they are, so these values are shared by every
     * account on the device.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_FIREBASE_TOKEN = "firebase_token";
    private static final String KEY_FIREBASE_TOKEN_REGISTERED = "firebase_token_registered";
    private static final String KEY_INSTAGRAM_ACCESS_TOKEN = "instagram_access_token";
    private static final String KEY_INSTALLATION_ID = "installation_id";

    private static final String KEY_LOCALE = "locale";
    private static final String KEY_LOCALIZED_LANGUAGE = "localized_language";
    private static final String KEY_VERSION_CODE = "version_code";

    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_COMPLETE_REGISTRATION = "complete_registration";
    private static final String KEY_FIRST_ONBOARDING_STEP = "first_onboarding_step";
    private static final String KEY_FIRST_IN_MY_OWN_WORDS_STEP = "first_in_my_own_words_step";
    private static final String KEY_FIRST_QUICK_REPLY_STEP = "first_quick_reply_step";
    private static final String KEY_FIRST_SUBSCRIBE_STEP = "first_subscribe_step";
    private static final String KEY_FIRST_PHOTOS_UPLOAD = "first_photos_upload";
    private static final String KEY_SHOW_PHOTO_STEP = "show_photo_step";
    private static final String KEY_SHOW_SAFETY_GUIDE = "show_safety_guide";
    private static final String KEY_SHOW_MAKE_PRIVATE_NOTE = "show_make_private_note";
    private static final String KEY_HINT_SMART_REPLY_COUNTER = "hint_smart_reply_counter";
    private static final String KEY_FAKE_LOGOUT = "fake_logout";
    private static final String KEY_NOTIFICATIONS_TURNED = "notifications_turned";

    /**
     * These keys end with an underscore and are only prefixes: the profile id is appended at each
     * use, so "discount_count_" with id "42" reads and writes "discount_count_42".
     */
    private static final String KEY_SHOW_RATING_APP = "show_rating_app_";
    private static final String KEY_DISCOUNT_COUNT = "discount_count_";
    private static final String KEY_DISCOUNT_TIMESTAMP = "discount_timestamp_";
    private static final String KEY_LAST_REPORT_TIMESTAMP = "last_report_timestamp_";
    private static final String KEY_ACTIVATE_SUBSCRIPTION_UNREAD_COUNT = "activate_subscription_unread_count_";

    /**
     * These analytics keys take no profile id, so a second account on the same device sees the
     * values left by the first.
     */
    private static final String KEY_INITIAL_CHECKOUT_COUNT = "initial_checkout_count";
    private static final String KEY_PROFILE_CREATED_TIMESTAMP = "profile_created_timestamp";
    private static final String KEY_INITIAL_CHECKOUT_2_TRACKED = "initial_checkout_2_tracked";
    private static final String KEY_SEARCH_CHANGE_TRACKED = "search_change_tracked";
    private static final String KEY_INITIAL_CHECKOUT_2_AND_SEARCH_CHANGE_TRACKED = "initial_checkout_2_and_search_change_tracked";

    private static final String KEY_CHECKER_ITEM_IDS = "checker_item_ids";
    private static final String KEY_MEASURES_SYSTEM = "measures_system";

    /**
     * The smart reply hint is shown while fewer than this many showings are stored.
     */
    private static final int HINT_SMART_REPLY_MAX_COUNT = 3;

    /**
     * Until the user opens the subscription item once, it carries one unread mark.
     */
    private static final int ACTIVATE_SUBSCRIPTION_UNREAD_COUNT_DEFAULT = 1;

    /**
     * Every read and write goes through this one handle, opened once in the constructor.
     */
    private final SharedPreferences mPreferences;

    @Inject
    public DefaultPreferences() {
        // App.getContext() returns the instance stored in App.onCreate, so this object must not be
        // requested from the component before onCreate has run.
        Context context = App.getContext();
        // Package name plus "_preferences" in private mode is the same file that
        // PreferenceManager.getDefaultSharedPreferences opens, so code using that call reads these
        // values too.
        mPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    // Tokens

    public String getAccessToken() {
        // Null when no token is stored or when setAccessToken(null) has removed it through
        // putString.
        return mPreferences.getString(KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        // Through putString, a null token removes the key instead of storing a value, so the
        // getter returns its null default afterward.
        putString(KEY_ACCESS_TOKEN, accessToken);
    }

    public String getFirebaseToken() {
        return mPreferences.getString(KEY_FIREBASE_TOKEN, null);
    }

    public void setFirebaseToken(String firebaseToken) {
        putString(KEY_FIREBASE_TOKEN, firebaseToken);
    }

    public boolean isFirebaseTokenRegistered() {
        // The default false means a token that was never marked reads as not registered.
        return mPreferences.getBoolean(KEY_FIREBASE_TOKEN_REGISTERED, false);
    }

    public void setFirebaseTokenRegistered(boolean registered) {
        mPreferences.edit().putBoolean(KEY_FIREBASE_TOKEN_REGISTERED, registered).apply();
    }

    public String getInstagramAccessToken() {
        return mPreferences.getString(KEY_INSTAGRAM_ACCESS_TOKEN, null);
    }

    public void setInstagramAccessToken(String instagramAccessToken) {
        putString(KEY_INSTAGRAM_ACCESS_TOKEN, instagramAccessToken);
    }

    /**
     * A random id made on first use and kept for the life of the installation.
     */
    public synchronized String getInstallationId() {
        // The synchronized method makes the read-then-create sequence atomic for this object, so
        // two first calls on different threads do not each store a different random id.
        String installationId = mPreferences.getString(KEY_INSTALLATION_ID, null);
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            // The id is put in memory by apply() before the method returns, so a call right after
            // sees the same value even if the disk write is still pending.
            mPreferences.edit().putString(KEY_INSTALLATION_ID, installationId).apply();
        }
        return installationId;
    }

    // Locale and version

    public String getLocale() {
        return mPreferences.getString(KEY_LOCALE, null);
    }

    public void setLocale(String locale) {
        putString(KEY_LOCALE, locale);
    }

    public String getLocalizedLanguage() {
        return mPreferences.getString(KEY_LOCALIZED_LANGUAGE, null);
    }

    public void setLocalizedLanguage(String localizedLanguage) {
        putString(KEY_LOCALIZED_LANGUAGE, localizedLanguage);
    }

    public int getVersionCode() {
        // 0 is returned when no version code has been stored, as on a fresh install.
        return mPreferences.getInt(KEY_VERSION_CODE, 0);
    }

    public void setVersionCode(int versionCode) {
        mPreferences.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    // Flags

    public boolean isFirstLaunch() {
        // Defaults to true, so a new installation reads as a first launch until
        // setFirstLaunch(false) is stored.
        return mPreferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        mPreferences.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    public boolean isCompleteRegistration() {
        // Defaults to false, so registration counts as incomplete until it is stored as complete.
        return mPreferences.getBoolean(KEY_COMPLETE_REGISTRATION, false);
    }

    public void setCompleteRegistration(boolean completeRegistration) {
        mPreferences.edit().putBoolean(KEY_COMPLETE_REGISTRATION, completeRegistration).apply();
    }

    public boolean isFirstOnboardingStep() {
        // These first-step flags default to true, so each step reads as not yet seen until its
        // setter stores false.
        return mPreferences.getBoolean(KEY_FIRST_ONBOARDING_STEP, true);
    }

    public void setFirstOnboardingStep(boolean firstOnboardingStep) {
        mPreferences.edit().putBoolean(KEY_FIRST_ONBOARDING_STEP, firstOnboardingStep).apply();
    }

    public boolean isFirstInMyOwnWordsStep() {
        return mPreferences.getBoolean(KEY_FIRST_IN_MY_OWN_WORDS_STEP, true);
    }

    public void setFirstInMyOwnWordsStep(boolean firstInMyOwnWordsStep) {
        mPreferences.edit().putBoolean(KEY_FIRST_IN_MY_OWN_WORDS_STEP, firstInMyOwnWordsStep).apply();
    }

    public boolean isFirstQuickReplyStep() {
        return mPreferences.getBoolean(KEY_FIRST_QUICK_REPLY_STEP, true);
    }

    public void setFirstQuickReplyStep(boolean firstQuickReplyStep) {
        mPreferences.edit().putBoolean(KEY_FIRST_QUICK_REPLY_STEP, firstQuickReplyStep).apply();
    }

    public boolean isFirstSubscribeStep() {
        return mPreferences.getBoolean(KEY_FIRST_SUBSCRIBE_STEP, true);
    }

    public void setFirstSubscribeStep(boolean firstSubscribeStep) {
        mPreferences.edit().putBoolean(KEY_FIRST_SUBSCRIBE_STEP, firstSubscribeStep).apply();
    }

    public boolean isFirstPhotosUpload() {
        return mPreferences.getBoolean(KEY_FIRST_PHOTOS_UPLOAD, true);
    }

    public void setFirstPhotosUpload(boolean firstPhotosUpload) {
        mPreferences.edit().putBoolean(KEY_FIRST_PHOTOS_UPLOAD, firstPhotosUpload).apply();
    }

    /**
     * Set by registration, cleared once photos are uploaded.
     */
    public boolean isShowPhotoStep() {
        return mPreferences.getBoolean(KEY_SHOW_PHOTO_STEP, false);
    }

    public void setShowPhotoStep(boolean showPhotoStep) {
        mPreferences.edit().putBoolean(KEY_SHOW_PHOTO_STEP, showPhotoStep).apply();
    }

    public boolean isShowSafetyGuide() {
        // Defaults to true, so the guide is shown until it is stored as false.
        return mPreferences.getBoolean(KEY_SHOW_SAFETY_GUIDE, true);
    }

    public void setShowSafetyGuide(boolean showSafetyGuide) {
        mPreferences.edit().putBoolean(KEY_SHOW_SAFETY_GUIDE, showSafetyGuide).apply();
    }

    public boolean isShowMakePrivateNote() {
        return mPreferences.getBoolean(KEY_SHOW_MAKE_PRIVATE_NOTE, true);
    }

    public boolean isShowHintSmartReply() {
        // With the limit of 3, stored counts 0, 1 and 2 show the hint and 3 or more hide it, so it
        // is shown at most three times between resets.
        return mPreferences.getInt(KEY_HINT_SMART_REPLY_COUNTER, 0) < HINT_SMART_REPLY_MAX_COUNT;
    }

    public void incrementHintSmartReplyCounter() {
        // Read and write are two separate steps, so each call adds exactly one to the value read:
        // absent becomes 1, 1 becomes 2.
        int counter = mPreferences.getInt(KEY_HINT_SMART_REPLY_COUNTER, 0);
        mPreferences.edit().putInt(KEY_HINT_SMART_REPLY_COUNTER, counter + 1).apply();
    }

    public void resetHintSmartReplyCounter() {
        // Removing the key brings the count back to the default 0, so the hint is shown again up
        // to three more times.
        mPreferences.edit().remove(KEY_HINT_SMART_REPLY_COUNTER).apply();
    }

    public boolean wasFakeLogout() {
        return mPreferences.getBoolean(KEY_FAKE_LOGOUT, false);
    }

    public void setFakeLogout(boolean fakeLogout) {
        mPreferences.edit().putBoolean(KEY_FAKE_LOGOUT, fakeLogout).apply();
    }

    /**
     * False until a notifications state has been stored once.
     */
    public boolean hasNotificationsTurned() {
        // getNotificationsTurned returns false both when nothing is stored and when false is
        // stored, so this is the only way to tell the two apart.
        return mPreferences.contains(KEY_NOTIFICATIONS_TURNED);
    }

    public boolean getNotificationsTurned() {
        return mPreferences.getBoolean(KEY_NOTIFICATIONS_TURNED, false);
    }

    public void setNotificationsTurned(boolean notificationsTurned) {
        mPreferences.edit().putBoolean(KEY_NOTIFICATIONS_TURNED, notificationsTurned).apply();
    }

    // Per user, keyed by profile id

    public boolean isShowRatingApp(String id) {
        // Defaults to false per profile, so the rating sheet stays off for an account until its
        // own flag is stored as true.
        return mPreferences.getBoolean(KEY_SHOW_RATING_APP + id, false);
    }

    public void setShowRatingApp(boolean showRatingApp, String id) {
        mPreferences.edit().putBoolean(KEY_SHOW_RATING_APP + id, showRatingApp).apply();
    }

    public int getDiscountCount(String id) {
        return mPreferences.getInt(KEY_DISCOUNT_COUNT + id, 0);
    }

    public void incrementDiscountCount(String id) {
        // Goes through getDiscountCount, so a missing key counts as 0 and the first call stores 1.
        mPreferences.edit().putInt(KEY_DISCOUNT_COUNT + id, getDiscountCount(id) + 1).apply();
    }

    public void removeDiscountCount(String id) {
        // After removal getDiscountCount returns 0 again for this profile.
        mPreferences.edit().remove(KEY_DISCOUNT_COUNT + id).apply();
    }

    public long getDiscountTimestamp(String id) {
        // 0 when no timestamp has been stored for this profile.
        return mPreferences.getLong(KEY_DISCOUNT_TIMESTAMP + id, 0);
    }

    public void setDiscountTimestamp(long timestamp, String id) {
        mPreferences.edit().putLong(KEY_DISCOUNT_TIMESTAMP + id, timestamp).apply();
    }

    public void removeDiscountTimestamp(String id) {
        mPreferences.edit().remove(KEY_DISCOUNT_TIMESTAMP + id).apply();
    }

    public long getLastReportTimestamp(String id) {
        // 0 when this profile has no report time stored, which reads as the earliest possible
        // time.
        return mPreferences.getLong(KEY_LAST_REPORT_TIMESTAMP + id, 0);
    }

    public void setLastReportTimestamp(String id, long timestamp) {
        mPreferences.edit().putLong(KEY_LAST_REPORT_TIMESTAMP + id, timestamp).apply();
    }

    public int getActivateSubscriptionUnreadCount(String id) {
        // Until a value is stored for this profile the count is 1, the default constant, not 0.
        return mPreferences.getInt(KEY_ACTIVATE_SUBSCRIPTION_UNREAD_COUNT + id, ACTIVATE_SUBSCRIPTION_UNREAD_COUNT_DEFAULT);
    }

    public void resetActivateSubscriptionUnreadCount(String id) {
        // Stores 0 instead of removing the key, since removing it would bring back the default of
        // 1.
        mPreferences.edit().putInt(KEY_ACTIVATE_SUBSCRIPTION_UNREAD_COUNT + id, 0).apply();
    }

    // Analytics

    public int getInitialCheckoutCount() {
        // 0 until a count has been stored.
        return mPreferences.getInt(KEY_INITIAL_CHECKOUT_COUNT, 0);
    }

    public void setInitialCheckoutCount(int initialCheckoutCount) {
        mPreferences.edit().putInt(KEY_INITIAL_CHECKOUT_COUNT, initialCheckoutCount).apply();
    }

    public long getProfileCreatedTimestamp() {
        // 0 when no creation time has been stored.
        return mPreferences.getLong(KEY_PROFILE_CREATED_TIMESTAMP, 0);
    }

    public void setProfileCreatedTimestamp(long timestamp) {
        mPreferences.edit().putLong(KEY_PROFILE_CREATED_TIMESTAMP, timestamp).apply();
    }

    public boolean isInitialCheckout2Tracked() {
        // These tracked flags default to false, so each reads as not yet tracked until its setter
        // stores true.
        return mPreferences.getBoolean(KEY_INITIAL_CHECKOUT_2_TRACKED, false);
    }

    public void setInitialCheckout2Tracked(boolean tracked) {
        mPreferences.edit().putBoolean(KEY_INITIAL_CHECKOUT_2_TRACKED, tracked).apply();
    }

    public boolean isSearchChangeTracked() {
        return mPreferences.getBoolean(KEY_SEARCH_CHANGE_TRACKED, false);
    }

    public void setSearchChangeTracked(boolean tracked) {
        mPreferences.edit().putBoolean(KEY_SEARCH_CHANGE_TRACKED, tracked).apply();
    }

    public boolean isInitialCheckout2AndSearchChangeTracked() {
        return mPreferences.getBoolean(KEY_INITIAL_CHECKOUT_2_AND_SEARCH_CHANGE_TRACKED, false);
    }

    public void setInitialCheckout2AndSearchChangeTracked(boolean tracked) {
        mPreferences.edit().putBoolean(KEY_INITIAL_CHECKOUT_2_AND_SEARCH_CHANGE_TRACKED, tracked).apply();
    }

    // Registration answers

    /**
     * Null when nothing is stored. The set is a copy, so changing it does not change the stored
     * value.
     */
    public Set<String> getCheckerItemIds() {
        // Returns null, not an empty set, when the key is absent, so callers must check for null
        // before reading it.
        Set<String> checkerItemIds = mPreferences.getStringSet(KEY_CHECKER_ITEM_IDS, null);
        return checkerItemIds != null ? new HashSet<>(checkerItemIds) : null;
    }

    /**
     * Null removes the stored ids.
     */
    public void setCheckerItemIds(Set<String> checkerItemIds) {
        if (checkerItemIds == null) {
            mPreferences.edit().remove(KEY_CHECKER_ITEM_IDS).apply();
        } else {
            // The caller's set is copied before storing, so later changes the caller makes to its
            // own set do not reach the stored value.
            mPreferences.edit().putStringSet(KEY_CHECKER_ITEM_IDS, new HashSet<>(checkerItemIds)).apply();
        }
    }

    // Units

    /**
     * Until the user picks one, the system of the device's country.
     */
    public Constants.MeasuresSystem getMeasuresSystem() {
        String measuresSystem = mPreferences.getString(KEY_MEASURES_SYSTEM, null);
        // The stored string is the enum constant name written by setMeasuresSystem; valueOf throws
        // IllegalArgumentException for a name that matches no constant.
        return measuresSystem != null ? Constants.MeasuresSystem.valueOf(measuresSystem) : SystemUtils.getMetric();
    }

    public void setMeasuresSystem(Constants.MeasuresSystem measuresSystem) {
        // Stores name(), so the value round-trips through valueOf in the getter; a null argument
        // throws NullPointerException at name().
        mPreferences.edit().putString(KEY_MEASURES_SYSTEM, measuresSystem.name()).apply();
    }

    private void putString(String key, String value) {
        // Null removes the key instead of storing it, so every string getter that uses this helper
        // falls back to its null default.
        if (value == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, value).apply();
        }
    }
}
