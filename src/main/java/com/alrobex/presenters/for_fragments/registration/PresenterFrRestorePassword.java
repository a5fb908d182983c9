/*
 * Asks the server to send a password reminder to the given email and reports success or failure
 * back to the restore-password fragment.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justshe.R;
import com.alrobex.fragments.registration.FrRestorePassword;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.EmailPasswordMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrRestorePassword extends PresenterBase {

    private FrRestorePassword mFragment;

    public PresenterFrRestorePassword(FrRestorePassword fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
    }

    /**
     * Sends the remind_password mutation with the email and a null second value. onNext calls
     * successResetPassword, and onError calls errorResetPassword with the exception.
     */
    public void remindPassword(String email) {
        GraphqlSingleton.mutation(new ObserverBase(this,
                new EmailPasswordMutation(R.string.remind_password, email, null)) {
            @Override
            public void onNext(GraphqlData response) {
                mFragment.successResetPassword();
            }

            @Override
            public void onError(Exception e) {
                mFragment.errorResetPassword(e);
            }
        });
    }
}
