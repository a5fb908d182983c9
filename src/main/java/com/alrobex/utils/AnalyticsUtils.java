/*
 * Sends app events to several analytics SDKs: Firebase Analytics, Amplitude, AppsFlyer, the
 * Facebook app-events logger and Google Analytics. Each public send method builds its own
 * parameters and calls the private per-SDK helpers. Before logging, the Firebase and Amplitude
 * helpers copy the current Data.PROFILE into that SDK's user properties, and for profile views
 * also the viewed user, so events carry the user's state at that moment. The only state kept
 * across calls lives in DefaultPreferences. sendCreateProfile stores the profile-creation time,
 * while sendPressBuyButton and sendSearchChange share checkout and search flags so add-to-cart is
 * sent once, by whichever of the two completes the condition. Purchase methods turn an
 * InAppPurchase's type and duration value into per-plan event names and revenue reports.
 */
package com.alrobex.utils;

import android.net.Uri;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;

import androidx.fragment.app.Fragment;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.amplitude.api.Revenue;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrobex.App;
import com.alrobex.DefaultPreferences;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.City;
import com.alrobex.models.Gift;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Messages;
import com.alrobex.models.MessagesEdge;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.Profile;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class directly as AnalyticsUtils.sendX(...) and
 * nothing is stored on an instance.
 */
public final class AnalyticsUtils {

    /**
     * Currency code attached to every money-bearing event. It goes through Currency.getInstance
     * for AppsFlyer and Facebook purchases and as a plain string into Facebook bundles and
     * Firebase params. No conversion is done here, so prices are reported as given in this one
     * currency.
     */
    private static final String CURRENCY = "USD";

    // FIREBASE EVENTS
    private static void setFirebaseViewerProperties(FirebaseAnalytics FA) {

        // Copies the signed-in user's profile into Firebase user properties before an event is
        // logged, so the values follow whatever Data.PROFILE holds at that moment. With no profile
        // nothing is set, not even app_name.
        Profile profile = Data.PROFILE;
        if (profile == null) return;

        FA.setUserProperty("app_name", SystemUtils.getAppName());

        // The database id serves both as the Firebase user id and, below, as the id_user property;
        // the separate global id goes into id_user_global.
        if (profile.getDbId() != null)
            FA.setUserId(profile.getDbId());

        if (profile.getId() != null)
            FA.setUserProperty("id_user_global", profile.getId());

        if (profile.getDbId() != null)
            FA.setUserProperty("id_user", profile.getDbId());

        // Null fields are skipped rather than cleared, so a property written by an earlier call
        // keeps its last value on the Firebase instance when the field later becomes null.
        if (profile.getIsVip() != null)
            FA.setUserProperty("is_vip", profile.getIsVip().toString());

        City city = profile.getCity();
        if (city != null) {
            FA.setUserProperty("seeking_city", city.getId());
        }

        if (profile.getFullYears() != null)
            FA.setUserProperty("full_years", profile.getFullYears().toString());

        if (profile.getSex() != null)
            FA.setUserProperty("sex", profile.getSex());

        Photos photos = profile.getPhotos();
        if (photos != null) {
            // getTotalCount is called without a null check, so a non-null Photos must carry a
            // count or this line throws.
            FA.setUserProperty("number_photos", photos.getTotalCount().toString());
            List<PhotosEdge> edges = photos.getEdges();
            if (edges != null) {
                if (!edges.isEmpty()) {
                    // Only the first photo edge's moderation flag is reported; for example, edges
                    // whose first node is moderated give "true" whatever the later photos hold.
                    Boolean moderated = edges.get(0).getNode().getModerated();
                    if (moderated != null) {
                        FA.setUserProperty("photo_approve", moderated.toString());
                    }
                }
            }
        }

        if (profile.getSeekingAgeFrom() != null) {
            FA.setUserProperty("seeking_age_from", profile.getSeekingAgeFrom().toString());
        }

        if (profile.getSeekingAgeTo() != null) {
            FA.setUserProperty("seeking_age_to", profile.getSeekingAgeTo().toString());
        }

        if (profile.getLookingFor() != null) {
            FA.setUserProperty("seeking_gender", profile.getLookingFor());
        }

        if (profile.getIsFromFb() != null) {
            FA.setUserProperty("fb_ad", profile.getIsFromFb().toString());
        }

        if (profile.getIsFromGoogle() != null) {
            FA.setUserProperty("googl_ad", profile.getIsFromGoogle().toString());
        }

        // Unlike the other fields, subscription_days is always written: a null VIP day count
        // becomes "0", so the property is reset instead of keeping an older value.
        FA.setUserProperty("subscription_days", profile.getVipDaysCount() != null ? profile.getVipDaysCount().toString() : "0");

        // The experiment value from the remote config manager is written without a null check, on
        // every call with a profile.
        String experiment = App.getAppComponent().getFirebaseRemoteConfigManager().getValueForFirebaseExperiment();
        FA.setUserProperty("experiment", experiment);

        if (profile.getUsedTrial() != null)
            FA.setUserProperty("used_trial", profile.getUsedTrial().toString());

        // The backend experiment number gets a fixed prefix, so an rwExp of 3 is sent as
        // "rwExp_3".
        if (profile.getRwExp() != null)
            FA.setUserProperty("experiment_backend", "rwExp_" + profile.getRwExp().toString());

        // When analytics data is loaded but showTrial is unknown, the literal string "null" is
        // sent, keeping that case apart from "true" and "false". When DATA_ANALYTICS itself is
        // null the property is left untouched.
        if (Data.DATA_ANALYTICS != null) {
            Boolean showTrial = Data.DATA_ANALYTICS.getShowTrial();
            FA.setUserProperty("show_trial", showTrial != null ? showTrial.toString() : "null");
        }
    }

    private static void setFirebaseUserProperties(FirebaseAnalytics FA,
                                                  PeopleAroundProfile user, Constants.SourcePropertyValue from) {

        // Writes properties describing the profile being viewed, as user properties, so they ride
        // along with the event logged right after. A null user writes nothing, not even source.
        if (user == null) return;

        if (user.getDbId() != null)
            FA.setUserProperty("id_user_viewed", user.getDbId());

        // Position is the 1-based index of this user in the shared People list. A user not in the
        // list gives indexOf -1, so "0" is sent.
        FA.setUserProperty("position_user_viewed", String.valueOf(People.getPeopleAroundProfiles().indexOf(user) + 1));

        City city = user.getCity();
        if (city != null) {
            if (city.getCountryName() != null)
                FA.setUserProperty("country_viewed", city.getCountryName());
        }

        Photos photos = user.getPhotos();
        if (photos != null) {
            FA.setUserProperty("number_photos_viewed", photos.getTotalCount().toString());
        }

        // Buckets the age into ranges: 30 gives "25-34" and 70 gives "65+". An age under 18
        // matches no branch, so ageValue stays null and is passed to setUserProperty as is.
        Integer age = user.getFullYears();
        if (age != null) {
            String ageValue = null;
            if (age >= 18 && age <= 24) {
                ageValue = "18-24";
            } else if (age >= 25 && age <= 34) {
                ageValue = "25-34";
            } else if (age >= 35 && age <= 44) {
                ageValue = "35-44";
            } else if (age >= 45 && age <= 54) {
                ageValue = "45-54";
            } else if (age >= 55 && age <= 64) {
                ageValue = "55-64";
            } else if (age >= 65) {
                ageValue = "65+";
            }
            FA.setUserProperty("age_group_viewed", ageValue);
        }

        // from is dereferenced without a check. This method is reached only when user is non-null,
        // but from is not checked, so callers passing a user must also pass a source.
        FA.setUserProperty("source", from.getValue());
    }

    /**
     * Shortcut used by most send methods: it refreshes the viewer properties and attaches no
     * viewed user.
     */
    private static void trackFirebaseEvent(String key, Bundle value) {
        trackFirebaseEvent(key, value, true, null, null);
    }

    private static void trackFirebaseEvent(String key, Bundle value,
                                           boolean setViewerProperties, PeopleAroundProfile user, Constants.SourcePropertyValue from) {

        // getInstance returns the app-wide Firebase instance, so properties set below persist on
        // it for this and later events. They are set before logEvent so the event being logged
        // already carries them.
        FirebaseAnalytics FA = FirebaseAnalytics.getInstance(App.getContext());

        if (setViewerProperties) {
            setFirebaseViewerProperties(FA);
        }

        if (user != null) {
            setFirebaseUserProperties(FA, user, from);
        }

        // A null Bundle logs the event without parameters, which many callers rely on.
        FA.logEvent(key, value);
    }

    // AMPLITUDE EVENTS
    private static void trackAmplitudeEvent(String key) {
        // The identify step runs before each event, so Amplitude attributes the event to the user
        // properties current at this moment.
        setAmplitudeViewerProperties();
        Amplitude.getInstance().logEvent(key);
    }

    private static void trackAmplitudeEvent(String key, JSONObject value) {
        setAmplitudeViewerProperties();
        Amplitude.getInstance().logEvent(key, value);
    }

    /**
     * Wraps a single key/value pair into a JSON object. If put throws JSONException, the trace is
     * printed and the event is not logged at all, because logEvent sits inside the same try.
     */
    private static void trackAmplitudeEvent(String type, String key, String value) {
        try {
            setAmplitudeViewerProperties();
            JSONObject props = new JSONObject();
            props.put(key, value);
            Amplitude.getInstance().logEvent(type, props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one Identify holding app-level values that are set even with no profile, then adds
     * profile fields only when Data.PROFILE exists. A single identify call at the end sends them
     * all together.
     */
    private static void setAmplitudeViewerProperties() {

        Identify identify = new Identify();

        identify.set("appName", SystemUtils.getAppName());
        // The app version is a hard-coded string, not read from the package, so changing the
        // reported version means editing this line.
        identify.set("appVersion", "7.2.0");

        String experiment = App.getAppComponent().getFirebaseRemoteConfigManager().getValueForAmplitudeExperiment();
        identify.set("experiment", experiment);

        Profile profile = Data.PROFILE;
        if (profile != null) {
            // The database id becomes the Amplitude user id before identify runs, so both the
            // Identify and the following event are tied to that user.
            if (profile.getDbId() != null) {
                Amplitude.getInstance().setUserId(profile.getDbId());
                identify.set("userID", profile.getDbId());
            }

            if (profile.getIsVip() != null)
                identify.set("isVIP", profile.getIsVip().toString());

            if (profile.getEmail() != null)
                identify.set("email", profile.getEmail());

            City city = profile.getCity();
            if (city != null) {

                // location joins city name, region and country code with ", ". For example,
                // Austin, Texas, US gives "Austin, Texas, US". With no name but a region and code
                // it starts with ", ", and for a non-null city with all three null it is sent as
                // an empty string.
                String location = "";

                if (city.getName() != null) {
                    identify.set("city", city.getName());
                    location += city.getName();
                }

                // Country name is only sent as its own property and never becomes part of the
                // seeking_city location string.
                if (city.getCountryName() != null)
                    identify.set("country", city.getCountryName());

                if (city.getRegionName() != null) {
                    identify.set("region", city.getRegionName());
                    location += ", " + city.getRegionName();
                }

                if (city.getCountryCode() != null)
                    location += ", " + city.getCountryCode();

                identify.set("seeking_city", location);
            }

            Integer fullYears = profile.getFullYears();
            if (fullYears != null) {
                // Age is sent both raw and bucketed with the same ranges as the Firebase
                // viewed-user buckets. An age under 18 sets ageGroup to null.
                identify.set("fullYears", fullYears.toString());

                String ageValue = null;
                if (fullYears >= 18 && fullYears <= 24) {
                    ageValue = "18-24";
                } else if (fullYears >= 25 && fullYears <= 34) {
                    ageValue = "25-34";
                } else if (fullYears >= 35 && fullYears <= 44) {
                    ageValue = "35-44";
                } else if (fullYears >= 45 && fullYears <= 54) {
                    ageValue = "45-54";
                } else if (fullYears >= 55 && fullYears <= 64) {
                    ageValue = "55-64";
                } else if (fullYears >= 65) {
                    ageValue = "65+";
                }
                identify.set("ageGroup", ageValue);
            }

            if (profile.getSex() != null)
                identify.set("sex", profile.getSex());

            Photos photos = profile.getPhotos();
            // photos is reused below for photoApprove. numberPhotos calls getTotalCount without a
            // null check, as the Firebase viewer code does.
            if (photos != null)
                identify.set("numberPhotos", photos.getTotalCount().toString());

            if (profile.getSeekingAgeFrom() != null)
                identify.set("seekingAgeFrom", profile.getSeekingAgeFrom().toString());

            if (profile.getSeekingAgeTo() != null)
                identify.set("seekingAgeTo", profile.getSeekingAgeTo().toString());

            if (profile.getLookingFor() != null)
                identify.set("seekingGender", profile.getLookingFor());

            if (photos != null) {
                List<PhotosEdge> edges = photos.getEdges();
                if (edges != null) {
                    if (!edges.isEmpty()) {
                        // As on the Firebase side, only the first photo edge's moderation flag is
                        // reported.
                        Boolean moderated = edges.get(0).getNode().getModerated();
                        if (moderated != null) {
                            identify.set("photoApprove", moderated.toString());
                        }
                    }
                }
            }

            if (profile.getIsFromFb() != null)
                identify.set("fbAd", profile.getIsFromFb().toString());

            // subscription_days falls back to "0" when the VIP day count is null, matching the
            // Firebase property.
            identify.set("subscription_days", profile.getVipDaysCount() != null ? profile.getVipDaysCount().toString() : "0");

            if (profile.getUsedTrial() != null)
                identify.set("used_trial", profile.getUsedTrial().toString());

            if (profile.getRwExp() != null)
                identify.set("experiment_backend", "rwExp_" + profile.getRwExp().toString());

            if (Data.DATA_ANALYTICS != null) {
                Boolean showTrial = Data.DATA_ANALYTICS.getShowTrial();
                // Same rule as Firebase: the string "null" stands for an unknown showTrial, and
                // nothing is set when DATA_ANALYTICS is null.
                identify.set("show_trial", showTrial != null ? showTrial.toString() : "null");
            }
        }

        // identify also runs with no profile, sending then only appName, appVersion and
        // experiment.
        Amplitude.getInstance().identify(identify);
    }

    // APPSFLYER EVENTS
    public static void setAppsFlyerViewerProperties() {
        // Links AppsFlyer events to the database id. Data.PROFILE is dereferenced directly, so
        // callers must have loaded the profile first.
        AppsFlyerLib
                .getInstance()
                .setCustomerUserId(Data.PROFILE.getDbId());
    }

    // GA EVENTS
    public static void trackGaScreen(Fragment currFragment) {
        // The screen name is the fragment's simple class name; for a class named SearchFragment
        // the hit reports "SearchFragment". The tracker keeps that name for hits sent after this
        // one.
        Tracker t = App.getTracker();
        t.setScreenName(currFragment.getClass().getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Empty strings and a zero value count as absent and are left off the hit, so callers pass ""
     * and 0.0f for fields they don't use. category, action and label must be non-null because
     * isEmpty is called on them.
     */
    private static void trackGaEvent(String category, String action, String label, float value) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

        if (!category.isEmpty())
            builder.setCategory(category);

        if (!action.isEmpty())
            builder.setAction(action);

        if (!label.isEmpty())
            builder.setLabel(label);

        // GA event values are whole numbers, so the float is rounded to the nearest one: 9.99
        // sends 10. 0.4 is non-zero, so it is still set, but it rounds to 0.
        if (value != 0.0f)
            builder.setValue(Math.round(value));

        App
                .getTracker()
                .send(builder.build());
    }

    /**
     * Sends one enhanced-ecommerce purchase hit. The product carries the in-app id as its id, the
     * display label such as "Sub 3" as its name, quantity 1 and the revenue as its price. The
     * transaction revenue and id sit on the purchase action.
     */
    private static void trackGaPurchase(String price, Double revenue, String category, String orderId,
                                        String inAppId) {

        // In app details.
        Product product = new Product()
                .setId(inAppId)
                .setName(price)
                .setCategory(category)
                .setPrice(revenue)
                .setQuantity(1);

        // Transaction details.
        ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionRevenue(revenue)
                .setTransactionId(orderId);

        // Category is fixed to "Purchase", while the caller's category ("Sub" or "Boost") becomes
        // the action and the display label the label. The value is revenue rounded up, so 9.49
        // gives 10 and 10.0 stays 10.
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                .addProduct(product)
                .setLabel(price)
                .setProductAction(action)
                .setCategory("Purchase")
                .setAction(category)
                .setValue((long) Math.ceil(revenue));

        App
                .getTracker()
                .send(event.build());
    }

    // ALL EVENTS
    // STEPS EVENTS
    public static void sendFirstLaunch() {
        // First launch goes to all five SDKs. Firebase is called with viewer properties switched
        // off, so first_launch goes out without copying Data.PROFILE. Amplitude still runs its
        // identify step, which copes with a missing profile.
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "first_launch", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("first_launch");
        trackGaEvent("Steps", "First Launch", "", 0.0f);
        trackFirebaseEvent("first_launch", null, false, null, null);
        trackAmplitudeEvent("firstLaunch");
    }

    public static void sendRegisterStart() {
        // Facebook gets sign_up here while Firebase gets register_start. The Firebase sign_up
        // event is sent later by sendCreateProfile.
        AppEventsLogger.newLogger(App.getContext()).logEvent("sign_up");
        trackFirebaseEvent("register_start", null);
        trackAmplitudeEvent("signUp");
    }

    public static void sendCreateProfile() {

        // Data.PROFILE must be set because getDbId is called on it directly. With a null db id,
        // the AppsFlyer and GA events are skipped, but Facebook, Firebase and Amplitude still
        // fire.
        Profile profile = Data.PROFILE;

        String userId = profile.getDbId();
        if (userId != null) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("userID", userId);
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "profile_create", eventValue);

            // Any sex value other than "male" is reported as profile_create_w, and getSex must be
            // non-null whenever a db id exists. Both AppsFlyer events share the same userID map.
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), profile.getSex().equals("male") ? "profile_create_m" : "profile_create_w", eventValue);
        }
        AppEventsLogger.newLogger(App.getContext()).logEvent("profile_create");
        // Facebook also receives its standard level-achieved event for profile creation.
        AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_level_achieved");
        // Stores the creation time that sendPressBuyButton later compares against: a second
        // checkout only qualifies within one day of this moment.
        App.getAppComponent().getDefaultPreferences().setProfileCreatedTimestamp(System.currentTimeMillis());
        if (userId != null) {
            trackGaEvent("Steps", "Profile Create", userId, 0.0f);
        }
        trackFirebaseEvent("sign_up", null);
        trackAmplitudeEvent("profileCreate");
    }

    public static void sendAuthorization() {
        trackFirebaseEvent("login", null);
        trackAmplitudeEvent("signIn");
    }

    public static void sendUploadPhotos(int count) {
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "photo_upload", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("photo_upload");
        // The count is sent as a string, both as the GA label and as numberPhotos in Amplitude.
        trackGaEvent("Steps", "Photo Upload", String.valueOf(count), 0.0f);

        try {
            JSONObject props = new JSONObject();
            props.put("numberPhotos", String.valueOf(count));
            // result "photoUpload" pairs with the "skip" result from sendSkipPhotos under the same
            // Amplitude event name.
            props.put("result", "photoUpload");
            trackAmplitudeEvent("photoUpload", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendSkipPhotos() {
        // Shares the photoUpload event name with sendUploadPhotos; only result tells a skip from
        // an upload, and numberPhotos is not sent.
        trackAmplitudeEvent("photoUpload", "result", "skip");
    }

    public static void sendMyUploadPhotos(int count, Constants.PhotoUploadPropertyValue from) {
        // Amplitude only, under its own myPhotoUpload name, so these uploads never mix with the
        // registration-step photoUpload events. from must be non-null.
        try {
            JSONObject props = new JSONObject();
            props.put("numberPhotos", String.valueOf(count));
            props.put("source", from.getValue());
            trackAmplitudeEvent("myPhotoUpload", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendPortrayYourself() {
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "yourself_describe", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("yourself_describe");
        trackGaEvent("Steps", "Yourself Describe", "", 0.0f);
        trackAmplitudeEvent("yourselfDescribe");
    }

    public static void sendPickUpInterests() {
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "interests_choose", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("interests_choose");
        // Finishing interests also reports Facebook's standard tutorial-completion event.
        AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_tutorial_completion");
        trackGaEvent("Steps", "Interests Choose", "", 0.0f);
        trackAmplitudeEvent("interestsChoose");
    }

    public static void sendExpressYourself() {
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "questions_answer", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("questions_answer");
        trackGaEvent("Steps", "Questions Answer", "", 0.0f);
        trackAmplitudeEvent("questionsAnswer");
    }

    public static void sendQuickReply(boolean isTurnedOn) {
        // The boolean becomes result "on" or "off".
        trackAmplitudeEvent("quickReply", "result", isTurnedOn ? "on" : "off");
    }

    public static void sendGetFullAccessClose() {
        // Sends step_subscribe to AppsFlyer and Facebook only. The GA and Amplitude subscribe-step
        // events come from sendStepSubscribe.
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "step_subscribe", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("step_subscribe");
    }

    public static void sendStepSubscribe(String inAppId) {
        // Called by sendGetFullAccessSuccess when the purchase came from registration. The in-app
        // id serves as both the GA label and the Amplitude result.
        trackGaEvent("Steps", "Subscribe", inAppId, 0.0f);
        trackAmplitudeEvent("stepSubscribe", "result", inAppId);
    }

    // INITIAL CHECKOUT (push subscribe button)
    public static void sendPressBuyButton(InAppPurchase purchase, Constants.SubPurchasePropertyValue from) {
        // Discount purchases report their offer price and every other type its total price. The
        // price is kept as a string and parsed twice below, into BigDecimal for AppsFlyer and into
        // float for Firebase, so it must be a plain decimal such as "9.99" or the parses throw.
        String price;
        if (!purchase.getType().equals(Constants.PurchaseItemTypeEnum.DISCOUNT.getTypeValue())) {
            price = purchase.getTotalPrice().toString();
        } else {
            price = purchase.getOfferPrice().toString();
        }

        String product_id = purchase.getInAppId();

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", product_id);
        eventValue.put("af_content_type", "ITEM_TYPE_SUBS");
        eventValue.put("af_price", new BigDecimal(price));
        eventValue.put("af_currency", Currency.getInstance(CURRENCY));

        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_initiated_checkout", eventValue);

        Bundle eventFBValue = new Bundle();
        eventFBValue.putString("fb_content_id", product_id);
        eventFBValue.putString("fb_content_type", "ITEM_TYPE_SUBS");
        // Facebook's _valueToSum parameter carries the same price string so the checkout value can
        // be summed.
        eventFBValue.putString("_valueToSum", price);
        eventFBValue.putString("fb_currency", CURRENCY);

        AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_initiated_checkout", eventFBValue);

        // Add-to-cart is tracked once, after a second checkout within a day of profile creation and a search change
        DefaultPreferences defaultPreferences = App.getAppComponent().getDefaultPreferences();

        // The counter grows on every tap and lives in preferences, so it counts across sessions.
        // Only the exact value 2 is checked: a second tap 3 hours after profile creation sets
        // InitialCheckout2Tracked, one 30 hours after never does, and taps 3 and later never check
        // again.
        defaultPreferences.setInitialCheckoutCount(defaultPreferences.getInitialCheckoutCount() + 1);

        if (defaultPreferences.getInitialCheckoutCount() == 2) {
            long timeInMillis = defaultPreferences.getProfileCreatedTimestamp();
            // 86,400,000 ms is 24 hours. The comparison is inclusive, so a tap exactly one day
            // after creation still qualifies.
            long dayInMillis = 86400000;
            if (System.currentTimeMillis() - timeInMillis <= dayInMillis) {
                defaultPreferences.setInitialCheckout2Tracked(true);
                // If a search change was already recorded, add-to-cart fires here. Otherwise
                // sendSearchChange fires it later when it sees InitialCheckout2Tracked. The
                // combined flag stops either path from sending it a second time.
                if (defaultPreferences.isSearchChangeTracked()) {
                    if (!defaultPreferences.isInitialCheckout2AndSearchChangeTracked()) {
                        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_add_to_cart", null);
                        AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_add_to_cart");
                        defaultPreferences.setInitialCheckout2AndSearchChangeTracked(true);
                    }
                }
            }
        }

        Bundle firebaseParams = new Bundle();
        firebaseParams.putString(FirebaseAnalytics.Param.ITEM_ID, product_id);
        firebaseParams.putString(FirebaseAnalytics.Param.CURRENCY, CURRENCY);
        firebaseParams.putFloat(FirebaseAnalytics.Param.VALUE, Float.parseFloat(price));
        // GENERATE_LEAD goes through the two-argument helper, so the viewer properties are
        // refreshed first. The value reuses the price string, parsed as a float.
        trackFirebaseEvent(FirebaseAnalytics.Event.GENERATE_LEAD, firebaseParams);

        try {
            JSONObject props = new JSONObject();
            // click is the plan's duration value, for example "3" for a three-month plan, and
            // getDurationValue must be non-null. BOOST purchases log boostRequest and every other
            // type logs subRequest.
            props.put("click", purchase.getDurationValue().toString());
            props.put("reason", from.getValue());
            trackAmplitudeEvent(purchase.getType().equals(Constants.PurchaseItemTypeEnum.BOOST.getTypeValue()) ? "boostRequest" : "subRequest", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // END INITIAL CHECKOUT (push subscribe button)

    public static void sendPressBuyButtonByCreditSub(InAppPurchase purchase, Constants.SubPurchasePropertyValue from, Constants.PaymentMethodPropertyValue paymentProvider, boolean isTrialAvailableAndEnabled) {
        // Every SDK but GA gets a custom sub_checkout event, and AppsFlyer and Facebook also get
        // their standard add-to-wishlist events.
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "sub_checkout", null);
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_add_to_wishlist", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("sub_checkout");
        AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_add_to_wishlist");
        trackFirebaseEvent("sub_checkout", null);

        String duration = null;
        // Only 12, 6, 3, 1 and 0 map to a label, with 0 meaning lifetime; any other value leaves
        // month null. months is unboxed for each comparison.
        Integer months = purchase.getDurationValue();
        if (months == 12) {
            duration = "12";
        } else if (months == 6) {
            duration = "6";
        } else if (months == 3) {
            duration = "3";
        } else if (months == 1) {
            duration = "1";
        } else if (months == 0) {
            duration = "lifetime";
        }

        try {
            JSONObject props = new JSONObject();
            props.put("month", duration);
            // price is the Number taken from the purchase, using the same rule as
            // sendPressBuyButton: offer price for discount items, total price otherwise.
            props.put("price", !purchase.getType().equals(Constants.PurchaseItemTypeEnum.DISCOUNT.getTypeValue()) ? purchase.getTotalPrice() : purchase.getOfferPrice());
            props.put("reason", from.getValue());
            props.put("paymentMethod", paymentProvider.getValue());
            trackAmplitudeEvent("subCheckout", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendPressBuyButtonByCreditTrial(Constants.SubPurchasePropertyValue from, Constants.PaymentMethodPropertyValue paymentProvider, boolean isTrialAvailableAndEnabled) {
        // Same shape as the subscription checkout but with no plan details: only the reason and
        // payment method reach Amplitude.
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "trial_checkout", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("trial_checkout");
        trackFirebaseEvent("trial_checkout", null);

        try {
            JSONObject props = new JSONObject();
            props.put("reason", from.getValue());
            props.put("paymentMethod", paymentProvider.getValue());
            trackAmplitudeEvent("trialCheckout", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // PURCHASE EVENTS
    public static void sendGetFullAccessSuccess(String sku, String orderId, Constants.SubPurchasePropertyValue from, Constants.PaymentMethodPropertyValue paymentProvider, Float price, boolean fromRegister, boolean isTrialAvailableAndEnabled) {

        // Resolves the SKU through the app config to an InAppPurchase, which supplies the in-app
        // id, type and duration used for every event name below; the config must hold an entry for
        // this SKU. price is the charged amount passed in, while the Amplitude price property at
        // the end comes from the config.
        InAppPurchase purchase = Data.APP_CONFIG.getInAppPurchaseByProductId(sku);

        if (fromRegister)
            sendStepSubscribe(purchase.getInAppId());

        String product_id = purchase.getInAppId();
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", product_id);
        eventValue.put("af_content_type", "ITEM_TYPE_SUBS");
        // AppsFlyer revenue is the passed price, boxed into BigDecimal and reported in USD.
        eventValue.put("af_revenue", new BigDecimal(price));
        eventValue.put("af_currency", Currency.getInstance(CURRENCY));

        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_purchase", eventValue);
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub");
        if (fromRegister) {
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_step", null);
            AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_step");
        }

        // Facebook purchase logging is gated by a remote-config flag. If the
        // NetworkOnMainThreadException is caught, only the Facebook purchase is dropped and the
        // rest of this method still runs.
        if (App.getAppComponent().getFirebaseRemoteConfigManager().isFbPurchaseAvailable()) {

            Bundle eventFBValue = new Bundle();
            eventFBValue.putString("fb_content_id", product_id);
            eventFBValue.putString("fb_content_type", "ITEM_TYPE_SUBS");

            try {
                AppEventsLogger.newLogger(App.getContext()).logPurchase(new BigDecimal(price), Currency.getInstance(CURRENCY), eventFBValue);
            } catch (NetworkOnMainThreadException e) {
                // Ignored: the Facebook SDK may hit the network on the main thread here
            }
        }

        // Non-discount plans map duration 1, 3, 6, 12 and 0 (lifetime) to per-plan events, each
        // with a _step twin when fromRegister; other durations send none. Discount plans only have
        // an event for duration 1.
        if (!purchase.getType().equals(Constants.PurchaseItemTypeEnum.DISCOUNT.getTypeValue())) {
            switch (purchase.getDurationValue()) {
                case 1:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_1", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_1");
                    if (fromRegister) {
                        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_1_step", null);
                        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_1_step");
                    }
                    break;
                case 3:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_3", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_3");
                    if (fromRegister) {
                        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_3_step", null);
                        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_3_step");
                    }
                    break;
                case 6:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_6", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_6");
                    if (fromRegister) {
                        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_6_step", null);
                        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_6_step");
                    }
                    break;
                case 12:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_12", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_12");
                    if (fromRegister) {
                        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_12_step", null);
                        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_12_step");
                    }
                    break;
                case 0:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_lifetime", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_lifetime");
                    if (fromRegister) {
                        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_lifetime_step", null);
                        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_lifetime_step");
                    }
                    break;
            }
        } else {
            switch (purchase.getDurationValue()) {
                case 1:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_1_discount", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_1_discount");
                    break;
            }
        }

        if (fromRegister) {
            // A purchase made during registration also unlocks Facebook's standard achievement
            // event.
            AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_achievement_unlocked");
        }

        // Amplitude revenue uses the passed price and product id. It is logged directly, without
        // the identify step that trackAmplitudeEvent runs.
        Revenue revenue = new Revenue().setProductId(product_id).setPrice(price);
        Amplitude.getInstance().logRevenueV2(revenue);

        Bundle firebaseParams = new Bundle();
        firebaseParams.putString(FirebaseAnalytics.Param.ITEM_ID, product_id);
        firebaseParams.putString(FirebaseAnalytics.Param.CURRENCY, CURRENCY);
        firebaseParams.putFloat(FirebaseAnalytics.Param.VALUE, price);

        // The same params bundle serves every Firebase purchase event below. Each call repeats the
        // viewer-property refresh.
        trackFirebaseEvent("purchase", firebaseParams);
        trackFirebaseEvent("purchase_sub", firebaseParams);
        if (fromRegister) {
            trackFirebaseEvent("purchase_sub_step", firebaseParams);
            // The GA value is the price as rounded by trackGaEvent, so 4.99 sends 5.
            trackGaEvent("Purchase", "Sub", "Step", price);
        }

        String duration = null;
        // Mirrors the earlier switch but adds the Firebase and GA hits and sets the duration label
        // for Amplitude. Lifetime and discount plans get no GA purchase hit, and an unlisted
        // duration leaves duration null. orderId is used only here, as the GA transaction id.
        if (!purchase.getType().equals(Constants.PurchaseItemTypeEnum.DISCOUNT.getTypeValue())) {
            switch (purchase.getDurationValue()) {
                case 1:
                    trackFirebaseEvent("purchase_sub_1", firebaseParams);
                    trackGaPurchase("Sub 1", price.doubleValue(), "Sub", orderId, product_id);
                    if (fromRegister) {
                        trackGaEvent("Steps", "Subscribe ", "1", price);
                    }
                    duration = "1";
                    break;
                case 3:
                    trackFirebaseEvent("purchase_sub_3", firebaseParams);
                    trackGaPurchase("Sub 3", price.doubleValue(), "Sub", orderId, product_id);
                    if (fromRegister) {
                        trackGaEvent("Steps", "Subscribe ", "3", price);
                    }
                    duration = "3";
                    break;
                case 6:
                    trackFirebaseEvent("purchase_sub_6", firebaseParams);
                    trackGaPurchase("Sub 6", price.doubleValue(), "Sub", orderId, product_id);
                    if (fromRegister) {
                        trackGaEvent("Steps", "Subscribe ", "6", price);
                    }
                    duration = "6";
                    break;
                case 12:
                    trackFirebaseEvent("purchase_sub_12", firebaseParams);
                    trackGaPurchase("Sub 12", price.doubleValue(), "Sub", orderId, product_id);
                    if (fromRegister) {
                        trackGaEvent("Steps", "Subscribe ", "12", price);
                    }
                    duration = "12";
                    break;
                case 0:
                    trackFirebaseEvent("purchase_lifetime", firebaseParams);
                    duration = "lifetime";
                    break;
            }
        } else {
            switch (purchase.getDurationValue()) {
                case 1:
                    trackFirebaseEvent("purchase_sub_1_discount", firebaseParams);
                    duration = "1";
                    break;
            }
        }

        try {
            JSONObject props = new JSONObject();
            props.put("month", duration);
            props.put("price", !purchase.getType().equals(Constants.PurchaseItemTypeEnum.DISCOUNT.getTypeValue()) ? purchase.getTotalPrice() : purchase.getOfferPrice());
            props.put("reason", from.getValue());
            props.put("paymentMethod", paymentProvider.getValue());
            trackAmplitudeEvent("subPurchase", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendBuyBoostSuccess(InAppPurchase purchase, Purchase receipt, Constants.BoostPurchasePropertyValue from, Float price) {

        // For boosts, the duration value is the pack size; the switches below handle packs of 1, 5
        // and 10.
        String product_id = purchase.getInAppId();

        // Single-boost purchases skip the AppsFlyer af_purchase and Facebook logPurchase revenue
        // events. Their revenue still reaches Amplitude, Firebase and GA below.
        if (purchase.getDurationValue() != 1) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_content_id", product_id);
            eventValue.put("af_content_type", "ITEM_TYPE_INAPP");
            eventValue.put("af_revenue", new BigDecimal(price));
            eventValue.put("af_currency", Currency.getInstance(CURRENCY));

            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_purchase", eventValue);
        }

        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_boost", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_boost");

        Bundle eventFBValue = new Bundle();
        eventFBValue.putString("fb_content_id", product_id);
        eventFBValue.putString("fb_content_type", "ITEM_TYPE_INAPP");

        try {
            // As with subscriptions, a main-thread network exception from the Facebook SDK is
            // caught so the remaining boost events still go out.
            if (!(purchase.getDurationValue() == 1)) {
                AppEventsLogger.newLogger(App.getContext()).logPurchase(new BigDecimal(price), Currency.getInstance(CURRENCY), eventFBValue);
            }
        } catch (NetworkOnMainThreadException e) {
            // Ignored: the Facebook SDK may hit the network on the main thread here
        }

        switch (purchase.getDurationValue()) {
            case 1:
                AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_boost_1", null);
                AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_boost_1");
                break;
            case 5:
                AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_boost_5", null);
                AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_boost_5");
                break;
            case 10:
                AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_boost_10", null);
                AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_boost_10");
                break;
        }

        Revenue revenue = new Revenue().setProductId(product_id).setPrice(price);
        Amplitude.getInstance().logRevenueV2(revenue);

        Bundle firebaseParams = new Bundle();
        firebaseParams.putString(FirebaseAnalytics.Param.ITEM_ID, product_id);
        firebaseParams.putString(FirebaseAnalytics.Param.CURRENCY, CURRENCY);
        firebaseParams.putFloat(FirebaseAnalytics.Param.VALUE, price);

        trackFirebaseEvent("purchase", firebaseParams);
        trackFirebaseEvent("purchase_boost", firebaseParams);

        String number = null;
        switch (purchase.getDurationValue()) {
            case 1:
                trackFirebaseEvent("purchase_boost_1", firebaseParams);
                // The order id comes from the billing receipt. receipt is read only in these three
                // branches, so it must be non-null for packs of 1, 5 or 10.
                trackGaPurchase("Boost 1", price.doubleValue(), "Boost", receipt.getOrderId(), product_id);
                number = "1";
                break;
            case 5:
                trackFirebaseEvent("purchase_boost_5", firebaseParams);
                trackGaPurchase("Boost 5", price.doubleValue(), "Boost", receipt.getOrderId(), product_id);
                number = "5";
                break;
            case 10:
                trackFirebaseEvent("purchase_boost_10", firebaseParams);
                trackGaPurchase("Boost 10", price.doubleValue(), "Boost", receipt.getOrderId(), product_id);
                number = "10";
                break;
        }

        try {
            JSONObject props = new JSONObject();
            // number stays null for pack sizes other than 1, 5 and 10.
            props.put("number", number);
            props.put("reason", from.getValue());
            trackAmplitudeEvent("boostPurchase", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendTrialView(Constants.SubPurchasePropertyValue from) {
        Bundle firebaseParams = new Bundle();
        // The reason is sent both as a Firebase param and as an Amplitude property, under the same
        // key.
        firebaseParams.putString("reason", from.getValue());
        trackFirebaseEvent("trial_view", firebaseParams);
        trackAmplitudeEvent("trialView", "reason", from.getValue());
    }

    public static void sendTrialStart(Constants.SubPurchasePropertyValue from, Constants.PaymentMethodPropertyValue paymentProvider) {
        // Facebook also gets its standard spent-credits event, and GA gets a Purchase/Trial/Start
        // hit with no value. Firebase and Amplitude both receive the reason and payment method.
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "trial_start", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("trial_start");
        AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_spent_credits");
        trackGaEvent("Purchase", "Trial", "Start", 0.0f);
        Bundle eventValue = new Bundle();
        eventValue.putString("reason", from.getValue());
        eventValue.putString("paymentMethod", paymentProvider.getValue());
        trackFirebaseEvent("trial_start", eventValue);
        try {
            JSONObject props = new JSONObject();
            props.put("reason", from.getValue());
            props.put("paymentMethod", paymentProvider.getValue());
            trackAmplitudeEvent("trialStart", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendBoostView(Constants.BoostPurchasePropertyValue from) {
        try {
            JSONObject props = new JSONObject();
            // Amplitude only; for subscriptions, the paywall view is reported by sendSubView
            // instead.
            props.put("reason", from.getValue());
            trackAmplitudeEvent("boostView", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendCompleteRegistration(boolean isTrialAvailableAndEnabled) {
        // Completion uses the standard registration events of AppsFlyer and Facebook, plus custom
        // names for GA, Firebase and Amplitude.
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_complete_registration", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_complete_registration");
        trackGaEvent("Steps", "Register Complete", "", 0.0f);
        trackFirebaseEvent("register_complete", null);
        trackAmplitudeEvent("registerComplete");
    }

    // PROFILE EVENTS
    public static void viewProfile(boolean useAmplitude, PeopleAroundProfile user, Constants.SourcePropertyValue from) {
        // Firebase always receives profile_view, with both viewer and viewed-user properties.
        // Amplitude gets profileView only when useAmplitude is true.
        trackFirebaseEvent("profile_view", null, true, user, from);
        if (useAmplitude) {
            trackAmplitudeEvent("profileView");
        }
    }

    public static void sendSubView(Constants.SubPurchasePropertyValue from, boolean isFirstSession) {
        // The Facebook content-view event is skipped during the first session. Firebase and
        // Amplitude always get the view with its reason.
        if (!isFirstSession) {
            Bundle eventFBValue = new Bundle();
            eventFBValue.putString("fb_content_type", from.getValue());
            AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_content_view", eventFBValue);
        }

        Bundle eventValue = new Bundle();
        eventValue.putString("reason", from.getValue());
        trackFirebaseEvent("sub_view", eventValue);
        trackAmplitudeEvent("subView", "reason", from.getValue());
    }

    public static void sendSaleView(Constants.SubPurchasePropertyValue from) {
        trackAmplitudeEvent("saleView", "reason", from.getValue());
    }

    public static void sendWink() {
        trackAmplitudeEvent("winkSend");
    }

    public static void sendGift(Gift gift, Constants.GiftPropertyValue source) {
        // The property key names the recipient side: type "sendToMale" gives "Man" and any other
        // type gives "Woman". The value is the gift's message, so the JSON looks like {"Man":
        // message, "reason": source}.
        String sex = gift.getType().equals("sendToMale") ? "Man" : "Woman";
        String imageName = gift.getMessage();
        try {
            JSONObject props = new JSONObject();
            props.put(sex, imageName);
            props.put("reason", source.getValue());
            trackAmplitudeEvent("giftSend", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendMessage(Constants.MessagePropertyValue from) {
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "message_send", null);
        // AppsFlyer gets message_send without properties, while Amplitude gets the message type.
        trackAmplitudeEvent("messageSend", "type", from.getValue());
    }

    public static void sendAddToFavManually() {
        trackAmplitudeEvent("faveAdd");
    }

    public static void sendSearchChange(boolean advancedSearchIsOpen, String seekingCity, String seekingGender,
                                        String seekingAgeFrom, String seekingAgeTo, String closenessRadius) {
        // A search change also marks SearchChangeTracked, the other half of the add-to-cart
        // condition checked in sendPressBuyButton.
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_search", null);
        AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_search");

        DefaultPreferences defaultPreferences = App.getAppComponent().getDefaultPreferences();
        defaultPreferences.setSearchChangeTracked(true);
        // Fires add-to-cart only when a qualifying second checkout was recorded earlier and the
        // combined event hasn't been sent yet.
        if (defaultPreferences.isInitialCheckout2Tracked()) {
            if (!defaultPreferences.isInitialCheckout2AndSearchChangeTracked()) {
                AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_add_to_cart", null);
                AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_add_to_cart");
                defaultPreferences.setInitialCheckout2AndSearchChangeTracked(true);
            }
        }

        try {
            JSONObject props = new JSONObject();
            props.put("advancedCriteria", advancedSearchIsOpen ? "yes" : "no");
            props.put("seekingCity", seekingCity);
            props.put("seekingGender", seekingGender);
            props.put("seekingAgeFrom", seekingAgeFrom);
            props.put("seekingAgeTo", seekingAgeTo);
            // seekingDistance carries the closenessRadius argument; all search values are passed
            // through as strings, as the caller gives them.
            props.put("seekingDistance", closenessRadius);
            trackAmplitudeEvent("searchChange", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendChatOpenFromChatLists(PeopleAroundProfile user) {
        // The viewer-related messages and their edge list must be non-null. An empty edge list
        // sends nothing.
        final Messages messages = user.getViewerRelated().getMessages();

        final List<MessagesEdge> messageEdges = messages.getEdges();

        if (!messageEdges.isEmpty()) {
            // The first edge's message type becomes the reason.
            String source = messageEdges.get(0).getNode().getType();

            // A null or zero unread count is reported as "read", and any other count as "unRead".
            String read = messages.getUnreadCount() == null || messages.getUnreadCount() == 0 ? "read" : "unRead";

            String status;
            // Any status other than ONLINE and OFFLINE is reported as recentlyOnline.
            switch (user.getStatus()) {
                case ONLINE:
                    status = "online";
                    break;
                case OFFLINE:
                    status = "offline";
                    break;
                default:
                    status = "recentlyOnline";
            }

            try {
                JSONObject props = new JSONObject();
                props.put("reason", source);
                props.put("chatStatus", read);
                props.put("onlineStatus", status);
                trackAmplitudeEvent("chatOpen", props);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendChatDeleteFromChatLists(PeopleAroundProfile user) {
        final Messages messages = user.getViewerRelated().getMessages();

        final List<MessagesEdge> messageEdges = messages.getEdges();

        // As with chat open, an empty edge list sends nothing and the first edge's type is the
        // reason.
        if (!messageEdges.isEmpty())
            trackAmplitudeEvent("chatDelete", "reason", messageEdges.get(0).getNode().getType());
    }


    public static void viewUserPhoto() {

    }

    public static void sendPhotoLike() {
        // AppsFlyer gets photo_like without properties; Amplitude logs photoLike after refreshing
        // the user properties.
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "photo_like", null);
        trackAmplitudeEvent("photoLike");
    }

    public static void sendLogout() {
        trackAmplitudeEvent("accountLogout");
    }

    public static void sendDeleteAccount() {
        trackAmplitudeEvent("accountDelete");
    }

    // VERIFICATION EVENTS
    public static void sendProfileVerificationView(Constants.VerificationPropertyValue type) {
        try {
            JSONObject props = new JSONObject();
            // The verification type's value is the only property, shared with
            // sendProfileVerificationResult so a view and its result can be paired.
            props.put("type", type.getValue());
            trackAmplitudeEvent("profileVerificationView", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendProfileVerificationResult(Constants.VerificationPropertyValue type) {
        try {
            JSONObject props = new JSONObject();
            props.put("type", type.getValue());
            trackAmplitudeEvent("profileVerificationResult", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // GIF EVENTS
    public static void sendGif(String type) {
        trackAmplitudeEvent("gifSend", "result", type);
    }

    public static void sendInteractionSettingsChange(List<Integer> items) {

        StringBuilder result;

        // Joins the selected ids with ", ", so [1, 3] gives "1, 3". An empty list is reported as
        // "close". The list and its items must be non-null.
        if (!items.isEmpty()) {
            result = new StringBuilder();

            for (int i = 0; i < items.size(); i++) {
                result.append(items.get(i).toString());
                if (i < items.size() - 1)
                    result.append(", ");
            }
        } else {
            result = new StringBuilder("close");
        }

        trackAmplitudeEvent("interactionSettingsChange", "result", result.toString());
    }

    public static void sendSafetyGuideView(List<Constants.SafetyGuidePropertyValue> items) {

        StringBuilder result;

        // Null entries are skipped, and a separator is added only once the buffer has text, so
        // values a, null, b give "a, b". A non-empty list holding only nulls sends an empty
        // string, while an empty list sends "close".
        if (!items.isEmpty()) {
            result = new StringBuilder();

            for (int i = 0; i < items.size(); i++) {
                Constants.SafetyGuidePropertyValue item = items.get(i);
                if (item != null) {
                    if (result.length() > 0)
                        result.append(", ");
                    result.append(items.get(i).getValue());
                }
            }
        } else {
            result = new StringBuilder("close");
        }

        trackAmplitudeEvent("safetyGuideView", "result", result.toString());
    }

    // SETTINGS EVENTS
    public static void sendMail(Uri u, List<String> keys) {
        try {
            JSONObject props = new JSONObject();
            for (String key : keys) {
                // Copies each listed query parameter from the launch URI into the event; for a key
                // absent from the URI, Uri.getQueryParameter returns null. For example, keys [x]
                // with ?x=1 give {"x":"1"}.
                props.put(key, u.getQueryParameter(key));
            }
            trackAmplitudeEvent("appLaunchEmail", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void connectInstagram(Constants.InstagramConnectPropertyValue type) {
        // A null type sends nothing, unlike most senders here, which dereference their argument
        // directly.
        if (type != null) {
            trackAmplitudeEvent("instagramConnect", "reason", type.getValue());
        }
    }

    public static void disconnectInstagram() {
        trackAmplitudeEvent("instagramDisconnect");
    }

    public static void sendRatingApp(int rating, Constants.RatingAppReason type) {
        try {
            JSONObject props = new JSONObject();
            props.put("click", rating);
            props.put("reason", type.getValue());
            trackAmplitudeEvent("appRate", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every rating goes to Amplitude, and only 4 and above also logs app_high_rate in
        // Firebase: a 3 reaches Amplitude alone, while a 5 reaches both.
        if (rating >= 4) {
            Bundle props = new Bundle();
            props.putInt("click", rating);
            props.putString("reason", type.getValue());
            trackFirebaseEvent("app_high_rate", props);
        }
    }

    public static void eventInterested(Constants.EventsTypeValue type, Constants.EventsReasonValue reason) {
        try {
            JSONObject props = new JSONObject();
            props.put("type", type.getValue());
            props.put("reason", reason.getValue());
            trackAmplitudeEvent("eventInterested", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private, unlike the other senders, so only code in com.alrobex.utils can call it.
     */
    static void eventShare() {
        trackAmplitudeEvent("eventShare");
    }

    public static void sendStepInOwnMyWords(Constants.InMyOwnWordsPropertyValue type) {
        trackAmplitudeEvent("stepInOwnMyWords", "result", type.getValue());
    }

    public static void sendSelectOccupation(String occupation) {
        trackAmplitudeEvent("occupationAdd", "occupation", occupation);
    }

    public static void sendConnectSnapchat() {
        trackAmplitudeEvent("snapchatConnect");
    }

    public static void sendConnectFacebook(Constants.FacebookPropertyValue reason) {
        trackAmplitudeEvent("facebookConnect", "reason", reason.getValue());
    }

    public static void sendServerRequest() {
        trackAmplitudeEvent("serverRequest");
    }

    public static void sendServerRespond(boolean isResultSuccess) {
        // The boolean becomes status "success" or "error"; it pairs with the serverRequest event.
        trackAmplitudeEvent("serverRespond", "status", isResultSuccess ? "success" : "error");
    }

    // Billing events

    public static void sendBillingInitialConnected(int responseCode) {
        Bundle eventValue = new Bundle();
        // Billing-client diagnostics go to Firebase only, with the integer response code sent as a
        // string parameter.
        eventValue.putString("response_code", String.valueOf(responseCode));
        trackFirebaseEvent("client_initial_connected", eventValue);
    }

    public static void sendBillingInitialDisconnected() {
        trackFirebaseEvent("client_initial_disconnected", null);
    }

    public static void sendBillingConnected(int responseCode) {
        Bundle eventValue = new Bundle();
        eventValue.putString("response_code", String.valueOf(responseCode));
        trackFirebaseEvent("client_connected", eventValue);
    }

    public static void sendBillingDisconnected() {
        trackFirebaseEvent("client_disconnected", null);
    }

    public static void sendPurchasesUpdated(int responseCode) {
        Bundle eventValue = new Bundle();
        eventValue.putString("response_code", String.valueOf(responseCode));
        trackFirebaseEvent("client_purchases_updated", eventValue);
    }

    public static void sendSkuDetailsResponse(int responseCode) {
        Bundle eventValue = new Bundle();
        eventValue.putString("response_code", String.valueOf(responseCode));
        trackFirebaseEvent("client_sku_details_response", eventValue);
    }

    public static void sendPurchaseDetailsReceived(int purchasesSize) {
        Bundle eventValue = new Bundle();
        // The number of purchases received is sent as a string under purchases_size.
        eventValue.putString("purchases_size", String.valueOf(purchasesSize));
        trackFirebaseEvent("client_purchase_details_received", eventValue);
    }

    public static void sendCheckProductsBillingClientIsReady() {
        trackFirebaseEvent("client_check_is_ready", null);
    }

    public static void sendCheckProductsBillingClientIsNotReady() {
        trackFirebaseEvent("client_check_is_not_ready", null);
    }

    public static void sendPurchaseProductSkuDetailsListIsNotNull(InAppPurchase purchase) {
        Bundle eventValue = new Bundle();
        // sku carries the purchase's in-app id, so the null and non-null details events can be
        // matched per product.
        eventValue.putString("sku", purchase.getInAppId());
        trackFirebaseEvent("client_purchase_is_not_null", eventValue);
    }

    public static void sendPurchaseProductSkuDetailsListIsNull(InAppPurchase purchase) {
        Bundle eventValue = new Bundle();
        eventValue.putString("sku", purchase.getInAppId());
        trackFirebaseEvent("client_purchase_is_null", eventValue);
    }

    public static void sendPeopleNearbyView() {
        trackFirebaseEvent("people_nearby_view", null);
    }

    public static void sendProfileClickNearby(int position) {
        Bundle eventValue = new Bundle();
        // position is shifted by one, so index 0 becomes place 1. Each place fills every bucket it
        // falls inside: place 3 sets all four keys, place 8 the 10, 20 and over-20 keys, place 25
        // only over-20. A position below 0 sends the event with no keys.
        int pos = position + 1;
        if (pos >= 1 && pos <= 5) {
            eventValue.putString("click_on_position_5", "1-5");
            eventValue.putString("click_on_position_10", "1-10");
            eventValue.putString("click_on_position_20", "1-20");
            eventValue.putString("click_on_position_over_20", ">20");
        } else if (pos >= 6 && pos <= 10) {
            eventValue.putString("click_on_position_10", "1-10");
            eventValue.putString("click_on_position_20", "1-20");
            eventValue.putString("click_on_position_over_20", ">20");
        } else if (pos >= 11 && pos <= 20) {
            eventValue.putString("click_on_position_20", "1-20");
            eventValue.putString("click_on_position_over_20", ">20");
        } else if (pos >= 21) {
            eventValue.putString("click_on_position_over_20", ">20");
        }
        trackFirebaseEvent("profile_click_nearby", eventValue);
    }

    public static void sendPushOn() {
        // Toggle events carry no properties; on and off are separate event names.
        trackAmplitudeEvent("pushOn");
    }

    public static void sendPushOff() {
        trackAmplitudeEvent("pushOff");
    }

    public static void sendEmailOn() {
        trackAmplitudeEvent("emailOn");
    }

    public static void sendEmailOff() {
        trackAmplitudeEvent("emailOff");
    }

    public static void sendCardNumberFill(InAppPurchase purchase, String result) {
        try {
            JSONObject props = new JSONObject();
            // result is passed through as given, and month is the plan label from
            // getMonthByInAppPurchase, e.g. "lifetime" for duration 0.
            props.put("result", result);
            props.put("month", getMonthByInAppPurchase(purchase));
            trackAmplitudeEvent("cardNumberFill", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendExpiryDateFill(InAppPurchase purchase, String result) {
        try {
            JSONObject props = new JSONObject();
            props.put("result", result);
            props.put("month", getMonthByInAppPurchase(purchase));
            trackAmplitudeEvent("expiryDateFill", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendCvcFill(InAppPurchase purchase, String result) {
        try {
            JSONObject props = new JSONObject();
            props.put("result", result);
            props.put("month", getMonthByInAppPurchase(purchase));
            trackAmplitudeEvent("cvcFill", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendZipCodeFill(InAppPurchase purchase, String result) {
        try {
            JSONObject props = new JSONObject();
            props.put("result", result);
            props.put("month", getMonthByInAppPurchase(purchase));
            trackAmplitudeEvent("zipCodeFill", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendCardholderFill(InAppPurchase purchase, String result) {
        try {
            JSONObject props = new JSONObject();
            props.put("result", result);
            props.put("month", getMonthByInAppPurchase(purchase));
            trackAmplitudeEvent("cardholderFill", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same duration-to-label mapping the checkout and purchase events use inline: 0 is "lifetime",
     * 1, 3, 6 and 12 are their own numbers, and anything else gives null. The switch unboxes
     * months, so getDurationValue must be non-null.
     */
    private static String getMonthByInAppPurchase(InAppPurchase purchase) {
        String duration = null;
        Integer months = purchase.getDurationValue();
        switch (months) {
            case 0:
                duration = "lifetime";
                break;
            case 1:
                duration = "1";
                break;
            case 3:
                duration = "3";
                break;
            case 6:
                duration = "6";
                break;
            case 12:
                duration = "12";
                break;
        }
        return duration;
    }

}
