package com.alrobex.dating;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dating.justshe";
    public static final String BUILD_TYPE = "production";
    public static final String FLAVOR = "justshe";
    public static final int VERSION_CODE = 146;
    public static final String VERSION_NAME = "7.2.0";
    public static final String VERSION_NAME_BACKEND = "7.2.0";
    public static final String BASE_API_URL = "http://127.0.0.1:8765";
    public static final String BASE_URL = "http://127.0.0.1:8765";
    public static final String SOCKET_URL = "http://127.0.0.1:8766";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final boolean ENABLE_IRREVERSIBLE_ACTIONS = true;
    public static final boolean TRACK_ANALYTICS = true;
    public static final String DEBUG_EMAIL = "";
    public static final String DEBUG_PASSWORD = "";
}
