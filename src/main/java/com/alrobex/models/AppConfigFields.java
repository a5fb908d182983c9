/*
 * Holds one public String for each public configuration field of AppConfig, under the same name.
 * Every field starts null until assigned. It is Serializable, so it can be written out with the
 * AppConfig that holds it.
 */
package com.alrobex.models;

import java.io.Serializable;

/**
 * The 33 fields line up one-to-one with AppConfig's lists and values and with the flags in
 * AppConfig.AppConfigVariables.
 */
public class AppConfigFields implements Serializable
{
    public String supportEmail;
    public String onlineStatuses;
    public String potentialABTestsKeys;
    public String ownWords;
    public String gifts;
    public String zodiacSigns;
    public String interestCategories;
    public String interests;
    public String reportReasons;
    public String popularInterestCategoryId;
    public String supportManagersIds;
    public String regQuestionCount;
    public String timeBetweenBoosts;
    public String autoReplies;
    public String freeBoostsForSubscriptionCount;
    public String inAppPurchases;
    public String vipFeatures;
    public String feedbackReasons;

    public String vipFeaturesAdsImagesMaleChat;
    public String vipFeaturesAdsImagesMaleLike;
    public String vipFeaturesAdsImagesMalePrivate;
    public String vipFeaturesAdsImagesFemaleChat;
    public String vipFeaturesAdsImagesFemaleLike;
    public String vipFeaturesAdsImagesFemalePrivate;

    public String socialInfoMeta;
    public String termsLink;
    public String safetyLink;
    public String privacyLink;
    public String photoUploadQuality;
    public String photoUploadMaxResolution;
    public String smartReplies;
    public String smartRepliesCity;
    public String smartRepliesZodiac;
}
