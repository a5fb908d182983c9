/*
 * Removes a set of the user's interests by id on the server, using the remove_interests mutation
 * passed to GraphqlSingleton inside an ObserverStub.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.interests;

import com.dating.justshe.R;
import com.alrobex.fragments.main.people_nearby.interests.FrCategoryInterests;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.InterestIdsMutation;
import com.alrobex.presenters.PresenterBase;

import java.util.List;

public class PresenterFrCategoryInterests extends PresenterBase {

    public PresenterFrCategoryInterests(FrCategoryInterests frCategoryInterests) {
        super(frCategoryInterests.getActivity());
    }

    public void removeInterests(List<String> interestsIdsList) {
        // An empty list returns at once without sending any request, so callers may pass whatever
        // selection they hold; a null list would throw here.
        if (!interestsIdsList.isEmpty()) GraphqlSingleton.mutation(
                new ObserverStub(this, new InterestIdsMutation(R.string.remove_interests, interestsIdsList)));
    }
}
