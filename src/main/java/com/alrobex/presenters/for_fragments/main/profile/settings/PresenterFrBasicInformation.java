/*
 * Sends the given Profile as a basic-information update mutation. No callbacks are overridden, so
 * the fragment gets no success or error notice from this class, and the class keeps no reference
 * to it.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.alrobex.fragments.main.profile.settings.FrBasicInformation;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.UpdateBasicInfoMutation;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrBasicInformation extends PresenterBase {

    public PresenterFrBasicInformation(FrBasicInformation fragment) {
        super(fragment.getActivity());
    }

    public void updateProfile(Profile profile) {
        GraphqlSingleton.mutation(new ObserverStub(this, new UpdateBasicInfoMutation(profile)));
    }
}
