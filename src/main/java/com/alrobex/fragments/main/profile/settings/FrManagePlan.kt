/*
 * Shows the management screen for the profile's current VIP subscription: a header with the
 * renewal date and price, a list of benefits, and a cancel link that asks for confirmation.
 * onCreate builds the presenter, onCreateView inflates the layout, and onViewCreated fills the
 * three sections in that order. All data comes from the shared Data.PROFILE and Data.APP_CONFIG
 * objects, so the screen needs a profile that holds a subscription whose in-app id exists in the
 * app config. Confirming cancellation calls the presenter, sets an OK result and closes the
 * fragment.
 */
package com.alrobex.fragments.main.profile.settings

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dating.justshe.R
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.models.InAppPurchase
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrManagePlan
import com.alrobex.utils.PurchaseUtils

import java.util.Date

class FrManagePlan : FrBase() {

    private lateinit var presenter: PresenterFrManagePlan

    /**
     * Finds the product whose id matches the subscription's in-app id; throws if the profile has
     * no subscription or the config has no such product.
     */
    private fun getInAppPurchase(): InAppPurchase {
        val inAppId = Data.PROFILE.vipSubscription!!.inAppId
        return Data.APP_CONFIG.getInAppPurchaseByProductId(inAppId)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists, so the cancel listener set up later can reach it.
        presenter = PresenterFrManagePlan(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.initView(inflater, container, R.layout.fr_manage_plan)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initTitleContainer(view)
        initBenefits(view)
        initCancel(view)
    }

    private fun initTitleContainer(view: View) {
        val container = view.findViewById<ViewGroup>(R.id.title_container)

        container.setBackgroundColor(Color.WHITE)
        container.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.manage_plan_title_container)
        container.findViewById<TextView>(R.id.header).setText(R.string.client_text_alrobex_subscription)
        // Fills the renewal sentence with the subscription's end date in the device's short date
        // format and the product's formatted total price.
        container.findViewById<TextView>(R.id.description).text = getString(
                R.string.client_text_your_plan_will_automatically_renew_and_you_be_charged,
                DateFormat.getDateFormat(getActivity()).format(Date(Data.PROFILE.vipSubscription!!.getValidToDtInMillis())),
                PurchaseUtils.getFormattedPrice(getInAppPurchase()!!.totalPrice))
    }

    private fun initBenefits(view: View) {
        // Each type string must match a VIP feature type in the app config, because that entry
        // supplies the row's header and description.
        initBenefit(view, R.id.benefit_messages, R.drawable.subscribe_page_send_messages, "wanted2chat")
        initBenefit(view, R.id.benefit_viewed, R.drawable.subscribe_page_who_viewed, "myGuests")
        initBenefit(view, R.id.benefit_interested, R.drawable.subscribe_page_interested_in_you, "likesmeOrAdded")
        initBenefit(view, R.id.benefit_search, R.drawable.subscribe_page_advanced_search, "filter")
        initBenefit(view, R.id.benefit_likes, R.drawable.subscribe_page_unlimited_likes, "unlimitedLikes")
        initBenefit(view, R.id.benefit_rewind, R.drawable.subscribe_page_rewind_action, "qmUndo")
        initBenefit(view, R.id.benefit_gifts, R.drawable.subscribe_page_unlimited_gifts, "gift")
        initBenefit(view, R.id.benefit_photos, R.drawable.subscribe_page_private_photos, "privatePhoto")
        initBenefit(view, R.id.benefit_support, R.drawable.subscribe_page_support, "premiumSupport")
    }

    private fun initBenefit(view: View, layoutId: Int, iconId: Int, type: String) {
        val container = view.findViewById<ViewGroup>(layoutId)
        container.findViewById<ImageView>(R.id.icon).setImageResource(iconId)
        container.findViewById<TextView>(R.id.header).setText(getHeader(type))
        container.findViewById<TextView>(R.id.description).setText(getDescription(type))
    }

    /**
     * Returns the title of the first VIP feature whose type matches and whose kind is "default",
     * or null if none matches.
     */
    private fun getHeader(type: String): String? {
        for (vipFeature in Data.APP_CONFIG.getVipFeatures()!!) {
            if ((vipFeature.type == type) && (vipFeature.kind == "default"))
                return vipFeature.title
        }

        return null
    }

    /**
     * Same lookup as getHeader but returns the description, so each benefit row scans the feature
     * list twice.
     */
    private fun getDescription(type: String): String? {
        for (vipFeature in Data.APP_CONFIG.getVipFeatures()!!) {
            if ((vipFeature.type == type) && (vipFeature.kind == "default"))
                return vipFeature.description
        }

        return null
    }

    private fun initCancel(view: View) {
        val container = view.findViewById<TextView>(R.id.cancel_subscription)
        // Uses the medium date format, so this date can read differently from the short-format
        // date in the title.
        val date = DateFormat.getMediumDateFormat(activity).format(Date(Data.PROFILE.vipSubscription!!.getValidToDtInMillis()))
        val valid = getString(R.string.client_text_your_subscription_is_valid_till, date)

        // A single foreground span covers the whole validity sentence, from index 0 to its length.
        val message = SpannableString(valid).apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#f62d51")), 0, valid.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Question text, then a blank line, then the colored sentence; appending keeps the span.
        val body = SpannableStringBuilder().apply {
            append(getString(R.string.client_text_are_you_sure_you_want_to_cancel_your_subscription))
            append("\n\n")
            append(message)
        }


        // Built once when the view is created, so the dialog shows the date as it was then, not at
        // click time.
        val content = SpannableString.valueOf(body)

        container.setOnClickListener {
            dialogBuilder.setTitle(R.string.client_text_cancel_subscription)
                    .setMessage(content)
                    .setPositiveButton(R.string.client_text_go_back)
                    .setNegativeButton(R.string.client_text_yes_cancel) { _, _ ->
                        presenter.cancelVip()
                        // The OK result is set only on the cancel path, after cancelVip is called
                        // and before close().
                        setResult(Activity.RESULT_OK, null)
                        close()
                    }.showDialog()
        }

    }

}
