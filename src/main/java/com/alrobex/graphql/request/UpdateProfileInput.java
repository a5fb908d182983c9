/*
 * Input that holds each editable profile field as a public member, with the partner preferences
 * nested under partners. Callers set only the fields they change, and object fields left unset
 * stay null.
 */
package com.alrobex.graphql.request;

import com.alrobex.constants.Constants;

import java.util.List;

public class UpdateProfileInput extends Input {
    public String firstName;
    public String cityId;
    public String birthdate;
    public String hairColor;
    public String eyeColor;
    public Constants.Sex sex;
    public String bodyType;
    public String wantsKids;
    public String smokes;
    public String drinks;
    public String politicalViews;
    public String income;
    public String occupation;
    public String religion;
    public String education;
    /**
     * Kept beside the Integer cmHeight.
     */
    @Deprecated
    public String height;
    public Integer cmHeight;
    public String relationshipStatus;
    public String ethnicity;
    public String intent;
    /**
     * Unlike the other multi-value fields, interests is an array, not a List.
     */
    public String[] interests;
    public Constants.Sex lookingFor;
    public String language;
    public String ownWords;
    public String autoreply;
    public String kidsAtHome;
    /**
     * Boxed, so either age bound can be left null.
     */
    public Integer seekingAgeFrom;
    public Integer seekingAgeTo;
    public UserPartnersBody partners;

    public static class UserPartnersBody {
        public List<String> bodyType;
        public List<String> wantsKids;
        public List<String> smokes;
        public List<String> drinks;
        public List<String> religion;
        public List<String> relationshipStatus;
        public List<String> kidsAtHome;
        public List<String> eyeColor;
        public List<String> hairColor;
        public List<String> occupation;
        public List<String> intent;
        public List<String> ethnicity;
        public List<String> income;
        public List<String> education;
        public List<String> politicalViews;
        public List<String> language;
        /**
         * These two are primitives, so they default to 0 rather than null when left unset.
         */
        public int cmHeightFrom;
        public int cmHeightTo;
        /**
         * Kept beside the integer cmHeightFrom and cmHeightTo.
         */
        @Deprecated
        public String heightFrom;
        @Deprecated
        public String heightTo;
    }
}
