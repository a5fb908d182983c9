/*
 * Collects search filter values (a first count, city, distance, age range, sex, exclusion flags
 * and ids, height bounds and many multi-choice string lists) and moves them between components by
 * Parcel, Java serialization or Gson JSON text. Code outside the package can set only some
 * filters, because the city, distance, age, excludeBlocks and height setters are package-private.
 * The Parcel constructor and writeToParcel walk all 28 fields in one fixed order and must stay in
 * step.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class FindParameters implements Serializable, Parcelable {

    /**
     * Boxed so that an unset value stays null; the nullable scalars here go through Parcel
     * writeValue and readValue, which keep null distinct from zero or false.
     */
    private Integer first;

    private String cityId;
    private Integer distance;
    private Integer ageFrom;
    private Integer ageTo;
    private String sex;
    private Boolean excludeLikes;
    private Boolean excludeBlocks;
    private List<String> excludeIds;
    /**
     * Height bounds are kept as strings, not numbers, and are parcelled with writeString.
     */
    private String heightFrom;
    private String heightTo;
    private List<String> bodyType;
    private List<String> hairColor;
    private List<String> eyeColor;
    private List<String> ethnicity;
    private List<String> religion;
    private List<String> relationshipStatus;
    private List<String> politicalViews;
    private List<String> education;
    private List<String> smokes;
    private List<String> drinks;
    private List<String> kidsAtHome;
    private List<String> wantsKids;
    private List<String> intent;
    private List<String> tribe;
    private List<String> role;
    private List<String> sexuality;
    private List<String> gender;

    /**
     * Package-private, so only code in com.alrobex.models can build an empty instance; several
     * setters are restricted the same way.
     */
    FindParameters() {
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Each read must match the write
     * at the same position, because Parcel data carries no field names and one misplaced read
     * shifts every later field.
     */
    private FindParameters(Parcel in) {
        first = (Integer) in.readValue(Integer.class.getClassLoader());
        cityId = in.readString();
        distance = (Integer) in.readValue(Integer.class.getClassLoader());
        ageFrom = (Integer) in.readValue(Integer.class.getClassLoader());
        ageTo = (Integer) in.readValue(Integer.class.getClassLoader());
        sex = in.readString();
        excludeLikes = (Boolean) in.readValue(Boolean.class.getClassLoader());
        excludeBlocks = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // createStringArrayList returns a new ArrayList, or null when writeStringList was given
        // null, so an absent filter list stays absent instead of becoming empty.
        excludeIds = in.createStringArrayList();
        heightFrom = in.readString();
        heightTo = in.readString();
        bodyType = in.createStringArrayList();
        hairColor = in.createStringArrayList();
        eyeColor = in.createStringArrayList();
        ethnicity = in.createStringArrayList();
        religion = in.createStringArrayList();
        relationshipStatus = in.createStringArrayList();
        politicalViews = in.createStringArrayList();
        education = in.createStringArrayList();
        smokes = in.createStringArrayList();
        drinks = in.createStringArrayList();
        kidsAtHome = in.createStringArrayList();
        wantsKids = in.createStringArrayList();
        intent = in.createStringArrayList();
        tribe = in.createStringArrayList();
        role = in.createStringArrayList();
        sexuality = in.createStringArrayList();
        gender = in.createStringArrayList();
    }

    /**
     * This order defines the layout the private constructor reads: first, cityId, distance, both
     * ages, sex, the two exclusion flags, excludeIds, both heights, then the seventeen attribute
     * lists ending with gender.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(first);
        dest.writeString(cityId);
        dest.writeValue(distance);
        dest.writeValue(ageFrom);
        dest.writeValue(ageTo);
        dest.writeString(sex);
        dest.writeValue(excludeLikes);
        dest.writeValue(excludeBlocks);
        dest.writeStringList(excludeIds);
        dest.writeString(heightFrom);
        dest.writeString(heightTo);
        dest.writeStringList(bodyType);
        dest.writeStringList(hairColor);
        dest.writeStringList(eyeColor);
        dest.writeStringList(ethnicity);
        dest.writeStringList(religion);
        dest.writeStringList(relationshipStatus);
        dest.writeStringList(politicalViews);
        dest.writeStringList(education);
        dest.writeStringList(smokes);
        dest.writeStringList(drinks);
        dest.writeStringList(kidsAtHome);
        dest.writeStringList(wantsKids);
        dest.writeStringList(intent);
        dest.writeStringList(tribe);
        dest.writeStringList(role);
        dest.writeStringList(sexuality);
        dest.writeStringList(gender);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs this public static CREATOR; Parcel.readParcelable and similar
     * calls find it by reflection to rebuild instances and arrays.
     */
    public static final Creator<FindParameters> CREATOR = new Creator<FindParameters>() {
        @Override
        public FindParameters createFromParcel(Parcel in) {
            return new FindParameters(in);
        }

        @Override
        public FindParameters[] newArray(int size) {
            return new FindParameters[size];
        }
    };

    public Integer getFirst() {
        return first;
    }

    public void setFirst(Integer first) {
        this.first = first;
    }

    /**
     * Package-private like the distance, age, excludeBlocks and height setters, and with no
     * getter, so these values leave the object only through writeToParcel, serialization or
     * toString.
     */
    void setCityId(String cityId) {
        this.cityId = cityId;
    }

    void setDistance(Integer distance) {
        this.distance = distance;
    }

    void setAgeFrom(Integer ageFrom) {
        this.ageFrom = ageFrom;
    }

    void setAgeTo(Integer ageTo) {
        this.ageTo = ageTo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Public, unlike setExcludeBlocks, so code outside the package can set like exclusion but not
     * block exclusion.
     */
    public void setExcludeLikes(Boolean excludeLikes) {
        this.excludeLikes = excludeLikes;
    }

    void setExcludeBlocks(Boolean excludeBlocks) {
        this.excludeBlocks = excludeBlocks;
    }

    /**
     * Returns the stored list itself, so changes the caller makes alter these parameters.
     */
    public List<String> getExcludeIds() {
        return excludeIds;
    }

    /**
     * Keeps the caller's list reference without copying; later edits to that list show up here and
     * in the next Parcel or JSON output.
     */
    public void setExcludeIds(List<String> excludeIds) {
        this.excludeIds = excludeIds;
    }

    void setHeightFrom(String heightFrom) {
        this.heightFrom = heightFrom;
    }

    void setHeightTo(String heightTo) {
        this.heightTo = heightTo;
    }

    public List<String> getBodyType() {
        return bodyType;
    }

    public void setBodyType(List<String> bodyType) {
        this.bodyType = bodyType;
    }

    public void setHairColor(List<String> hairColor) {
        this.hairColor = hairColor;
    }

    public void setEyeColor(List<String> eyeColor) {
        this.eyeColor = eyeColor;
    }

    public List<String> getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(List<String> ethnicity) {
        this.ethnicity = ethnicity;
    }

    public List<String> getReligion() {
        return religion;
    }

    public void setReligion(List<String> religion) {
        this.religion = religion;
    }

    public List<String> getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(List<String> relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public void setPoliticalViews(List<String> politicalViews) {
        this.politicalViews = politicalViews;
    }

    public List<String> getEducation() {
        return education;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }

    public List<String> getSmokes() {
        return smokes;
    }

    public void setSmokes(List<String> smokes) {
        this.smokes = smokes;
    }

    public List<String> getDrinks() {
        return drinks;
    }

    public void setDrinks(List<String> drinks) {
        this.drinks = drinks;
    }

    public List<String> getKidsAtHome() {
        return kidsAtHome;
    }

    public void setKidsAtHome(List<String> kidsAtHome) {
        this.kidsAtHome = kidsAtHome;
    }

    public List<String> getWantsKids() {
        return wantsKids;
    }

    public void setWantsKids(List<String> wantsKids) {
        this.wantsKids = wantsKids;
    }

    public List<String> getIntent() {
        return intent;
    }

    public void setIntent(List<String> intent) {
        this.intent = intent;
    }

    public List<String> getTribe() {
        return tribe;
    }

    public void setTribe(List<String> tribe) {
        this.tribe = tribe;
    }

    public List<String> getRole() {
        return role;
    }

    public void setRole(List<String> role) {
        this.role = role;
    }

    public List<String> getSexuality() {
        return sexuality;
    }

    public void setSexuality(List<String> sexuality) {
        this.sexuality = sexuality;
    }

    public List<String> getGender() {
        return gender;
    }

    public void setGender(List<String> gender) {
        this.gender = gender;
    }

    /**
     * Serializes the fields to JSON with a new Gson instance on each call. By default Gson skips
     * null fields, so unset filters are missing from the text; e.g. with only first set to 20 the
     * result is {"first":20}.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
