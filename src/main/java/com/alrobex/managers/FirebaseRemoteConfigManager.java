/*
 * Reads feature flags, A/B-test variants and screen settings from Firebase Remote Config and turns
 * each one into a typed value with a hard-coded fallback. The constructor applies fetch settings,
 * installs defaults from an XML resource and starts a fetch-and-activate without waiting for it,
 * so early reads see defaults or values activated in an earlier session;
 * ensureRemoteConfigInitialized gives callers a Task to wait on. Most getters read a raw string by
 * key, map it through Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue and treat a null result as
 * "use the fallback". Booleans then compare the mapped value to "YES" ignoring case, numbers go
 * through Integer.parseInt, and lists split on commas. The two experiment getters instead read a
 * parameter whose name is itself stored in config, and return "n/a" when nothing is found.
 */
package com.alrobex.managers;

import android.text.TextUtils;

import com.dating.justshe.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.utils.BuildTypeUtil;
import com.alrobex.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is cached beyond the Remote Config handle, so each getter call reflects whatever values
 * are active at that moment. The key strings below are parameter names, so changing one changes
 * which parameter is read; it has to match the name on the server and in the defaults resource.
 */
public class FirebaseRemoteConfigManager {

    // Mt_Notifications
    private static final String KEY_IS_SHOW_PUSH_HEADS = "Mt_Notifications_isShowPushHeads";

    // Mt_Registration
    private static final String KEY_IS_SHOW_SKIP_UPLOAD_PHOTO = "Mt_Registration_isShowSkipUploadPhoto";
    private static final String KEY_REQUIRED_STEPS_ON_MAIN = "Mt_Registration_requiredStepsOnMain";
    private static final String KEY_REQUIRED_STEPS_ON_LGBT = "Mt_Registration_requiredStepsOnLGBT";
    private static final String KEY_STEPS_ON_MAIN = "Mt_Registration_sequenceStepsOnMain";
    private static final String KEY_STEPS_ON_LGBT = "Mt_Registration_sequenceStepsOnLGBT";
    private static final String KEY_TYPE_YOURSELF_DESCRIBE = "Mt_Registration_typeYourselfDescribe";
    private static final String KEY_IS_AVAILABLE_FACEBOOK = "Mt_Registration_isAvailableFacebook";
    private static final String KEY_IS_AVAILABLE_SNAPCHAT = "Mt_Registration_isAvailableSnapchat";
    private static final String KEY_IS_AVAILABLE_INSTAGRAM_REGISTRATION = "Mt_Registration_isAvailableInstagram";
    private static final String KEY_IS_SHOW_EMAIL_REQUEST = "Mt_Registration_showEmailRequest";

    // Mt_MyProfile
    private static final String KEY_TYPE_DASHBOARD = "Mt_Navigation_DashboardType";
    private static final String KEY_IS_SHOW_PROFILE_DASHBOARD = "Mt_MyProfile_isShowNewProfile";
    private static final String KEY_IS_SHOW_SUB_MODAL = "Mt_MyProfile_isShowSubModal";

    // Mt_Review
    public static final String KEY_IS_AVAILABLE_RATE_AFTER_PURCHASE = "Mt_Review_showAfterPurchase";
    /**
     * Like the key above it, this one and the next are public, so other classes can use these
     * parameter names directly; all three getters treat a missing mapped value as enabled.
     */
    public static final String KEY_IS_AVAILABLE_RATE_AFTER_PUSH = "Mt_Review_showAfterPushRequest";
    public static final String KEY_IS_AVAILABLE_RATE_AFTER_48H = "Mt_Review_sendAfterTwoDays";

    // Mt_BusinessModelsSettings
    private static final String KEY_TYPE_REGISTRATION_FIELDS = "Mt_Registration_typeRegistrationFields";
    private static final String KEY_IS_AVAILABLE_GIPHY = "Mt_BusinessModelsSettings_isAvailableGif";
    private static final String KEY_TYPE_DESIGN_SEARCH_OF_USER = "Mt_BusinessModelsSettings_typeDesignSearchOfUser";
    private static final String KEY_TYPE_DESIGN_VIP = "Mt_BusinessModelsSettings_typeDesignVip";
    private static final String KEY_TYPE_DESIGN_VIP_ON_STEP = "Mt_BusinessModelsSettings_typeDesignVipOnStep";
    private static final String KEY_IS_SHOW_PREMIUM_IN_CHATS = "Mt_BusinessModelsSettings_isShowPremiumInChats";
    private static final String KEY_PLACE_VIP_OFFER = "Mt_BusinessModelsSettings_placeVipOffer";
    private static final String KEY_PLACE_UNLIM_VIP = "Mt_BusinessModelsSettings_placeUnlimVip";
    private static final String KEY_IS_SHOW_VIP_FROM_MENU = "Mt_BusinessModelsSettings_showVipFromMenu";
    private static final String KEY_TYPE_VIP_DISCOUNT = "Mt_BusinessModelsSettings_typeVipDiscount";
    private static final String KEY_IS_SHOW_ZIP_CODE_ON_CHECKOUT = "Mt_BusinessModelsSettings_showZipCode";
    private static final String KEY_IS_SHOW_CARDHOLDER_NAME = "Mt_BusinessModelsSettings_showCardholderName";
    private static final String KEY_IS_SHOW_TOTAL_PRICE_ON_ALL_CARD = "Mt_BusinessModelsSettings_showTotalPriceOnAllCard";
    private static final String KEY_TYPE_SUBSCRIPTION_PRICE = "Mt_BusinessModelsSettings_typeSubscriptionPrice";
    private static final String KEY_IS_SHOW_STRIPE = "Mt_BusinessModelsSettings_isShowStripe";
    private static final String KEY_IS_SHOW_TRIAL_DELETION = "Mt_BusinessModelsSettings_isShowTrialDeletion";
    private static final String KEY_IS_SHOW_SMART_REPLY = "Mt_BusinessModelsSettings_isShowSmartReply";
    private static final String KEY_IS_SHOW_TRIAL_NOT_SUB = "Mt_BusinessModelsSettings_isShowTrialNotSub";
    private static final String KEY_IS_SHOW_BUY_VIP_ON_TAP_WORD_NOT_CLICK_BUTTON_CHAT = "Mt_BusinessModelsSettings_isShowBuyVipOnTapWordNotClickButtonChat";

    // Mt_Feature_BuyVipScreen_Default
    private static final String KEY_SELECTED_PLAN_BY_DEFAULT = "Mt_Feature_BuyVipScreen_Default_selectedPlanByDefault";
    private static final String KEY_BEST_PLAN = "Mt_Feature_BuyVipScreen_Default_bestPlan";
    private static final String KEY_HIDDEN_PLANS = "Mt_Feature_BuyVipScreen_Default_hiddenPlans";
    private static final String KEY_BUY_VIP_SCREEN_IS_SHOW_TERMS = "Mt_Feature_BuyVipScreen_Default_isShowTerms";

    // Mt_Feature_Trial
    private static final String KEY_TYPE_DESIGN_TRIAL = "Mt_Feature_typeDesignTrial";
    private static final String KEY_TYPE_BUTTON_TEXT = "Mt_Feature_Trial_typeButtonText";

    // Mt_ProfileVerification
    private static final String KEY_IS_AVAILABLE_PROFILE_VERIFICATION = "Mt_ProfileVerification_isAvailable";

    // Mt_Feature
    private static final String KEY_IS_AVAILABLE_EVENTS = "Mt_Feature_isAvailableEvents";

    // Mt_Import
    private static final String KEY_IS_AVAILABLE_INSTAGRAM = "Mt_Import_isAvailableInstagram";
    private static final String KEY_IS_AVAILABLE_IMPORT_FACEBOOK = "Mt_Import_isAvailableFacebook";

    // Mt_UserProfile
    private static final String KEY_IS_SHOW_WINK_FAVE = "Mt_UserProfile_isShowWinkFave";
    private static final String KEY_IS_SHOW_ACTIVITY_STATUS = "Mt_UserProfile_isShowActivityStatus";
    private static final String KEY_IS_SHOW_POPUP_INTERESTS = "Mt_UserProfile_isShowPopupInterests";

    // Mt_Experiment
    private static final String KEY_NAME_KEY_FOR_EXPERIMENT = "Mt_nameKeyForExperiment";

    // Mt_Settings
    private static final String KEY_TYPE_LOCAL_CURRENCY = "Mt_Settings_typeLocalCurrency";
    private static final String KEY_TYPE_PAYMENT_PAGES = "Mt_Settings_typePaymentPages";
    private static final String KEY_IS_SHOW_PLAN_CLEARLY = "Mt_Checkout_isShowPlanClearly";

    // Mt_ContextAd
    private static final String KEY_IS_AVAILABLE_CONTEXT_AD = "Mt_ContextAd_Search_isAvailable";
    private static final String KEY_CONTEXT_AD_SEQUENCE = "Mt_ContextAd_Search_sequence";
    private static final String KEY_CONTEXT_AD_INTERVAL_LINES = "Mt_ContextAd_Search_intervalLines";

    //Mt_Analytics
    private static final String KEY_TRACK_USER_PROFILE_VIEW = "Mt_Analytics_Amplitude_UserProfileView_isAvailable";
    private static final String KEY_IS_AVAILABLE_FB_PURCHASE = "Mt_Analytics_FB_Purchase_isAvailable";
    private static final String KEY_IS_TRACK_HQ_ANALYTICS = "Mt_Analytics_Humanteq_isAvailable";

    /**
     * Sentinel returned by both experiment getters when no experiment name or value is set, so
     * those getters never return null or an empty string.
     */
    private static final String KEY_NOT_AVAILABLE = "n/a";

    /**
     * Set once in initConfig from FirebaseRemoteConfig.getInstance(), the app-wide default
     * instance, so every manager built from this class shares the same settings and values; each
     * getter relies on the constructor having assigned it.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Construction starts network work: each new manager reapplies settings and defaults on the
     * shared instance and starts another fetch.
     */
    public FirebaseRemoteConfigManager() {
        initConfig();
    }

    private void initConfig() {
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // Outside production the minimum fetch interval is zero, so each fetch goes to the server
        // instead of being answered from the cached result; production builds keep the library's
        // default interval.
        if (!BuildTypeUtil.isProduction()) {
            builder.setMinimumFetchIntervalInSeconds(0);
        }
        FirebaseRemoteConfigSettings configSettings = builder.build();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Values from this XML resource are what getString returns until fetched values are
        // activated, and for any key the server does not send.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_defaults);
        // The returned Task is dropped, so the constructor returns before fetched values arrive; a
        // getter called right away reads defaults or previously activated values.
        mFirebaseRemoteConfig.fetchAndActivate();
    }

    /**
     * Returns the library's initialization Task, which completes once stored values are loaded;
     * callers that must not read an empty config can wait on it before calling the getters.
     */
    public Task<FirebaseRemoteConfigInfo> ensureRemoteConfigInitialized() {
        return mFirebaseRemoteConfig.ensureInitialized();
    }

    public List<Constants.Steps> getSteps() {
        String key;
        // The flavor picks which of two parameters holds the step order, and the same flavor check
        // also shapes the fallback list below.
        if (FlavorUtils.isAlrobexFlavor()) {
            key = KEY_STEPS_ON_MAIN;
        } else {
            key = KEY_STEPS_ON_LGBT;
        }
        String firebaseValue = mFirebaseRemoteConfig.getString(key);
        // A null result from the app config mapping means there is no usable variant and sends
        // control to the hard-coded order instead of parsing.
        String value = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(firebaseValue);
        if (value != null) {
            // Each comma-separated code is an ordinal of Constants.Steps, so "3,0" yields
            // values()[3] then values()[0] in that order; duplicate codes give duplicate steps.
            String[] steps = value.split(",");
            List<Constants.Steps> stepList = new ArrayList<>(steps.length);
            for (String code : steps) {
                // Codes are trimmed, so "1, 2" reads as 1 and 2. Codes that are not numbers, an
                // empty value included, and codes outside the enum range, negatives included, are
                // skipped without notice, so the list can be shorter than the input or even empty.
                try {
                    int type = Integer.parseInt(code.trim());
                    Constants.Steps item = Constants.Steps.values()[type];
                    stepList.add(item);
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    // do nothing
                }
            }
            // A new list is built on every call, so a caller can change it without affecting later
            // calls.
            return stepList;
        } else {
            // Fallback order. The Alrobex flavor adds EXPRESS_YOURSELF after PORTRAY_YOURSELF
            // and QUICK_REPLY after UPLOAD_PHOTOS.
            return new ArrayList<Constants.Steps>() {{
                add(Constants.Steps.PORTRAY_YOURSELF);
                if (FlavorUtils.isAlrobexFlavor()) {
                    add(Constants.Steps.EXPRESS_YOURSELF);
                }
                add(Constants.Steps.PICK_UP_INTERESTS);
                add(Constants.Steps.UPLOAD_PHOTOS);
                if (FlavorUtils.isAlrobexFlavor()) {
                    add(Constants.Steps.QUICK_REPLY);
                }
                add(Constants.Steps.GET_FULL_ACCESS);

            }};
        }
    }

    /**
     * Parses like getSteps, with separate keys and a separate fallback.
     */
    public List<Constants.Steps> getRequiredSteps() {
        // The flavor chooses between the main and LGBT required-steps parameters, as getSteps does
        // for the sequence parameters.
        String key;
        if (FlavorUtils.isAlrobexFlavor()) {
            key = KEY_REQUIRED_STEPS_ON_MAIN;
        } else {
            key = KEY_REQUIRED_STEPS_ON_LGBT;
        }
        String firebaseValue = mFirebaseRemoteConfig.getString(key);
        String value = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(firebaseValue);
        if (value != null) {
            // Codes are trimmed, and bad or out-of-range ones dropped, exactly as in getSteps, so
            // a value of "0,abc" gives a single step.
            String[] steps = value.split(",");
            List<Constants.Steps> stepList = new ArrayList<>(steps.length);
            for (String code : steps) {
                try {
                    int type = Integer.parseInt(code.trim());
                    Constants.Steps item = Constants.Steps.values()[type];
                    stepList.add(item);
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    // do nothing
                }
            }
            return stepList;
        } else {
            // This fallback starts with UPLOAD_PHOTOS and never includes GET_FULL_ACCESS or
            // QUICK_REPLY; EXPRESS_YOURSELF comes last and only for the Alrobex flavor.
            return new ArrayList<Constants.Steps>() {{
                add(Constants.Steps.UPLOAD_PHOTOS);
                add(Constants.Steps.PORTRAY_YOURSELF);
                add(Constants.Steps.PICK_UP_INTERESTS);
                if (FlavorUtils.isAlrobexFlavor()) {
                    add(Constants.Steps.EXPRESS_YOURSELF);
                }
            }};
        }
    }

    /**
     * Unlike the step parsers, codes are not trimmed and one bad code discards them all: "3,5"
     * gives [3, 5], but "3, 5" fails on " 5" and the result becomes [12].
     */
    public List<Integer> getHiddenPlans() {
        // Here value holds the raw Remote Config string and firebaseValue holds the mapped result,
        // the reverse of how the other getters name them.
        String value = mFirebaseRemoteConfig.getString(KEY_HIDDEN_PLANS);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        if (firebaseValue != null) {
            String[] plans = firebaseValue.split(",");
            List<Integer> planList = new ArrayList<>(plans.length);
            try {
                for (String code : plans) {
                    // A trailing comma is harmless because split drops trailing empty strings, but
                    // a leading one, as in ",3", leaves an empty piece that Integer.parseInt
                    // rejects.
                    int type = Integer.parseInt(code);
                    planList.add(type);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // The list may already hold codes parsed before the failure, so it is cleared
                // first; the result is then the single fallback plan, the same as in the null
                // case.
                planList.clear();
                planList.add(12); // by default planId = 12
            }
            return planList;
        } else {
            return new ArrayList<Integer>() {{
                add(12); // by default planId = 12
            }};
        }
    }

    public boolean isTrackUserProfileView() {
        String value = mFirebaseRemoteConfig.getString(KEY_TRACK_USER_PROFILE_VIEW);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // A missing mapped value counts as enabled; any mapped value other than "YES" in some
        // letter case, such as "no" or "true", disables the flag.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public String getValueForFirebaseExperiment() {
        // The parameter named by KEY_NAME_KEY_FOR_EXPERIMENT holds the name of another parameter;
        // that second one is read directly, without the app config mapping the other getters use.
        String seekName = mFirebaseRemoteConfig.getString(KEY_NAME_KEY_FOR_EXPERIMENT);
        if (!seekName.isEmpty()) {
            String value = mFirebaseRemoteConfig.getString(seekName);
            if (!TextUtils.isEmpty(value)) {
                // Only the last two underscore-separated parts are kept: "exp_home_B_2" returns
                // "B_2", while a value with no underscore, such as "B", splits into one part and
                // falls through to "n/a".
                String[] strings = value.split("_");
                int lastItem = strings.length;
                if (lastItem >= 2) {
                    return strings[lastItem - 2] + "_" +
                            strings[lastItem - 1];
                }
            }
        }
        return KEY_NOT_AVAILABLE;
    }

    /**
     * Reads the same indirect parameter as getValueForFirebaseExperiment but returns it whole, so
     * "exp_home_B_2" comes back unchanged.
     */
    public String getValueForAmplitudeExperiment() {
        String seekName = mFirebaseRemoteConfig.getString(KEY_NAME_KEY_FOR_EXPERIMENT);
        if (!seekName.isEmpty()) {
            String value = mFirebaseRemoteConfig.getString(seekName);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return KEY_NOT_AVAILABLE;
    }

    public boolean isProfileVerificationAvailable() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_PROFILE_VERIFICATION);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default: only a mapped value other than "YES" turns verification off.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public int getSelectedPlanByDefault() {
        String key = KEY_SELECTED_PLAN_BY_DEFAULT;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Only null gets the fallback 0; a mapped value that is not a whole number, including one
        // with spaces, makes Integer.parseInt throw NumberFormatException to the caller.
        return firebaseValue != null ? Integer.parseInt(firebaseValue) : 0;
    }

    public int getBestPlan() {
        String key = KEY_BEST_PLAN;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Parsed like getSelectedPlanByDefault, with the same fallback of 0 and the same exception
        // on non-numeric text.
        return firebaseValue != null ? Integer.parseInt(firebaseValue) : 0;
    }

    public int getTypeDesignSearchOfUser() {
        String key = KEY_TYPE_DESIGN_SEARCH_OF_USER;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Parsed the same way as the plan getters above, also falling back to 0.
        return firebaseValue != null ? Integer.parseInt(firebaseValue) : 0;
    }

    public boolean isGiphyAvailable() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_GIPHY);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default, like the other flags written with "== null ||".
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowTrialDeletion() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_TRIAL_DELETION);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default; compare isShowTrialNotSub below, which is off by default.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowTrialNotSub() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_TRIAL_NOT_SUB);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Written with "!= null &&", so this flag is off unless the mapped value is "YES" in some
        // letter case.
        return firebaseValue != null &&
                firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowBuyVipOnTapWordNotClickButtonChat() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_BUY_VIP_ON_TAP_WORD_NOT_CLICK_BUTTON_CHAT);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default; only an explicit non-"YES" value turns it off.
        return firebaseValue == null ||
                firebaseValue.equalsIgnoreCase("YES");
    }

    public int getTypeLocalCurrency() {
        String key = KEY_TYPE_LOCAL_CURRENCY;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Falls back to 1 rather than 0; non-numeric text throws as in the other integer getters.
        return firebaseValue != null ? Integer.parseInt(firebaseValue) : 1;
    }

    public String getTypePaymentPages() {
        String key = KEY_TYPE_PAYMENT_PAGES;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // The fallback is fixed JSON text returned as a string; nothing here parses or validates
        // it, and a mapped value is passed through untouched.
        return firebaseValue == null ? "{\"showTotalPrice\":true,\"type\":\"week\",\"denominator1month\":\"4\",\"denominator3months\":\"12\",\"denominator6months\":\"26.7\",\"denominator12months\":\"50\",\"denominator1boost\":\"1\",\"denominator5boosts\":\"5\",\"denominator10boosts\":\"10\",\"denominatorTrial\":\"4\"}" :
                firebaseValue;
    }

    public boolean isAvailableContextAd() {
        String key = KEY_IS_AVAILABLE_CONTEXT_AD;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default, so context ads stay hidden unless the mapped value is "YES".
        return firebaseValue != null &&
               firebaseValue.equalsIgnoreCase("YES");
    }

    public List<Constants.ContextAdSequence> getContextAdSequence() {
        String key = KEY_CONTEXT_AD_SEQUENCE;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        if (firebaseValue != null) {
            // Each code is an ordinal of Constants.ContextAdSequence, so "2,0" gives values()[2]
            // then values()[0]; codes are not trimmed, so "2, 0" throws on " 0".
            String[] strings = firebaseValue.split(",");
            List<Constants.ContextAdSequence> stepList = new ArrayList<>(strings.length);
            for (String code : strings) {
                int type = Integer.parseInt(code);
                // An ordinal out of range is skipped, but a non-numeric code throws
                // NumberFormatException.
                try {
                    Constants.ContextAdSequence item = Constants.ContextAdSequence.values()[type];
                    stepList.add(item);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // do nothing
                }
            }
            return stepList;
        } else {
            // Four ad kinds in a fixed order, used only when the mapping returns null.
            return new ArrayList<Constants.ContextAdSequence>() {{
                add(Constants.ContextAdSequence.BOOSTS);
                add(Constants.ContextAdSequence.PRIVATE_PHOTOS);
                add(Constants.ContextAdSequence.SEND_MESSAGES);
                add(Constants.ContextAdSequence.LIKED_ME);
            }};
        }
    }

    public int getContextAdIntervalLines() {
        String key = KEY_CONTEXT_AD_INTERVAL_LINES;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Null and a parsed 0 both give 9, so "0" returns 9 and "5" returns 5; a negative such as
        // "-3" is returned as is. Non-null text is parsed twice, and non-numeric text throws.
        return firebaseValue == null || Integer.parseInt(firebaseValue) == 0 ? 9 : Integer.parseInt(firebaseValue);
    }

    public int getTypeSubscriptionPrice() {
        String key = KEY_TYPE_SUBSCRIPTION_PRICE;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Falls back to 4; otherwise parsed like the other integer getters.
        return firebaseValue != null ? Integer.parseInt(firebaseValue) : 4;
    }

    public boolean isInstagramAvailable() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_INSTAGRAM);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default, unlike isInstagramRegistrationAvailable below, which reads a different
        // parameter and is on by default.
        return firebaseValue != null &&
                firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isInstagramRegistrationAvailable() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_INSTAGRAM_REGISTRATION);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default, so Instagram registration stays available unless the mapped value is
        // something other than "YES".
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isFbPurchaseAvailable() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_FB_PURCHASE);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default; only a mapped "YES" enables it.
        return firebaseValue != null &&
                firebaseValue.equalsIgnoreCase("YES");
    }

    public int getTypeYourselfDescribe() {
        String key = KEY_TYPE_YOURSELF_DESCRIBE;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Falls back to 1; a non-numeric mapped value throws NumberFormatException.
        return firebaseValue != null ? Integer.parseInt(firebaseValue) : 1;
    }

    public boolean getBuyVipScreenIsShowTerms() {
        String key = KEY_BUY_VIP_SCREEN_IS_SHOW_TERMS;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default, so terms are shown unless a mapped value says otherwise.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public int getTypeDesignTrial() {
        String key = KEY_TYPE_DESIGN_TRIAL;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Falls back to 1, with the same parsing and exception as the other integer getters.
        return firebaseValue != null ? Integer.parseInt(firebaseValue) : 1;
    }

    public int getTypeButtonText() {
        String key = KEY_TYPE_BUTTON_TEXT;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Falls back to 4, the same fallback as getTypeSubscriptionPrice.
        return firebaseValue != null ? Integer.parseInt(firebaseValue) : 4;
    }

    public boolean isAvailableEvents() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_EVENTS);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default; events appear only when the mapped value is "YES".
        return firebaseValue != null &&
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowWinkFave() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_WINK_FAVE);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default, like the other user-profile flags that follow.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowActivityStatus() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_ACTIVITY_STATUS);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default; any mapped value other than "YES" hides the status.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowSmartReply() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_SMART_REPLY);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default, with the same case-insensitive "YES" check.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowPopupInterests() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_POPUP_INTERESTS);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default; a mapped "no" or any other text turns it off.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowRateAfterPurchase() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_RATE_AFTER_PURCHASE);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default, as are the two rating flags after it.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowRateAfterPush() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_RATE_AFTER_PUSH);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default; reads the push-request parameter.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowRateAfter48H() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_RATE_AFTER_48H);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default; reads the parameter whose name is in KEY_IS_AVAILABLE_RATE_AFTER_48H.
        return firebaseValue == null ||
                firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowSkipUploadPhoto() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_SKIP_UPLOAD_PHOTO);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default, so skipping the photo upload is offered only when the mapped value is
        // "YES".
        return firebaseValue != null &&
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isFacebookAvailable() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_FACEBOOK);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default, unlike most registration flags above.
        return firebaseValue != null &&
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isImportFacebookAvailable() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_IMPORT_FACEBOOK);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default; this reads the import parameter, not the registration one used by
        // isFacebookAvailable.
        return firebaseValue != null &&
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowSubModal() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_SUB_MODAL);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default; only a mapped value other than "YES" hides the modal.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowPremiumInChats() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_PREMIUM_IN_CHATS);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default.
        return firebaseValue == null ||
               firebaseValue.equalsIgnoreCase("YES");
    }

    public String getPlaceVipOffer() {
        String value = mFirebaseRemoteConfig.getString(KEY_PLACE_VIP_OFFER);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // A mapped value is returned without checking it against Constants.PlaceVip; only null
        // gives the NOT_SHOW value.
        return firebaseValue == null ? Constants.PlaceVip.NOT_SHOW.getValue() :
                firebaseValue;
    }

    public String getPlaceUnlimVip() {
        String value = mFirebaseRemoteConfig.getString(KEY_PLACE_UNLIM_VIP);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Same handling as getPlaceVipOffer, with its own parameter and the same NOT_SHOW
        // fallback.
        return firebaseValue == null ? Constants.PlaceVip.NOT_SHOW.getValue() :
                firebaseValue;
    }

    public boolean isShowPushHeads() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_PUSH_HEADS);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default.
        return firebaseValue != null &&
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowVipFromMenu() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_VIP_FROM_MENU);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default; only a mapped "YES" shows the entry.
        return firebaseValue != null &&
                firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowStripe() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_STRIPE);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default, so this flag is enabled only by an explicit "YES".
        return firebaseValue != null &&
                firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowProfileDashboard() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_PROFILE_DASHBOARD);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default, so the profile dashboard is shown only when the mapped value is "YES".
        return firebaseValue != null &&
               firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isSnapchatAvailable() {
        String value = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_SNAPCHAT);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default, like the Facebook registration flag.
        return firebaseValue != null &&
               firebaseValue.equalsIgnoreCase("YES");
    }

    public int getTypeDesignVip() {
        String key = KEY_TYPE_DESIGN_VIP;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Falls back to 1; parsing and exceptions as in the other integer getters.
        return firebaseValue != null ? Integer.parseInt(firebaseValue) : 1;
    }

    public int getTypeDesignVipOnStep() {
        String key = KEY_TYPE_DESIGN_VIP_ON_STEP;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);

        // Same fallback of 1 as getTypeDesignVip, but read from the on-step parameter.
        return firebaseValue != null ? Integer.parseInt(firebaseValue) : 1;
    }

    public String getTypeDashboard() {
        String key = KEY_TYPE_DASHBOARD;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // A mapped value is passed through without checking it against Constants.TypeDashboard;
        // only null gives the DEFAULT value.
        return firebaseValue == null ? Constants.TypeDashboard.DEFAULT.getValue() :
                firebaseValue;
    }

    public String getTypeRegistrationFields() {
        String key = KEY_TYPE_REGISTRATION_FIELDS;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // A mapped value is passed through as is; only null gives the ALL value.
        return firebaseValue == null ? Constants.TypeRegistrationFields.ALL.getValue() :
                firebaseValue;
    }

    public String getTypeVipDiscount() {
        String key = KEY_TYPE_VIP_DISCOUNT;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // The fallback is short JSON text with show set to false, returned as a string like the
        // one in getTypePaymentPages.
        return firebaseValue == null ? "{\"show\":false}" : firebaseValue;
    }

    public boolean isShowCardholderName() {
        String key = KEY_IS_SHOW_CARDHOLDER_NAME;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default.
        return firebaseValue != null &&
                firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowPlanClearly() {
        String key = KEY_IS_SHOW_PLAN_CLEARLY;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default, written on one line but with the same null-or-"YES" rule as the other
        // default-on flags.
        return firebaseValue == null || firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isTrackHQAnalytics() {
        String key = KEY_IS_TRACK_HQ_ANALYTICS;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default, so this tracking stays disabled unless the mapped value is "YES".
        return firebaseValue != null &&
                firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowEmailRequest() {
        String key = KEY_IS_SHOW_EMAIL_REQUEST;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default.
        return firebaseValue != null &&
                firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowTotalPriceOnAllCard() {
        String key = KEY_IS_SHOW_TOTAL_PRICE_ON_ALL_CARD;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // On by default.
        return firebaseValue == null ||
                firebaseValue.equalsIgnoreCase("YES");
    }

    public boolean isShowZipCode() {
        String key = KEY_IS_SHOW_ZIP_CODE_ON_CHECKOUT;
        String value = mFirebaseRemoteConfig.getString(key);
        String firebaseValue = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(value);
        // Off by default, so the zip code field is shown only when the mapped value is "YES".
        return firebaseValue != null &&
                firebaseValue.equalsIgnoreCase("YES");
    }


}
