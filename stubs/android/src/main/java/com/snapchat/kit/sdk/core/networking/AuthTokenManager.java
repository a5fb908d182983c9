// Stand-in for Snap Login Kit (com.snapchat.kit.sdk:login), which no registry serves: the
// members the app calls, for a sign-in that never completes on this device.
package com.snapchat.kit.sdk.core.networking;

import com.snapchat.kit.sdk.core.controller.LoginStateController;

/**
 * Would hold the log-in token, which this device never gets: the Snapchat app that grants it is
 * not here, so every grant ends as a failed log-in.
 */
public class AuthTokenManager {

    private final LoginStateController mLoginStateController;

    public AuthTokenManager(LoginStateController loginStateController) {
        mLoginStateController = loginStateController;
    }

    /**
     * Starts a log-in, which fails: the listeners get onLoginFailed.
     */
    public void startTokenGrant() {
        mLoginStateController.notifyLoginFailed();
    }

    /**
     * Nothing to clear: no token is ever held.
     */
    public void clearToken() {
    }
}
