/*
 * Holds a profile's descriptive attributes, mostly as strings, and moves them through a Parcel
 * with a constructor and writeToParcel that share one field order. Besides the plain accessors,
 * getField and setField address most string attributes by a Constants.RadioField key, so generic
 * selection code can read or write one attribute without a separate call per field. Height is
 * stored twice, as a deprecated string and as an Integer cmHeight, and both are parceled.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Constants;

import java.io.Serializable;

public class SocialInfo implements Serializable, Parcelable {

	private String language;
	private String relationshipStatus;
	private String bodyType;
	/**
	 * Still written and read by both parcel methods next to cmHeight, so dropping it means
	 * changing both together.
	 */
	@Deprecated
	private String height;
	/**
	 * Integer rather than int so an unset height stays null; that is why it goes through
	 * writeValue and readValue, since writeInt cannot carry null.
	 */
	private Integer cmHeight;
	private String hairColor;
	private String eyeColor;
	private String kidsAtHome;
	private String wantsKids;
	private String ethnicity;
	private String education;
	private String occupation;
	private String religion;
	private String smokes;
	private String drinks;
	private String income;
	private String politicalViews;
	private String intent;
	private String tribe;
	private String role;
	private String sexuality;
	private String gender;

	/**
	 * Reads in exactly the order writeToParcel writes; since nearly every field is a string, a
	 * misordered change would not fail but would quietly put one attribute's value into another.
	 */
	private SocialInfo(Parcel in) {
		language = in.readString();
		relationshipStatus = in.readString();
		bodyType = in.readString();
		height = in.readString();
		cmHeight = (Integer) in.readValue(Integer.class.getClassLoader());
		hairColor = in.readString();
		eyeColor = in.readString();
		kidsAtHome = in.readString();
		wantsKids = in.readString();
		ethnicity = in.readString();
		education = in.readString();
		occupation = in.readString();
		religion = in.readString();
		smokes = in.readString();
		drinks = in.readString();
		income = in.readString();
		politicalViews = in.readString();
		intent = in.readString();
		tribe = in.readString();
		role = in.readString();
		sexuality = in.readString();
		gender = in.readString();
	}

	/**
	 * Any new field must be appended here and at the same position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(language);
		dest.writeString(relationshipStatus);
		dest.writeString(bodyType);
		dest.writeString(height);
		dest.writeValue(cmHeight);
		dest.writeString(hairColor);
		dest.writeString(eyeColor);
		dest.writeString(kidsAtHome);
		dest.writeString(wantsKids);
		dest.writeString(ethnicity);
		dest.writeString(education);
		dest.writeString(occupation);
		dest.writeString(religion);
		dest.writeString(smokes);
		dest.writeString(drinks);
		dest.writeString(income);
		dest.writeString(politicalViews);
		dest.writeString(intent);
		dest.writeString(tribe);
		dest.writeString(role);
		dest.writeString(sexuality);
		dest.writeString(gender);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SocialInfo> CREATOR = new Parcelable.Creator<SocialInfo>() {
		@Override
		public SocialInfo createFromParcel(Parcel in) {
			return new SocialInfo(in);
		}

		@Override
		public SocialInfo[] newArray(int size) {
			return new SocialInfo[size];
		}
	};

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getRelationshipStatus() {
		return relationshipStatus;
	}

	public void setRelationshipStatus(String relationshipStatus) {
		this.relationshipStatus = relationshipStatus;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * hairColor, eyeColor and income have no dedicated setter in this class; setField with
	 * HAIR_COLOR, EYE_COLOR or INCOME is how they change.
	 */
	public String getHairColor() {
		return hairColor;
	}

	public String getEyeColor() {
		return eyeColor;
	}

	public String getKidsAtHome() {
		return kidsAtHome;
	}

	public void setKidsAtHome(String kidsAtHome) {
		this.kidsAtHome = kidsAtHome;
	}
	public String getWantsKids() {
		return wantsKids;
	}

	public void setWantsKids(String wantsKids) {
		this.wantsKids = wantsKids;
	}

	public String getEthnicity() {
		return ethnicity;
	}

	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getReligion() {
		return religion;
	}

	public void setReligion(String religion) {
		this.religion = religion;
	}

	public String getSmokes() {
		return smokes;
	}

	public void setSmokes(String smokes) {
		this.smokes = smokes;
	}

	public String getDrinks() {
		return drinks;
	}

	public void setDrinks(String drinks) {
		this.drinks = drinks;
	}

	public String getIncome() {
		return income;
	}

	public void setPoliticalViews(String politicalViews) {
		this.politicalViews = politicalViews;
	}

	public String getPoliticalViews() {
		return politicalViews;
	}

	public String getIntent() {
		return intent;
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public String getTribe() {
		return tribe;
	}

	public void setTribe(String tribe) {
		this.tribe = tribe;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSexuality() {
		return sexuality;
	}

	public void setSexuality(String sexuality) {
		this.sexuality = sexuality;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Maps each listed RadioField constant to its attribute, for example SMOKING returns smokes
	 * and EDUCATIONS returns education. A constant with no case falls through to null, the same
	 * result as an unset attribute, so callers cannot tell the two apart; neither height field is
	 * reachable here. A null field throws NullPointerException at the switch.
	 */
	public String getField(Constants.RadioField field) {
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
			case EYE_COLOR:
				return eyeColor;
			case HAIR_COLOR:
				return hairColor;
			case OCCUPATION:
				return occupation;
			case INCOME:
				return income;
			case SMOKING:
				return smokes;
			case DRINKING:
				return drinks;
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

	/**
	 * Mirrors getField, so setField(SMOKING, id) followed by getField(SMOKING) returns id. A
	 * constant with no case is ignored without error, and passing a null id clears the attribute.
	 */
	public void setField(Constants.RadioField field, String id) {
		switch (field) {
			case LANGUAGE:
				language = id;
				break;
			case INTENT:
				intent = id;
				break;
			case RELATIONSHIP:
				relationshipStatus = id;
				break;
			case KIDS_AT_HOME:
				kidsAtHome = id;
				break;
			case WANTS_KIDS:
				wantsKids = id;
				break;
			case ETHNICITIES:
				ethnicity = id;
				break;
			case EDUCATIONS:
				education = id;
				break;
			case RELIGIONS:
				religion = id;
				break;
			case POLITICAL_VIEWS:
				politicalViews = id;
				break;
			case BODY_TYPE:
				bodyType = id;
				break;
			case EYE_COLOR:
				eyeColor = id;
				break;
			case HAIR_COLOR:
				hairColor = id;
				break;
			case OCCUPATION:
				occupation = id;
				break;
			case INCOME:
				income = id;
				break;
			case SMOKING:
				smokes = id;
				break;
			case DRINKING:
				drinks = id;
				break;
			case TRIBE:
				tribe = id;
				break;
			case ROLE:
				role = id;
				break;
			case SEXUALITY:
				sexuality = id;
				break;
			case GENDER:
				gender = id;
				break;
		}
	}

	/**
	 * Returns null when no height was set or parceled.
	 */
	public Integer getCmHeight() {
		return cmHeight;
	}

	public void setCmHeight(Integer cmHeight) {
		this.cmHeight = cmHeight;
	}
}
