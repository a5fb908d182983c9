/*
 * Sends the current password, the new one and its confirmation together under the fixed
 * change_password query id. This class does not compare the new password with its confirmation;
 * all three values are passed on as given.
 */
package com.alrobex.graphql.request;

import com.dating.justshe.R;

public class ChangePasswordMutation extends GraphqlMutation {

    public ChangePasswordMutation(String password, String newPassword, String newPasswordConfirm) {
        super(R.string.change_password, new MutationInput(password, newPassword, newPasswordConfirm));
    }

    private static class MutationInput extends Input {
        String password;
        String newPassword;
        String newPasswordConfirm;

        public MutationInput(String password, String newPassword, String newPasswordConfirm) {
            this.password = password;
            this.newPassword = newPassword;
            this.newPasswordConfirm = newPasswordConfirm;
        }
    }
}
