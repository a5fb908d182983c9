/*
 * Submits a password change in one mutation, carrying the old password, the new password and its
 * confirmation. It then calls the fragment's noteSuccess on a result, or noteError with the
 * exception message on failure.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.alrobex.fragments.main.profile.settings.FrChangePassword;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.ChangePasswordMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrChangePassword extends PresenterBase {
    private FrChangePassword mFragment;

    public PresenterFrChangePassword(FrChangePassword fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    /**
     * Both new-password values are forwarded as given; this class never compares them.
     */
    public void changePassword(String oldPassword, String newPassword, String newPasswordConfirmation) {
        GraphqlSingleton.mutation(new ObserverBase(this, new ChangePasswordMutation(oldPassword, newPassword, newPasswordConfirmation)) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                mFragment.noteSuccess();
            }

            @Override
            public void onError(Exception e) {
                mFragment.noteError(e.getMessage());
            }
        });
    }
}
