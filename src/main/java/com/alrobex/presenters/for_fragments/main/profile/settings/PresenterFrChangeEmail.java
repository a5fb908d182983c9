/*
 * Submits an email change along with the current password and reports the outcome to the fragment:
 * noteSuccess on a result, or noteError with the exception message on failure. The fragment
 * reference is kept so the anonymous observer can call back into it.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.dating.justshe.R;
import com.alrobex.fragments.main.profile.settings.FrChangeEmail;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.EmailPasswordMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrChangeEmail extends PresenterBase {
    private FrChangeEmail mFragment;

    public PresenterFrChangeEmail(FrChangeEmail fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void changeEmail(String email, String password) {
        GraphqlSingleton.mutation(new ObserverBase(this, new EmailPasswordMutation(R.string.change_email, email, password)) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                mFragment.noteSuccess();
            }

            // getMessage may return null for exceptions built without a message, so noteError can
            // receive null.
            @Override
            public void onError(Exception e) {
                mFragment.noteError(e.getMessage());
            }
        });
    }
}
