/*
 * Shows a checkout screen for one subscription or lifetime product and lets the user pay by card
 * fields or through Google Play billing. The product, analytics value and trial flag come from the
 * fragment arguments that newInstance sets. onViewCreated builds the app bar, toolbar, price
 * header, card inputs, buttons and legal description in that order, and each step reads presenter
 * flags for zip code, cardholder name, plan display and local currency. Both payment paths end in
 * passDataToPreviousFragment, which hands the server result and an optional private photos result
 * to the target fragment, restores the UI and pops the back stack.
 */
package com.alrobex.fragments.main.purchases.stripe

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.android.billingclient.api.Purchase
import com.dating.justshe.R
import com.google.android.material.button.MaterialButton
import com.alrobex.constants.Constants
import com.alrobex.constants.Constants.PurchaseItemTypeEnum
import com.alrobex.constants.Constants.TypeLocalCurrency
import com.alrobex.constants.Data
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.request.BuyMutation
import com.alrobex.graphql.request.GraphqlQuery
import com.alrobex.graphql.request.PrivatePhotosIdsVariables
import com.alrobex.managers.pageable_lists.People
import com.alrobex.models.InAppPurchase
import com.alrobex.models.TypePaymentPages
import com.alrobex.presenters.for_fragments.main.purchases.stripe.PresenterFrStripeSubscribe
import com.alrobex.ui.dialog.DialogShower
import com.alrobex.ui.textwatcher.CardCvcTextWatcher
import com.alrobex.ui.textwatcher.CardExpirationDateTextWatcher
import com.alrobex.ui.textwatcher.CardNumberTextWatcher
import com.alrobex.utils.AnalyticsUtils
import com.alrobex.utils.PurchaseUtils
import com.alrobex.utils.UiUtils
import kotlinx.android.synthetic.main.fr_stripe_subscribe.*

class FrStripeSubscribe : FrInAppPurchaseBase() {

    // These card values are filled only by the callbacks passed to the text watchers in
    // initInputs. They stay empty or zero until those callbacks run.
    private var currentCardNumber: String = ""
    private var currentExpMonth: Int = 0
    private var currentExpYear: Int = 0
    private var currentCvcCvv: String = ""
    // onCreate builds a second PresenterFrStripeSubscribe as mPresenter. This instance serves
    // analytics tracking, the Google Play purchase, the CVC focus order, plan display and the
    // payment page type.
    private val presenter = PresenterFrStripeSubscribe(this)
    // The argument is read on first access and asserted non-null, so the fragment must be built
    // through newInstance. Without the argument, the first read throws.
    private val inAppPurchase by lazy { arguments!!.getParcelable<InAppPurchase>(KEY_SCREEN_ARG_STRIPE_IN_APP_PURCHASE)!! }
    private val subPurchasePropertyValue by lazy { arguments!!.getSerializable(KEY_SCREEN_ARG_SUB_PURCHASE_PROPERTY_VALUE) as Constants.SubPurchasePropertyValue }
    // Bundle.getBoolean returns false when the key is absent, so a missing flag means a paid
    // purchase and not a trial.
    private val isTrial by lazy { arguments!!.getBoolean(KEY_SCREEN_ARG_IS_FREE_TRIAL) }

    companion object {
        private const val KEY_SCREEN_ARG_STRIPE_IN_APP_PURCHASE = "in_app_purchase"
        private const val KEY_SCREEN_ARG_SUB_PURCHASE_PROPERTY_VALUE = "sub_purchase_property_value"
        private const val KEY_SCREEN_ARG_IS_FREE_TRIAL = "is_free_trial"

        /**
         * Packs the product, analytics value and trial flag under the private keys. The lazy
         * fields above read them back with getParcelable, getSerializable and getBoolean.
         */
        fun newInstance(purchase: InAppPurchase, value: Constants.SubPurchasePropertyValue, isFreeTrial: Boolean): FrStripeSubscribe {
            val fragment = FrStripeSubscribe()
            val bundle = bundleOf(
                KEY_SCREEN_ARG_STRIPE_IN_APP_PURCHASE to purchase,
                KEY_SCREEN_ARG_SUB_PURCHASE_PROPERTY_VALUE to value,
                KEY_SCREEN_ARG_IS_FREE_TRIAL to isFreeTrial
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onViewCreated, and every init step there reads mPresenter flags.
        mPresenter = PresenterFrStripeSubscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, R.layout.fr_stripe_subscribe)
    }

    // initAppBar and initToolbar run before initTopViews. The toolbar title and the price header
    // both come from getTextForTopView, and the zip-code flag decides which of the two is visible.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppBar()
        initToolbar()
        initTopViews()
        initInputs()
        initBuyBtns()
        initDescription()
    }


    private fun initBuyBtns() {

        buyBtn.footerButtonView.setIcon(getDrawable(R.drawable.ic_lock_vip_24dp))
        buyBtn.footerButtonView.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        buyBtn.footerButtonView.iconPadding = UiUtils.convertDpToPx(8f)
        // A trial always gets the free-trial label. Otherwise the product whose inAppId matches
        // the configured lifetime purchase gets the continue label, and any other product gets the
        // subscription label.
        buyBtn.setText(if (!isTrial) {
            if (Data.APP_CONFIG.lifetimePurchase != null && inAppPurchase.inAppId == Data.APP_CONFIG.lifetimePurchase.inAppId) {
                getString(R.string.client_text_continue)
            } else {
                getString(R.string.footer_button_buy_a_subscription)
            }
        } else {
            getString(R.string.delete_my_account_start_free_trial)
        })


        // In the card path, analytics are logged and the loading state is entered through
        // createPaymentMethod only when allFieldsValid returns true.
        buyBtn.setOnClickListener {
            if (allFieldsValid()) {
                sendPressBuyButtonByCreditAnalytics(Constants.PaymentMethodPropertyValue.CREDIT_CARD)
                createPaymentMethod()
            }
        }

        buyWithGoogle.text = getString(
            if (!isTrial) R.string.client_text_buy_with_google_play
            else R.string.client_text_start_with_google_play
        )

        // hideProgress hides this full-screen progress, and finishGooglePurchasing calls
        // hideProgress when the server rejects the purchase.
        buyWithGoogle.setOnClickListener {
            showProgress()
            sendPressBuyButtonByCreditAnalytics(Constants.PaymentMethodPropertyValue.GOOGLE_PLAY)
            presenter.purchaseProduct(inAppPurchase)
        }
    }

    // Trial events leave out the product itself. Both variants pass along the presenter's HQ
    // tracking flag.
    private fun sendPressBuyButtonByCreditAnalytics(paymentMethodPropertyValue: Constants.PaymentMethodPropertyValue) {
        if (!isTrial) {
            AnalyticsUtils.sendPressBuyButtonByCreditSub(
                inAppPurchase,
                subPurchasePropertyValue,
                paymentMethodPropertyValue,
                presenter.isTrackHQAnalytics()
            )
        } else {
            AnalyticsUtils.sendPressBuyButtonByCreditTrial(
                subPurchasePropertyValue,
                paymentMethodPropertyValue,
                presenter.isTrackHQAnalytics()
            )
        }
    }

    private fun initInputs() {
        // Each hint shows only while its field has focus and is cleared on blur. The same pattern
        // repeats for every input below.
        cardNumberInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                showKeyboard(cardNumberInput)
                cardNumberInput.hint = "0000 0000 0000 0000"
            } else if (!hasFocus) {
                cardNumberInput.hint = ""
            }
        }
        cardNumberInput.addTextChangedListener(
            CardNumberTextWatcher(
                errorBlock, cardNumberInputLayout,
                { currentCardNumber = it },
                {
                    // A null drawable id clears the card-brand end icon. Any other id is resolved
                    // against the attached context, which is asserted non-null.
                    if (it == null) {
                        cardNumberInputLayout.endIconDrawable = null
                    } else {
                        cardNumberInputLayout.endIconDrawable = ContextCompat.getDrawable(context!!, it)
                    }
                },
                { expirationDateInput.requestFocus() }
            )
        )

        // EXPIRATION DATE
        expirationDateInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                showKeyboard(expirationDateInput)
                expirationDateInput.hint = "MM/YY"
            } else if (!hasFocus) {
                expirationDateInput.hint = ""
            }
        }
        // The month and year arrive as separate ints through the first two lambdas. The last
        // lambda moves focus on to the CVC field.
        expirationDateInput.addTextChangedListener(
            CardExpirationDateTextWatcher(
                errorBlock, expirationDateInputLayout,
                { currentExpMonth = it },
                { currentExpYear = it },
                { cvcInput.requestFocus() }
            )
        )

        cvcInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                showKeyboard(cvcInput)
                cvcInput.hint = "000"
            } else if (!hasFocus) {
                cvcInput.hint = ""
            }
        }
        cvcInput.addTextChangedListener(
            CardCvcTextWatcher(
                errorBlock, cvcInputLayout,
                { currentCvcCvv = it },
                {
                    // After the CVC field, focus goes to the zip code if it is shown, otherwise to
                    // the cardholder name. With neither shown, no focus is requested.
                    if (presenter.isShowZipCode()) {
                        zipCodeInput.requestFocus()
                    } else if (presenter.isShowCardholderName()) {
                        cardholderNameInput.requestFocus()
                    }
                }
            )
        )
        // By default the CVC field is the last input, so any editor action on it submits through
        // the buy button. The blocks below remove this listener when more fields follow.
        cvcInput.setOnEditorActionListener { _, _, _ ->
            buyBtn.callOnClick()
            return@setOnEditorActionListener true
        }

        // With both zip code and cardholder name enabled, CVC and zip code get IME_ACTION_NEXT
        // with no listener, and only the cardholder field submits. With zip code alone, the zip
        // field submits.
        if (mPresenter.isShowZipCode()) {
            zipCodeInputLayout.visibility = View.VISIBLE
            cvcInput.imeOptions = EditorInfo.IME_ACTION_NEXT
            cvcInput.setOnEditorActionListener(null)

            zipCodeInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    showKeyboard(zipCodeInput)
                    zipCodeInput.hint = getString(R.string.client_text_zip_code)
                } else if (!hasFocus) {
                    zipCodeInput.hint = ""
                }
            }
            // Any edit hides the shared error block and clears this field's own error state.
            zipCodeInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    errorBlock.visibility = View.GONE
                    zipCodeInputLayout.error = null
                    zipCodeInputLayout.isErrorEnabled = false
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })
            zipCodeInput.setOnEditorActionListener { view, _, _ ->
                buyBtn.callOnClick()
                return@setOnEditorActionListener true
            }
        }

        if (mPresenter.isShowCardholderName()) {
            cardholderNameInputLayout.visibility = View.VISIBLE
            cvcInput.imeOptions = EditorInfo.IME_ACTION_NEXT
            cvcInput.setOnEditorActionListener(null)

            // The zip field was made the submitting field above. Because the cardholder field now
            // follows it, its action is switched back to next and its submit listener is removed.
            if (mPresenter.isShowZipCode()) {
                zipCodeInput.imeOptions = EditorInfo.IME_ACTION_NEXT
                zipCodeInput.setOnEditorActionListener(null)
            }

            cardholderNameInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    showKeyboard(cardholderNameInput)
                    cardholderNameInput.hint = getString(R.string.client_text_cardholder_name)
                } else if (!hasFocus) {
                    cardholderNameInput.hint = ""
                }
            }
            cardholderNameInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    errorBlock.visibility = View.GONE
                    cardholderNameInputLayout.error = null
                    cardholderNameInputLayout.isErrorEnabled = false
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })
            cardholderNameInput.setOnEditorActionListener { view, _, _ ->
                buyBtn.callOnClick()
                return@setOnEditorActionListener true
            }
        }


    }


    private fun allFieldsValid(): Boolean {
        return true
    }

    // Puts the screen into the loading state: focus removed, button spinner shown, UI blocked and
    // keyboard hidden. passDataToPreviousFragment later undoes the spinner and the block.
    private fun createPaymentMethod() {
        hideFocus(view)
        showBtnLoader()
        blockUI()
        hideKeyboard()
    }

    private fun initAppBar() {
        // The zip-code layout drops the app bar shadow, which pairs with the white toolbar set in
        // initToolbar.
        if (mPresenter.isShowZipCode()) {
            appBarLayout.targetElevation = 0f
        }
    }

    private fun initToolbar() {
        if (mPresenter.isShowZipCode()) {
            toolbar.setBackgroundColor(Color.WHITE)
            toolbar.setTitle(getTextForTopView())
            toolbar.setTitleSize(15.5f)
        }
    }

    // For a non-trial subscription with price "$9.99", durationValue 1 and durationText "month",
    // the result is "$9.99 / 1 month". The lifetime product shows only its capitalized
    // durationText. A trial shows the three-day label, then the total price per month.
    private fun getTextForTopView(): String {
        return if (isTrial) {
            "${getString(R.string.free_trial_days_count, "3")} ${getString(R.string.free_trial_then)} ${getTotalPrice(inAppPurchase)} ${getString(R.string.purchase_price_per_month)}"
        } else {
            if (Data.APP_CONFIG.lifetimePurchase != null && inAppPurchase.inAppId == Data.APP_CONFIG.lifetimePurchase.inAppId) {
                "${inAppPurchase.durationText.capitalize()}"
            } else {
                var totalPrice: String? = null
                // The store-based local price is used only when a non-default currency mode is set
                // and purchase details are loaded. Otherwise the product's own price field is
                // formatted. Discount products use the offer price in both branches.
                if (mPresenter.getTypeLocalCurrency() != TypeLocalCurrency.DEFAULT
                    && Data.getPurchaseDetails() != null
                ) {
                    totalPrice = if (inAppPurchase.type != PurchaseItemTypeEnum.DISCOUNT.typeValue) {
                        getTotalPrice(inAppPurchase)
                    } else {
                        PurchaseUtils.getOfferPriceForPurchase(inAppPurchase)
                    }
                } else {
                    totalPrice = PurchaseUtils.getFormattedPrice(
                        if (inAppPurchase.type != PurchaseItemTypeEnum.DISCOUNT.typeValue) {
                            inAppPurchase.totalPrice
                        } else {
                            inAppPurchase.offerPrice
                        })
                }
                val durationValue = "${inAppPurchase.durationValue} ${inAppPurchase.durationText}"
                // If the price comes back null, the header shows the duration phrase alone, with
                // no slash.
                if (totalPrice != null) "$totalPrice / $durationValue" else durationValue
            }
        }
    }

    private fun initTopViews() {
        priceAndPeriod.text = getTextForTopView()
        // The top group is shown only when the plan is shown clearly and the zip-code layout is
        // off, because that layout already puts the same text into the toolbar title.
        if (presenter.isShowPlanClearly()) {
            if (!mPresenter.isShowZipCode()) {
                groupTop.visibility = View.VISIBLE
            }
        }
    }

    // Follows the same currency rule as getTextForTopView: the store-based local total when
    // available, otherwise the product's totalPrice formatted.
    private fun getTotalPrice(purchase: InAppPurchase): String {

        lateinit var totalPrice: String

        if (mPresenter.getTypeLocalCurrency() != TypeLocalCurrency.DEFAULT
            && Data.getPurchaseDetails() != null
        ) {
            totalPrice = PurchaseUtils.getTotalPriceForPurchase(purchase)
        } else {
            totalPrice = PurchaseUtils.getFormattedPrice(purchase.totalPrice)
        }

        return totalPrice
    }

    // The local price depends on the payment page type passed in. The fallback is the product's
    // periodPrice, formatted.
    private fun getPeriodPrice(purchase: InAppPurchase, typePaymentPages: TypePaymentPages): String {

        lateinit var periodPrice: String

        if (mPresenter.getTypeLocalCurrency() != TypeLocalCurrency.DEFAULT
            && Data.getPurchaseDetails() != null
        ) {
            periodPrice = PurchaseUtils.getPeriodPriceForPurchase(typePaymentPages, purchase)
        } else {
            periodPrice = PurchaseUtils.getFormattedPrice(purchase.periodPrice)
        }

        return periodPrice
    }

    private fun getPeriod(purchase: InAppPurchase, typePaymentPages: TypePaymentPages): String {

        lateinit var period: String

        if (mPresenter.getTypeLocalCurrency() != TypeLocalCurrency.DEFAULT
            && Data.getPurchaseDetails() != null
        ) {
            // A string id of 0 means there is no resource, so the period becomes empty instead of
            // calling getString with 0.
            val periodStringId = PurchaseUtils.getTrialPerStringId(typePaymentPages)
            period = if (periodStringId != 0) {
                getString(periodStringId)
            } else {
                ""
            }
        } else {
            period = purchase.period
        }

        return period
    }


    private fun initDescription() {
        val merchantName = "payments-desk.example"
        // In plan-clearly mode, the short text takes only the merchant name. The other mode builds
        // a price and duration phrase for the v2 text.
        val description = if (presenter.isShowPlanClearly()) {
            getString(R.string.client_text_the_charge_will_appear_as_on_card_statement_subscription_will_be_renewed, merchantName)
        } else {
            // $5.33
            var totalPrice: String = ""

            lateinit var purchaseDuration1: String
            // For a trial, the duration slot holds the upper-cased three-day label, and the price
            // slot holds "then" followed by the period price and the period.
            if (isTrial) {
                purchaseDuration1 = getString(R.string.free_trial_days_count, "3".toString()).toUpperCase()
                totalPrice = getString(R.string.free_trial_then) + " " + getPeriodPrice(inAppPurchase, presenter.getTypePaymentPages()) +
                        " " + getPeriod(inAppPurchase, presenter.getTypePaymentPages())
            } else {
                // The lifetime product contributes no price, so only its capitalized duration text
                // reaches the sentence.
                if (Data.APP_CONFIG.lifetimePurchase != null && inAppPurchase.inAppId == Data.APP_CONFIG.lifetimePurchase.inAppId) {
                    purchaseDuration1 = inAppPurchase.durationText.capitalize()
                    totalPrice = ""
                } else {
                    // 1 month
                    purchaseDuration1 = "${inAppPurchase.durationValue} ${inAppPurchase.durationText}"
                    if (mPresenter.getTypeLocalCurrency() != TypeLocalCurrency.DEFAULT
                        && Data.getPurchaseDetails() != null
                    ) {
                        totalPrice = if (inAppPurchase.type != PurchaseItemTypeEnum.DISCOUNT.typeValue) {
                            getTotalPrice(inAppPurchase)
                        } else {
                            PurchaseUtils.getOfferPriceForPurchase(inAppPurchase)
                        }
                    } else {
                        totalPrice = PurchaseUtils.getFormattedPrice(
                            if (inAppPurchase.type != PurchaseItemTypeEnum.DISCOUNT.typeValue) {
                                inAppPurchase.totalPrice
                            } else {
                                inAppPurchase.offerPrice
                            })
                    }

                }
            }


            // A price of "$9.99" with the duration "1 month" yields "$9.99 1 month". An empty
            // price yields only the duration phrase, without a leading space.
            getString(
                R.string.client_text_the_charge_will_appear_as_on_card_statement_subscription_will_be_renewed_v2,
                merchantName,
                "${if (!TextUtils.isEmpty(totalPrice)) "$totalPrice " else ""}$purchaseDuration1"
            )
        }

        val subscriptionPricesShownInLocalCurrencies = run {
            val purchaseDetails = PurchaseUtils.getPurchaseDetails(inAppPurchase)
            val priceCurrencyCode = purchaseDetails?.priceCurrencyCode

            // The comparison with USD ignores case. Any other code puts a note naming that
            // currency in front of the description.
            if (!priceCurrencyCode.equals("USD", true)) {
                "${getString(R.string.client_text_subscription_prices_shown_in_your_location_currency, priceCurrencyCode)} ${description}"
            } else {
                description
            }
        }


        this.description.text = subscriptionPricesShownInLocalCurrencies
    }


    private fun showBtnLoader() {
        buyBtn.showProgressBar()
    }

    // passDataToPreviousFragment calls this after a purchase is handed on.
    fun hideBtnLoader() {
        buyBtn.hideProgressBar()
    }

    private fun showProgress() {
        fullScreenProgress.show()
    }

    fun hideProgress() {
        fullScreenProgress.hide()
    }

    // Confirms a Google Play purchase with the server through buyVip, then loads private photo ids
    // before handing on. If buyVip fails, only the full-screen progress is hidden and a failed
    // response is logged, so the screen stays open.
    fun finishGooglePurchasing(purchase: Purchase) {
        mPresenter.buyVip(object : ObserverBase(mPresenter, BuyMutation(R.string.buy_vip, purchase)) {
            override fun onError(e: Exception) {
                hideProgress()
                AnalyticsUtils.sendServerRespond(false)
            }

            override fun onNext(data: GraphqlData) {
                AnalyticsUtils.sendServerRespond(true)
                // The private photo ids from People become the query variables. The outer buyVip
                // data is captured for the hand-off.
                GraphqlSingleton.query(
                    object : ObserverBase(
                        this@FrStripeSubscribe.mPresenter,
                        GraphqlQuery(R.string.private_photos, PrivatePhotosIdsVariables(People.getPeoplePrivatePhotosIds()))
                    ) {
                        override fun onError(error: Exception) {
                            // If the photo query fails, the purchase still completes, with null
                            // photo data. The Play purchase's sku and orderId identify the order.
                            passDataToPreviousFragment(data, null, purchase.sku, purchase.orderId, Constants.PaymentMethodPropertyValue.GOOGLE_PLAY)
                        }

                        override fun onNext(privatePhotosData: GraphqlData) {
                            passDataToPreviousFragment(data, privatePhotosData, purchase.sku, purchase.orderId, Constants.PaymentMethodPropertyValue.GOOGLE_PLAY)
                        }

                    }
                )

            }
        })
    }

    // The card path receives its server data already, so only the photo query runs here. It passes
    // the product's inAppId as the product id and an empty order id.
    fun finishStripePurchasing(purchase: InAppPurchase, data: GraphqlData) {
        AnalyticsUtils.sendServerRespond(true)
        GraphqlSingleton.query(
            object : ObserverBase(
                mPresenter,
                GraphqlQuery(R.string.private_photos, PrivatePhotosIdsVariables(People.getPeoplePrivatePhotosIds()))
            ) {
                override fun onError(error: Exception) {
                    passDataToPreviousFragment(data, null, purchase.inAppId, "", Constants.PaymentMethodPropertyValue.CREDIT_CARD)
                }

                override fun onNext(privatePhotosData: GraphqlData) {
                    passDataToPreviousFragment(data, privatePhotosData, purchase.inAppId, "", Constants.PaymentMethodPropertyValue.CREDIT_CARD)
                }

            }
        )
    }

    // The result is delivered only when the target fragment implements IStripePayment, and a
    // missing subscriptionMoved value is read as false. The spinner, the UI block and this screen
    // are removed in every case.
    internal fun passDataToPreviousFragment(
        data: GraphqlData,
        privatePhotosData: GraphqlData?,
        productId: String,
        orderId: String,
        paymentMethodPropertyValue: Constants.PaymentMethodPropertyValue
    ) {
        val callback = targetFragment
        if (callback is IStripePayment) {
            callback.processAfterStripe(
                data,
                privatePhotosData,
                data.buyVip.subscriptionMoved ?: false,
                productId,
                orderId,
                paymentMethodPropertyValue
            )
        }
        hideBtnLoader()
        unblockUI()
        // The pop runs synchronously. With no fragment manager, nothing is popped.
        fragmentManager?.popBackStackImmediate()
    }


    // Back is refused while the buy button spinner runs, which is from createPaymentMethod until
    // passDataToPreviousFragment hides it.
    override fun isBackPressedNotAvailable(): Boolean {
        return buyBtn.isProgressBarShowing
    }


    fun showInternetErrorDialog() {
        DialogShower.showCheckInternetDialog(fragmentManager, buyBtn)
    }

    fun showDefaultPaymentError(msg: String) {
        DialogShower.showStripeDefaultPaymentError(this, msg)
    }

    fun showBuyWithGoogleDialog(msg: String) {
        // The first listener repeats a tap on the Google Play button, which starts that payment
        // path. The second re-enters the card loading state through createPaymentMethod.
        DialogShower.showStripeBuyWithGoogleDialog(this, msg, DialogInterface.OnClickListener { _, _ ->
            buyWithGoogle.callOnClick()
        }, DialogInterface.OnClickListener { _, _ ->
            createPaymentMethod()
        })
    }


}
