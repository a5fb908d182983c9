/*
 * Holds app-wide constants: fixed numeric limits, two lookups that turn stored ids or codes into
 * display text, and many enums that pair a constant with a string. Most string-backed enums expose
 * that string through getValue, toString or getTypeValue. Several add a static lookup that scans
 * values() to turn a string back into a constant, falling back to a default constant or to null
 * when nothing matches. Some fields and enum constants read Android resources through
 * App.getContext() while they initialise, so that context must exist before first access, and the
 * strings read then stay fixed for the life of the process.
 */
package com.alrobex.constants;

import com.dating.justshe.R;
import com.alrobex.App;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.models.EnumValue;

/**
 * Final, so it cannot be subclassed; every member shown is a static field, a static method or a
 * nested type.
 */
public final class Constants {

    public static final long ANIMATION_FADE_DURATION = 150L;
    /**
     * Read from the platform resource config_shortAnimTime (milliseconds) while Constants
     * initialises, so the first access that initialises this class needs App.getContext() to be
     * ready; the value is captured once and does not change afterwards.
     */
    public static final long ANIMATION_DURATION = App.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

    /**
     * These int limits are compile-time constants, so the compiler copies their values into
     * calling classes; a changed value reaches a caller only when that caller is recompiled.
     */
    public static final int REQUEST_LIMIT = 20;
    public static final int REQUEST_EXCLUDE_IDS_LIMIT = 1000;
    public static final int REQUEST_MAX_PHOTOS = 200;
    public static final int REQUIRED_VIEWER_INTERESTS_COUNT = 5;
    public static final int REQUIRED_PHOTOS_COUNT = 30;
    public static final int OWN_WORDS_EXAMPLES_COUNT = 20;

    /**
     * Walks the zodiac sign list held in Data.APP_CONFIG in order and returns the value of the
     * first entry whose id equals the argument. With ids "1" and "2", passing "2" returns the
     * second entry's value. An id that is absent, or a null argument, matches nothing and returns
     * null, so callers must handle null. Each call is a linear scan because no index is kept.
     */
    public static String getZodiacSignValue(String zodiacSignId) {
        for (EnumValue zodiacSign : Data.APP_CONFIG.getZodiacSigns()) {
            if (zodiacSign.getId().equals(zodiacSignId)) {
                return zodiacSign.getValue();
            }
        }
        return null;
    }

    /**
     * Turns the raw sex string into a localized label, man or woman. The Sex String constants
     * serve as case labels because a String switch needs compile-time constants. Matching is exact
     * and case-sensitive, so "Male" and any other string return null. A null argument throws
     * NullPointerException, because switching on a String dereferences it.
     */
    public static String getLookingForValue(String lookingFor) {
        switch (lookingFor) {
            case Constants.Sex.MALE: return App.getContext().getString(R.string.man);
            case Constants.Sex.FEMALE: return App.getContext().getString(R.string.woman);
            default: return null;
        }
    }

    public enum InputMode {
        DEFAULT,
        SMART_REPLY
    }

    /**
     * Each constant keeps the string given at construction, and getValue returns it unchanged.
     * Like the other enums here that offer only getValue, there is no reverse lookup from string
     * to constant.
     */
    public enum PaymentGateway {
        STRIPE("stripe");

        private String mValue;

        PaymentGateway(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

    }

    public enum PlaceVip {

        NOT_SHOW("notShow"),
        ALL_PLACE("allPlace"),
        ONLY_STEP("onlyStep"),
        ONLY_VIP("onlyVip");

        private String mValue;

        PlaceVip(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Tests the argument against three of the four strings in turn. Anything else falls
         * through to NOT_SHOW, including "notShow" itself, an empty string or a different
         * spelling. For example, "onlyVip" returns ONLY_VIP, but "OnlyVip" returns NOT_SHOW
         * because equals is case-sensitive. A null argument throws NullPointerException because it
         * is the receiver of equals.
         */
        public static PlaceVip get(String value) {

            if (value.equals(ALL_PLACE.getValue())) {
                return ALL_PLACE;
            } else if (value.equals(ONLY_STEP.getValue())) {
                return ONLY_STEP;
            } else if (value.equals(ONLY_VIP.getValue())) {
                return ONLY_VIP;
            }

            return NOT_SHOW;
        }
    }

    /**
     * The strings are single letters rather than words; getValue returns them unchanged.
     */
    public enum SocialInfoTypeScopeValue {
        REGISTRATION("r"),
        PROFILE("p"),
        MY_PERFECT_MATCH("m"),
        FILTER("f");

        private String mValue;

        SocialInfoTypeScopeValue(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
    public enum PhotoUploadPropertyValue {

        STEP("step"),
        WALL("wall"),
        REGISTRATION_WALL("registrationWall"),
        PROFILE("profile");

        private String mValue;

        PhotoUploadPropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Shares the four strings of PhotoUploadPropertyValue and adds "user"; the two enums are
     * separate types, so their constants cannot be swapped for each other.
     */
    public enum InstagramConnectPropertyValue {

        STEP("step"),
        WALL("wall"),
        REGISTRATION_WALL("registrationWall"),
        PROFILE("profile"),
        USER("user");

        private String mValue;

        InstagramConnectPropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum TypeLocalPageType {

        DAY("day"),
        WEEK("week"),
        MONTH("month"),
        TOTAL("total");

        private String mValue;

        TypeLocalPageType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum TypeRegistrationFields {

        ALL("ALL"),
        NICKNAMEBDAY("NICKNAMEBDAY");

        private String mValue;

        TypeRegistrationFields(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Only the exact string "NICKNAMEBDAY" selects NICKNAMEBDAY. Every other string returns
         * ALL, whether it is "ALL" or anything else, and null throws NullPointerException.
         */
        public static TypeRegistrationFields get(String value) {
            if (value.equals(NICKNAMEBDAY.getValue())) {
                return NICKNAMEBDAY;
            }
            return ALL;
        }
    }

    /**
     * The strings differ from the constant names: DEFAULT is "OLD", NEW_NAV_DRAWER is "SIDEBAR"
     * and BOTTOM_NAV_VIEW is "TOOLBAR". Convert with get and getValue rather than name() or
     * valueOf.
     */
    public enum TypeDashboard {

        DEFAULT("OLD"),
        NEW_NAV_DRAWER("SIDEBAR"),
        BOTTOM_NAV_VIEW("TOOLBAR");

        private String mValue;

        TypeDashboard(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Checks "SIDEBAR" and then "TOOLBAR"; any other string, including "OLD", returns DEFAULT.
         * A null argument throws NullPointerException.
         */
        public static TypeDashboard get(String value) {
            if (value.equals(NEW_NAV_DRAWER.getValue())) {
                return NEW_NAV_DRAWER;
            } else if (value.equals(BOTTOM_NAV_VIEW.getValue())) {
                return BOTTOM_NAV_VIEW;
            }

            return DEFAULT;
        }

    }

    /**
     * The enums from here through MeasuresSystem carry no string, so name() is their only text
     * form and valueOf needs the exact constant name.
     */
    public enum TypeDesignVipOnStep {

        DEFAULT,
        VIDEO
    }

    public enum TypeDesignVip {

        DEFAULT,
        VIDEO_1,
        VIDEO_2
    }

    public enum TypeButtonText {
        NO_TEXT,
        ONLY_PERIOD,
        ONLY_PRICE,
        PERIOD_PRICE
    }

    public enum TypeDesignTrial {

        DEFAULT,
        BIG_FONT,
        IMAGE
    }

    public enum TypeLocalCurrency {

        DEFAULT,
        LOCALIZED
    }

    public enum ContextAdSequence {

        DEFAULT,
        BOOSTS,
        PRIVATE_PHOTOS,
        SEND_MESSAGES,
        LIKED_ME
    }

    public enum Steps {

        DEFAULT,
        UPLOAD_PHOTOS,
        PORTRAY_YOURSELF,
        PICK_UP_INTERESTS,
        EXPRESS_YOURSELF,
        GET_FULL_ACCESS,
        QUICK_REPLY,
        ONBOARDING,
        IN_MY_OWN_WORDS,
        SELECT_OCCUPATION
    }

    /**
     * Constant names are lowercase with underscores, so name() and valueOf work directly on
     * strings of exactly that form, such as valueOf("photo_like"). Any other spelling makes
     * valueOf throw IllegalArgumentException.
     */
    public enum NotificationType {
        fav_add,
        photo_like,
        profile_visitor
    }

    public enum MeasuresSystem {
        IMPERIAL,
        METRIC
    }

    /**
     * The strings are camel-cased and often differ from the constant names, for example QM_LIKE is
     * "qmLike"; use getValue, not name().
     */
    public enum RatingAppReason {

        PURCHASE_SUB("purchaseSub"),
        PURCHASE_BOOST("purchaseBoost"),
        BOOST_ACTIVATE("boostActivate"),
        ACTIVATE_FREE_TRIAL("activateFreeTrial"),
        CUSTOMER_CARE_CHAT("customerCareChat"),
        PHOTO_LIKE("photoLike"),
        QM_LIKE("qmLike"),
        WINK_PROFILE("winkProfile"),
        WINK_PEOPLE("winkPeople"),
        FAVE_ADD("faveAdd"),
        GIFT_SEND("giftSend"),
        MESSAGE_SEND("messageSend"),
        CHAT_EXIT("chatExit");

        private String mValue;

        RatingAppReason(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum EventsReasonValue {

        NEARBY("nearby"),
        NEW("new");

        private String mValue;

        EventsReasonValue(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum EventsTypeValue {
        EVENTS_LIST("eventsList"),
        EVENT_PAGE("eventPage");

        private String mValue;

        EventsTypeValue(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum FacebookPropertyValue {

        CREATE_PROFILE("createProfile"),
        STEP("step"),
        WALL("wall"),
        REGISTRATION_WALL("registrationWall"),
        PROFILE("profile");

        private String mValue;

        FacebookPropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum InMyOwnWordsPropertyValue {
        SKIP("skip"), SAVE("save");

        private String mValue;

        InMyOwnWordsPropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum VerificationPropertyValue {

        PHOTO("photo"),
        PHONE("phone"),
        FACEBOOK("facebook"),
        INSTAGRAM("instagram"),
        SUBSCRIPTION("subscription");

        private String mValue;

        VerificationPropertyValue(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The strings are the digits "1" to "4" in declaration order. Only mValue is read, so
     * reordering the constants leaves each one's string unchanged.
     */
    public enum SafetyGuidePropertyValue {

        CREATING_PROFILE("1"),
        CONNECTING_PEOPLE("2"),
        MEETING_PEOPLE("3"),
        IDENTIFYING_SCAMMERS("4");

        private String mValue;

        SafetyGuidePropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum GiftPropertyValue {
        CHAT("chat"), PROFILE("profile"), GALLERY("gallery");

        private String mValue;

        GiftPropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum BoostPurchasePropertyValue {

        PUSH_PROMO("pushPromo"),
        DASHBOARD("dashboard"),
        PROFILE("profile"),
        BANNER("banner"),
        GET_MORE_BOOSTS("getMoreBoosts"),
        AD_BOOST_SEARCH("adBoostSearch"),
        GET_MORE("getMore"),
        MENU("menu");

        private String mValue;

        BoostPurchasePropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum TypeVipDiscountPlan {

        MONTH1_25("1month_25"),
        MONTH6_25("6months_25");

        private String mValue;

        TypeVipDiscountPlan(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Scans values() for an exact string match. For example, "6months_25" returns MONTH6_25,
         * while "6month_25" or null returns null, because equals(null) is false. Callers must
         * therefore handle a null result.
         */
        public static TypeVipDiscountPlan value(String value) {
            TypeVipDiscountPlan[] values = TypeVipDiscountPlan.values();
            for (TypeVipDiscountPlan type : values) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum SourcePropertyValue {
        PEOPLE_NEARBY("peopleNearby"),
        DM("DM"),
        QM("QM"),
        NOTIFICATION_LIST("notificationList");

        private String mValue;

        SourcePropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * Several strings here differ from the same-named constants in SubPurchasePropertyValue:
     * SMART_REPLY is "smart_reply" here but "smartReply" there. Read each enum's own getValue.
     */
    public enum MessagePropertyValue {
        MESSAGE("message"),
        INTERESTS("interests"),
        SMART_REPLY("smart_reply"),
        GIF("gif"),
        PROFILE_COMPLIMENT("profileCompliment"),
        PROFILE_INTERESTS("profileInterests");

        private String mValue;

        MessagePropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum PaymentMethodPropertyValue {
        GOOGLE_PLAY("googlePlay"),
        CREDIT_CARD("creditCard");

        private String mValue;

        PaymentMethodPropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Most strings are the camel-cased constant name, but some are not: QM_UNDO is "undo" and
     * CHAT_QM_I_LIKE is "chatILike". Take the string from getValue, never from name().
     */
    public enum SubPurchasePropertyValue {

        DELETION("deletion"),
        PUSH_PROMO("pushPromo"),
        TRIAL_LETTER("trialLetter"),
        EMPTY("empty"),
        FLIRT_BOMB("flirtBomb"),
        GIFT("gift"),
        QUICK_REPLY("quickReply"),
        WINK("wink"),
        MESSAGE("message"),
        WANTS_CHAT("wantsChat"),
        QM_LIKED_ME("qmLikedMe"),
        QM_MATCH_MESSAGE("qmMatchMessage"),
        QM_MATCH("qmMatch"),
        QM_CHAT("qmChat"),
        CHAT_PEOPLE("chatPeople"),
        CHAT_PROFILE("chatProfile"),
        STEP("step"),
        MENU("menu"),
        UNLIM_GIFTS("unlimGifts"),
        UNLIM_LIKES("unlimLikes"),
        BOOST("boost"),
        PRIVATE_PHOTO("privatePhoto"),
        PHOTO_COMMENT("photoComment"),
        DAILY_MATCHES("dailyMatches"),
        ADVANCED_SEARCH("advancedSearch"),
        MY_PROFILE_AD("myProfileAd"),
        VIEWED_ME("viewedMe"),
        NOTIFICATIONS("notifications"),
        LIKED_ME("likedMe"),
        FAVED_ME("favedMe"),
        CHAT_MY_FAVES("chatMyFaves"),
        CHAT_QM_I_LIKE("chatILike"),
        CHAT_MATCH("chatMatch"),
        PROFILE_VERIFICATION("profileVerification"),
        QM_UNDO("undo"),
        AD_CHAT_SEARCH("adChatSearch"),
        AD_LIKES_SEARCH("adLikesSearch"),
        AD_PHOTO_SEARCH("adPhotoSearch"),
        SMART_REPLY("smartReply"),
        INTERESTS("interests"),
        PROFILE_COMPLIMENT("profileCompliment"),
        PROFILE_INTERESTS("profileInterests"),
        CHATS_PROMO("chatsPromo"),
        PREMIUM_SUPPORT("premiumSupport");

        private String mValue;

        SubPurchasePropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * toString is overridden to return the code string, so printing or concatenating a constant
     * gives, for example, "4" instead of EVENT_CHAT_MESSAGE. name() still returns the identifier,
     * and valueOf still expects the identifier rather than the code.
     */
    public enum SocketEvents {
        EVENT_PROFILE_VIEW("1"),
        EVENT_WINK("2"),
        EVENT_CHAT_MESSAGE("4"),
        EVENT_ADDED_TO_FAVORITES("5"),
        EVENT_LIKED_PHOTO("7"),
        EVENT_WANTS_CHAT("11"),
        EVENT_GIFT("15"),
        EVENT_GROUP_LIKE_WINK_FAVORITE("16"),
        EVENT_GROUP_LIKE_WINK("17"),
        EVENT_GROUP_LIKE_FAVORITE("18"),
        EVENT_GROUP_WINK_FAVORITE("19"),
        EVENT_GROUP_LIKE("20"),
        EVENT_GROUP_WINK("21"),
        EVENT_GROUP_FAVORITE("22"),
        EVENT_GROUP_PROFILE_WANTSCHAT("23"),
        EVENT_GROUP_PROFILE("24"),
        EVENT_GROUP_WANTSCHAT("25"),
        EVENT_NEW_DAILY_MATCHES("26"),
        EVENT_LAST_MESSAGE_WAS_READ("27"),
        EVENT_QM_PAIR("60"),
        EVENT_VIP_PROMO("61"),
        EVENT_BOOST_PROMO("62"),
        EVENT_NEW_USERS("63"),
        EVENT_NEW_EVENTS("65"),
        EVENT_UPCOMING_DAY("66"),
        EVENT_UPCOMING_SOON("67"),
        EVENT_DATA_UPDATED("10000");

        private String mTypeValue;

        SocketEvents(String type) {
            mTypeValue = type;
        }

        /**
         * Compares each constant's code with the argument in declaration order. value("11")
         * returns EVENT_WANTS_CHAT, while a code not listed, such as "3", or null returns null, so
         * callers must check the result.
         */
        public static SocketEvents value(String value) {
            SocketEvents[] types = SocketEvents.values();
            for (SocketEvents type : types) {
                if (type.toString().equals(value)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return mTypeValue;
        }
    }

    /**
     * The strings are slash-separated paths, and toString returns them. DEFAULT is "0", which is
     * also what value falls back to.
     */
    public enum BackStack {
        DEFAULT("0"),
        PEOPLE_AROUND("13.10.17/peopleAround"),
        PRIVACY("13.10.17/privacy"),
        TERMS("13.10.17/terms"),
        SECURITY("13.10.17/security"),
        NOTIFICATION_SETTINGS("13.10.17/notificationSettings"),
        UPLOAD_PHOTO("13.10.17/uploadPhoto"),
        VIEWER_PROFILE("13.10.17/viewerProfile"),
        USER_PROFILE_PEOPLE_AROUND("13.10.17/userProfile/peopleAround"),
        USER_PROFILE_VIEWED_ME("13.10.17/userProfile/viewedMe"),
        USER_PROFILE_LIKED_ME("13.10.17/userProfile/likedMe"),
        USER_PROFILE_FAVED_ME("13.10.17/userProfile/favedMe"),
        USER_CHAT_USER_PROFILE_PEOPLE_AROUND("13.10.17/userChat/userProfile/peopleAround"),
        USER_CHAT_USER_PROFILE_VIEWED_ME("13.10.17/userChat/userProfile/viewedMe"),
        USER_CHAT_USER_PROFILE_LIKED_ME("13.10.17/userChat/userProfile/likedMe"),
        USER_CHAT_USER_PROFILE_FAVED_ME("13.10.17/userChat/userProfile/favedMe"),
        USER_CHAT_CHATS("13.10.17/userChat/chats"),
        USER_CHATS("13.10.17/chats"),
        USER_PROFILE_USER_CHAT_CHATS("13.10.17/userProfile/userChat/chats"),
        DAILY_MATCHES("13.10.17/dailyMatches"),
        BUY_VIP("13.10.17/buyVip"),
        TRIAL("13.10.17/trial/peopleAround"),
        BUY_BOOSTS("13.10.17/buyBoosts"),
        LIST_EVENTS("13.10.17/listEvents"),
        EVENT_LIST_EVENTS("13.10.17/event/listEvents");

        private String mTypeValue;

        BackStack(String type) {
            mTypeValue = type;
        }

        /**
         * Unlike SocketEvents.value, an unknown or null string returns DEFAULT rather than null,
         * so the result is never null. A string such as BUY_VIP.toString() maps back to BUY_VIP,
         * but the identifier "BUY_VIP" itself returns DEFAULT because only toString values are
         * compared.
         */
        public static BackStack value(String value) {
            BackStack[] types = BackStack.values();
            for (BackStack type : types) {
                if (type.toString().equals(value)) {
                    return type;
                }
            }
            return DEFAULT;
        }

        @Override
        public String toString() {
            return mTypeValue;
        }
    }

    public enum VipFeature {
        WANTED_2_CHAT("wanted2chat"),
        MY_GUESTS("myGuests"),
        LIKES_ME_OR_ADDED("likesmeOrAdded"),
        FILTER("filter"),
        UNLIMITED_LIKES("unlimitedLikes"),
        GIFT("gift"),
        PRIVATE_PHOTO("privatePhoto");

        private String mTypeValue;

        VipFeature(String type) {
            mTypeValue = type;
        }

        /**
         * Matches against the toString strings, not the names, so value("gift") returns GIFT and
         * value("GIFT") returns null. Callers must handle the null that any unmatched or null
         * string produces.
         */
        public static VipFeature value(String value) {
            VipFeature[] types = VipFeature.values();
            for (VipFeature type : types) {
                if (type.toString().equals(value)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return mTypeValue;
        }
    }

    /**
     * The string is exposed through getType rather than getValue, unlike most enums here.
     */
    public enum FeedbackReasonType {

        RESTORE_ACCOUNT("restoreAccount");

        private String type;

        FeedbackReasonType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Implements Item so these constants can be placed directly in a recycler adapter's list. The
     * three labels are read from resources while the enum initialises, so they keep the language
     * that was active then. UNDEFINED has no label, so its toString returns null.
     */
    public enum MessageStatus implements Item {
        UNDEFINED(null),
        DELIVERED(App.getContext().getString(R.string.chat_message_delivered)),
        NOT_DELIVERED(App.getContext().getString(R.string.chat_message_not_delivered)),
        READ(App.getContext().getString(R.string.chat_message_read));

        private String mTypeValue;

        MessageStatus(String type) {
            mTypeValue = type;
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_chat_status;
        }

        @Override
        public String toString() {
            return mTypeValue;
        }
    }
    /**
     * toString returns the lowercase string; there is no lookup back from the string, and valueOf
     * still takes the constant name.
     */
    public enum QuestionArgTypeEnum{REGISTER("register"), DEFAULT("default");
        private String mTypeValue;

        QuestionArgTypeEnum(String type)
        {
            mTypeValue = type;
        }

        @Override
        public String toString() {
            return  mTypeValue;
        }
    }

    public enum MessageTypeEnum{ WINK("wink"), QM("qm"), WANTS_CHAT("wants_chat"), GIFT("gift"), GIPHY("giphy"), FLIRT_BOMB("flirt_bomb"), AUTOREPLY("autoreply"), DEFAULT("default");
        private String mTypeValue;

        MessageTypeEnum(String type)
        {
            mTypeValue = type;
        }

        /**
         * Scans the toString strings. "giphy" returns GIPHY, while any unknown string or null
         * returns DEFAULT, as does "default" itself, so the result is never null.
         */
        public static MessageTypeEnum value(String value) {
            MessageTypeEnum[] types = MessageTypeEnum.values();
            for (MessageTypeEnum type : types) {
                if (type.toString().equals(value)) {
                    return type;
                }
            }
            return DEFAULT;
        }

        @Override
        public String toString() {
            return  mTypeValue;
        }
    }
    /**
     * Shares "nearby" and "new" with EventsReasonValue and adds "interesting". Here the string
     * comes from toString rather than getValue.
     */
    public enum EventArgTypeEnum {NEARBY("nearby"), NEW("new"), INTERESTING("interesting");
      private String mTypeValue;
        EventArgTypeEnum(String type)
        {
            mTypeValue = type;
        }

        @Override
        public String toString() {
            return  mTypeValue;
        }
    }

    public enum AnswerArgTypeEnum{ DEFAULT("default"), SAME("same"), DIFFERENT("different"), NO_ANSWER("noAnswer");
        private String mTypeValue;

        AnswerArgTypeEnum(String type)
        {
            mTypeValue = type;
        }

        @Override
        public String toString() {
            return  mTypeValue;
        }
    }

    /**
     * The string comes from getTypeValue. toString is not overridden, so it still returns the
     * constant name, for example "BOOST" rather than "boost".
     */
    public enum PurchaseItemTypeEnum{ DEFAULT("default"), BOOST("boost"), TRIAL("trial"), LIFETIME("lifetime"), DISCOUNT("discount");

        private String mTypeValue;

        PurchaseItemTypeEnum(String type){
            mTypeValue = type;
        }

        public String getTypeValue() {
            return mTypeValue;
        }
    }

    public enum PurchaseTypeEnum{ SUBSCRIPTION("subscription"), PAYMENT("payment");

        private String mTypeValue;

        PurchaseTypeEnum(String type){
            mTypeValue = type;
        }

        public String getTypeValue() {
            return mTypeValue;
        }
    }

    /**
     * Each constant stores a localized label read from resources while the enum initialises, not a
     * fixed key. The stored text therefore depends on the language active at first use and does
     * not change afterwards.
     */
    public enum DescribeYourSelf{ INTENT(App.getContext().getString(R.string.portray_yourself_parameter_intent)),
        RELATIONSHIP(App.getContext().getString(R.string.portray_yourself_parameter_relationship)),
        HAVE_KIDS(App.getContext().getString(R.string.portray_yourself_parameter_have_kids)),
        WANT_CHILDREN(App.getContext().getString(R.string.portray_yourself_parameter_want_children)),
        EDUCATION(App.getContext().getString(R.string.portray_yourself_parameter_education)),
        ETHNICITY(App.getContext().getString(R.string.portray_yourself_parameter_ethnicity)),
        RELIGION(App.getContext().getString(R.string.portray_yourself_parameter_religion)),
        HEIGHT(App.getContext().getString(R.string.portray_yourself_parameter_height)),
        BODY_TYPE(App.getContext().getString(R.string.portray_yourself_parameter_body_type)),
        SMOKING(App.getContext().getString(R.string.portray_yourself_parameter_smoking)),
        DRINKING(App.getContext().getString(R.string.portray_yourself_parameter_drinking)),
        TRIBE(App.getContext().getString(R.string.portray_yourself_parameter_tribe)),
        ROLE(App.getContext().getString(R.string.portray_yourself_parameter_role)),
        SEXUALITY(App.getContext().getString(R.string.portray_yourself_parameter_sexuality)),
        GENDER(App.getContext().getString(R.string.portray_yourself_parameter_gender));

        private String mTypeValue;

        DescribeYourSelf(String type){
            mTypeValue = type;
        }

        /**
         * Compares the argument with the localized labels in declaration order, so it finds a
         * constant only when pType is the label from the same resources the enum loaded. A raw
         * key, a label in another language, or null returns null. If two labels were equal, the
         * earlier constant would be returned.
         */
        public static DescribeYourSelf getType(String pType){
            DescribeYourSelf[] types = values();
            for (DescribeYourSelf pQuestionType: types) {
                if(pQuestionType.getTypeValue().equals(pType))
                    return pQuestionType;
            }
            return null;
        }

        public String getTypeValue() {
            return mTypeValue;
        }
    }

    /**
     * toString lowercases name(), which leaves these already lowercase names unchanged, so
     * male.toString() equals MALE. The String constants exist because switch case labels need
     * compile-time constants and an enum's toString result cannot serve there.
     */
    public enum Sex {

        male,
        female;

        public static final String MALE = "male";
        public static final String FEMALE = "female";

        @Override
        public String toString() {
            return super.toString().toLowerCase();
        }
    }

    /**
     * Plain names with no attached strings; name() and valueOf are the only conversions to and
     * from text.
     */
    public enum RadioField {
        LANGUAGE,
        RELATIONSHIP,
        INTENT,
        KIDS_AT_HOME,
        WANTS_KIDS,
        ETHNICITIES,
        EDUCATIONS,
        RELIGIONS,
        POLITICAL_VIEWS,
        BODY_TYPE,
        EYE_COLOR,
        HAIR_COLOR,
        OCCUPATION,
        INCOME,
        SMOKING,
        DRINKING,
        TRIBE,
        ROLE,
        SEXUALITY,
        GENDER
    }
}
