/*
 * Cancels the user's VIP subscription through a GraphQL mutation and marks it as cancelled on the
 * in-memory profile.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings

import com.dating.justshe.R
import com.alrobex.constants.Data
import com.alrobex.fragments.main.profile.settings.FrManagePlan
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverStub
import com.alrobex.graphql.request.GraphqlMutation
import com.alrobex.presenters.PresenterBase

class PresenterFrManagePlan(fragment: FrManagePlan) : PresenterBase(fragment.activity!!) {

    fun cancelVip() {
        GraphqlSingleton.mutation(ObserverStub(this, GraphqlMutation(R.string.cancel_vip)))
        // The flag is set as soon as the mutation is dispatched, not when the server replies.
        Data.PROFILE.vipSubscription.canceledSubscription = true
    }
}
