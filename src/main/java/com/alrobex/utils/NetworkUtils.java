package com.alrobex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alrobex.App;

public final class NetworkUtils {

    /**
     * True while the active network is connected or connecting.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * The type of the active network as the system names it, e.g. "WIFI" or "MOBILE", or "NONE"
     * without a network.
     */
    public static String getConnectionTypeName() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.getTypeName() : "NONE";
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }
}
