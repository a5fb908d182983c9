/*
 * Holds a price and an offer price in one currency for one language, as a Parcelable recycler item
 * that uses the dev-mode layout. The fields go into and come out of the Parcel as three strings
 * followed by two doubles. Reordering either side alone would mix up the values.
 */
package com.alrobex.models

import android.os.Parcel
import android.os.Parcelable
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.Item

data class LocalizedPrice(
    val language: String,
    val languageCode: String,
    val currencyCode: String,
    val price: Double,
    val offerPrice: Double
) : Parcelable, Item {

    /**
     * The reads mirror the order in writeToParcel, and !! rejects a null string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(language)
        parcel.writeString(languageCode)
        parcel.writeString(currencyCode)
        parcel.writeDouble(price)
        parcel.writeDouble(offerPrice)
    }

    override fun describeContents(): Int = 0

    override fun getItemViewType(viewType: Int) = R.layout.item_dev_mode

    companion object CREATOR : Parcelable.Creator<LocalizedPrice> {

        override fun createFromParcel(parcel: Parcel) = LocalizedPrice(parcel)

        override fun newArray(size: Int): Array<LocalizedPrice?> = arrayOfNulls(size)
    }
}
