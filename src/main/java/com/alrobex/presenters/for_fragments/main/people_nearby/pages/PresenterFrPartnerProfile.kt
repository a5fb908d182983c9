/*
 * Presenter for a nearby person's profile screen, working on a PeopleAroundProfile that it changes
 * in place and a fragment that it drives. Photo loading removes the photos already held, refetches
 * them in fixed-size GraphQL batches, and asks the fragment to build its pager once a batch
 * reports no next page or a request fails. The about-me text is built as a chain of optional
 * segments from social-info aliases and localized patterns; each segment gets a leading space only
 * when text already exists before it. Gift sending writes back into the global Data.PROFILE, and
 * smart replies draw at random from Data.APP_CONFIG lists.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.pages

import android.text.TextUtils
import com.dating.justshe.R
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileBase
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.ObserverStub
import com.alrobex.graphql.request.GetUserPhotosVariables
import com.alrobex.graphql.request.GraphqlQuery
import com.alrobex.graphql.request.SendGiftMutation
import com.alrobex.models.Gift
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.models.Photos
import com.alrobex.models.Profile
import com.alrobex.presenters.PresenterBase
import io.reactivex.Observable
import java.util.Collections
import java.util.Random

/**
 * The fragment's activity is force-unwrapped here, so constructing the presenter before the
 * fragment is attached throws. The fragment and profile passed in are used by every method below.
 */
class PresenterFrPartnerProfile(private val fragmentPartnerProfileBase: FrPartnerProfileBase, private val peopleAroundProfile: PeopleAroundProfile) : PresenterBase(fragmentPartnerProfileBase.activity!!) {

    /**
     * The server total is compared with the number of non-null excluded ids. For example, a total
     * of 12 with 12 ids starts no request, and the pager is built from the edges already held.
     */
    fun getAllUserPhotosIfNeed() {
        if (peopleAroundProfile.photos.totalCount > peopleAroundProfile.photos.excludeIds.filterNotNull().size)
            getAllUserPhotos()
        else fragmentPartnerProfileBase.initPhotosViewPager()
    }

    fun getAllUserPhotos(){
        val countPerRequest = 200
        // Starts as null, so the first request excludes nothing. The defer lambda captures this
        // var, so each resubscription sees the value reassigned in onNext.
        var excludeIds: List<String>? = null
        val profileId = peopleAroundProfile.id
        // Based on the server total of photos, since the loaded edges are removed below.
        // For example, a total of 450 gives 450 / 200 + 1 = 3 requests, and 0 gives 1.
        var requestCount = peopleAroundProfile.photos.totalCount.toInt() / countPerRequest + 1
        // This instance is handed only to ObserverBase. The queries actually sent are rebuilt
        // inside defer.
        val graphqlQuery = GraphqlQuery(R.string.get_user_photos_first, GetUserPhotosVariables(profileId, excludeIds, countPerRequest))
        // Edges that already have an id are taken out because the first request excludes nothing
        // and will return them again; keeping them would duplicate photos. onError puts them back.
        val loadedEdges = peopleAroundProfile.photos.edges.filter { it.node.id != null }
        peopleAroundProfile.photos.edges.removeAll(loadedEdges)
        // repeatUntil resubscribes, rebuilding the query with the ids gathered so far, until onNext
        // has brought requestCount down to 0. The number of requests is therefore fixed by the
        // count above, not by hasNextPage.
        Observable.defer { GraphqlSingleton.queryObservable(GraphqlQuery(R.string.get_user_photos_first, GetUserPhotosVariables(profileId, excludeIds, countPerRequest))) }
                .repeatUntil { requestCount == 0 }
                .subscribe(object : ObserverBase(this, graphqlQuery) {
                    override fun onNext(data: GraphqlData) {
                        // Round-trips the untyped node through a Gson tree so it can be read as a
                        // Profile.
                        val photosProfile: Profile = gson.fromJson(gson.toJsonTree(data.node), Profile::class.java)
                        val photos: Photos = photosProfile.photos
                        peopleAroundProfile.photos.edges.addAll(photos.edges)
                        // This decrement is the only thing that moves repeatUntil toward its stop
                        // condition.
                        requestCount--
                        excludeIds = peopleAroundProfile.photos.excludeIds.filterNotNull().toMutableList()
                        // Runs on each response whose page has no next page, not only after the
                        // final repeat.
                        if (!photos.pageInfo.hasNextPage)
                            fragmentPartnerProfileBase.initPhotosViewPager()
                    }

                    // Restores only the removed edges whose ids are not already present, so a
                    // failure never loses photos held before the load. For example, with loaded
                    // ids a and b and present ids a and c, only b is re-added. The pager is then
                    // built from whatever is held.
                    override fun onError(e: Exception?) {
                        val presentIds = peopleAroundProfile.photos.edges.map { it.node.id }
                        peopleAroundProfile.photos.edges.addAll(loadedEdges.filter { it.node.id !in presentIds })
                        fragmentPartnerProfileBase.initPhotosViewPager()
                    }
                })
    }

    /**
     * Builds the text in stages: status, gender, sexuality and origin; kids; appearance;
     * ethnicity; language; drinking and smoking; zodiac; and finally the user's own words in
     * front. Each stage reads an alias by id from the app config metadata, skips itself when the
     * alias is null or empty, and is capitalized before being appended.
     */
    fun getAboutMeJs(): String {
        val metaData = Data.APP_CONFIG.socialInfoMeta
        val socialInfo = peopleAroundProfile.socialInfo

        val part_2_string = fragmentPartnerProfileBase.getString(R.string.about_me_part_2_pattern)
        val fromStr = fragmentPartnerProfileBase.getString(R.string.about_me_from)
        val city = peopleAroundProfile.city
        // The leading space separates the city from the from phrase that precedes it.
        val cityName = " " + city.name

        var relationshipStatusOutputString = metaData.getAliasById(metaData.relationshipStatus, socialInfo.relationshipStatus)
        if (!TextUtils.isEmpty(relationshipStatusOutputString))
            // The emptiness check guarantees at least one character, so both substrings are valid.
            relationshipStatusOutputString = relationshipStatusOutputString.substring(0, 1).toLowerCase() + relationshipStatusOutputString.substring(1) //lowercase first letter
        else relationshipStatusOutputString = ""

        var genderString = metaData.getAliasById(metaData.gender, socialInfo.gender)
        if (!TextUtils.isEmpty(genderString))
            // Unlike the other aliases, gender is lowercased in full, not just its first letter.
            genderString = (if (relationshipStatusOutputString.isNotEmpty()) " " else "") + genderString.toLowerCase()
        else genderString = ""

        var sexualityString = metaData.getAliasById(metaData.sexuality, socialInfo.sexuality)
        if (!TextUtils.isEmpty(sexualityString))
            sexualityString = (if (relationshipStatusOutputString.isNotEmpty() || genderString.isNotEmpty()) " " else "") + sexualityString.substring(0, 1).toLowerCase() + sexualityString.substring(1)
        else sexualityString = ""

        // The from phrase and city are always passed to the pattern, even when all three aliases
        // above are missing.
        val fromStr2 = (if (relationshipStatusOutputString.isNotEmpty() || genderString.isNotEmpty() || sexualityString.isNotEmpty()) " " else "") + fromStr
        val part2_formatted = String.format(part_2_string, relationshipStatusOutputString, genderString, sexualityString, fromStr2, cityName)

        val aboutMeOutputString_2 = "" + part2_formatted.capitalize()

        var kidsString = ""
        var kidsAtHome = metaData.getAliasById(metaData.kidsAtHome, socialInfo.kidsAtHome)
        // TextUtils.isEmpty accepts null, so a missing alias is skipped here without a separate
        // null check.
        if (!TextUtils.isEmpty(kidsAtHome)) {
            kidsAtHome = kidsAtHome.capitalize()
            kidsString = (if (aboutMeOutputString_2.isNotEmpty()) " " else "") + kidsAtHome
        }

        val wantsKidsAlias = metaData.getAliasById(metaData.wantsKids, socialInfo.wantsKids)
        if (!TextUtils.isEmpty(wantsKidsAlias)) {
            val wantsKidsAliasFormatted = wantsKidsAlias.capitalize()
            // A space is added if either the earlier text or a kids-at-home alias precedes this
            // one.
            kidsString += (if (aboutMeOutputString_2.isNotEmpty() || !TextUtils.isEmpty(kidsAtHome)) " " else "") + wantsKidsAliasFormatted
        }

        val aboutMeOutputString_3 = aboutMeOutputString_2 + kidsString.capitalize()


        val part_3_string = fragmentPartnerProfileBase.getString(R.string.about_me_part_3_pattern)

        // Each flag becomes true when its alias is present; heightAliasIsEmpty follows the same
        // rule for height.
        var bodyTypeStatusOutputStringPart = false
        var heightAliasIsEmpty = false
        var hairColorStatusOutputStringPart = false
        var eyeColorStatusOutputStringPart = false

        var bodyTypeStatusOutputString = metaData.getAliasById(metaData.bodyType, socialInfo.bodyType)
        if (!TextUtils.isEmpty(bodyTypeStatusOutputString)) {
            bodyTypeStatusOutputStringPart = true
            bodyTypeStatusOutputString = bodyTypeStatusOutputString.toLowerCase()
        } else bodyTypeStatusOutputString = ""

        var heightStatusOutputString = metaData.getAliasById(metaData.height, socialInfo.height)
        var heightString = ""
        if (!TextUtils.isEmpty(heightStatusOutputString)) {
            // The height label is only filled in when there is a height value, so an absent height
            // adds no stray label.
            heightString = fragmentPartnerProfileBase.getString(R.string.about_me_height)
            heightAliasIsEmpty = true
        } else heightStatusOutputString = ""

        var hairColorStatusOutputString = metaData.getAliasById(metaData.hairColor, socialInfo.hairColor)
        if (!TextUtils.isEmpty(hairColorStatusOutputString)) {
            hairColorStatusOutputStringPart = true
            hairColorStatusOutputString = hairColorStatusOutputString.substring(0, 1).toLowerCase() + hairColorStatusOutputString.substring(1) //lowercase first letter
        } else hairColorStatusOutputString = ""

        var eyesColorStatusOutputString = metaData.getAliasById(metaData.eyeColor, socialInfo.eyeColor)
        if (!TextUtils.isEmpty(eyesColorStatusOutputString)) {
            eyeColorStatusOutputStringPart = true
            eyesColorStatusOutputString = eyesColorStatusOutputString.substring(0, 1).toLowerCase() + eyesColorStatusOutputString.substring(1) //lowercase first letter
        } else eyesColorStatusOutputString = ""

        val aboutMeOutputString_4: String
        // With none of the four appearance aliases present, the whole segment is dropped.
        if (!bodyTypeStatusOutputStringPart && !heightAliasIsEmpty && !hairColorStatusOutputStringPart && !eyeColorStatusOutputStringPart)
            aboutMeOutputString_4 = ""
        else {
            // A comma goes between two neighbouring values only when both are present. For
            // example, body type plus height gives ", " for comma_1.
            val comma_1 = if (bodyTypeStatusOutputStringPart && heightAliasIsEmpty) ", " else ""
            val comma_2 = if (heightAliasIsEmpty && hairColorStatusOutputStringPart) ", " else ""

            val comma_3: String
            val and: String
            // comma_3 is ", " in both branches; only the joining word differs. It is used when eye
            // color follows at least one other value.
            if (eyeColorStatusOutputStringPart && (bodyTypeStatusOutputStringPart || heightAliasIsEmpty || hairColorStatusOutputStringPart)) {
                comma_3 = ", "
                and = " " + fragmentPartnerProfileBase.getString(R.string.about_me_and) + " "
            } else {
                comma_3 = ", "
                and = ""
            }

            // Covers the gap left by a missing height: with body type and hair color but no
            // height, comma_1 and comma_2 are both empty, so comma_3 joins body type to hair color
            // instead.
            val comma_Advanced = if (bodyTypeStatusOutputStringPart && !heightAliasIsEmpty && hairColorStatusOutputStringPart) comma_3 else comma_1

            val aboutMeOutputString_4Formatted = String.format(part_3_string,
                    bodyTypeStatusOutputString,
                    comma_Advanced,
                    heightString,
                    heightStatusOutputString,
                    comma_2,
                    hairColorStatusOutputString,
                    and,
                    eyesColorStatusOutputString)

            aboutMeOutputString_4 = (if (aboutMeOutputString_3.isNotEmpty()) " " else "") + aboutMeOutputString_4Formatted.capitalize()
        }

        val aboutMeOutputString_5 = aboutMeOutputString_3 + aboutMeOutputString_4.capitalize()


        val part_4_string = fragmentPartnerProfileBase.getString(R.string.about_me_part_4_pattern)
        var ethnicityStatusOutputString = metaData.getAliasById(metaData.ethnicity, socialInfo.ethnicity)
        val aboutMeOutputString_6: String
        if (!TextUtils.isEmpty(ethnicityStatusOutputString)) {
            ethnicityStatusOutputString = ethnicityStatusOutputString.toLowerCase()
            val aboutMeOutputString_6_formatted = String.format(part_4_string, ethnicityStatusOutputString)
            // When nothing precedes it, the segment is left as formatted; the capitalize on the
            // next line then uppercases its first letter.
            aboutMeOutputString_6 = if (aboutMeOutputString_5.isNotEmpty()) " " + aboutMeOutputString_6_formatted.capitalize() else aboutMeOutputString_6_formatted
        } else aboutMeOutputString_6 = ""

        val aboutMeOutputString_7 = aboutMeOutputString_5 + aboutMeOutputString_6.capitalize()


        val part_5_string = fragmentPartnerProfileBase.getString(R.string.about_me_part_5_pattern)
        val languageStatusOutputString = metaData.getAliasById(metaData.language, socialInfo.language)
        val aboutMeOutputString_8: String
        if (!TextUtils.isEmpty(languageStatusOutputString)) {
            val languageStatusOutputString_formatted = String.format(part_5_string, languageStatusOutputString)
            aboutMeOutputString_8 = if (aboutMeOutputString_7.isNotEmpty()) " " + languageStatusOutputString_formatted.capitalize() else languageStatusOutputString_formatted
        } else aboutMeOutputString_8 = ""

        val aboutMeOutputString_9 = aboutMeOutputString_7 + aboutMeOutputString_8.capitalize()


        val part_7_string = fragmentPartnerProfileBase.getString(R.string.about_me_part_7_pattern)

        var drinksOutputString = metaData.getAliasById(metaData.drinks, socialInfo.drinks)
        // Only the first letter is lowercased, and a missing alias becomes "" so the checks below
        // can treat it as absent.
        drinksOutputString = if (!TextUtils.isEmpty(drinksOutputString))
            drinksOutputString.substring(0, 1).toLowerCase() + drinksOutputString.substring(1)
        else ""

        val smokesOutputString: String
        val andDrinks_Smokes: String
        var smokesOutputString_1 = metaData.getAliasById(metaData.smokes, socialInfo.smokes)
        if (!TextUtils.isEmpty(smokesOutputString_1)) {
            // The joining word appears only when both drinks and smokes are present. For example,
            // smokes alone formats as "", "", smokes.
            andDrinks_Smokes = if (!TextUtils.isEmpty(drinksOutputString)) " " + fragmentPartnerProfileBase.getString(R.string.about_me_and) + " " else ""
            smokesOutputString = smokesOutputString_1.substring(0, 1).toLowerCase() + smokesOutputString_1.substring(1) //lowercase first letter
        } else {
            andDrinks_Smokes = ""
            smokesOutputString = ""
        }

        val aboutMeOutputString_12: String
        // With neither value, the segment is skipped instead of formatting an empty pattern.
        if (TextUtils.isEmpty(drinksOutputString) && TextUtils.isEmpty(smokesOutputString))
            aboutMeOutputString_12 = ""
        else {
            val aboutMeOutputString_12_formatted = String.format(part_7_string, drinksOutputString, andDrinks_Smokes, smokesOutputString)
            aboutMeOutputString_12 = (if (aboutMeOutputString_9.isNotEmpty()) " " else "") + aboutMeOutputString_12_formatted.capitalize()
        }
        val aboutMeOutputString_13 = aboutMeOutputString_9 + aboutMeOutputString_12.capitalize()


        val part_8_string = fragmentPartnerProfileBase.getString(R.string.about_me_part_8_pattern)
        val zodiacSignApi = peopleAroundProfile.zodiacSign
        // The displayed sign value comes from Constants. The icon is chosen separately from the
        // raw API name, so an unmatched name leaves the icon empty and the value is preceded only
        // by a space.
        val zodiacSignValue = Constants.getZodiacSignValue(zodiacSignApi)
        val aboutMeOutputString_15: String
        if (!TextUtils.isEmpty(zodiacSignValue)) {

            var zodiacIcon = ""
            when (zodiacSignApi) {
                "MGraphZodiacSignEnumAries" -> zodiacIcon = "\u2648"
                "MGraphZodiacSignEnumTaurus" -> zodiacIcon = "\u2649"
                "MGraphZodiacSignEnumGemini" -> zodiacIcon = "\u264A"
                "MGraphZodiacSignEnumCancer" -> zodiacIcon = "\u264B"
                "MGraphZodiacSignEnumLeo" -> zodiacIcon = "\u264C"
                "MGraphZodiacSignEnumVirgo" -> zodiacIcon = "\u264D"
                "MGraphZodiacSignEnumLibra" -> zodiacIcon = "\u264E"
                "MGraphZodiacSignEnumScorpio" -> zodiacIcon = "\u264F"
                "MGraphZodiacSignEnumSagittarius" -> zodiacIcon = "\u2650"
                "MGraphZodiacSignEnumCapricorn" -> zodiacIcon = "\u2651"
                "MGraphZodiacSignEnumAquarius" -> zodiacIcon = "\u2652"
                "MGraphZodiacSignEnumPisces" -> zodiacIcon = "\u2653"
            }
            val zodiacSign = "$zodiacIcon $zodiacSignValue"

            val aboutMeOutputString_15_formatted = String.format(part_8_string, zodiacSign)
            // The segment is not capitalized here. If a space precedes it, the capitalize on the
            // line below leaves it unchanged.
            aboutMeOutputString_15 = (if (aboutMeOutputString_13.isNotEmpty()) " " else "") + aboutMeOutputString_15_formatted
        } else aboutMeOutputString_15 = ""

        val aboutMeOutputString_16 = aboutMeOutputString_13 + aboutMeOutputString_15.capitalize()

        val ownWords = peopleAroundProfile.ownWords
        var ownWordsOut = ""
        // Null or blank own words are omitted. Otherwise they are kept untrimmed and placed first,
        // with a blank line between them and the generated text only when that text is non-empty.
        ownWords?.let {
            if (ownWords.trim().isNotEmpty())
                ownWordsOut = ownWords + if (aboutMeOutputString_16.isNotEmpty()) "\n\n" else ""
        }
        return ownWordsOut + aboutMeOutputString_16
    }

    /**
     * Sends the partner's id and the gift id. A successful response copies the next-gift time into
     * the global Data.PROFILE; errors are left to ObserverStub.
     */
    fun sendGift(gift: Gift) {
        GraphqlSingleton.mutation(object : ObserverStub(this, SendGiftMutation(peopleAroundProfile.id, gift.id)) {
            override fun onNext(data: GraphqlData) {
                Data.PROFILE.nextGiftDt = data.sendGift.viewer.profile.nextGiftDt
            }
        })
    }

    /**
     * Returns up to five suggestions, shuffled: an intent-based one when the metadata has any for
     * this intent, one city, one zodiac and two generic ones. Random().nextInt needs a positive
     * bound, so any empty list that is used throws IllegalArgumentException.
     */
    fun getSmartReplies(): MutableList<String> {
        val smartRepliesList = mutableListOf<String>()
        val socialInfoMeta = Data.APP_CONFIG.socialInfoMeta
        val socialInfo = peopleAroundProfile.socialInfo

        // For you
        val intentApi = socialInfoMeta.intent
        val progressApi = socialInfo.intent
        val smartRepliesById = socialInfoMeta.getSmartRepliesById(intentApi, progressApi)
        // A null lookup result skips the intent reply, so the result then holds four entries.
        smartRepliesById?.let { smartRepliesList.add(smartRepliesById[Random().nextInt(smartRepliesById.size)]) }


        // City
        val smartRepliesForCity = Data.APP_CONFIG.smartRepliesCity
        val rawStringForCity = smartRepliesForCity[Random().nextInt(smartRepliesForCity.size)]
        // The partner's city name fills the randomly chosen template.
        val repliesForCity = String.format(rawStringForCity, peopleAroundProfile.city.name)
        smartRepliesList.add(repliesForCity)


        // Zodiac
        val smartRepliesForZodiac = Data.APP_CONFIG.smartRepliesZodiac
        val rawStringForZodiac = smartRepliesForZodiac[Random().nextInt(smartRepliesForZodiac.size)]
        val repliesForZodiac = String.format(rawStringForZodiac, Constants.getZodiacSignValue(peopleAroundProfile.zodiacSign))
        smartRepliesList.add(repliesForZodiac)


        // Generic
        val smartReplies = Data.APP_CONFIG.smartReplies

        // Picks are removed from a copy so the shared config list is never changed.
        val smartRepliesCopy = ArrayList(smartReplies)
        val smartReplyForGeneric1 = smartRepliesCopy[Random().nextInt(smartRepliesCopy.size)]
        smartRepliesList.add(smartReplyForGeneric1)
        // remove drops the first equal element, so the second pick differs from the first unless
        // the config holds duplicate strings. The list needs at least two entries.
        smartRepliesCopy.remove(smartReplyForGeneric1)

        val smartReplyForGeneric2 = smartRepliesCopy[Random().nextInt(smartRepliesCopy.size)]
        smartRepliesList.add(smartReplyForGeneric2)

        // Shuffling keeps the category order from being fixed in the returned list.
        Collections.shuffle(smartRepliesList)
        return smartRepliesList
    }

}
