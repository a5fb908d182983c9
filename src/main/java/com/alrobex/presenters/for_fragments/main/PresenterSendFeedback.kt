/*
 * Sends the user's free-text feedback, tagged with the configured feedback reason.
 */
package com.alrobex.presenters.for_fragments.main

import com.alrobex.constants.Data
import com.alrobex.fragments.main.FrSendFeedback
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverStub
import com.alrobex.graphql.request.SendFeedbackMutation
import com.alrobex.presenters.PresenterBase

class PresenterSendFeedback(fragment: FrSendFeedback): PresenterBase(fragment.activity!!) {

    /**
     * Computed on every send from the app config. It throws if no reason has type "feedback".
     */
    private val reasonId: String
        get() {
            val reason = Data.APP_CONFIG.feedbackReasons.find { it.type == "feedback"}

            return reason!!.id
        }

    fun sendFeedback(feedback: String) {
        GraphqlSingleton.mutation(ObserverStub(this, SendFeedbackMutation(reasonId, feedback)))
    }
}
