/*
 * Copies the first name, sex, looking-for and birthdate from a Profile into an update sent under
 * the fixed update_profile query id.
 */
package com.alrobex.graphql.request;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.models.Profile;

public class UpdateBasicInfoMutation extends GraphqlMutation {

    public UpdateBasicInfoMutation(Profile profile) {
        // Both sex strings pass through Sex.valueOf before the super call, so a value it rejects
        // fails the constructor and no mutation is built.
        super(R.string.update_profile, new MutationInput(
                profile.getFirstName(),
                Constants.Sex.valueOf(profile.getSex()),
                Constants.Sex.valueOf(profile.getLookingFor()),
                profile.getBirthdate()));
    }

    private static class MutationInput extends Input {
        String firstName;
        Constants.Sex sex;
        Constants.Sex lookingFor;
        String birthdate;

        public MutationInput(String firstName, Constants.Sex sex, Constants.Sex lookingFor, String birthdate) {
            this.firstName = firstName;
            this.sex = sex;
            this.lookingFor = lookingFor;
            this.birthdate = birthdate;
        }
    }
}
