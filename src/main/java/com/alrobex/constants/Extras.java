/*
 * Defines string keys for storing and reading values by name; the class holds nothing but
 * constants, each a snake_case string equal to its own name in lower case. The writer and the
 * reader of a value must use the same constant, since a value stored under one key is not found
 * under another.
 */
package com.alrobex.constants;

public final class Extras {

    /**
     * Some values here, such as "email" and "reason_text", also appear in FragmentArguments, so a
     * key from either class reads the same entry when both are used on one container.
     */
    public static final String TOKEN = "token";
    public static final String EMAIL = "email";
    /**
     * This is only a key string; Data.CITY is a separate field that holds a City object.
     */
    public static final String CITY = "city";

    public static final String PROFILE_ID = "profile_id";
    public static final String BACK_STACK = "back_stack";
    public static final String VIP_FEATURE = "vip_feature";
    public static final String IMAGES_URL = "images_url";
    public static final String START_STEPS = "start_steps";
    public static final String CALENDAR = "calendar";

    public static final String GET_DATA_ANALYTICS = "get_data_analytics";
    public static final String SHOW_RATING_APP = "show_rating_app";

    /**
     * Each error message key has its own value, so several messages can be stored together without
     * overwriting one another.
     */
    public static final String ERROR_MESSAGE_REG_NICKNAME = "error_message_reg_nickname";
    public static final String ERROR_MESSAGE_REG_EMAIL = "error_message_reg_email";
    public static final String ERROR_MESSAGE_ACCOUNT_DELETED = "error_message_account_deleted";
    public static final String START_SPLASH_ANIMATION = "start_splash_animation";
    public static final String IS_LOGOUT_IN_PROCESS = "is_logout_in_process";
    public static final String MESSAGE_FOR_SEND = "message_for_send";
    public static final String SELECTED_PHOTOS = "selected_photos";
    public static final String SELECT_PHOTOS_DONE = "select_photos_done";
    public static final String SELECT_PHOTOS_CANCEL = "select_photos_cancel";
    public static final String STRIPE_CLIENT_SECRET = "stripe_client_secret";
    public static final String STRIPE_SOURCE = "stripe_source";
    public static final String ADDED_INTERESTS = "added_interests";
    public static final String REMOVED_INTERESTS = "removed_interests";
    public static final String PHOTOS_CHANGED = "photos_changed";
    public static final String PHOTO_POSITION = "photo_position";
    public static final String EVENT_NODE = "event_node";
    public static final String INTENT_ID = "intent_id";
    public static final String QM_LIKE = "qm_like";

    public static final String INSTAGRAM_ACCESS_TOKEN = "instagram_access_token";
    public static final String INSTAGRAM_ANALYTICS_REASON = "instagram_analytics_reason";
    public static final String IS_POSSIBLY_GO_FROM_MAIL = "is_possibly_go_from_mail";
    public static final String REASON_TEXT = "reason_text";
}
