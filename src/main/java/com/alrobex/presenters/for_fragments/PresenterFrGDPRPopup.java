/*
 * Sends the agreement-acceptance mutation for the GDPR popup and reports back to the fragment. On
 * success the server's accepted flag is stored in the shared Data.PROFILE and the fragment is told
 * through agreementAccepted. On any error it gets agreementAcceptedFailure instead.
 */
package com.alrobex.presenters.for_fragments;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrGDPRPopup;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrGDPRPopup extends PresenterBase {

    private FrGDPRPopup mFragment;

    public PresenterFrGDPRPopup(FrGDPRPopup frGDPRPopup) {
        super(frGDPRPopup.getActivity());
        this.mFragment = frGDPRPopup;
    }

    public void acceptAgreement() {
        GraphqlSingleton.mutation(new ObserverBase(this, new GraphqlMutation(R.string.accept_agreements)) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                // The flag is copied from the response rather than set to true locally, and it is
                // stored before the fragment callback so the fragment already sees the updated
                // profile.
                Data.PROFILE.setAgreementsAccepted(graphqlData.acceptAgreements.viewer.getProfile().getAgreementsAccepted());
                mFragment.agreementAccepted();
            }

            @Override
            public void onError(Exception e) {
                mFragment.agreementAcceptedFailure();
            }
        });
    }
}
