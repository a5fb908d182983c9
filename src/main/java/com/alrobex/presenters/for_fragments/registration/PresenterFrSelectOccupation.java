/*
 * Saves the chosen occupation in the local profile and sends it to the server as a profile update.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrSelectOccupation;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.UpdateProfileInput;
import com.alrobex.models.SocialInfoType;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrSelectOccupation extends PresenterBase {

    public PresenterFrSelectOccupation(FrSelectOccupation fragment) {
        super(fragment.getActivity());
    }

    /**
     * The local profile changes before the request is sent. The update input carries only the
     * occupation id, and the result goes to an ObserverStub, so no fragment callback is called
     * here.
     */
    public void sendOccupation(SocialInfoType occupation) {

        Data.PROFILE.getSocialInfo().setOccupation(occupation.getId());

        UpdateProfileInput updateProfileInput = new UpdateProfileInput();
        updateProfileInput.occupation = occupation.getId();
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.update_profile, updateProfileInput)));
    }
}
