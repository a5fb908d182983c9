// Stand-in for Snap Login Kit (com.snapchat.kit.sdk:login), which no registry serves: the
// members the app calls, for a sign-in that never completes on this device.
package com.snapchat.kit.sdk.login.models;

/**
 * The answer to a user data query.
 */
public class UserDataResponse {

    private UserData data;

    public UserData getData() {
        return data;
    }
}
