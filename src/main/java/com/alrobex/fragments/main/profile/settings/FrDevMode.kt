/*
 * A developer screen for choosing a localized language from the languages_list.json asset and, on
 * save, building manual purchase details from the per-product JSON files under skus. onCreate
 * parses the language list and preselects the index that matches the presenter's stored language.
 * onViewCreated then wires the toolbar Reset button, the list adapter and the save button. The
 * selectedItem setter keeps the save button enabled only while a real index is selected. Both
 * saving and resetting write the presenter language and Data.PURCHASE_DETAILS_MANUAL_LOCALIZED
 * before closing.
 */
package com.alrobex.fragments.main.profile.settings

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alrobex.adapters.decorators.ListDecorator
import com.alrobex.adapters.main.profile.settings.AdDevMode
import com.alrobex.constants.Data
import com.alrobex.dating.R
import com.alrobex.fragments.FrBase
import com.alrobex.models.LocalizedPrice
import com.alrobex.models.PurchaseDetails
import com.alrobex.presenters.PresenterBase
import com.alrobex.ui.views.Toolbar
import com.alrobex.utils.PurchaseUtils

class FrDevMode : FrBase() {

    /**
     * Filled in onCreate before anything reads it, and its positions are the values selectedItem
     * holds.
     */
    private lateinit var items: List<LocalizedPrice>
    /**
     * Marks that nothing is selected, and the save button stays disabled while selectedItem holds
     * it.
     */
    private val defaultIndexValue = -1
    private var selectedItem: Int = defaultIndexValue
        set(value) {
            field = value
            // The view does not exist yet when this runs from onCreate
            view?.findViewById<Button>(R.id.save)?.isEnabled = value != defaultIndexValue
        }
    private val presenter = PresenterBase(activity as Activity?)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be loaded before initSelectedItem, which searches this list for the stored
        // language.
        items = getLocalizedPriceItems("languages_list.json")
        initSelectedItem()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, com.dating.justshe.R.layout.fr_dev_mode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initRecycler()
        initSaveButton()
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Gson then
     * parses it as a JSON array, and the TypeToken supplies the List<LocalizedPrice> element type
     * that erasure would otherwise drop.
     */
    private fun getLocalizedPriceItems(fileName: String): List<LocalizedPrice> {
        val iStream = activity!!.assets.open(fileName)
        val buffer = ByteArray(iStream.available())
        iStream.read(buffer)
        iStream.close()
        val json = String(buffer, charset("UTF-8"))
        val listType = object : TypeToken<List<LocalizedPrice>>() {}.type
        return Gson().fromJson(json, listType)
    }

    /**
     * Keeps the last matching index: if entries 2 and 5 both have the stored language,
     * selectedItem ends as 5, and with no match it stays -1.
     */
    private fun initSelectedItem() {
        val localizedLanguage = presenter.getLocalizedLanguage()
        items.forEachIndexed { index, localizedPrice ->
            if (localizedPrice.language == localizedLanguage) {
                selectedItem = index
            }
        }
    }

    private fun initToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar).addButton("Reset", object : Toolbar.OnTextClickListener {
            override fun onTextClick() {
                // Passing null clears the stored language, and the global manual price list is
                // dropped along with it.
                presenter.setLocalizedLanguage(null)
                Data.PURCHASE_DETAILS_MANUAL_LOCALIZED = null
                close()
            }
        })
    }

    private fun initRecycler() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            AdDevMode(
                selectedItem,
                {
                    // Goes through the setter, so picking a row also enables the save button.
                    selectedItem = it
                }
            ).apply {
                addItems(items)
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ListDecorator(context!!))
    }

    private fun initSaveButton() {
        // Set again here because the setter first ran in onCreate, before the view existed.
        requireView().findViewById<Button>(R.id.save).isEnabled = selectedItem != defaultIndexValue
        requireView().findViewById<Button>(R.id.save).setOnClickListener {
            // The button is disabled while selectedItem is -1, so it is a valid index into items
            // here.
            val language = items[selectedItem].language
            presenter.setLocalizedLanguage(language)
            initPurchaseDetailsManualLocalized(language)
            close()
        }
    }

    /**
     * For every file in the skus asset folder, takes the last entry whose language matches and
     * turns it into one PurchaseDetails.
     */
    private fun initPurchaseDetailsManualLocalized(language: String) {
        val list = arrayListOf<PurchaseDetails>()
        (activity!!.assets.list("skus") as Array<String>).forEach { fileName ->
            var localizedLanguage: LocalizedPrice? = null
            getLocalizedPriceItems("skus/$fileName").forEach { item ->
                if (item.language == language) {
                    localizedLanguage = item
                }
            }
            list.add(
                PurchaseDetails().also {
                    // The product id is the file name up to its first dot, so premium.json gives
                    // premium.
                    it.productId = fileName.split(".")[0]
                    // Throws NullPointerException if a skus file has no entry for the chosen
                    // language.
                    it.priceCurrencyCode = localizedLanguage!!.currencyCode
                    it.languageTag = localizedLanguage!!.languageCode
                    // toLong truncates toward zero, so any fraction of a micro left by the
                    // multiplication is dropped.
                    it.priceAmountMicros = (localizedLanguage!!.price * PurchaseUtils.PRICE_AMOUNT_MICROS).toLong()
                    it.introductoryPriceAmountMicros =
                        (localizedLanguage!!.offerPrice * PurchaseUtils.PRICE_AMOUNT_MICROS).toLong()
                    // An ISO 8601 duration of 100 days.
                    it.freeTrialPeriod = "P100D"
                }
            )
        }
        // An empty skus folder stores null rather than an empty list.
        Data.PURCHASE_DETAILS_MANUAL_LOCALIZED = if (list.isEmpty()) null else list
    }

}
