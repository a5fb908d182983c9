// Stand-in for Snap Login Kit (com.snapchat.kit.sdk:login), which no registry serves: the
// members the app calls, for a sign-in that never completes on this device.
package com.snapchat.kit.sdk.login.models;

public class UserData {

    private MeData me;

    public MeData getMe() {
        return me;
    }
}
