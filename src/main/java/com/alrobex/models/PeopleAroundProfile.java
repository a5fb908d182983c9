/*
 * Holds another user's profile as the current user sees it, filled from JSON through Gson (the
 * "answers" key lands in answersAll) and carried between Android components through Parcel. As an
 * Item, it lets a recycler adapter pick a layout for each kind of list through getItemViewType.
 * refresh copies a newer instance's fields into this one in place. addPhotosNodes and
 * addMessagesNodes append later pages to the lists already held, and take the paging flags from
 * the newest page. addMatchMessage and addMessage insert locally built message edges at the head
 * of the conversation; addMatchMessage also raises the shared counters on Data.PROFILE. Equality
 * and hashing rest on id alone.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.google.gson.annotations.SerializedName;
import com.alrobex.App;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeopleAroundProfile extends BaseModel implements Serializable, Parcelable, Item {

    /**
     * List-kind codes that adapters pass to getItemViewType; each one selects exactly one layout
     * resource.
     */
    public static final int CHAT_USERS_VIEW_TYPE = 1;
    public static final int MY_FAVES_VIEW_TYPE = 2;
    public static final int FAVED_ME_VIEW_TYPE = 3;
    public static final int LIKED_ME_VIEW_TYPE = 4;
    public static final int VIEWED_ME_VIEW_TYPE = 5;
    public static final int LIKED_USERS_VIEW_TYPE = 6;
    public static final int HIDDEN_VIEW_TYPE = 7;
    public static final int BLOCKED_VIEW_TYPE = 8;
    public static final int DAILY_MATCHES_VIEW_TYPE = 9;
    public static final int QUICK_MATCHES_CARD_VIEW_TYPE = 10;

    private String firstName;
    private Boolean isDeleted;
    private String sex;
    private String zodiacSign;
    private String cityId;
    private Integer fullYears;
    private City city;
    private SocialInfo socialInfo;
    private String ownWords;
    /**
     * interests and gifts start as empty lists, but the Parcel constructor and refresh replace
     * them with whatever the source holds.
     */
    private List<String> interests = new ArrayList<>();
    private List<String> instagramPhotos;
    private Partner partner;
    private Verification verification;
    /**
     * The JSON key "answers" is read into answersAll rather than under the field's own name.
     */
    @SerializedName("answers")
    private Answers answersAll;
    private Answers answersSame;
    private Answers answersDifferent;
    private Answers answersNoAnswer;
    private Photos photos;
    private List<UserGift> gifts = new ArrayList<>();
    private String id;
    private String dbId;
    private String online;
    private ProfileViewerRelated viewerRelated;

    public PeopleAroundProfile() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later read. Boxed Boolean and Integer go through readValue, so a null
     * survives the round trip.
     */
    protected PeopleAroundProfile(Parcel in) {
        firstName = in.readString();
        isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sex = in.readString();
        zodiacSign = in.readString();
        cityId = in.readString();
        fullYears = (Integer) in.readValue(Integer.class.getClassLoader());
        city = in.readParcelable(City.class.getClassLoader());
        socialInfo = in.readParcelable(SocialInfo.class.getClassLoader());
        ownWords = in.readString();
        interests = in.createStringArrayList();
        instagramPhotos = in.createStringArrayList();
        partner = in.readParcelable(Partner.class.getClassLoader());
        verification = in.readParcelable(Verification.class.getClassLoader());
        answersAll = in.readParcelable(Answers.class.getClassLoader());
        answersSame = in.readParcelable(Answers.class.getClassLoader());
        answersDifferent = in.readParcelable(Answers.class.getClassLoader());
        answersNoAnswer = in.readParcelable(Answers.class.getClassLoader());
        photos = in.readParcelable(Photos.class.getClassLoader());
        gifts = in.createTypedArrayList(UserGift.CREATOR);
        id = in.readString();
        dbId = in.readString();
        online = in.readString();
        viewerRelated = in.readParcelable(ProfileViewerRelated.class.getClassLoader());
    }

    /**
     * The order must mirror the Parcel constructor; writeValue keeps nulls in the boxed fields,
     * and the list and Parcelable writers also accept null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeValue(isDeleted);
        dest.writeString(sex);
        dest.writeString(zodiacSign);
        dest.writeString(cityId);
        dest.writeValue(fullYears);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(socialInfo, flags);
        dest.writeString(ownWords);
        dest.writeStringList(interests);
        dest.writeStringList(instagramPhotos);
        dest.writeParcelable(partner, flags);
        dest.writeParcelable(verification, flags);
        dest.writeParcelable(answersAll, flags);
        dest.writeParcelable(answersSame, flags);
        dest.writeParcelable(answersDifferent, flags);
        dest.writeParcelable(answersNoAnswer, flags);
        dest.writeParcelable(photos, flags);
        dest.writeTypedList(gifts);
        dest.writeString(id);
        dest.writeString(dbId);
        dest.writeString(online);
        dest.writeParcelable(viewerRelated, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PeopleAroundProfile> CREATOR = new Creator<PeopleAroundProfile>() {
        @Override
        public PeopleAroundProfile createFromParcel(Parcel in) {
            return new PeopleAroundProfile(in);
        }

        @Override
        public PeopleAroundProfile[] newArray(int size) {
            return new PeopleAroundProfile[size];
        }
    };

    /**
     * Turns a list-kind code into the layout resource id that the adapter uses as its view type;
     * for example, LIKED_ME_VIEW_TYPE (4) returns R.layout.item_liked_me. Any code outside 1 to 10
     * throws IllegalStateException.
     */
    @Override
    public int getItemViewType(int viewType) {
        switch (viewType) {

            case CHAT_USERS_VIEW_TYPE: {
                return R.layout.item_chats;
            }

            case MY_FAVES_VIEW_TYPE: {
                return R.layout.item_my_faves;
            }

            case FAVED_ME_VIEW_TYPE: {
                return R.layout.item_faved_me;
            }

            case LIKED_ME_VIEW_TYPE: {
                return R.layout.item_liked_me;
            }

            case VIEWED_ME_VIEW_TYPE: {
                return R.layout.item_viewed_me;
            }

            case LIKED_USERS_VIEW_TYPE: {
                return R.layout.item_liked_users;
            }

            case HIDDEN_VIEW_TYPE: {
                return R.layout.item_hidden;
            }

            case BLOCKED_VIEW_TYPE: {
                return R.layout.item_blocked;
            }

            case DAILY_MATCHES_VIEW_TYPE: {
                return R.layout.item_daily_matches;
            }

            case QUICK_MATCHES_CARD_VIEW_TYPE: {
                return R.layout.item_quick_matches;
            }

            default:
                throw new IllegalStateException("Can`t define item view type!");
        }
    }

    /**
     * Copies each field by reference, so lists and nested objects are then shared with newProfile.
     * viewerRelated is not replaced but refreshed in place, so holders of the old reference see
     * the new data; this requires this.viewerRelated to be non-null.
     */
    public void refresh(PeopleAroundProfile newProfile) {
        this.firstName = newProfile.firstName;
        this.isDeleted = newProfile.isDeleted;
        this.sex = newProfile.sex;
        this.zodiacSign = newProfile.zodiacSign;
        this.cityId = newProfile.cityId;
        this.fullYears = newProfile.fullYears;
        this.city = newProfile.city;
        this.socialInfo = newProfile.socialInfo;
        this.ownWords = newProfile.ownWords;
        this.interests = newProfile.interests;
        this.instagramPhotos = newProfile.instagramPhotos;
        this.partner = newProfile.partner;
        this.verification = newProfile.verification;
        this.answersAll = newProfile.answersAll;
        this.answersSame = newProfile.answersSame;
        this.answersDifferent = newProfile.answersDifferent;
        this.answersNoAnswer = newProfile.answersNoAnswer;
        this.photos = newProfile.photos;
        this.gifts = newProfile.gifts;
        this.id = newProfile.id;
        this.dbId = newProfile.dbId;
        this.online = newProfile.online;
        this.viewerRelated.refresh(newProfile.viewerRelated);
    }

    /**
     * Maps the server status string to a Status; for example "MGraphOnlineStatusEnumRecently"
     * gives RECENTLY_ONLINE. Any other string gives null, and a null online throws
     * NullPointerException because the switch is on a String.
     */
    public Status getStatus() {
        Status status = null;
        switch (online) {
            case "MGraphOnlineStatusEnumOnline": {
                status = Status.ONLINE;
                break;
            }
            case "MGraphOnlineStatusEnumRecently": {
                status = Status.RECENTLY_ONLINE;
                break;
            }
            case "MGraphOnlineStatusEnumOffline": {
                status = Status.OFFLINE;
                break;
            }
        }
        return status;
    }

    /**
     * Each constant's text and color are computed once, when the enum class first initializes.
     * App's context and Data.APP_CONFIG must therefore be ready before Status is first used, and
     * later config changes are not picked up. OFFLINE carries empty text and color 0.
     */
    public enum Status {

        ONLINE(getValue("MGraphOnlineStatusEnumOnline"), getColorByResId(R.color.app_base_green)),
        OFFLINE("", 0),
        RECENTLY_ONLINE(getValue("MGraphOnlineStatusEnumRecently"), getColorByResId(R.color.app_base_orange));

        private final String mText;
        private final int mColor;

        Status(String text, int color) {
            mText = text;
            mColor = color;
        }

        /**
         * Resolves a color resource to its int value through the application context.
         */
        private static int getColorByResId(int id) {
            return ContextCompat.getColor(App.getContext(), id);
        }

        /**
         * Searches the configured online statuses linearly for a matching id and returns its
         * display value, or an empty string when none matches.
         */
        private static String getValue(String enumId) {
            String value = "";
            for (EnumValue onlineStatus : Data.APP_CONFIG.getOnlineStatuses()) {
                if (onlineStatus.getId().equals(enumId)) {
                    value = onlineStatus.getValue();
                    break;
                }
            }
            return value;
        }

        public String getText() {
            return mText;
        }

        public int getColor() {
            return mColor;
        }
    }


    /**
     * Returns a localized pronoun: "female" gives the she string, "male" the he string, and any
     * other value null. A null sex throws NullPointerException from the String switch.
     */
    public String getNominativeCase() {
        String nominativeCase = null;
        switch (sex) {
            case "female":
                nominativeCase = App.getContext().getString(R.string.nominative_case_she);
                break;
            case "male":
                nominativeCase = App.getContext().getString(R.string.nominative_case_he);
                break;
        }
        return nominativeCase;
    }

    /**
     * Follows the same rule as getNominativeCase, with the genitive strings.
     */
    public String getGenitiveCase() {
        String genitiveCase = null;
        switch (sex) {
            case "female":
                genitiveCase = App.getContext().getString(R.string.genitive_case_her);
                break;
            case "male":
                genitiveCase = App.getContext().getString(R.string.genitive_case_his);
                break;
        }
        return genitiveCase;
    }

    /**
     * Follows the same rule as getNominativeCase, with the dative strings.
     */
    public String getDativeCase() {
        String dativeCase = null;
        switch (sex) {
            case "female":
                dativeCase = App.getContext().getString(R.string.dative_case_her);
                break;
            case "male":
                dativeCase = App.getContext().getString(R.string.dative_case_him);
                break;
        }
        return dativeCase;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getZodiacSign() {
        return zodiacSign;
    }

    public String getCityId() {
        return cityId;
    }

    public Integer getFullYears() {
        return fullYears;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public SocialInfo getSocialInfo() {
        return socialInfo;
    }

    public String getOwnWords() {
        return ownWords;
    }

    public void setOwnWords(String ownWords) {
        this.ownWords = ownWords;
    }

    public List<String> getInterests() {
        return interests;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }

    public List<String> getInstagramPhotos() {
        return instagramPhotos;
    }

    public void setInstagramPhotos(List<String> instagramPhotos) {
        this.instagramPhotos = instagramPhotos;
    }

    public Partner getPartner() {
        return partner;
    }

    public Verification getVerification() {
        return verification;
    }

    public void setVerification(Verification verification) {
        this.verification = verification;
    }

    public Answers getAnswersAll() {
        return answersAll;
    }

    public Answers getAnswersSame() {
        return answersSame;
    }

    public void setAnswersSame(Answers answersSame) {
        this.answersSame = answersSame;
    }

    public Answers getAnswersDifferent() {
        return answersDifferent;
    }

    public void setAnswersDifferent(Answers answersDifferent) {
        this.answersDifferent = answersDifferent;
    }

    public Answers getAnswersNoAnswer() {
        return answersNoAnswer;
    }

    public void setAnswersNoAnswer(Answers answersNoAnswer) {
        this.answersNoAnswer = answersNoAnswer;
    }

    public Photos getPhotos() {
        return photos;
    }

    public void setPhotos(Photos photos) {
        this.photos = photos;
    }

    /**
     * True only when photos and its edge list both exist and hold at least one edge.
     */
    public boolean hasPhotoEdges() {
        return photos != null && photos.getEdges() != null && !photos.getEdges().isEmpty();
    }

    /**
     * Returns true at the first edge whose node is flagged private; false when there are no photos
     * or no edges.
     */
    public boolean hasPrivatePhotos() {
        if (photos != null && photos.getEdges() != null && !photos.getEdges().isEmpty()) {
            for (PhotosEdge edge : photos.getEdges()) {
                if (edge.getNode().getPrivate()) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<UserGift> getGifts() {
        return gifts;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDbId() {
        return dbId;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public ProfileViewerRelated getViewerRelated() {
        return viewerRelated;
    }

    /**
     * Appends a newly fetched page to the existing edge list in place and copies its hasNextPage
     * and hasPreviousPage onto the current PageInfo; totalCount is left as it was. Requires
     * this.photos, a mutable edge list and a pageInfo to exist.
     */
    public void addPhotosNodes(Photos newPhotosAll) {
        List<PhotosEdge> allEdges = this.photos.getEdges();
        allEdges.addAll(newPhotosAll.getEdges());
        PageInfo pageInfo = this.photos.getPageInfo();
        pageInfo.setHasNextPage(newPhotosAll.getPageInfo().getHasNextPage());
        pageInfo.setHasPreviousPage(newPhotosAll.getPageInfo().getHasPreviousPage());
    }

    /**
     * Appends a page of messages the same way. The unread count is overwritten only when the new
     * page carries one, so a page without a count keeps the old value.
     */
    public void addMessagesNodes(Messages newMessages) {
        Messages messages = this.viewerRelated.getMessages();
        if (newMessages.getUnreadCount() != null) {
            messages.setUnreadCount(newMessages.getUnreadCount());
        }
        messages.getEdges().addAll(newMessages.getEdges());
        PageInfo pageInfo = messages.getPageInfo();
        pageInfo.setHasNextPage(newMessages.getPageInfo().getHasNextPage());
        pageInfo.setHasPreviousPage(newMessages.getPageInfo().getHasPreviousPage());
    }

    /**
     * Builds a local QM-type message sent by the current user, with the localized match text
     * containing firstName, and puts it at index 0 of the conversation.
     */
    public void addMatchMessage() {
        String currentUserId = Data.PROFILE.getId();
        String type = Constants.MessageTypeEnum.QM.toString();
        long dtStamp = System.currentTimeMillis();
        MessagesNode node = new MessagesNode();
        node.setSenderId(currentUserId);
        node.setViewed(false);
        node.setText(App.getContext().getResources().getString(R.string.lists_base_item_match, firstName));
        node.setDtStamp(dtStamp);
        node.setType(type);
        MessagesEdge edge = new MessagesEdge();
        edge.setNode(node);
        Messages messages = this.viewerRelated.getMessages();
        messages.getEdges().add(0, edge);
        // A null unread count counts as 0, so it becomes 1; 3 becomes 4.
        if (messages.getUnreadCount() == null) {
            messages.setUnreadCount(1);
        } else {
            messages.setUnreadCount(messages.getUnreadCount() + 1);
        }
        // Also raises the account-wide notification and message counters by one each. Both are
        // Integer values unboxed by ++, so they and the Counters object must be non-null.
        Counters counters = Data.PROFILE.getCounters();
        Integer unreadNotificationCount = counters.newNotificationsCount;
        counters.newNotificationsCount = ++unreadNotificationCount;
        Counters counter = Data.PROFILE.getCounters();
        Integer unreadMessagesCount = counter.newMessagesCount;
        counter.newMessagesCount = ++unreadMessagesCount;
    }

    /**
     * Picks the message type. A giftId wins: the caller's text is replaced by the configured gift
     * message and the type is GIFT. Otherwise a giphyId gives GIPHY and neither gives DEFAULT; for
     * example, giftId null and giphyId "x" gives GIPHY with the caller's text. The edge goes to
     * index 0 and is returned, and unlike addMatchMessage no counters change.
     */
    public MessagesEdge addMessage(String message, String giftId, String giphyId) {
        String currentUserId = Data.PROFILE.getId();
        String type;
        if (giftId != null) {
            message = Data.APP_CONFIG.getGiftMessageById(giftId);
            type = Constants.MessageTypeEnum.GIFT.toString();
        } else {
            type = giphyId != null ? Constants.MessageTypeEnum.GIPHY.toString() : Constants.MessageTypeEnum.DEFAULT.toString();
        }
        long dtStamp = System.currentTimeMillis();
        MessagesNode node = new MessagesNode();
        node.setSenderId(currentUserId);
        node.setGiftId(giftId);
        node.setGiphyId(giphyId);
        node.setViewed(false);
        node.setText(message);
        node.setDtStamp(dtStamp);
        node.setType(type);
        MessagesEdge edge = new MessagesEdge();
        edge.setNode(node);
        this.viewerRelated.getMessages().getEdges().add(0, edge);
        return edge;
    }

    /**
     * Identity is the id alone, so two snapshots of the same user compare equal; id must be
     * non-null for equals and hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PeopleAroundProfile obj = (PeopleAroundProfile) o;
        return this.id.equals(obj.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    /**
     * Returns firstName, which may be null.
     */
    @Override
    public String toString() {
        return this.firstName;
    }

}
