/*
 * Reports a user under the fixed report_user query id; the input extends the base single-user
 * input with a reason id and free report text.
 */
package com.alrobex.graphql.request;

import com.dating.justshe.R;

public class ReportUserMutation extends GraphqlMutation {

    public ReportUserMutation(String userId, String reasonId, String reportText) {
        super(R.string.report_user, new MutationInput(userId, reasonId, reportText));
    }

    private static class MutationInput extends UserIdMutationInput {
        String reasonId;
        String reportText;

        MutationInput(String userId, String reasonId, String reportText) {
            super(userId);
            this.reasonId = reasonId;
            this.reportText = reportText;
        }
    }
}
