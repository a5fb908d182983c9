/*
 * Sends the like mutation for a daily-match profile, passing the boolean through as the like
 * value. The result goes to an ObserverStub, and this class reports nothing back to the fragment.
 */
package com.alrobex.presenters.for_fragments.main;

import com.dating.justshe.R;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.UserLikeMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrDailyMatches extends PresenterBase {

    public PresenterFrDailyMatches(FrDailyMatches frProfile) {
        super(frProfile.getActivity());
    }

    public void likeProfile(String profileId, boolean val) {
        GraphqlSingleton.mutation(new ObserverStub(this, new UserLikeMutation(R.string.dm_like, profileId, val)));
    }
}
