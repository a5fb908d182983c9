/*
 * Holds a search filter: sex, an age range, a city with a distance, a height range kept as
 * strings, and seventeen string lists, one per filterable attribute. Every field is nullable, so
 * an unset bound or list stays null rather than becoming zero or empty. The object moves through
 * Java serialization or Android parcels. The private parcel constructor must read all twenty-four
 * fields in exactly the order writeToParcel writes them.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The user's search filter as the profile holds it. The filter screen edits it in place. The list
 * filters hold the ids of the accepted values, one list per social info field, under the same
 * names.
 */
public class SearchSettings implements Serializable, Parcelable {

    private String sex;
    /**
     * Boxed, so either bound can be unset (null); nothing here checks that ageFrom is at most
     * ageTo.
     */
    private Integer ageFrom;
    private Integer ageTo;
    /**
     * City is Parcelable itself and is written with writeParcelable, which records the class name
     * ahead of its data.
     */
    private City city;
    private Integer distance;
    /**
     * Heights are strings, so no numeric range check or comparison happens in this class.
     */
    private String heightFrom;
    private String heightTo;
    /**
     * From here on are the seventeen list filters, in alphabetical order; null and an empty list
     * are two distinct values, and both survive a parcel round trip.
     */
    private List<String> bodyType;
    private List<String> drinks;
    private List<String> education;
    private List<String> ethnicity;
    private List<String> eyeColor;
    private List<String> gender;
    private List<String> hairColor;
    private List<String> intent;
    private List<String> kidsAtHome;
    private List<String> politicalViews;
    private List<String> relationshipStatus;
    private List<String> religion;
    private List<String> role;
    private List<String> sexuality;
    private List<String> smokes;
    private List<String> tribe;
    private List<String> wantsKids;

    /**
     * Every filter starts null, meaning unset.
     */
    public SearchSettings() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    private SearchSettings(Parcel in) {
        sex = in.readString();
        // readValue with the Integer class loader gives back the Integer or the null that
        // writeValue stored, so an unset age stays null rather than 0.
        ageFrom = (Integer) in.readValue(Integer.class.getClassLoader());
        ageTo = (Integer) in.readValue(Integer.class.getClassLoader());
        // City's class loader is used to load the class whose name writeParcelable recorded; a
        // null city comes back as null.
        city = in.readParcelable(City.class.getClassLoader());
        distance = (Integer) in.readValue(Integer.class.getClassLoader());
        heightFrom = in.readString();
        heightTo = in.readString();
        // Each list is read at the same position it was written. If two lines were swapped in only
        // one method, for example drinks before bodyType, the drinks ids would land in bodyType
        // with no error.
        bodyType = in.createStringArrayList();
        drinks = in.createStringArrayList();
        education = in.createStringArrayList();
        ethnicity = in.createStringArrayList();
        eyeColor = in.createStringArrayList();
        gender = in.createStringArrayList();
        hairColor = in.createStringArrayList();
        intent = in.createStringArrayList();
        kidsAtHome = in.createStringArrayList();
        politicalViews = in.createStringArrayList();
        relationshipStatus = in.createStringArrayList();
        religion = in.createStringArrayList();
        role = in.createStringArrayList();
        sexuality = in.createStringArrayList();
        smokes = in.createStringArrayList();
        tribe = in.createStringArrayList();
        wantsKids = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: sex, the two ages, city, distance, the two heights, then the lists
        // alphabetically. A new field has to go in at the same place in both this method and the
        // parcel constructor.
        dest.writeString(sex);
        dest.writeValue(ageFrom);
        dest.writeValue(ageTo);
        // flags is passed on so the nested City is written under the same flags as this object.
        dest.writeParcelable(city, flags);
        dest.writeValue(distance);
        dest.writeString(heightFrom);
        dest.writeString(heightTo);
        dest.writeStringList(bodyType);
        dest.writeStringList(drinks);
        dest.writeStringList(education);
        dest.writeStringList(ethnicity);
        dest.writeStringList(eyeColor);
        dest.writeStringList(gender);
        dest.writeStringList(hairColor);
        dest.writeStringList(intent);
        dest.writeStringList(kidsAtHome);
        dest.writeStringList(politicalViews);
        dest.writeStringList(relationshipStatus);
        dest.writeStringList(religion);
        dest.writeStringList(role);
        dest.writeStringList(sexuality);
        dest.writeStringList(smokes);
        dest.writeStringList(tribe);
        dest.writeStringList(wantsKids);
    }

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    public static final Creator<SearchSettings> CREATOR = new Creator<SearchSettings>() {
        @Override
        public SearchSettings createFromParcel(Parcel in) {
            return new SearchSettings(in);
        }

        @Override
        public SearchSettings[] newArray(int size) {
            return new SearchSettings[size];
        }
    };

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Integer getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(Integer ageFrom) {
        this.ageFrom = ageFrom;
    }

    public Integer getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(Integer ageTo) {
        this.ageTo = ageTo;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public String getHeightFrom() {
        return heightFrom;
    }

    public void setHeightFrom(String heightFrom) {
        this.heightFrom = heightFrom;
    }

    public String getHeightTo() {
        return heightTo;
    }

    public void setHeightTo(String heightTo) {
        this.heightTo = heightTo;
    }

    /**
     * Each list getter returns the stored list itself, so edits made in place through it change
     * this filter directly.
     */
    public List<String> getBodyType() {
        return bodyType;
    }

    public void setBodyType(List<String> bodyType) {
        this.bodyType = bodyType;
    }

    public List<String> getDrinks() {
        return drinks;
    }

    public void setDrinks(List<String> drinks) {
        this.drinks = drinks;
    }

    public List<String> getEducation() {
        return education;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }

    public List<String> getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(List<String> ethnicity) {
        this.ethnicity = ethnicity;
    }

    public List<String> getEyeColor() {
        return eyeColor;
    }

    public void setEyeColor(List<String> eyeColor) {
        this.eyeColor = eyeColor;
    }

    public List<String> getGender() {
        return gender;
    }

    public void setGender(List<String> gender) {
        this.gender = gender;
    }

    public List<String> getHairColor() {
        return hairColor;
    }

    public void setHairColor(List<String> hairColor) {
        this.hairColor = hairColor;
    }

    public List<String> getIntent() {
        return intent;
    }

    public void setIntent(List<String> intent) {
        this.intent = intent;
    }

    public List<String> getKidsAtHome() {
        return kidsAtHome;
    }

    public void setKidsAtHome(List<String> kidsAtHome) {
        this.kidsAtHome = kidsAtHome;
    }

    public List<String> getPoliticalViews() {
        return politicalViews;
    }

    public void setPoliticalViews(List<String> politicalViews) {
        this.politicalViews = politicalViews;
    }

    public List<String> getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(List<String> relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public List<String> getReligion() {
        return religion;
    }

    public void setReligion(List<String> religion) {
        this.religion = religion;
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

    public List<String> getSmokes() {
        return smokes;
    }

    public void setSmokes(List<String> smokes) {
        this.smokes = smokes;
    }

    public List<String> getTribe() {
        return tribe;
    }

    public void setTribe(List<String> tribe) {
        this.tribe = tribe;
    }

    public List<String> getWantsKids() {
        return wantsKids;
    }

    public void setWantsKids(List<String> wantsKids) {
        this.wantsKids = wantsKids;
    }
}
