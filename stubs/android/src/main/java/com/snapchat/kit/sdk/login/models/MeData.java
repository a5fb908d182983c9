// Stand-in for Snap Login Kit (com.snapchat.kit.sdk:login), which no registry serves: the
// members the app calls, for a sign-in that never completes on this device.
package com.snapchat.kit.sdk.login.models;

/**
 * The logged-in user: an id that is stable for this app, and the name shown in Snapchat.
 */
public class MeData {

    private String externalId;
    private String displayName;

    public String getExternalId() {
        return externalId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
