/*
 * Hides or unhides the viewer's profile from the account settings screen by picking one of two
 * parameterless GraphQL mutations from a boolean. The outcome isn't reported back to the fragment,
 * which is used here only to supply the activity.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.dating.justshe.R;
import com.alrobex.fragments.main.profile.settings.FrAccountSettings;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrAccountSettings extends PresenterBase {

    public PresenterFrAccountSettings(FrAccountSettings fragment) {
        super(fragment.getActivity());
    }

    public void hideProfile(boolean hide) {
        if (hide) {
            GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.hide_viewer)));
        } else {
            GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.unhide_viewer)));
        }
    }
}
