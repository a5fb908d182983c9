/*
 * Holds partner preferences as one list of string ids per attribute, such as language, body type
 * or religion, plus a height range in centimetres. getField and setField let callers reach a list
 * through a Constants.RadioField value rather than its own accessor. hasPerfectMatches reports
 * whether any tracked list holds an entry. Instances travel as Parcelable or Serializable, and the
 * Parcel constructor and writeToParcel must share one field order. Lists are stored by reference,
 * so later changes to a list passed in show up here.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Partner implements Serializable, Parcelable {
    private List<String> language;
    private List<String> intent;
    private List<String> relationshipStatus;
    private List<String> bodyType;
    /**
     * Still parceled and still counted by hasPerfectMatches, but getField and setField have no
     * case for it; cmHeightFrom and cmHeightTo hold the range as numbers.
     */
    @Deprecated
    private List<String> height;
    /**
     * The defaults 150 and 213 apply only to new Partner(); the Parcel constructor overwrites
     * both. No ordering between the two bounds is enforced here.
     */
    private int cmHeightFrom = 150;
    private int cmHeightTo = 213;
    private List<String> hairColor;
    private List<String> eyeColor;
    private List<String> kidsAtHome;
    private List<String> wantsKids;
    private List<String> ethnicity;
    private List<String> education;
    private List<String> occupation;
    private List<String> religion;
    private List<String> smokes;
    private List<String> drinks;
    private List<String> politicalViews;
    private List<String> income;
    private List<String> tribe;
    private List<String> role;
    private List<String> sexuality;
    private List<String> gender;

    /**
     * Leaves every list null and the height range at its defaults.
     */
    public Partner() {
    }

    /**
     * Reads in writeToParcel's order: five lists, the two ints, then sixteen lists. A list written
     * as null comes back null from createStringArrayList, and any other list comes back as a new
     * ArrayList.
     */
    private Partner(Parcel in) {
        this.language = in.createStringArrayList();
        this.intent = in.createStringArrayList();
        this.relationshipStatus = in.createStringArrayList();
        this.bodyType = in.createStringArrayList();
        this.height = in.createStringArrayList();
        this.cmHeightFrom = in.readInt();
        this.cmHeightTo = in.readInt();
        this.hairColor = in.createStringArrayList();
        this.eyeColor = in.createStringArrayList();
        this.kidsAtHome = in.createStringArrayList();
        this.wantsKids = in.createStringArrayList();
        this.ethnicity = in.createStringArrayList();
        this.education = in.createStringArrayList();
        this.occupation = in.createStringArrayList();
        this.religion = in.createStringArrayList();
        this.smokes = in.createStringArrayList();
        this.drinks = in.createStringArrayList();
        this.politicalViews = in.createStringArrayList();
        this.income = in.createStringArrayList();
        this.tribe = in.createStringArrayList();
        this.role = in.createStringArrayList();
        this.sexuality = in.createStringArrayList();
        this.gender = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Partner> CREATOR = new Parcelable.Creator<Partner>() {
        public Partner createFromParcel(Parcel in) {
            return new Partner(in);
        }

        public Partner[] newArray(int size) {
            return new Partner[size];
        }
    };

    /**
     * Order must match the Parcel constructor exactly, so a new field must go in at the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.language);
        dest.writeStringList(this.intent);
        dest.writeStringList(this.relationshipStatus);
        dest.writeStringList(this.bodyType);
        dest.writeStringList(this.height);
        // The two raw ints sit between the height list and hairColor, so the reader must take them
        // at that same point.
        dest.writeInt(this.cmHeightFrom);
        dest.writeInt(this.cmHeightTo);
        dest.writeStringList(this.hairColor);
        dest.writeStringList(this.eyeColor);
        dest.writeStringList(this.kidsAtHome);
        dest.writeStringList(this.wantsKids);
        dest.writeStringList(this.ethnicity);
        dest.writeStringList(this.education);
        dest.writeStringList(this.occupation);
        dest.writeStringList(this.religion);
        dest.writeStringList(this.smokes);
        dest.writeStringList(this.drinks);
        dest.writeStringList(this.politicalViews);
        dest.writeStringList(this.income);
        dest.writeStringList(this.tribe);
        dest.writeStringList(this.role);
        dest.writeStringList(this.sexuality);
        dest.writeStringList(this.gender);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getLanguage() {
        return language;
    }

    public void setLanguage(List<String> language) {
        this.language = language;
    }

    public List<String> getIntent() {
        return intent;
    }

    public void setIntent(List<String> intent) {
        this.intent = intent;
    }

    public List<String> getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(List<String> relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public List<String> getBodyType() {
        return bodyType;
    }

    public void setBodyType(List<String> bodyType) {
        this.bodyType = bodyType;
    }

    public List<String> getHeight() {
        return height;
    }

    public void setHeight(List<String> height) {
        this.height = height;
    }

    public List<String> getHairColor() {
        return hairColor;
    }

    public List<String> getEyeColor() {
        return eyeColor;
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

    /**
     * Private; outside callers can reach ethnicity through getField(ETHNICITIES), and
     * getAllPerfectMatchesInOrder uses it directly.
     */
    private List<String> getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(List<String> ethnicity) {
        this.ethnicity = ethnicity;
    }

    public List<String> getEducation() {
        return education;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }

    public List<String> getOccupation() {
        return occupation;
    }

    public List<String> getReligion() {
        return religion;
    }

    public void setReligion(List<String> religion) {
        this.religion = religion;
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

    public List<String> getIncome() {
        return income;
    }

    public List<String> getTribe() {
        return tribe;
    }

    public List<String> getRole() {
        return role;
    }

    public List<String> getSexuality() {
        return sexuality;
    }

    public List<String> getGender() {
        return gender;
    }

    /**
     * Returns true as soon as one list from getAllPerfectMatchesInOrder is non-null and non-empty,
     * and false when all are null or empty. politicalViews and the cm height range are not among
     * those lists. So a Partner with only politicalViews = ["x"] reports false, while one with
     * only the deprecated height list set reports true.
     */
    public boolean hasPerfectMatches() {
        for (List<String> list : getAllPerfectMatchesInOrder())
            if (list != null && !list.isEmpty())
                return true;
        return false;
    }

    /**
     * Builds a new list holding the 20 attribute lists in a fixed order, any of which may be null.
     * The attribute lists themselves are not copied, so mutating an element mutates this Partner.
     */
    private List<List<String>> getAllPerfectMatchesInOrder() {
        List<List<String>> matches = new ArrayList<>();
        matches.add(this.getHeight());
        matches.add(this.getBodyType());
        matches.add(this.getEyeColor());
        matches.add(this.getHairColor());
        matches.add(this.getSmokes());
        matches.add(this.getDrinks());
        matches.add(this.getOccupation());
        matches.add(this.getIncome());
        matches.add(this.getIntent());
        matches.add(this.getRelationshipStatus());
        matches.add(this.getKidsAtHome());
        matches.add(this.getWantsKids());
        matches.add(this.getLanguage());
        matches.add(this.getEthnicity());
        matches.add(this.getEducation());
        matches.add(this.getReligion());
        matches.add(this.getTribe());
        matches.add(this.getRole());
        matches.add(this.getSexuality());
        matches.add(this.getGender());
        return matches;
    }

    /**
     * Returns the stored list itself, or null if it is unset. A RadioField value without a case
     * here also yields null, and the deprecated height list has no case. field must be non-null,
     * since switching on a null enum throws NullPointerException.
     */
    public List<String> getField(Constants.RadioField field) {
        switch (field) {
            case LANGUAGE:
                return this.language;
            case INTENT:
                return this.intent;
            case RELATIONSHIP:
                return this.relationshipStatus;
            case KIDS_AT_HOME:
                return this.kidsAtHome;
            case WANTS_KIDS:
                return this.wantsKids;
            case ETHNICITIES:
                return this.ethnicity;
            case EDUCATIONS:
                return this.education;
            case RELIGIONS:
                return this.religion;
            case POLITICAL_VIEWS:
                return this.politicalViews;
            case BODY_TYPE:
                return this.bodyType;
            case EYE_COLOR:
                return this.eyeColor;
            case HAIR_COLOR:
                return this.hairColor;
            case OCCUPATION:
                return this.occupation;
            case INCOME:
                return this.income;
            case SMOKING:
                return this.smokes;
            case DRINKING:
                return this.drinks;
            case TRIBE:
                return this.tribe;
            case ROLE:
                return this.role;
            case SEXUALITY:
                return this.sexuality;
            case GENDER:
                return this.gender;
            default:
                return null;
        }
    }

    /**
     * Stores ids by reference, replacing the previous list; passing null clears that preference. A
     * RadioField value without a case leaves the object unchanged because there is no default
     * branch. field must be non-null, since switching on a null enum throws NullPointerException.
     */
    public void setField(Constants.RadioField field, List<String> ids) {
        switch (field) {
            case LANGUAGE:
                this.language = ids;
                break;
            case INTENT:
                this.intent = ids;
                break;
            case RELATIONSHIP:
                this.relationshipStatus = ids;
                break;
            case KIDS_AT_HOME:
                this.kidsAtHome = ids;
                break;
            case WANTS_KIDS:
                this.wantsKids = ids;
                break;
            case ETHNICITIES:
                this.ethnicity = ids;
                break;
            case EDUCATIONS:
                this.education = ids;
                break;
            case RELIGIONS:
                this.religion = ids;
                break;
            case POLITICAL_VIEWS:
                this.politicalViews = ids;
                break;
            case BODY_TYPE:
                this.bodyType = ids;
                break;
            case EYE_COLOR:
                this.eyeColor = ids;
                break;
            case HAIR_COLOR:
                this.hairColor = ids;
                break;
            case OCCUPATION:
                this.occupation = ids;
                break;
            case INCOME:
                this.income = ids;
                break;
            case SMOKING:
                this.smokes = ids;
                break;
            case DRINKING:
                this.drinks = ids;
                break;
            case TRIBE:
                this.tribe = ids;
                break;
            case ROLE:
                this.role = ids;
                break;
            case SEXUALITY:
                this.sexuality = ids;
                break;
            case GENDER:
                this.gender = ids;
                break;
        }
    }

    public int getCmHeightFrom() {
        return cmHeightFrom;
    }

    /**
     * Accepts any int, including one above cmHeightTo.
     */
    public void setCmHeightFrom(int cmHeightFrom) {
        this.cmHeightFrom = cmHeightFrom;
    }

    public int getCmHeightTo() {
        return cmHeightTo;
    }

    /**
     * Accepts any int, including one below cmHeightFrom.
     */
    public void setCmHeightTo(int cmHeightTo) {
        this.cmHeightTo = cmHeightTo;
    }
}
