/*
 * Sends the sign-in and account-restore mutations for the authorization screen. A successful
 * sign-in goes through the shared onSuccessLogin step first, and only then is the fragment told,
 * with the flag from openRegistrationSteps. A failed sign-in passes the exception to the fragment.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justshe.R;
import com.alrobex.fragments.registration.FrAuthorization;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.EmailPasswordMutation;
import com.alrobex.graphql.request.LogInMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrAuthorization extends PresenterBase {

    private FrAuthorization mFragment;

    public PresenterFrAuthorization(FrAuthorization fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void logIn(String email, String password) {
        ObserverBase observer = new ObserverBase(this, new LogInMutation(R.string.generate_access_token, email, password, null)) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                // This order keeps the login reply handled before openRegistrationSteps is
                // evaluated and before the fragment reacts.
                onSuccessLogin(graphqlData);
                mFragment.successLogIn(openRegistrationSteps());
            }

            @Override
            public void onError(Exception e) {
                mFragment.errorLogIn(e);
            }
        };
        GraphqlSingleton.mutation(observer);
    }

    public void restoreUser(String email, String password) {
        ObserverBase observer = new ObserverBase(this, new EmailPasswordMutation(R.string.restore_user, email, password)) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                // Restore gives the fragment the same callback on success and on error, so the
                // screen reacts to the request finishing, not to its outcome.
                mFragment.reclickFooterButtonProgress();
            }

            @Override
            public void onError(Exception e) {
                mFragment.reclickFooterButtonProgress();
            }
        };
        GraphqlSingleton.mutation(observer);
    }
}
