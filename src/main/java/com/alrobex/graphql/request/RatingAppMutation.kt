/*
 * Sends an app rating as a mutation keyed by the rate_app string resource.
 */
package com.alrobex.graphql.request

import com.dating.justshe.R

@Suppress("PropertyName")
class RatingAppMutation(rating: Int) : GraphqlMutation(
        R.string.rate_app, RatingAppInput(rating)) {

    data class RatingAppInput(val rating: Int) : Input()
}
