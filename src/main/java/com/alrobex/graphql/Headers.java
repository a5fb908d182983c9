/*
 * Builds and caches the header map sent with GraphQL requests: a pretty-errors flag, an optional
 * access token, and a JSON description of the device and locale under "CLIENT". The map is filled
 * on the first get() call, and the same mutable map is returned each time, so changes made later
 * by setAccessToken or a locale switch reach every holder of it. On each later get(), only the
 * language fields are refreshed, and only if the default locale has changed; the other device
 * values stay as first read.
 */
package com.alrobex.graphql;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonObject;
import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.utils.BuildTypeUtil;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.SystemUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Headers
{
    private static Locale sLocale;
    /**
     * Set once when the class loads: "1" in dev builds, "0" otherwise.
     */
    private static final String PRETTY_ERRORS = BuildTypeUtil.isDev() ? "1" : "0";
    private static final Map<String, String> DEFAULT = new HashMap<>();
    /**
     * Kept between calls so that a locale change can rewrite just "lang" and "locale" and then
     * serialise the whole object again.
     */
    private static final JsonObject CLIENT = new JsonObject();

    private static void init()
    {
        sLocale = Locale.getDefault();

        // The separators are read from Locale.US symbols, not the device locale, so "decsep" and
        // "csymbol" carry the US values rather than following the user's settings.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();

        String pushEnabled = NotificationManagerCompat.from(App.getContext()).areNotificationsEnabled() ? "1" : "0";

        String timeZone = TimeZone.getDefault().getID();
        String screen = getScreenWidth() + "x" + getScreenHeight();
        String net = NetworkUtils.getConnectionTypeName();
        String csymbol = String.valueOf(symbols.getMonetaryDecimalSeparator());
        String decsep = String.valueOf(symbols.getDecimalSeparator());
        String brand = getDeviceBrand();
        String name = getDeviceName();
        String deviceId = Data.GOOGLE_ADVERTISING_ID;
        String os = "android";
        String osv = Build.VERSION.RELEASE;
        // Currency.getInstance throws IllegalArgumentException for a locale without a country,
        // such as plain "en". In that case "ccode" is sent as JSON null.
        String ccode;
        try
        {
            ccode = Currency.getInstance(sLocale).getCurrencyCode();
        }
        catch (IllegalArgumentException e)
        {
            ccode = null;
        }
        // Sends the enum's ordinal, so reordering the constants of the metric enum changes the
        // value the server receives.
        String metric = String.valueOf(SystemUtils.getMetric().ordinal());


        CLIENT.addProperty("id", "android.justshe.def");
        CLIENT.addProperty("dtype", "phone");
        CLIENT.addProperty("lang", getStringLocalForServer());
        CLIENT.addProperty("metric", metric);
        CLIENT.addProperty("ccode", ccode);
        CLIENT.addProperty("locale", getStringLocalForServer());
        CLIENT.addProperty("os", os);
        CLIENT.addProperty("osv", osv);
        CLIENT.addProperty("did", deviceId);
        CLIENT.addProperty("dbrand", brand);
        CLIENT.addProperty("dname", name);
        CLIENT.addProperty("decsep", decsep);
        CLIENT.addProperty("csymbol", csymbol);
        CLIENT.addProperty("net", net);
        CLIENT.addProperty("screen", screen);
        CLIENT.addProperty("timezone", timeZone);
        CLIENT.addProperty("push", pushEnabled);
        CLIENT.addProperty("buildv", "7.2.0");

        DEFAULT.put("PRETTYERRORS", PRETTY_ERRORS);
        DEFAULT.put("CLIENT", CLIENT.toString());
        String accessToken = App.getAppComponent().getDefaultPreferences().getAccessToken();
        // An empty or missing token leaves ACCESSTOKEN out of the map rather than sending an empty
        // header.
        if (!TextUtils.isEmpty(accessToken))
        {
            DEFAULT.put("ACCESSTOKEN", accessToken);
        }
    }

    public static Map<String, String> get()
    {
        if (DEFAULT.isEmpty())
        {
            init();
        }
        else if (!Locale.getDefault().equals(sLocale))
        {
            sLocale = Locale.getDefault();
            CLIENT.addProperty("lang", getStringLocalForServer());
            CLIENT.addProperty("locale", getStringLocalForServer());
            DEFAULT.put("CLIENT", CLIENT.toString());
        }
        return DEFAULT;
    }

    private static int getScreenWidth()
    {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static int getScreenHeight()
    {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private static String getDeviceBrand()
    {
        return capitalize(Build.MANUFACTURER);
    }

    private static String getDeviceName()
    {
        return capitalize(Build.MODEL);
    }

    /**
     * Uppercases only the first character, so "samsung" becomes "Samsung". Null or empty input
     * yields "", and an already capitalised value is returned as is.
     */
    private static String capitalize(String s)
    {
        if (s == null || s.length() == 0)
        {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first))
        {
            return s;
        }
        else
        {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Writes straight into the shared map, so requests made after this call use the new token
     * without a rebuild.
     */
    public static void setAccessToken(String accessToken)
    {
        DEFAULT.put("ACCESSTOKEN", accessToken);
    }

    // The server expects the "id" language code for Indonesian instead of Java's legacy "in"
    private static String getStringLocalForServer()
    {
        // For example, "in_ID" becomes "id_ID"; a bare "in" has no underscore and is left
        // unchanged.
        return sLocale.toString().replaceFirst("in_", "id_");
    }
}
