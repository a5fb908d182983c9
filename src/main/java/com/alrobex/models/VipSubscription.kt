/*
 * Parcelable subscription state in which the store id, gateway and expiry may each be null.
 * validToDt counts seconds and is turned into milliseconds on request. In the Parcel, an int flag
 * comes before the optional expiry so that null survives the round trip.
 */
package com.alrobex.models

import android.os.Parcel
import android.os.Parcelable

data class VipSubscription(val inAppId: String?, val gateway: String?, val validToDt: Int?, var canceledSubscription: Boolean) :
        Parcelable {

    /**
     * Multiplies by 1000 after converting to Long, so large second counts do not overflow Int; for
     * example, 5 gives 5000. Throws if validToDt is null.
     */
    fun getValidToDtInMillis(): Long = validToDt!!.toLong() * 1000

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(inAppId)
        parcel.writeString(gateway)
        // Presence flag followed by the value when validToDt is set
        if (validToDt != null) {
            parcel.writeInt(1)
            parcel.writeInt(validToDt)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (canceledSubscription) 1 else 0)
    }

    /**
     * Arguments are read from left to right, so the flag is read before the value, and the value
     * is read only when the flag is nonzero, just as it was written.
     */
    constructor(`in`: Parcel) : this(`in`.readString(), `in`.readString(), if (`in`.readInt() != 0) `in`.readInt() else null, `in`.readInt() != 0)

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipSubscription> {
        override fun createFromParcel(`in`: Parcel): VipSubscription {
            return VipSubscription(`in`)
        }

        override fun newArray(size: Int): Array<VipSubscription?> {
            return arrayOfNulls(size)
        }
    }
}
