package com.alrobex.graphql.request;

/**
 * The short form of the "portray yourself" step: four social info value ids, in the order the
 * form shows them.
 */
public class PortrayYourSelfLgbtInput extends Input {
    public String intent;
    public String ethnicity;
    public String bodyType;
    public String education;

    public PortrayYourSelfLgbtInput(String intent, String ethnicity, String bodyType, String education) {
        this.intent = intent;
        this.ethnicity = ethnicity;
        this.bodyType = bodyType;
        this.education = education;
    }
}
