/*
 * Carries the answers of the full "portray yourself" form as a mutation input: each String holds
 * the value id chosen for one social info field, and cmHeight holds the height.
 */
package com.alrobex.graphql.request;

/**
 * The "portray yourself" registration step: one value id per social info field, and the height in
 * centimetres.
 */
public class PortrayYourSelfInput extends Input {
    public String intent;
    public String relationshipStatus;
    public String kidsAtHome;
    public String wantsKids;
    public String ethnicity;
    public String religion;
    public String education;
    public String bodyType;
    public String smokes;
    public String drinks;
    /**
     * Although declared Integer, it is set from the int parameter, so an instance fresh from the
     * constructor never has a null height; a caller without a height still has to pass some int.
     */
    public Integer cmHeight;

    public PortrayYourSelfInput(String intent, String relationshipStatus, String kidsAtHome, String wantsKids,
                                String ethnicity, String religion, String education, String bodyType,
                                String smokes, String drinks, int cmHeight) {
        this.intent = intent;
        this.relationshipStatus = relationshipStatus;
        this.kidsAtHome = kidsAtHome;
        this.wantsKids = wantsKids;
        this.ethnicity = ethnicity;
        this.religion = religion;
        this.education = education;
        this.bodyType = bodyType;
        this.smokes = smokes;
        this.drinks = drinks;
        this.cmHeight = cmHeight;
    }
}
