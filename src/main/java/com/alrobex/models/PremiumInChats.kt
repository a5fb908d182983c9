/*
 * Recycler item for the premium placeholder in chats, which can carry a nearby profile.
 */
package com.alrobex.models

import com.dating.justshe.R
import com.alrobex.adapters.base.recycler.Item

data class PremiumInChats(
    val peopleAroundProfile: PeopleAroundProfile? = null
) : Item {

    /**
     * Chosen at random for each instance. Because it sits outside the constructor, it is left out
     * of equals, hashCode and copy.
     */
    var stubType: Type = getRandomType()

    private fun getRandomType(): Type = Type.values().random()

    override fun getItemViewType(viewType: Int) = R.layout.item_premium_in_chats

    enum class Type {
        FAVED_ME, LIKED_ME, VIEWED_ME
    }
}
