/*
 * Holds a configuration loaded into a single object and answers lookups over it. It covers gifts,
 * interests, A/B test keys, feedback reasons, support managers and in-app purchases, and it builds
 * derived lists such as per-session word and auto-reply samples and discount or subscription
 * offers. The lookup methods scan the public lists in order and return the first match, a filtered
 * new list, or null. Purchase selection combines type and purchase-type strings with the price
 * level and hidden durations taken from a PresenterBase. AppConfigVariables is a separate flag set
 * with one switch per configuration field.
 */
package com.alrobex.models;

import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.ComparatorFabric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class AppConfig extends BaseModel implements Serializable
{
    public final static String FILE_NAME = "AppConfig";
    public final static String FILE_NAME_SAVED_INSTANCE = "AppConfigSavedInstance";

    public String supportEmail;
    public List<EnumValue> onlineStatuses;
    public List<ABTestsKey> potentialABTestsKeys;
    public List<String> ownWords;
    public List<Gift> gifts;
    public List<EnumValue> zodiacSigns;
    public List<InterestCategory> interestCategories;
    public List<Interest> interests;
    public ReportReasons reportReasons;
    public String popularInterestCategoryId;
    public List<String> supportManagersIds;
    public Integer regQuestionCount;
    public Integer timeBetweenBoosts;
    public Integer freeBoostsForSubscriptionCount;
    public List<InAppPurchase> inAppPurchases;
    public List<AutoReply> autoReplies;
    public List<VipFeature> vipFeatures;
    public List<FeedbackReason> feedbackReasons;

    public List<String> vipFeaturesAdsImagesMaleChat;
    public List<String> vipFeaturesAdsImagesMaleLike;
    public List<String> vipFeaturesAdsImagesMalePrivate;
    public List<String> vipFeaturesAdsImagesFemaleChat;
    public List<String> vipFeaturesAdsImagesFemaleLike;
    public List<String> vipFeaturesAdsImagesFemalePrivate;

    public List<String> smartReplies;
    public List<String> smartRepliesCity;
    public List<String> smartRepliesZodiac;

    public SocialInfoMeta socialInfoMeta;
    public String termsLink;
    public String safetyLink;
    public String privacyLink;
    public Integer photoUploadQuality;
    public Integer photoUploadMaxResolution;

    /**
     * Transient, so it is not serialized: after deserialization it is null again and
     * getSessionAutoReplies draws a fresh sample.
     */
    private transient List<AutoReply> sessionAutoReplies;
    /**
     * Only touched by its getter and setter; nothing else in this class reads it.
     */
    private String appConfigFieldsString;
    /**
     * Starts as an empty instance on construction, so getAppConfigFields returns non-null for a
     * newly built object.
     */
    private AppConfigFields appConfigFields = new AppConfigFields();

    /**
     * Scans gifts in order and returns the image URL of the first gift whose id equals the
     * argument, or null if none matches. A null argument simply never matches, but a null gifts
     * list makes the loop throw.
     */
    public String getGiftUrlById( String id )
    {
        for( Gift gift : gifts )
        {
            if( gift.getId().equals( id ) )
            {
                return gift.getImgUrl();
            }
        }
        return null;
    }

    /**
     * Same first-match scan as getGiftUrlById, but returns the gift's message.
     */
    String getGiftMessageById( String id )
    {
        for( Gift gift : gifts )
        {
            if( gift.getId().equals( id ) )
            {
                return gift.getMessage();
            }
        }
        return null;
    }

    public List<Gift> getGiftsBySex( String gender )
    {
        List<Gift> giftsBySex = new ArrayList<>();
        // Any gender text other than the male constant's string selects "sendToFemale", including
        // an unrecognised value; a null gender throws here.
        String giftType = gender.equals( Constants.Sex.male.toString() ) ? "sendToMale" : "sendToFemale";
        for( Gift gift : gifts )
        {
            if( gift.getType().equals( giftType ) )
            {
                giftsBySex.add( gift );
            }
        }
        return giftsBySex;
    }

    /**
     * Returns the title of the first interest with the given id, or null when no interest matches.
     */
    public String getInterestTitleById( String id )
    {
        for( Interest i : interests )
        {
            if( i.getId().equals( id ) )
                return i.getTitle();
        }

        return null;
    }

    /**
     * The result follows the order of the interests list, not of ids: with ids [b, a] and
     * interests [a, b, c] it returns [a, b]. The break adds each interest once even if ids repeats
     * it. The capacity taken from ids.size() is only a sizing hint.
     */
    public List<Interest> getInterestsByIds( List<String> ids )
    {
        List<Interest> result = new ArrayList<>( ids.size() );

        for( Interest i : interests )
        {
            for( String id : ids )
            {
                if( i.getId().equals( id ) )
                {
                    result.add( i );
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns a new list, in stored order, of every interest whose category id equals the
     * argument; an interest with a null category id makes this throw.
     */
    public List<Interest> getInterestsByCategoryId( String id )
    {
        List<Interest> results = new ArrayList<>();

        for( Interest interest : interests )
        {
            if( interest.getCategoryId().equals( id ) )
            {
                results.add( interest );
            }
        }

        return results;
    }

    /**
     * The local list shadows the field but is the fresh list from getInterestsByCategoryId, so
     * removing priority-0 entries leaves the stored interests untouched.
     */
    public List<Interest> getActivitiesInterestsWithPriority()
    {
        List<Interest> interests = getInterestsByCategoryId( popularInterestCategoryId );
        Iterator<Interest> it = interests.iterator();
        while( it.hasNext() )
        {
            Interest i = it.next();
            if( i.getPriority() == 0 )
            {
                it.remove();
            }
        }
        return interests;
    }

    /**
     * Translates a value received from outside into the local value of the matching A/B test key;
     * returns null when the value is not listed in potentialABTestsKeys.
     */
    public String getABTestsKeyValueByFirebaseValue( String firebaseValue )
    {
        for( ABTestsKey item : potentialABTestsKeys )
        {
            if( item.getId().equals( firebaseValue ) )
            {
                return item.getValue();
            }
        }
        return null;
    }

    List<EnumValue> getOnlineStatuses()
    {
        return ( onlineStatuses );
    }

    public List<EnumValue> getZodiacSigns()
    {
        return ( zodiacSigns );
    }

    public List<VipFeature> getVipFeatures()
    {
        return ( vipFeatures );
    }

    /**
     * Returns a copy of the list, so callers can reorder or trim it without changing the stored
     * categories; the category objects themselves are shared.
     */
    public List<InterestCategory> getInterestCategories()
    {
        return new ArrayList<>( interestCategories );
    }

    public ReportReasons getReportReasons()
    {
        return ( reportReasons );
    }

    /**
     * Draws a new random sample on every call, unlike the cached auto-replies. Indexes are redrawn
     * until min(20, size) distinct ones exist: with 5 words all 5 come back, and with an empty
     * list the loop is skipped and an empty list returns. The output order follows HashSet
     * iteration, not the draw.
     */
    public List<String> getSessionOwnWords()
    {
        Random rand = new Random();
        Set<Integer> randomIndexes = new HashSet<>();
        while( randomIndexes.size() < Math.min( 20, ownWords.size() ) )
        {
            randomIndexes.add( rand.nextInt( ownWords.size() ) );
        }

        List<String> result = new ArrayList<>();
        for( Integer randomIndex : randomIndexes )
        {
            result.add( ownWords.get( randomIndex ) );
        }
        return result;
    }

    /**
     * Built once per instance and then cached, so later changes to the profile's auto-reply are
     * not reflected until the object is recreated. Data.PROFILE must be non-null here.
     */
    public List<AutoReply> getSessionAutoReplies()
    {
        if( sessionAutoReplies == null )
        {
            sessionAutoReplies = new ArrayList<>();

            Set<Integer> randomIndexes = new HashSet<>();
            Random rand = new Random();

            // keep the profile's current auto-reply among the picked ones
            if( Data.PROFILE.getAutoreply() != null )
            {
                // Linear search for the profile's chosen reply. If no entry has that id, no index
                // is seeded and all picks are random.
                for( int i = 0; i < autoReplies.size(); i++ )
                {
                    if( autoReplies.get( i ).id.equals( Data.PROFILE.getAutoreply() ) )
                    {
                        randomIndexes.add( i );
                        break;
                    }
                }
            }

            // Fills up to three distinct indexes. For example, with 10 replies and the profile's
            // reply at index 4, the set becomes {4} plus two random others. With three or fewer
            // replies, every one is taken.
            while( randomIndexes.size() < Math.min( 3, autoReplies.size() ) )
            {
                randomIndexes.add( rand.nextInt( autoReplies.size() ) );
            }

            for( int index : randomIndexes )
            {
                sessionAutoReplies.add( autoReplies.get( index ) );
            }

            // The shuffle removes the HashSet ordering, so the profile's reply does not land in a
            // predictable position.
            Collections.shuffle( sessionAutoReplies );
        }
        return sessionAutoReplies;
    }

    /**
     * Keeps stored order. Call sortFeedbackReasons first if the visible reasons must come out by
     * priority.
     */
    public List<FeedbackReason> getVisibleFeedbackReasons()
    {
        List<FeedbackReason> result = new ArrayList<>();
        for( FeedbackReason reason : feedbackReasons )
            if( reason.getVisible() )
                result.add( reason );
        return result;
    }

    /**
     * Returns the live list; sortFeedbackReasons reorders this same list in place.
     */
    public List<FeedbackReason> getFeedbackReasons()
    {
        return feedbackReasons;
    }

    public SocialInfoMeta getSocialInfoMeta()
    {
        return socialInfoMeta;
    }

    /**
     * Keeps interests whose type equals "register" in any letter case, then sorts them with the
     * comparator from ComparatorFabric.getInterestsByPriorityAsc.
     */
    public List<Interest> getRegistrationInterest()
    {
        List<Interest> regInterest = new ArrayList<>();
        for( Interest interest : interests )
            if( interest.getType().equalsIgnoreCase( "register" ) )
                regInterest.add( interest );
        Collections.sort( regInterest, ComparatorFabric.getInterestsByPriorityAsc() );
        return regInterest;
    }

    public String getTermsLink()
    {
        // For a logged-in viewer, auth=1 is appended with the right separator: "a" becomes
        // "a?auth=1" and "a?x=1" becomes "a?x=1&auth=1".
        if( Data.isViewerLoggedIn() )
            return termsLink + (termsLink.contains( "?" ) ? "&" : "?") + "auth=1";
        return termsLink;
    }

    /**
     * Returns the stored link unchanged, whatever the login state.
     */
    public String getOriginalTermsLink()
    {
        return termsLink;
    }

    public String getSafetyLink()
    {
        return safetyLink;
    }

    public String getPrivacyLink()
    {
        return privacyLink;
    }

    public Integer getRegQuestionCount()
    {
        return regQuestionCount;
    }

    public Integer getFreeBoostsForSubscriptionCount()
    {
        return freeBoostsForSubscriptionCount;
    }

    /**
     * Returns the first purchase whose in-app id equals the argument, or null if none matches.
     */
    public InAppPurchase getInAppPurchaseByProductId( String inAppPurchaseId )
    {
        for( InAppPurchase inAppPurchase : inAppPurchases )
        {
            if( inAppPurchase.getInAppId().equals( inAppPurchaseId ) )
                return inAppPurchase;
        }
        return null;
    }

    public InAppPurchase getDiscountPurchaseByPlan( String plan )
    {
        // A plan string that TypeVipDiscountPlan does not recognise gives null here, and the
        // method then returns null.
        Constants.TypeVipDiscountPlan typePlan = Constants.TypeVipDiscountPlan.value( plan );
        if( typePlan != null )
        {
            List<InAppPurchase> discountPurchases = getDiscountPurchases();
            // Removing through the iterator is done on the fresh list from getDiscountPurchases,
            // so inAppPurchases is not changed. Only price-level-1 discounts remain.
            Iterator<InAppPurchase> index = discountPurchases.iterator();
            while( index.hasNext() )
                if( index.next().getPriceLevel() != 1 )
                    index.remove();

            // MONTH1_25 picks the first remaining discount with duration 1 and MONTH6_25 the first
            // with duration 6. Any other plan, or no match, falls through to null.
            switch( typePlan )
            {
                case MONTH1_25:
                    for( InAppPurchase discountPurchase : discountPurchases )
                        if( discountPurchase.getDurationValue() == 1 )
                            return discountPurchase;
                    break;
                case MONTH6_25:

                    for( InAppPurchase discountPurchase : discountPurchases )
                        if( discountPurchase.getDurationValue() == 6 )
                            return discountPurchase;
                    break;
            }
        }
        return null;
    }

    /**
     * Filters by purchase-type string only, ignoring item type and price level.
     */
    public List<InAppPurchase> getInAppPurchasesByType( Constants.PurchaseTypeEnum purchaseTypeEnum )
    {
        List<InAppPurchase> inAppPurchaseArray = new ArrayList<>();

        for( InAppPurchase inAppPurchase : inAppPurchases )
        {
            if( inAppPurchase.getPurchaseType().equals( purchaseTypeEnum.getTypeValue() ) )
                inAppPurchaseArray.add( inAppPurchase );
        }
        return inAppPurchaseArray;
    }

    public List<InAppPurchase> getInAppPurchasesByTypes( PresenterBase presenter, Constants.PurchaseItemTypeEnum type, Constants.PurchaseTypeEnum purchaseTypeEnum )
    {
        List<InAppPurchase> inAppPurchaseArray = new ArrayList<>();

        // With no presenter, no durations are hidden and the price-level test below is bypassed.
        List<Integer> hiddenIds = presenter != null ? presenter.getHiddenPlans() : new ArrayList<Integer>();

        for( InAppPurchase inAppPurchase : inAppPurchases )
        {
            if( inAppPurchase.getType().equals( type.getTypeValue() )
                    && inAppPurchase.getPurchaseType().equals( purchaseTypeEnum.getTypeValue() ) )
            {
                // A candidate passes in any of these cases: there is no presenter; it is a boost
                // subscription at price level 1; it is any boost payment; or its price level
                // equals the presenter's subscription price. Because of short-circuiting,
                // getTypeSubscriptionPrice is never called on a null presenter.
                if( presenter == null
                        || ( type == Constants.PurchaseItemTypeEnum.BOOST
                        && purchaseTypeEnum == Constants.PurchaseTypeEnum.SUBSCRIPTION
                        && inAppPurchase.getPriceLevel() == 1 )
                        || ( type == Constants.PurchaseItemTypeEnum.BOOST
                        && purchaseTypeEnum == Constants.PurchaseTypeEnum.PAYMENT )
                        || inAppPurchase.getPriceLevel() == presenter.getTypeSubscriptionPrice() )
                {
                    // Example: with presenter price level 2 and hidden durations [6], a default
                    // 6-month level-2 subscription is dropped here, while a 1-month level-2 one is
                    // kept.
                    if( !findInHidden( hiddenIds, inAppPurchase ) )
                        inAppPurchaseArray.add( inAppPurchase );
                }
            }
        }
        return inAppPurchaseArray;
    }

    /**
     * The presenter must be non-null. The int argument is compared against the duration value.
     * Returns the first default subscription with that duration at the presenter's price level, or
     * null.
     */
    public InAppPurchase getSubPurchaseByDuration( PresenterBase presenter, int type )
    {
        for( InAppPurchase inAppPurchase : inAppPurchases )
        {
            if( inAppPurchase.getType().equals( Constants.PurchaseItemTypeEnum.DEFAULT.getTypeValue() )
                    && inAppPurchase.getPurchaseType().equals( Constants.PurchaseTypeEnum.SUBSCRIPTION.getTypeValue() )
                    && inAppPurchase.getDurationValue() == type
                    && (inAppPurchase.getPriceLevel() == presenter.getTypeSubscriptionPrice()) )
                return inAppPurchase;
        }
        return null;
    }

    /**
     * Returns the first lifetime item sold as a one-time payment, or null.
     */
    public InAppPurchase getLifetimePurchase()
    {
        for( InAppPurchase inAppPurchase : inAppPurchases )
            if( inAppPurchase.getType().equals( Constants.PurchaseItemTypeEnum.LIFETIME.getTypeValue() )
                    && inAppPurchase.getPurchaseType().equals( Constants.PurchaseTypeEnum.PAYMENT.getTypeValue() ) )
                return inAppPurchase;
        return null;
    }

    /**
     * Returns a new list, so callers such as getDiscountPurchaseByPlan may remove entries from it
     * freely.
     */
    public List<InAppPurchase> getDiscountPurchases()
    {
        List<InAppPurchase> discountPurchases = new ArrayList<>();
        for( InAppPurchase inAppPurchase : inAppPurchases )
            if( inAppPurchase.getType().equals( Constants.PurchaseItemTypeEnum.DISCOUNT.getTypeValue() )
                    && inAppPurchase.getPurchaseType().equals( Constants.PurchaseTypeEnum.SUBSCRIPTION.getTypeValue() ) )
                discountPurchases.add( inAppPurchase );
        return discountPurchases;
    }

    /**
     * Only default subscriptions can be hidden; every other item returns false. Durations are
     * compared as Integer values with equals, so boxing does not affect the match.
     */
    private boolean findInHidden( List<Integer> hiddenDurations, InAppPurchase inAppPurchase )
    {
        boolean isHidden = false;
        if( ( inAppPurchase.getType().equals( Constants.PurchaseItemTypeEnum.DEFAULT.getTypeValue() )
                && inAppPurchase.getPurchaseType().equals( Constants.PurchaseTypeEnum.SUBSCRIPTION.getTypeValue() ) ) )
        {
            for( Integer item : hiddenDurations )
            {
                if( inAppPurchase.getDurationValue().equals( item ) )
                    isHidden = true;
            }
        }
        return isHidden;
    }

    /**
     * Returns true when profileId appears in supportManagersIds; a null profileId never matches.
     */
    public boolean isProfileSupport( String profileId )
    {
        for( String id : supportManagersIds )
        {
            if( id.equals( profileId ) )
                return true;
        }
        return false;
    }

    public String getAppConfigFieldsString()
    {
        return appConfigFieldsString;
    }

    public void setAppConfigFieldsString( String appConfigFieldsString )
    {
        this.appConfigFieldsString = appConfigFieldsString;
    }

    public AppConfigFields getAppConfigFields()
    {
        return appConfigFields;
    }

    public Integer getTimeBetweenBoosts()
    {
        return timeBetweenBoosts;
    }

    /**
     * Sorts the live list in place by ascending priority. Collections.sort is stable, so reasons
     * with equal priority keep their relative order. Both feedback getters see the new order
     * afterwards.
     */
    public void sortFeedbackReasons()
    {
        Collections.sort( feedbackReasons, ( feedbackReason1, feedbackReason2 ) -> {
            return feedbackReason1.getPriority() - feedbackReason2.getPriority();
        } );
    }

    public List<AutoReply> getAutoReplies(){
        return autoReplies;
    }

    /**
     * Holds one Boolean per configuration field, all starting false. include turns one flag on and
     * includeAll turns every flag on; no method turns a flag off again.
     */
    public static class AppConfigVariables
    {
        /**
         * Has one constant per public configuration field of AppConfig, each matching a flag
         * below.
         */
        public enum IncludeType
        {
            SUPPORT_EMAIL,
            VIP_FEATURES,
            ONLINE_STATUSES,
            ZODIAC_SIGNS,
            AUTO_REPLIES,
            TIME_BETWEEN_BOOSTS,
            SUPPORT_MANAGERS_IDS,
            POTENTIAL_AB_TESTS_KEYS,
            TERMS_LINK,
            SAFETY_LINK,
            PRIVACY_LINK,
            REG_QUESTION_COUNT,
            FREE_BOOSTS_FOR_SUBSCRIPTION_COUNT,
            IN_APP_PURCHASES,
            INTEREST_CATEGORIES,
            POPULAR_INTEREST_CATEGORY_ID,
            INTERESTS,
            REPORT_REASONS,
            OWN_WORDS,
            GIFTS,
            FEEDBACK_REASONS,
            SOCIAL_INFO_META,
            VIP_FEATURES_ADS_IMAGES_MALE_CHAT,
            VIP_FEATURES_ADS_IMAGES_MALE_LIKE,
            VIP_FEATURES_ADS_IMAGES_MALE_PRIVATE,
            VIP_FEATURES_ADS_IMAGES_FEMALE_CHAT,
            VIP_FEATURES_ADS_IMAGES_FEMALE_LIKE,
            VIP_FEATURES_ADS_IMAGES_FEMALE_PRIVATE,
            SMART_REPLIES,
            SMART_REPLIES_CITY,
            SMART_REPLIES_ZODIAC,
            PHOTO_UPLOAD_QUALITY,
            PHOTO_UPLOAD_MAX_RESOLUTION
        }

        private Boolean supportEmail = false;
        private Boolean vipFeatures = false;
        private Boolean onlineStatuses = false;
        private Boolean zodiacSigns = false;
        private Boolean autoReplies = false;
        private Boolean timeBetweenBoosts = false;
        private Boolean supportManagersIds = false;
        private Boolean potentialABTestsKeys = false;
        private Boolean termsLink = false;
        private Boolean safetyLink = false;
        private Boolean privacyLink = false;
        private Boolean regQuestionCount = false;
        private Boolean freeBoostsForSubscriptionCount = false;
        private Boolean inAppPurchases = false;
        private Boolean interestCategories = false;
        private Boolean popularInterestCategoryId = false;
        private Boolean interests = false;
        private Boolean reportReasons = false;
        private Boolean ownWords = false;
        private Boolean gifts = false;
        private Boolean feedbackReasons = false;
        private Boolean socialInfoMeta = false;

        private Boolean vipFeaturesAdsImagesMaleChat = false;
        private Boolean vipFeaturesAdsImagesMaleLike = false;
        private Boolean vipFeaturesAdsImagesMalePrivate = false;
        private Boolean vipFeaturesAdsImagesFemaleChat = false;
        private Boolean vipFeaturesAdsImagesFemaleLike = false;
        private Boolean vipFeaturesAdsImagesFemalePrivate = false;

        private Boolean smartReplies = false;
        private Boolean smartRepliesCity = false;
        private Boolean smartRepliesZodiac = false;
        private Boolean photoUploadQuality = false;
        private Boolean photoUploadMaxResolution = false;

        public void includeAll()
        {
            supportEmail = true;
            vipFeatures = true;
            onlineStatuses = true;
            zodiacSigns = true;
            autoReplies = true;
            timeBetweenBoosts = true;
            supportManagersIds = true;
            potentialABTestsKeys = true;
            termsLink = true;
            safetyLink = true;
            privacyLink = true;
            regQuestionCount = true;
            freeBoostsForSubscriptionCount = true;
            inAppPurchases = true;
            interestCategories = true;
            popularInterestCategoryId = true;
            interests = true;
            reportReasons = true;
            ownWords = true;
            gifts = true;
            feedbackReasons = true;
            socialInfoMeta = true;
            vipFeaturesAdsImagesMaleChat = true;
            vipFeaturesAdsImagesMaleLike = true;
            vipFeaturesAdsImagesMalePrivate = true;
            vipFeaturesAdsImagesFemaleChat = true;
            vipFeaturesAdsImagesFemaleLike = true;
            vipFeaturesAdsImagesFemalePrivate = true;
            smartReplies = true;
            smartRepliesCity = true;
            smartRepliesZodiac = true;
            photoUploadQuality = true;
            photoUploadMaxResolution = true;
        }

        /**
         * Sets the flag matching the given constant; calling it twice has no further effect, and a
         * null type throws when the switch evaluates it.
         */
        public void include( IncludeType type )
        {
            switch( type )
            {
                case SUPPORT_EMAIL:
                    supportEmail = true;
                    break;
                case VIP_FEATURES:
                    vipFeatures = true;
                    break;
                case ONLINE_STATUSES:
                    onlineStatuses = true;
                    break;
                case ZODIAC_SIGNS:
                    zodiacSigns = true;
                    break;
                case AUTO_REPLIES:
                    autoReplies = true;
                    break;
                case TIME_BETWEEN_BOOSTS:
                    timeBetweenBoosts = true;
                    break;
                case SUPPORT_MANAGERS_IDS:
                    supportManagersIds = true;
                    break;
                case POTENTIAL_AB_TESTS_KEYS:
                    potentialABTestsKeys = true;
                    break;
                case TERMS_LINK:
                    termsLink = true;
                    break;
                case SAFETY_LINK:
                    safetyLink = true;
                    break;
                case PRIVACY_LINK:
                    privacyLink = true;
                    break;
                case REG_QUESTION_COUNT:
                    regQuestionCount = true;
                    break;
                case FREE_BOOSTS_FOR_SUBSCRIPTION_COUNT:
                    freeBoostsForSubscriptionCount = true;
                    break;
                case IN_APP_PURCHASES:
                    inAppPurchases = true;
                    break;
                case INTEREST_CATEGORIES:
                    interestCategories = true;
                    break;
                case POPULAR_INTEREST_CATEGORY_ID:
                    popularInterestCategoryId = true;
                    break;
                case INTERESTS:
                    interests = true;
                    break;
                case REPORT_REASONS:
                    reportReasons = true;
                    break;
                case OWN_WORDS:
                    ownWords = true;
                    break;
                case GIFTS:
                    gifts = true;
                    break;
                case FEEDBACK_REASONS:
                    feedbackReasons = true;
                    break;
                case SOCIAL_INFO_META:
                    socialInfoMeta = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_MALE_CHAT:
                    vipFeaturesAdsImagesMaleChat = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_MALE_LIKE:
                    vipFeaturesAdsImagesMaleLike = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_MALE_PRIVATE:
                    vipFeaturesAdsImagesMalePrivate = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_FEMALE_CHAT:
                    vipFeaturesAdsImagesFemaleChat = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_FEMALE_LIKE:
                    vipFeaturesAdsImagesFemaleLike = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_FEMALE_PRIVATE:
                    vipFeaturesAdsImagesFemalePrivate = true;
                    break;
                case SMART_REPLIES:
                    smartReplies = true;
                    break;
                case SMART_REPLIES_CITY:
                    smartRepliesCity = true;
                    break;
                case SMART_REPLIES_ZODIAC:
                    smartRepliesZodiac = true;
                    break;
                case PHOTO_UPLOAD_QUALITY:
                    photoUploadQuality = true;
                    break;
                case PHOTO_UPLOAD_MAX_RESOLUTION:
                    photoUploadMaxResolution = true;
                    break;
            }
        }
    }
}
