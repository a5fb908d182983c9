/*
 * Assigns a distinct int code to each kind of request, so a handler that gets a code back can tell
 * which request it came from. The values run from 1 to 51 with no gaps or repeats, so a new code
 * can take 52 without clashing.
 */
package com.alrobex.constants;

public final class RequestCodes {

    /**
     * Numbering starts at 1, so no code here is zero.
     */
    public static final int RESTORE_PASSWORD = 1;
    public static final int SEARCH_CITY = 2;
    public static final int PHOTO_CAPTURE = 3;
    public static final int SELECT_PHOTOS = 4;
    public static final int INTERESTS = 5;
    public static final int CATEGORY_INTERESTS = 6;
    public static final int PEOPLE_NEARBY_SLIDER = 7;
    public static final int PARTNER_PHOTOS_SLIDER = 8;
    public static final int PARTNER_PHOTOS_TILES = 9;
    public static final int ANSWERS = 10;
    public static final int QUESTIONS = 11;
    public static final int MY_PROFILE_PHOTOS_SLIDER = 12;
    public static final int MY_OWN_WORDS = 13;
    public static final int CATEGORIES = 14;
    public static final int FILTER = 15;
    public static final int REVOTE = 16;
    public static final int CHAT = 17;
    public static final int USER = 18;
    public static final int USERS_LIST_WITHOUT_EMPTY_VIEW = 19;
    /**
     * BUY_VIP and BUY_VIP_PROMOTION are different codes, so a result for one is not matched by a
     * check for the other.
     */
    public static final int BUY_VIP = 20;
    public static final int GIFTS_LIMIT_SUBSCRIPTION = 21;
    public static final int GIFTS_LIMIT_SUBSCRIPTION_PHOTOS_SLIDER = 22;
    public static final int LIKES_LIMIT_SUBSCRIPTION = 23;
    public static final int QM_UNDO = 24;
    public static final int QM_LIKED_ME = 25;
    public static final int DRAWER_SECTION = 26;
    public static final int BUY_BOOST = 27;
    public static final int GIPHY = 28;
    public static final int REPORT_REASON = 29;
    /**
     * PERMISSION_REQUEST shares this numbering with the other codes, so a handler that checks both
     * kinds of request can still tell them apart.
     */
    public static final int PERMISSION_REQUEST = 30;
    public static final int BUY_VIP_PROMOTION = 31;
    public static final int IMPORT_FROM_INSTAGRAM = 32;
    public static final int SELECT_INSTAGRAM_PHOTOS = 33;
    public static final int INSTAGRAM_PHOTOS_SLIDER = 34;
    public static final int AUTHORIZE_TO_INSTAGRAM = 35;
    public static final int POPUP_INTERESTS = 36;
    public static final int EVENTS_FILTER = 37;
    public static final int EVENT_INFORMATION = 38;
    public static final int LANGUAGE = 39;
    public static final int ETHNICITY = 40;
    public static final int RELIGION = 41;
    public static final int POLITICAL_VIEWS = 42;
    public static final int SELECT_FACEBOOK_PHOTOS = 43;
    public static final int SMART_REPLIES = 44;
    public static final int VIEWED_ME = 45;
    public static final int EMAIL_AND_BIRTHDAY = 46;
    public static final int BIRTHDAY = 47;
    public static final int MATCH = 48;
    public static final int MANAGE_PLAN = 49;
    public static final int STRIPE = 50;
    /**
     * Last code in the sequence; any value added later must differ from all 51 above.
     */
    public static final int CANCEL_STRIPE_3D_SECURE = 51;
}
