/*
 * Describes one interest that can be a recycler item, a Parcel value or a Java-serialized value,
 * and it holds the smart replies offered for that interest. The switch and random methods both
 * pick from smartReplies, and switchSmartReply calls randomSmartReply as its fallback. The Parcel
 * constructor reads the fields in exactly the order that writeToParcel writes them.
 */
package com.alrobex.models

import android.os.Parcel
import android.os.Parcelable
import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.Item
import java.io.Serializable
import kotlin.random.Random

data class Interest(
    var id: String,
    var title: String,
    var categoryId: String,
    var priority: Int,
    var type: String,
    var imgUrl: String?,
    var isChecked: Boolean,
    var smartReplies: List<String>
) : Parcelable, Serializable, Item {

    // Returns the last reply other than oldSmartReply, or a random one if there is none
    fun switchSmartReply(oldSmartReply: String): String = smartReplies.let { replies ->
        val oldSmartReplyIndex = replies.indexOf(oldSmartReply)
        // For replies a, b, c with old c, the filter keeps a and b and returns b. If old is not in
        // the list, its index is -1 and the last reply is returned. An empty result, or a chosen
        // reply that is itself empty, falls through to a random pick.
        replies.filterIndexed { index, _ -> index != oldSmartReplyIndex }.lastOrNull().orEmpty()
    }.ifEmpty { randomSmartReply() }

    /**
     * The list must not be empty, because Random.nextInt(0) throws IllegalArgumentException.
     */
    fun randomSmartReply(): String = smartReplies[Random.nextInt(smartReplies.size)]

    /**
     * Each !! throws if a required string or the list came back null, so the parcel must hold the
     * shape that writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.createStringArrayList()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(categoryId)
        parcel.writeInt(priority)
        parcel.writeString(type)
        parcel.writeString(imgUrl)
        // The flag is stored as an int, and the constructor treats any nonzero value as true.
        parcel.writeInt(if (isChecked) 1 else 0)
        parcel.writeStringList(smartReplies)
    }

    override fun describeContents() = 0

    override fun getItemViewType(viewType: Int) = R.layout.item_popup_interests

    companion object CREATOR : Parcelable.Creator<Interest> {

        override fun createFromParcel(parcel: Parcel) = Interest(parcel)

        override fun newArray(size: Int): Array<Interest?> = arrayOfNulls(size)
    }
}
