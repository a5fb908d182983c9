/*
 * Holds the catalogues of selectable profile options, one list of SocialInfoType entries per
 * attribute, and carries them across a Parcel. The lookup helpers take any one of these lists plus
 * an id and scan it from the start, returning the first match's value, alias, smart replies or the
 * entry itself. Height is stored twice, in centimetres and inches, and the height getters pick one
 * list from the current measurement system on every call. getField maps a Constants.RadioField to
 * its list, so callers can reach a catalogue without a getter per attribute. The only constructor
 * reads a Parcel, and its read order must match writeToParcel exactly.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Constants;
import com.alrobex.utils.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocialInfoMeta implements Serializable, Parcelable {
    /**
     * Each list is returned by reference from its getter, so changes made through that reference
     * change this object; a list left null is written by writeTypedList as null and read back as
     * null.
     */
    private List<SocialInfoType> language;
    private List<SocialInfoType> relationshipStatus;
    private List<SocialInfoType> ethnicity;
    private List<SocialInfoType> heightCm;
    private List<SocialInfoType> heightInch;
    private List<SocialInfoType> bodyType;
    private List<SocialInfoType> hairColor;
    private List<SocialInfoType> eyeColor;
    private List<SocialInfoType> kidsAtHome;
    private List<SocialInfoType> wantsKids;
    private List<SocialInfoType> education;
    private List<SocialInfoType> occupation;
    private List<SocialInfoType> smokes;
    private List<SocialInfoType> drinks;
    private List<SocialInfoType> income;
    private List<SocialInfoType> religion;
    private List<SocialInfoType> politicalViews;
    private List<SocialInfoType> intent;
    private List<SocialInfoType> tribe;
    private List<SocialInfoType> role;
    private List<SocialInfoType> sexuality;
    private List<SocialInfoType> gender;

    /**
     * Reads the lists in the same order writeToParcel writes them; moving or adding a field on
     * only one side shifts every later list onto the wrong field.
     */
    private SocialInfoMeta(Parcel in) {
        language = in.createTypedArrayList(SocialInfoType.CREATOR);
        relationshipStatus = in.createTypedArrayList(SocialInfoType.CREATOR);
        ethnicity = in.createTypedArrayList(SocialInfoType.CREATOR);
        heightCm = in.createTypedArrayList(SocialInfoType.CREATOR);
        heightInch = in.createTypedArrayList(SocialInfoType.CREATOR);
        bodyType = in.createTypedArrayList(SocialInfoType.CREATOR);
        hairColor = in.createTypedArrayList(SocialInfoType.CREATOR);
        eyeColor = in.createTypedArrayList(SocialInfoType.CREATOR);
        kidsAtHome = in.createTypedArrayList(SocialInfoType.CREATOR);
        wantsKids = in.createTypedArrayList(SocialInfoType.CREATOR);
        education = in.createTypedArrayList(SocialInfoType.CREATOR);
        occupation = in.createTypedArrayList(SocialInfoType.CREATOR);
        smokes = in.createTypedArrayList(SocialInfoType.CREATOR);
        drinks = in.createTypedArrayList(SocialInfoType.CREATOR);
        income = in.createTypedArrayList(SocialInfoType.CREATOR);
        religion = in.createTypedArrayList(SocialInfoType.CREATOR);
        politicalViews = in.createTypedArrayList(SocialInfoType.CREATOR);
        intent = in.createTypedArrayList(SocialInfoType.CREATOR);
        tribe = in.createTypedArrayList(SocialInfoType.CREATOR);
        role = in.createTypedArrayList(SocialInfoType.CREATOR);
        sexuality = in.createTypedArrayList(SocialInfoType.CREATOR);
        gender = in.createTypedArrayList(SocialInfoType.CREATOR);
    }

    /**
     * Lets the platform rebuild instances and arrays of them from a Parcel through the private
     * constructor.
     */
    public static final Creator<SocialInfoMeta> CREATOR = new Creator<SocialInfoMeta>() {
        @Override
        public SocialInfoMeta createFromParcel(Parcel in) {
            return new SocialInfoMeta(in);
        }

        @Override
        public SocialInfoMeta[] newArray(int size) {
            return new SocialInfoMeta[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(language);
        dest.writeTypedList(relationshipStatus);
        dest.writeTypedList(ethnicity);
        dest.writeTypedList(heightCm);
        dest.writeTypedList(heightInch);
        dest.writeTypedList(bodyType);
        dest.writeTypedList(hairColor);
        dest.writeTypedList(eyeColor);
        dest.writeTypedList(kidsAtHome);
        dest.writeTypedList(wantsKids);
        dest.writeTypedList(education);
        dest.writeTypedList(occupation);
        dest.writeTypedList(smokes);
        dest.writeTypedList(drinks);
        dest.writeTypedList(income);
        dest.writeTypedList(religion);
        dest.writeTypedList(politicalViews);
        dest.writeTypedList(intent);
        dest.writeTypedList(tribe);
        dest.writeTypedList(role);
        dest.writeTypedList(sexuality);
        dest.writeTypedList(gender);
    }

    /**
     * No entry holds file descriptors, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the value of the first entry whose id equals the given id, or null when id is null
     * or nothing matches; with a non-null id the list must not be null.
     */
    public String getValueById(List<SocialInfoType> socialInfoTypes, String id) {
        if (id != null)
            for (SocialInfoType item : socialInfoTypes) {
                if (item.getId().equals(id)) return item.getValue();
            }
        return null;
    }

    /**
     * Same first-match scan as getValueById but yields the alias; a null id returns null without
     * reading the list.
     */
    public String getAliasById(List<SocialInfoType> socialInfoTypes, String id) {
        if (id != null)
            for (SocialInfoType item : socialInfoTypes) {
                if (item.getId().equals(id)) return item.getAlias();
            }
        return null;
    }

    /**
     * Same first-match scan, returning the matching entry's smart-reply list rather than a copy of
     * it.
     */
    public List<String> getSmartRepliesById(List<SocialInfoType> socialInfoTypes, String id) {
        if (id != null)
            for (SocialInfoType item : socialInfoTypes) {
                if (item.getId().equals(id)) return item.getSmartReplies();
            }
        return null;
    }

    /**
     * Looks each id up through getValueById and appends the found values in id order, skipping
     * null and unknown ids; the id list must be non-null, and an empty one gives "". Example: ids
     * [a, b], both found with values A and B, delimiter ", " gives "A, B".
     */
    public String getValuesByIds(List<SocialInfoType> socialInfoTypes, List<String> id, final String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0;i < id.size();i++) {
            String str = getValueById(socialInfoTypes, id.get(i));
            if (str != null) {
                sb.append(str);
                // The delimiter is added only when the current index is not the last one in the id
                // list.
                if (i < (id.size() - 1)) sb.append(delimiter);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first entry whose id matches, or null for a null id or no match.
     */
    public SocialInfoType getSocialInfoTypeById(List<SocialInfoType> socialInfoTypes, String id) {
        if (id != null)
            for (SocialInfoType item : socialInfoTypes) {
                if (item.getId().equals(id)) return item;
            }
        return null;
    }

    /**
     * Resolves an id to the first entry that has the same display value, so duplicates sharing a
     * value collapse onto one canonical entry. Example: entries (a, "X") and (b, "X"); asking for
     * b finds value "X", and the second scan returns entry a.
     */
    public SocialInfoType getFirstSocialInfoTypeById(List<SocialInfoType> socialInfoTypes, String id) {
        if (id != null) {
            String value = null;

            for (SocialInfoType item : socialInfoTypes) {
                if (item.getId().equals(id)) {
                    value = item.getValue();
                    break;
                }
            }

            // The second scan runs only when the id was found with a non-null value; otherwise the
            // result is null.
            if (value != null) {
                for (SocialInfoType item : socialInfoTypes) {
                    if (item.getValue().equals(value)) return item;
                }
            }
        }
        return null;
    }

    public List<SocialInfoType> getLanguage() {
        return language;
    }

    public void setLanguage(List<SocialInfoType> language) {
        this.language = language;
    }

    public List<SocialInfoType> getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(List<SocialInfoType> relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public List<SocialInfoType> getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(List<SocialInfoType> ethnicity) {
        this.ethnicity = ethnicity;
    }

    /**
     * Any getMetric() result other than METRIC selects the inch list.
     */
    public List<SocialInfoType> getHeight() {
        return SystemUtils.getMetric() == Constants.MeasuresSystem.METRIC ? heightCm : heightInch;
    }

    /**
     * Builds a new list from getHeight() that drops only consecutive repeats of the same value and
     * keeps the first entry of each run. Example: values [170, 170, 171, 170] become [170, 171,
     * 170]. Each entry's value must be non-null.
     */
    public List<SocialInfoType> getHeightWithoutDuplicates() {
        List<SocialInfoType> newHeightList = new ArrayList<>();
        List<SocialInfoType> oldHeightList = getHeight();

        // Starting from null means the first entry is always kept.
        String prevValue = null;

        for (SocialInfoType item : oldHeightList) {
            String value = item.getValue();
            if (!value.equals(prevValue)) {
                newHeightList.add(item);
                prevValue = value;
            }
        }

        return newHeightList;
    }

    public List<SocialInfoType> getBodyType() {
        return bodyType;
    }

    public void setBodyType(List<SocialInfoType> bodyType) {
        this.bodyType = bodyType;
    }

    public List<SocialInfoType> getHairColor() {
        return hairColor;
    }

    public List<SocialInfoType> getEyeColor() {
        return eyeColor;
    }

    public List<SocialInfoType> getKidsAtHome() {
        return kidsAtHome;
    }

    public void setKidsAtHome(List<SocialInfoType> kidsAtHome) {
        this.kidsAtHome = kidsAtHome;
    }

    public List<SocialInfoType> getWantsKids() {
        return wantsKids;
    }

    public void setWantsKids(List<SocialInfoType> wantsKids) {
        this.wantsKids = wantsKids;
    }

    public List<SocialInfoType> getEducation() {
        return education;
    }

    public void setEducation(List<SocialInfoType> education) {
        this.education = education;
    }

    public List<SocialInfoType> getOccupation() {
        return occupation;
    }

    public List<SocialInfoType> getSmokes() {
        return smokes;
    }

    public void setSmokes(List<SocialInfoType> smokes) {
        this.smokes = smokes;
    }

    public List<SocialInfoType> getDrinks() {
        return drinks;
    }

    public void setDrinks(List<SocialInfoType> drinks) {
        this.drinks = drinks;
    }

    public List<SocialInfoType> getIncome() {
        return income;
    }

    public List<SocialInfoType> getReligion() {
        return religion;
    }

    public void setReligion(List<SocialInfoType> religion) {
        this.religion = religion;
    }

    public List<SocialInfoType> getPoliticalViews() {
        return politicalViews;
    }

    public List<SocialInfoType> getIntent() {
        return intent;
    }

    public void setIntent(List<SocialInfoType> intent) {
        this.intent = intent;
    }

    public List<SocialInfoType> getTribe() { return tribe; }

    public List<SocialInfoType> getRole() {
        return role;
    }

    public List<SocialInfoType> getSexuality() {
        return sexuality;
    }

    public List<SocialInfoType> getGender() {
        return gender;
    }

    /**
     * Returns a new list, in the original order, of the entries whose scope list contains the
     * given scope's value; every entry's scope must be non-null.
     */
    public List<SocialInfoType> getSocialInfoTypesByType(
            List<SocialInfoType> list,
            Constants.SocialInfoTypeScopeValue type
    ) {
        List<SocialInfoType> newList = new ArrayList<>();
        for (SocialInfoType info: list) {
            if (info.getScope().contains(type.getValue())) {
                newList.add(info);
            }
        }
        return newList;
    }

    /**
     * Returns the live list for the field, not a copy; any constant without a case here, heights
     * included, falls through to null.
     */
    public List<SocialInfoType> getField(Constants.RadioField field) {
        switch (field) {
            case LANGUAGE:
                return language;
            case INTENT:
                return intent;
            case RELATIONSHIP:
                return relationshipStatus;
            case KIDS_AT_HOME:
                return kidsAtHome;
            case WANTS_KIDS:
                return wantsKids;
            case ETHNICITIES:
                return ethnicity;
            case EDUCATIONS:
                return education;
            case RELIGIONS:
                return religion;
            case POLITICAL_VIEWS:
                return politicalViews;
            case BODY_TYPE:
                return bodyType;
            case INCOME:
                return income;
            case SMOKING:
                return smokes;
            case DRINKING:
                return drinks;
            case HAIR_COLOR:
                return hairColor;
            case EYE_COLOR:
                return eyeColor;
            case OCCUPATION:
                return occupation;
            case TRIBE:
                return tribe;
            case ROLE:
                return role;
            case SEXUALITY:
                return sexuality;
            case GENDER:
                return gender;
        }
        return null;
    }
}
