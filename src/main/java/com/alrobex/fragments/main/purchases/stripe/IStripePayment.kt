/*
 * Declares the callback that finishes a purchase after Stripe payment, given GraphQL results, the
 * earlier-purchase flag, product and order ids, and payment method.
 */
package com.alrobex.fragments.main.purchases.stripe

import com.alrobex.constants.Constants
import com.alrobex.graphql.GraphqlData

interface IStripePayment {

    fun processAfterStripe(
            data: GraphqlData?,
            privatePhotosData: GraphqlData?,
            wasPurchasedEarlier: Boolean,
            productId: String?,
            orderId: String?,
            paymentMethodPropertyValue: Constants.PaymentMethodPropertyValue?
    )

}
