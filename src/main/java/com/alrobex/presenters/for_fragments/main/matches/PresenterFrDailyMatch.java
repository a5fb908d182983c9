/*
 * Sends a daily-match like for one profile as a dm_like mutation. The isFav flag is carried with
 * it, and the call runs through an ObserverStub tied to this presenter, which is built from the
 * fragment's activity.
 */
package com.alrobex.presenters.for_fragments.main.matches;

import com.dating.justshe.R;
import com.alrobex.fragments.main.matches.FrDailyMatch;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.UserLikeMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrDailyMatch extends PresenterBase {

    public PresenterFrDailyMatch(FrDailyMatch fragment) {
        super(fragment.getActivity());
    }

    public void likeProfile(String profileId, boolean isFav) {
        GraphqlSingleton.mutation(new ObserverStub(this, new UserLikeMutation(R.string.dm_like, profileId, isFav)));
    }

}
