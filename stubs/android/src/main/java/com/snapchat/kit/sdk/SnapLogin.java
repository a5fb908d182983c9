// Stand-in for Snap Login Kit (com.snapchat.kit.sdk:login), which no registry serves: the
// members the app calls, for a sign-in that never completes on this device.
package com.snapchat.kit.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.snapchat.kit.sdk.core.controller.LoginStateController;
import com.snapchat.kit.sdk.core.networking.AuthTokenManager;
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback;

import java.util.Map;

/**
 * Entry point of the log-in kit. No Snapchat account can be reached: nobody is ever logged in, a
 * token grant fails and user data can't be fetched. Callbacks come on the main thread.
 */
public final class SnapLogin {

    /**
     * Status the user data request fails with: the caller is not logged in.
     */
    private static final int STATUS_UNAUTHORIZED = 401;

    private static final LoginStateController sLoginStateController = new LoginStateController();
    private static final AuthTokenManager sAuthTokenManager = new AuthTokenManager(sLoginStateController);

    private SnapLogin() {
    }

    public static LoginStateController getLoginStateController(Context context) {
        return sLoginStateController;
    }

    public static AuthTokenManager getAuthTokenManager(Context context) {
        return sAuthTokenManager;
    }

    public static boolean isUserLoggedIn(Context context) {
        return false;
    }

    /**
     * Answers onFailure: without a log-in there is no user data.
     */
    public static void fetchUserData(Context context, String query, Map<String, Object> variables,
                                     final FetchUserDataCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(false, STATUS_UNAUTHORIZED));
    }
}
