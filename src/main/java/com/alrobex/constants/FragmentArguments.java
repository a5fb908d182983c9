/*
 * Defines string keys for named arguments, so the code that builds an argument set and the code
 * that reads it agree on names. Every member is a public static final String. Keys only need to be
 * distinct among the arguments given together, and several values here also appear in Extras.
 * Lookups should go through these constants rather than retyped strings, because a few values are
 * not simply the constant's name in lower case.
 */
package com.alrobex.constants;

public final class FragmentArguments {

    /**
     * EMAIL and REG_EMAIL are separate keys, so a value stored under one is not read through the
     * other.
     */
    public static final String EMAIL = "email";
    public static final String REG_EMAIL = "reg_email";
    public static final String REG_NICK_NAME = "reg_nick_name";
    public static final String REG_CHECK_BOX = "reg_check_box";
    public static final String REG_CITY = "reg_city";
    public static final String REG_SNAPCHAT_USER_ID = "reg_snapchat_user_id";
    public static final String REG_WAS_FACEBOOK_LOGIN = "reg_was_facebook_login";
    public static final String INTEREST_CATEGORY = "interest_category";
    public static final String LAYOUT_ID = "layout_id";
    public static final String OPEN_KEYBOARD = "open_keyboardr";
    public static final String PAGE = "page";
    public static final String ANSWER = "answer";
    public static final String IS_FREE_TRIAL = "is_free_trial";
    public static final String SHOW_ICON = "show_icon";
    public static final String QM_TAB_INDEX = "qm_tab_index";
    public static final String POPUP_MODE = "popup_mode";
    public static final String POPUP_INTERESTS = "popup_interests";
    public static final String POPUP_INTERESTS_POSITION_TO_SCROLL = "popup_interests_position_to_scroll";
    public static final String POPUP_SMART_REPLIES = "popup_smart_replies";
    public static final String SHOW_HAMBURGER = "show_hamburger";
    public static final String SHOW_INSTAGRAM_ITEM = "show_instagram_item";
    public static final String SEX = "sex";
    public static final String SEX_PARTNER = "sex_partner";
    public static final String ALL_MY_CHECKED_INTERESTS = "all_my_checked_interests";
    public static final String DIFFERENT_INTERESTS = "different_interests";
    public static final String PHOTOS_SELECTED = "photos_selected";
    public static final String ADD_PHOTOS = "add_photos";
    public static final String FOLDER_NAME = "folder_name";
    public static final String TITLE = "title";
    public static final String GENITIVE_CASE = "genitive_case";
    public static final String PHOTO_NODE_ID = "photo_node_id";
    public static final String PHOTO_URL = "photo_url";
    public static final String STRIPE_REDIRECT_URL = "stripe_redirect_url";
    public static final String VIEW_PAGER_POSITION = "view_pager_position";
    public static final String SELECTED_TAB = "selected_tab";
    public static final String INSTAGRAM_PHOTOS = "instagram_photos";
    /**
     * The IS_ prefix only names the key; the type of the value stored under it is decided by the
     * code that writes it, not here.
     */
    public static final String IS_REGISTRATION_MODE = "is_registration_mode";
    public static final String IS_REFRESH_PEOPLE = "is_refresh_people";
    public static final String REASON_ID = "reason_id";
    /**
     * Same value as Extras.REASON_TEXT, while REASON_ID above has no counterpart in Extras.
     */
    public static final String REASON_TEXT = "reason_text";
    public static final String OPEN_BUY_BOOSTS_FRAME = "open_buy_boosts_frame";
    public static final String RATE_REASON = "rate_reason";
    public static final String IS_LAST_DAILY_MATCH_USER = "is_last_daily_match_user";
    public static final String PENDING_MSG = "pending_msg";
    public static final String GIPHY_ID = "giphy_id";
    public static final String IS_QM_MODE = "is_qm_mode";
    public static final String EVENT_EDGE = "event_edge";
    public static final String LIMIT_TYPE = "limit_type";
    public static final String LIMIT_SPENT = "limit_spent";
    public static final String IS_GO_FROM_USER_PROFILE = "is_go_from_user_profile";
    /**
     * The OPEN_AFTER_SUBSCRIBE keys share a prefix but are independent entries; setting one does
     * not set the other two.
     */
    public static final String OPEN_AFTER_SUBSCRIBE = "open_after_subscribe";
    public static final String OPEN_AFTER_SUBSCRIBE_PROFILE_ID = "open_after_subscribe_profile_id";
    public static final String OPEN_AFTER_SUBSCRIBE_BACK_STACK = "open_after_subscribe_back_stack";
    public static final String SUBSCRIBE_SLIDE = "subscribe_slide";
    public static final String IS_DM_MODE = "is_dm_mode";
    public static final String PEOPLE_AROUND_PROFILE = "people_around_profile";
    public static final String EVENTS_REASON_VALUE = "events_reason_value";
    public static final String BOOST_PURCHASE_PROPERTY_VALUE = "boost_purchase_property_value";
    public static final String SUB_PURCHASE_PROPERTY_VALUE = "sub_purchase_property_value";
    public static final String IS_TRACK_DAILY_MATCHES_PROPERTY_VALUE = "is_track_daily_matches_property_value";
    /**
     * Lookups must use this constant, since its string value is not the lower-case form of its
     * name.
     */
    public static final String SHOW_VIEW_NEXT_MATCHES_LAYOUT = "show_view_matches_layout";
    public static final String OPEN_DAILY_MATCHES = "open_daily_matches";
    public static final String IN_APP_PURCHASE = "in_app_purchase";

    /**
     * Same value as Extras.PHOTO_POSITION, so both constants address one entry when used on a
     * shared container.
     */
    public static final String PHOTO_POSITION = "photo_position";
}
