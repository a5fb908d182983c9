/*
 * Holds a user profile with personal details, VIP and boost state, counters, preferences and
 * search settings, filled through setters or rebuilt from a Parcel. The Parcel constructor and
 * writeToParcel form one fixed binary layout: nullable Boolean fields travel as one byte, nullable
 * Integer fields as a presence byte plus an int, and nested objects as Parcelables. Both methods
 * must therefore list the fields in exactly the same order. The interest helpers edit or replace
 * the list of interest ids, and getFindParameters turns the stored search settings into a search
 * request.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.managers.pageable_lists.People;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Profile implements Serializable, Parcelable {

    public static final String FILE_NAME_SAVED_INSTANCE = "ProfileSavedInstance";

    //#################################### Fields start ########################################

    private String firstName;

    private String sex;

    private String zodiacSign;

    /**
     * Nullable, like every Integer field here; the Parcel form writes a presence byte first so
     * that null survives a round trip.
     */
    private Integer fullYears;

    private City city;

    private SocialInfo socialInfo;

    private String ownWords;

    /**
     * Interest ids as strings; addInterests and removeInterests both dereference this list, so it
     * must be non-null before either is called.
     */
    private List<String> interests;

    private List<String> instagramPhotos;

    private Partner partner;

    private Verification verification;

    private Answers answers;

    private Photos photos;

    private String id;

    private String dbId;

    private String email;

    private Integer rating;

    private String birthdate;

    private String timezone;

    /**
     * Nullable, like every Boolean field here; null, true and false survive a Parcel round trip as
     * the bytes 0, 1 and 2.
     */
    private Boolean isVip;

    private Boolean isLifeTimeVip;

    private VipSubscription vipSubscription;

    private String lookingFor;

    private Integer seekingAgeFrom;

    private Integer seekingAgeTo;

    private Boosts boosts;

    private Boolean hasActiveBoostsSubscription;

    private Boolean haveInstaPhotos;

    private Integer lastDayGiftsCount;

    private String autoreply;

    private Boolean isFromFb;

    private Boolean isFromGoogle;

    private Boolean isFromIAd;

    private PhotoDeletionReason photoDeletionReason;

    private Integer vipDaysCount;

    private Integer vipExpiresDate;

    /**
     * getFindParameters reads this object and its city without a null check, so both must be set
     * before that call.
     */
    private SearchSettings searchSettings;

    private Counters counters;

    private Integer nextGiftDt;

    private Integer nextLikeDt;

    private Integer appRatedDt;

    private UserPreferences preferences;

    private Boolean usedTrial;

    private Boolean rwExp;

    private Boolean deactivated;

    private Boolean haveAutoEmail;

    private Boolean hidden;

    private Boolean agreementsAccepted;

    private Boolean isDeleted;

    private String stripePublishableKey;

    //##################################### Fields end #########################################



    public Profile() { }

    /**
     * Rebuilds a profile by reading fields in the order writeToParcel wrote them; a single read
     * out of place shifts every later value and garbles the rest of the object.
     */
    protected Profile(Parcel in) {
        firstName = in.readString();
        byte tmpIsDeleted = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value (2 as
        // written) gives false.
        isDeleted = tmpIsDeleted == 0 ? null : tmpIsDeleted == 1;
        sex = in.readString();
        zodiacSign = in.readString();
        // A presence byte of 0 means the Integer was null and no int follows; otherwise the next
        // value in the Parcel is the int itself.
        if (in.readByte() == 0) {
            fullYears = null;
        } else {
            fullYears = in.readInt();
        }
        // readParcelable needs a class loader that can find the nested type; the nested class's
        // own loader lets it rebuild City here and the other nested models below.
        city = in.readParcelable(City.class.getClassLoader());
        socialInfo = in.readParcelable(SocialInfo.class.getClassLoader());
        ownWords = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a null
        // interests list stays null after the round trip.
        interests = in.createStringArrayList();
        instagramPhotos = in.createStringArrayList();
        partner = in.readParcelable(Partner.class.getClassLoader());
        verification = in.readParcelable(Verification.class.getClassLoader());
        answers = in.readParcelable(Answers.class.getClassLoader());
        photos = in.readParcelable(Photos.class.getClassLoader());
        id = in.readString();
        dbId = in.readString();
        email = in.readString();
        if (in.readByte() == 0) {
            rating = null;
        } else {
            rating = in.readInt();
        }
        birthdate = in.readString();
        timezone = in.readString();
        byte tmpIsVip = in.readByte();
        isVip = tmpIsVip == 0 ? null : tmpIsVip == 1;
        byte tmpIsLifeTimeVip = in.readByte();
        isLifeTimeVip = tmpIsLifeTimeVip == 0 ? null : tmpIsLifeTimeVip == 1;
        vipSubscription = in.readParcelable(VipSubscription.class.getClassLoader());
        lookingFor = in.readString();
        if (in.readByte() == 0) {
            seekingAgeFrom = null;
        } else {
            seekingAgeFrom = in.readInt();
        }
        if (in.readByte() == 0) {
            seekingAgeTo = null;
        } else {
            seekingAgeTo = in.readInt();
        }
        boosts = in.readParcelable(Boosts.class.getClassLoader());
        byte tmpHasActiveBoostsSubscription = in.readByte();
        hasActiveBoostsSubscription = tmpHasActiveBoostsSubscription == 0 ? null : tmpHasActiveBoostsSubscription == 1;
        byte tmpHaveInstaPhotos = in.readByte();
        haveInstaPhotos = tmpHaveInstaPhotos == 0 ? null : tmpHaveInstaPhotos == 1;
        if (in.readByte() == 0) {
            lastDayGiftsCount = null;
        } else {
            lastDayGiftsCount = in.readInt();
        }
        autoreply = in.readString();
        byte tmpIsFromFb = in.readByte();
        isFromFb = tmpIsFromFb == 0 ? null : tmpIsFromFb == 1;
        byte tmpIsFromGoogle = in.readByte();
        isFromGoogle = tmpIsFromGoogle == 0 ? null : tmpIsFromGoogle == 1;
        byte tmpIsFromIAd = in.readByte();
        isFromIAd = tmpIsFromIAd == 0 ? null : tmpIsFromIAd == 1;
        photoDeletionReason = in.readParcelable(PhotoDeletionReason.class.getClassLoader());
        if (in.readByte() == 0) {
            vipDaysCount = null;
        } else {
            vipDaysCount = in.readInt();
        }
        if (in.readByte() == 0) {
            vipExpiresDate = null;
        } else {
            vipExpiresDate = in.readInt();
        }
        searchSettings = in.readParcelable(SearchSettings.class.getClassLoader());
        counters = in.readParcelable(Counters.class.getClassLoader());
        if (in.readByte() == 0) {
            nextGiftDt = null;
        } else {
            nextGiftDt = in.readInt();
        }
        if (in.readByte() == 0) {
            nextLikeDt = null;
        } else {
            nextLikeDt = in.readInt();
        }
        if (in.readByte() == 0) {
            appRatedDt = null;
        } else {
            appRatedDt = in.readInt();
        }
        preferences = in.readParcelable(UserPreferences.class.getClassLoader());
        byte tmpUsedTrial = in.readByte();
        usedTrial = tmpUsedTrial == 0 ? null : tmpUsedTrial == 1;
        // The five flag bytes are read first and decoded afterwards. This still matches
        // writeToParcel because the bytes are consumed in the order rwExp, deactivated,
        // haveAutoEmail, hidden, agreementsAccepted.
        byte tmpRwExp = in.readByte();
        byte tmpDeactivated = in.readByte();
        byte tmpHaveAutoEmail = in.readByte();
        byte tmpHidden = in.readByte();
        byte tmpAgreementsAccepted = in.readByte();
        rwExp = tmpRwExp == 0 ? null : tmpRwExp == 1;
        deactivated = tmpDeactivated == 0 ? null : tmpDeactivated == 1;
        haveAutoEmail = tmpHaveAutoEmail == 0 ? null : tmpHaveAutoEmail == 1;
        hidden = tmpHidden == 0 ? null : tmpHidden == 1;
        agreementsAccepted = tmpAgreementsAccepted == 0 ? null : tmpAgreementsAccepted == 1;
        // Last value in the layout; any field added to the class must be read here and written in
        // writeToParcel at the same position.
        stripePublishableKey = in.readString();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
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

    /**
     * Merges the ids of the given interests into the current list through a HashSet, so duplicates
     * collapse and the resulting order follows the set, not the previous order. For example, [a,
     * b] plus interests with ids b and c becomes a three-item list of a, b and c in hash order.
     * The list object is replaced, so a list obtained earlier from getInterests does not see the
     * change. A null interests field makes the HashSet constructor throw.
     */
    public void addInterests(List<Interest> interests) {
        Set<String> hs = new HashSet<>(this.interests);
        for (Interest interest : interests) {
            // getId is called on each element, so a null entry in the given list throws.
            hs.add(interest.getId());
        }
        this.interests = new ArrayList<>(hs);
    }

    /**
     * Removes each given id from the current list in place. List.remove drops only the first
     * match, so an id stored twice leaves one copy; ids not in the list are ignored.
     */
    public void removeInterests(List<Interest> interests) {
        for (Interest interest : interests) {
            this.interests.remove(interest.getId());
        }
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

    public Answers getAnswers() {
        return answers;
    }

    public void setAnswers(Answers answers) {
        this.answers = answers;
    }

    public Photos getPhotos() {
        return photos;
    }

    public void setPhotos(Photos photos) {
        this.photos = photos;
    }

    /**
     * True only when the photos object and its edge list both exist and the list holds at least
     * one edge; any missing level counts as no photos.
     */
    public boolean hasPhotos() {
        return photos != null && photos.getEdges() != null && !photos.getEdges().isEmpty();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDbId() { return dbId; }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public Boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(Boolean vip) {
        isVip = vip;
    }

    public Boolean getIsLifeTimeVip() {
        return isLifeTimeVip;
    }

    public void setIsLifeTimeVip(Boolean lifeTimeVip) {
        isLifeTimeVip = lifeTimeVip;
    }

    public VipSubscription getVipSubscription() {
        return vipSubscription;
    }

    public void setVipSubscription(VipSubscription vipSubscription) {
        this.vipSubscription = vipSubscription;
    }

    public String getLookingFor() {
        return lookingFor;
    }

    public void setLookingFor(String lookingFor) {
        this.lookingFor = lookingFor;
    }

    public Integer getSeekingAgeFrom() {
        return seekingAgeFrom;
    }

    public void setSeekingAgeFrom(Integer seekingAgeFrom) {
        this.seekingAgeFrom = seekingAgeFrom;
    }

    public Integer getSeekingAgeTo() {
        return seekingAgeTo;
    }

    public void setSeekingAgeTo(Integer seekingAgeTo) {
        this.seekingAgeTo = seekingAgeTo;
    }

    public Boosts getBoosts() {
        return boosts;
    }

    public void setBoosts(Boosts boosts) {
        this.boosts = boosts;
    }

    public Boolean getHasActiveBoostsSubscription() {
        return hasActiveBoostsSubscription;
    }

    public void setHasActiveBoostsSubscription(Boolean hasActiveBoostsSubscription) {
        this.hasActiveBoostsSubscription = hasActiveBoostsSubscription;
    }

    public String getAutoreply() {
        return autoreply;
    }

    public void setAutoreply(String autoreply) { this.autoreply = autoreply; }

    public Boolean getIsFromFb() {
        return isFromFb;
    }

    public Boolean getIsFromGoogle() {
        return isFromGoogle;
    }

    public Boolean getUsedTrial() {
        return usedTrial;
    }

    public void setUsedTrial(Boolean usedTrial) {
        this.usedTrial = usedTrial;
    }

    public Boolean getRwExp() {
        return rwExp;
    }

    public Boolean getDeactivated() {
        return deactivated;
    }

    public void setDeactivated(Boolean deactivated) {
        this.deactivated = deactivated;
    }

    public Boolean getHaveAutoEmail() {
        return haveAutoEmail;
    }

    public void setHaveAutoEmail(Boolean haveAutoEmail) {
        this.haveAutoEmail = haveAutoEmail;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getAgreementsAccepted() {
        return agreementsAccepted;
    }

    public void setAgreementsAccepted(Boolean agreementsAccepted) {
        this.agreementsAccepted = agreementsAccepted;
    }

    public PhotoDeletionReason getPhotoDeletionReason() {
        return photoDeletionReason;
    }

    public Integer getVipDaysCount() {
        return vipDaysCount;
    }

    public Integer getVipExpiresDate() {
        return vipExpiresDate;
    }

    public void setVipExpiresDate(Integer vipExpiresDate) {
        this.vipExpiresDate = vipExpiresDate;
    }

    public SearchSettings getSearchSettings() {
        return searchSettings;
    }

    public Counters getCounters() {
        return counters;
    }

    public void setCounters(Counters mCounters) {
        this.counters = mCounters;
    }

    public Integer getNextGiftDt() {
        return nextGiftDt;
    }

    public void setNextGiftDt(Integer nextGiftDt) {
        this.nextGiftDt = nextGiftDt;
    }

    public Integer getNextLikeDt() {
        return nextLikeDt;
    }

    public void setNextLikeDt(Integer nextLikeDt) {
        this.nextLikeDt = nextLikeDt;
    }

    public Integer getAppRatedDt() {
        return appRatedDt;
    }

    public void setAppRatedDt(Integer appRatedDt) {
        this.appRatedDt = appRatedDt;
    }

    public UserPreferences getPreferences() {
        return preferences;
    }

    // #################### Custom methods start ###########################

    public FindParameters getFindParameters(boolean isExcludeIds, boolean isNewDescribeYourselfModeAvailable) {
        // Builds a search request from searchSettings: a fixed page of 20 results, blocks and
        // likes not excluded, and the saved filters copied across. searchSettings and its city
        // must be non-null, or this throws a NullPointerException.
        FindParameters findParameters = new FindParameters();
        // Exclusion ids come from People.getPeopleAroundProfiles() only when requested; otherwise
        // the request keeps whatever FindParameters holds by default.
        if (isExcludeIds) {
            findParameters.setExcludeIds(People.getPeopleAroundProfiles().getExcludeIds());
        }
        // The page size is fixed here rather than taken from the settings.
        findParameters.setFirst(20);
        findParameters.setExcludeBlocks(false);
        findParameters.setExcludeLikes(false);
        findParameters.setSex(searchSettings.getSex());
        findParameters.setAgeFrom(searchSettings.getAgeFrom());
        findParameters.setAgeTo(searchSettings.getAgeTo());
        // Only the city id is sent, read from the nested City object.
        findParameters.setCityId(searchSettings.getCity().getId());
        findParameters.setDistance(searchSettings.getDistance());
        findParameters.setRelationshipStatus(searchSettings.getRelationshipStatus());
        findParameters.setIntent(searchSettings.getIntent());
        // When the mode flag is false, tribe, role, sexuality and gender are sent as fresh empty
        // lists, so those saved filters have no effect on the request even if they are set.
        findParameters.setTribe(isNewDescribeYourselfModeAvailable ? searchSettings.getTribe() : new ArrayList<>());
        findParameters.setRole(isNewDescribeYourselfModeAvailable ? searchSettings.getRole() : new ArrayList<>());
        findParameters.setSexuality(isNewDescribeYourselfModeAvailable ? searchSettings.getSexuality() : new ArrayList<>());
        findParameters.setGender(isNewDescribeYourselfModeAvailable ? searchSettings.getGender() : new ArrayList<>());
        // The remaining filters are copied regardless of the mode flag.
        findParameters.setBodyType(searchSettings.getBodyType());
        findParameters.setEyeColor(searchSettings.getEyeColor());
        findParameters.setHairColor(searchSettings.getHairColor());
        findParameters.setHeightFrom(searchSettings.getHeightFrom());
        findParameters.setHeightTo(searchSettings.getHeightTo());
        findParameters.setEthnicity(searchSettings.getEthnicity());
        findParameters.setReligion(searchSettings.getReligion());
        findParameters.setEducation(searchSettings.getEducation());
        findParameters.setSmokes(searchSettings.getSmokes());
        findParameters.setPoliticalViews(searchSettings.getPoliticalViews());
        findParameters.setDrinks(searchSettings.getDrinks());
        findParameters.setKidsAtHome(searchSettings.getKidsAtHome());
        findParameters.setWantsKids(searchSettings.getWantsKids());
        return findParameters;
    }

    public String getStripePublishableKey() { return stripePublishableKey; }

    // #################### Custom methods end ###########################

    @Override
    public int describeContents() {
        // 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the layout the Parcel constructor reads; keep both methods in step
        // when adding, removing or reordering fields.
        dest.writeString(firstName);
        // Encodes a nullable Boolean as 0 for null, 1 for true and 2 for false; a plain boolean
        // byte could not tell null from false.
        dest.writeByte((byte) (isDeleted == null ? 0 : isDeleted ? 1 : 2));
        dest.writeString(sex);
        dest.writeString(zodiacSign);
        // Parcel.writeInt takes a primitive, so a null Integer is written as a lone 0 byte and a
        // present one as a 1 byte followed by the value. For example, fullYears 27 gives byte 1,
        // then int 27.
        if (fullYears == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(fullYears);
        }
        // writeParcelable stores the class name with the data and accepts a null reference, so
        // nested objects may be null here.
        dest.writeParcelable(city, flags);
        dest.writeParcelable(socialInfo, flags);
        dest.writeString(ownWords);
        dest.writeStringList(interests);
        dest.writeStringList(instagramPhotos);
        dest.writeParcelable(partner, flags);
        dest.writeParcelable(verification, flags);
        dest.writeParcelable(answers, flags);
        dest.writeParcelable(photos, flags);
        dest.writeString(id);
        dest.writeString(dbId);
        dest.writeString(email);
        if (rating == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(rating);
        }
        dest.writeString(birthdate);
        dest.writeString(timezone);
        dest.writeByte((byte) (isVip == null ? 0 : isVip ? 1 : 2));
        dest.writeByte((byte) (isLifeTimeVip == null ? 0 : isLifeTimeVip ? 1 : 2));
        dest.writeParcelable(vipSubscription, flags);
        dest.writeString(lookingFor);
        if (seekingAgeFrom == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(seekingAgeFrom);
        }
        if (seekingAgeTo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(seekingAgeTo);
        }
        dest.writeParcelable(boosts, flags);
        dest.writeByte((byte) (hasActiveBoostsSubscription == null ? 0 : hasActiveBoostsSubscription ? 1 : 2));
        dest.writeByte((byte) (haveInstaPhotos == null ? 0 : haveInstaPhotos ? 1 : 2));
        if (lastDayGiftsCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lastDayGiftsCount);
        }
        dest.writeString(autoreply);
        dest.writeByte((byte) (isFromFb == null ? 0 : isFromFb ? 1 : 2));
        dest.writeByte((byte) (isFromGoogle == null ? 0 : isFromGoogle ? 1 : 2));
        dest.writeByte((byte) (isFromIAd == null ? 0 : isFromIAd ? 1 : 2));
        dest.writeParcelable(photoDeletionReason, flags);
        if (vipDaysCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(vipDaysCount);
        }
        if (vipExpiresDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(vipExpiresDate);
        }
        dest.writeParcelable(searchSettings, flags);
        dest.writeParcelable(counters, flags);
        if (nextGiftDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(nextGiftDt);
        }
        if (nextLikeDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(nextLikeDt);
        }
        if (appRatedDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(appRatedDt);
        }
        dest.writeParcelable(preferences, flags);
        // Six flag bytes close the layout in this order, followed by stripePublishableKey; the
        // constructor reads the last five into temporaries before decoding them.
        dest.writeByte((byte) (usedTrial == null ? 0 : usedTrial ? 1 : 2));
        dest.writeByte((byte) (rwExp == null ? 0 : rwExp ? 1 : 2));
        dest.writeByte((byte) (deactivated == null ? 0 : deactivated ? 1 : 2));
        dest.writeByte((byte) (haveAutoEmail == null ? 0 : haveAutoEmail ? 1 : 2));
        dest.writeByte((byte) (hidden == null ? 0 : hidden ? 1 : 2));
        dest.writeByte((byte) (agreementsAccepted == null ? 0 : agreementsAccepted ? 1 : 2));
        dest.writeString(stripePublishableKey);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild Profile objects, and
     * arrays of them, from a Parcel.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
