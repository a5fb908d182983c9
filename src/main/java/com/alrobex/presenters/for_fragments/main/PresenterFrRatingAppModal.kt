/*
 * Records that the user rated the app and sends the rating.
 */
package com.alrobex.presenters.for_fragments.main

import com.alrobex.constants.Data
import com.alrobex.fragments.main.FrRatingAppModal
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverStub
import com.alrobex.graphql.request.RatingAppMutation
import com.alrobex.presenters.PresenterBase

class PresenterFrRatingAppModal(fragment: FrRatingAppModal): PresenterBase(fragment.activity!!) {

    fun setCompleteRatingApp(rating: Int) {
        // Stores the rating time in Unix seconds on the local profile before the rating mutation
        // goes out.
        Data.PROFILE.appRatedDt = (System.currentTimeMillis() / 1000).toInt()
        GraphqlSingleton.mutation(ObserverStub(this, RatingAppMutation(rating)))
    }
}
