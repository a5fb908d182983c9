/*
 * Keeps app-wide data in mutable static fields that other code assigns and reads, so each field is
 * null until something sets it. Two helpers derive answers from that shared state: whether a
 * viewer is logged in, and which purchase list to use.
 */
package com.alrobex.constants;

import com.alrobex.App;
import com.alrobex.models.ApiConfig;
import com.alrobex.models.AppConfig;
import com.alrobex.models.City;
import com.alrobex.models.DataAnalytics;
import com.alrobex.models.FacebookResponse;
import com.alrobex.models.InstagramResponse;
import com.alrobex.models.Profile;
import com.alrobex.models.PurchaseDetails;
import com.alrobex.models.Questions;
import com.alrobex.utils.BuildTypeUtil;

import java.util.List;

public final class Data {

    public static ApiConfig API_CONFIG;
    public static AppConfig APP_CONFIG;
    public static Questions QUESTIONS;
    public static Profile PROFILE;
    public static City CITY;
    public static FacebookResponse FACEBOOK_RESPONSE;
    public static InstagramResponse INSTAGRAM_RESPONSE;
    public static String GOOGLE_ADVERTISING_ID;
    public static DataAnalytics DATA_ANALYTICS;
    public static List<PurchaseDetails> PURCHASE_DETAILS;
    public static List<PurchaseDetails> PURCHASE_DETAILS_MANUAL_LOCALIZED;

    public static boolean isViewerLoggedIn() {
        // A profile that exists but has no counters still reads as logged out.
        return PROFILE != null && PROFILE.getCounters() != null;
    }

    public static List<PurchaseDetails> getPurchaseDetails() {
        // Only a dev or QA build with a stored localized language gets the manual list; a
        // production build always returns PURCHASE_DETAILS, even when a language is set.
        if ((BuildTypeUtil.isDev() || BuildTypeUtil.isQa()) && App.getAppComponent().getDefaultPreferences().getLocalizedLanguage() != null) {
            return PURCHASE_DETAILS_MANUAL_LOCALIZED;
        } else {
            return PURCHASE_DETAILS;
        }
    }

}
