/*
 * Stores the picked interests on the shared profile and sends them in an update_profile mutation
 * with an ObserverStub; the local profile is changed before the mutation is sent, and nothing here
 * undoes it if the mutation fails.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrPickUpInterests;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.InterestsMutation;
import com.alrobex.presenters.PresenterBase;

import java.util.List;

public class PresenterFrPickUpInterests extends PresenterBase {

    public PresenterFrPickUpInterests(FrPickUpInterests fragment) {
        super(fragment.getActivity());
    }

    public void sendInterests(List<String> interests) {
        Data.PROFILE.setInterests(interests);
        GraphqlSingleton.mutation(new ObserverStub(this, new InterestsMutation(R.string.update_profile, interests)));
    }
}
