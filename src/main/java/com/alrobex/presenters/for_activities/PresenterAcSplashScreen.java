/*
 * Runs the splash-screen start-up sequence and then sends the user on to registration, the loading
 * screen or an error dialog. Control moves in a chain of callbacks: initApiConfig reads the
 * advertising ID off the main thread and calls getApiConfig. That may exchange a mail-link token
 * for an access token, then getViewer loads the profile, or getCity runs when there is no session.
 * Both lead to getAppConfig, which reuses, partly refreshes or fully reloads the app config cached
 * on disk before doWhenAppConfigGetting picks the next screen. State is shared through the static
 * fields of Data, the preferences in mDefPrefs and the serialized "AppConfig" file.
 */
package com.alrobex.presenters.for_activities;

import android.app.Activity;
import android.content.Intent;

import com.dating.justshe.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.Headers;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.LogInMutation;
import com.alrobex.models.AppConfig;
import com.alrobex.models.AppConfigFields;
import com.alrobex.models.BaseModel;
import com.alrobex.models.Viewer;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.NetworkUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Locale;

public class PresenterAcSplashScreen extends PresenterBase {

	/**
	 * Set once in the constructor. Each callback below uses it to read the launch intent and to
	 * show dialogs or start the next activity.
	 */
	AcSplashScreen mActivity;

	public PresenterAcSplashScreen(Activity activity) {
		super(activity);

		// The cast throws ClassCastException if the presenter is built for any activity other than
		// AcSplashScreen.
		mActivity = (AcSplashScreen) activity;
	}

	/**
	 * Sends the first-launch analytics event at most once per install, because the flag is cleared
	 * right after the event is sent.
	 */
	public void checkFirstLaunch() {
		if (mDefPrefs.isFirstLaunch()) {
			AnalyticsUtils.sendFirstLaunch();
			mDefPrefs.setFirstLaunch(false);
		}
	}

	/**
	 * Entry point of the start-up chain. Nothing after this runs without a network, and the user
	 * only sees the check-internet dialog.
	 */
	public void initApiConfig() {
		if (NetworkUtils.isNetworkAvailable()) {
			// AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread,
			// so the ID lookup and the start of the config request run on the RxJava io scheduler.
			Schedulers.io().scheduleDirect(() -> {
				try {
					Data.GOOGLE_ADVERTISING_ID = AdvertisingIdClient.getAdvertisingIdInfo(mActivity).getId();
				} catch (IOException
						| GooglePlayServicesNotAvailableException
						| GooglePlayServicesRepairableException e) {
					// A failed ID lookup is only logged. Data.GOOGLE_ADVERTISING_ID keeps its
					// previous value and start-up still goes on to getApiConfig.
					e.printStackTrace();
				}

				// Called after the ID lookup, in the same background task, so the config request
				// starts only once the lookup has finished or failed.
				getApiConfig();
			});
		} else {
			mActivity.showCheckInternetDialog();
		}
	}
	/**
	 * Fetches the API config and then chooses between the mail-link login path and the plain
	 * viewer check. Each branch ends in getViewer with the same launch intent.
	 */
	private void getApiConfig() {
		GraphqlSingleton.getApiConfig().subscribe(
				apiConfig -> {
					// Stored before GraphqlSingleton.init() and before any later query.
					// getAppConfig reads Data.API_CONFIG.getAppConfigFields() and would fail if
					// this were still unset.
					Data.API_CONFIG = apiConfig;
					GraphqlSingleton.init();

					Intent intent = mActivity.getIntent();
					// A launch marked as coming from mail that carries a "token" extra trades that
					// token for an access token first. Without the flag, or with a null token, the
					// flow goes straight to getViewer.
					if(intent.getBooleanExtra("is_possibly_go_from_mail", false)) {
						String token = intent.getStringExtra("token");
						if(token != null) {
							GraphqlSingleton.mutation(new ObserverBase(this,
									new LogInMutation(R.string.generate_access_token, "", "", token)) {
								@Override
								public void onNext(GraphqlData graphqlData) {
									// The new access token is saved in preferences, which
									// getViewer checks, and in Headers, before getViewer is
									// called.
									String accessToken = graphqlData.generateAccessToken.viewer.getAccessToken();
									mDefPrefs.setAccessToken(accessToken);
									Headers.setAccessToken(accessToken);
									getViewer(intent);
								}
								@Override
								public void onError(Exception throwable) {
									// A failed token exchange does not stop start-up. getViewer
									// then runs with whatever access token was already stored, or
									// with none, and so falls back to the logged-out path.
									getViewer(intent);
								}
							});
						} else {
							getViewer(intent);
						}
					} else {
						getViewer(intent);
					}
				},
				throwable -> {
					// The failure of the API-config request is routed through an ObserverBase
					// built just for it. The query string only labels that observer and is never
					// sent.
					BaseQuery baseQuery = new BaseQuery();
					baseQuery.query = "query getApiConfig";
					new ObserverBase(this, baseQuery) {
						@Override
						public void onNext(GraphqlData graphqlData) {}
						@Override
						public void onError(Exception e) {
							mActivity.showServerUnavailableDialog(mActivity.getString(R.string.dialog_message_server_unavailable));
						}
					}.onError(throwable);
				});
	}

	/**
	 * Decides between the logged-in and logged-out paths. A missing stored access token, or an
	 * intent flagged "is_logout_in_process", leads to logout() and the city lookup. Otherwise the
	 * viewer profile is loaded with the stored token.
	 */
	final void getViewer(Intent intent) {
		boolean isLogoutInProcess = intent.getBooleanExtra("is_logout_in_process", false);
		if (mDefPrefs.getAccessToken() == null || isLogoutInProcess) {
			// logout() runs before getCity, so the later getAppConfig(false) and the registration
			// screen start from a logged-out state.
			logout();
			getCity();
		} else {
			GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.viewer_profile)) {
				@Override
				public void onNext(GraphqlData graphqlData) {
					Viewer viewer = graphqlData.viewer;
					setProfile(viewer);
					// The token returned with the profile overwrites the stored one, so
					// preferences hold whatever token the server returned.
					mDefPrefs.setAccessToken(viewer.getAccessToken());
					// true tells doWhenAppConfigGetting that a session exists, so it may open the
					// profile check instead of registration.
					getAppConfig(true);
				}

				@Override
				public void onError(Exception exception) {
					// Any failure of the profile query stops start-up at the server-unavailable
					// dialog, which shows the exception message.
					mActivity.showServerUnavailableDialog(exception.getMessage());
				}
			});
		}
	}

	/**
	 * Logged-out path only. It stores the city looked up by IP in Data.CITY and then loads the app
	 * config without a session.
	 */
	private void getCity() {
		GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.ip_city)) {
			@Override
			public void onNext(GraphqlData graphqlData) {
				Data.CITY = graphqlData.viewer.ipCity;
				getAppConfig(false);
			}

			@Override
			public void onError(Exception exception) {
				mActivity.showServerUnavailableDialog(exception.getMessage());
			}
		});
	}

	/**
	 * Reloads the cached config from disk on every call, then chooses one of three outcomes. Reuse
	 * the cache when nothing changed, request only the changed sections, or request the whole
	 * config.
	 */
	private void getAppConfig(final boolean hasAccessToken) {
		Data.APP_CONFIG = (AppConfig) BaseModel.readSerializable("AppConfig");
		final String appConfigFieldsApi = Data.API_CONFIG.getAppConfigFields();
		// True when the cache is missing, so a first launch counts as "equal" here. The null check
		// in the condition below and in checkInclude still forces a full fetch in that case.
		final boolean isAppConfigFieldsStringEquals = (Data.APP_CONFIG == null ||
				appConfigFieldsApi.equals(Data.APP_CONFIG.getAppConfigFieldsString()));
		final String currentLocale = Locale.getDefault().toString();
		final String savedLocale = mDefPrefs.getLocale();
		final int currentVersionCode = mDefPrefs.getVersionCode();

		// Any one of four conditions starts a request: no cache, a changed fields string, a
		// changed default locale, or a stored version value that is not 146. If none holds, the
		// cached config is used with no network call.
		if (Data.APP_CONFIG == null ||
				!isAppConfigFieldsStringEquals ||
				!currentLocale.equalsIgnoreCase(savedLocale) ||
				146 != currentVersionCode) {
			AppConfigFields appConfigFields = null;

			// A change of the stored version value clears the saved Firebase token and its
			// registered flag before the config is fetched.
			if (146 != currentVersionCode) {
				mDefPrefs.setFirebaseToken(null);
				mDefPrefs.setFirebaseTokenRegistered(false);
			}

			// The per-section markers are parsed only when the fields string changed and is not
			// empty. If only the locale or version changed, finalAppConfigFields stays null, and
			// getGraphqlQuery then asks for every section.
			if ((Data.APP_CONFIG == null || !isAppConfigFieldsStringEquals) && !appConfigFieldsApi.isEmpty()) {
				appConfigFields = new Gson().fromJson(appConfigFieldsApi, AppConfigFields.class);
			}

			// Copied to a final local so the anonymous observer below can capture it.
			final AppConfigFields finalAppConfigFields = appConfigFields;
			GraphqlSingleton.query(new ObserverBase(this,
					getGraphqlQuery(finalAppConfigFields, isAppConfigFieldsStringEquals)) {
				@Override
				public void onNext(GraphqlData graphqlData) {
					// The same checkInclude test that built the query is repeated here. A full
					// response replaces the cached object, while a partial response is merged into
					// the cache by reinitAppConfigFields.
					if(!checkInclude(finalAppConfigFields, isAppConfigFieldsStringEquals)) {
						Data.APP_CONFIG = graphqlData.viewer.appConfig;
						Data.APP_CONFIG.sortFeedbackReasons();
					}
					// Runs after any replacement so it merges into the object that will be saved.
					// It does nothing when no markers were parsed.
					reinitAppConfigFields(graphqlData, finalAppConfigFields);
					// The saved fields string, locale and version value 146 are the three inputs
					// compared on the next launch. Once they match, the next start skips the
					// request.
					Data.APP_CONFIG.setAppConfigFieldsString(appConfigFieldsApi);
					BaseModel.saveSerializable(Data.APP_CONFIG, "AppConfig");
					mDefPrefs.setLocale(currentLocale);
					mDefPrefs.setVersionCode(146);
					doWhenAppConfigGetting(hasAccessToken);
				}

				@Override
				public void onError(Exception exception) {
					// A failed config query leaves the disk cache, locale and version value
					// untouched, so the next launch tries again.
					mActivity.showServerUnavailableDialog(exception.getMessage());
				}
			});
		} else {
			doWhenAppConfigGetting(hasAccessToken);
		}
	}

	/**
	 * Final step of start-up. It connects the billing client, then opens the profile check only
	 * for a real session that is not marked as a fake logout.
	 */
	private void doWhenAppConfigGetting(boolean hasAccessToken) {
		mBillingManager.startBillingClientConnection(null, true);

		if (hasAccessToken && !mDefPrefs.wasFakeLogout()) {
			checkFullProfile();
		} else {
			mActivity.startRegistrationActivity(false);
		}
	}

	/**
	 * Builds the app-config query. A partial update includes only the sections whose markers
	 * changed, and every other case calls includeAll.
	 */
	private GraphqlQuery getGraphqlQuery(AppConfigFields finalAppConfigFields,
										 boolean isAppConfigFieldsStringEquals) {
		AppConfig.AppConfigVariables variables = new AppConfig.AppConfigVariables();
		if(checkInclude(finalAppConfigFields, isAppConfigFieldsStringEquals)) {
			// Safe to call only here: checkInclude has already shown that Data.APP_CONFIG and
			// finalAppConfigFields are non-null.
			PresenterAcSplashScreen.this.includeFields(finalAppConfigFields, variables);
		} else {
			variables.includeAll();
		}

		return new GraphqlQuery(R.string.app_config, variables);
	}

	/**
	 * A partial update needs a cached config, parsed markers, a fields string that differs from
	 * the cached one, and the locale and version code the cache was saved with. If any of these is
	 * missing, the whole config is fetched.
	 */
	private boolean checkInclude(AppConfigFields finalAppConfigFields, boolean isAppConfigFieldsStringEquals) {
		// Example: a cache exists, the server fields string differs from the cached one and parses
		// to markers, the default locale matches the saved one ignoring case, and the stored value
		// is 146, so the result is true. If the locale differs instead, the result is false and a
		// full fetch follows.
		return Data.APP_CONFIG != null &&
				finalAppConfigFields != null &&
				!(isAppConfigFieldsStringEquals) &&
				Locale.getDefault().toString().equalsIgnoreCase(mDefPrefs.getLocale()) &&
				146 == mDefPrefs.getVersionCode();
	}

	/**
	 * Compares each section marker parsed from the API config with the marker stored in the cached
	 * config. Only sections whose new marker is non-null and different are added to the query. For
	 * example, if only the gifts marker changed, the request asks for GIFTS alone.
	 */
	private void includeFields(AppConfigFields finalAppConfigFields, AppConfig.AppConfigVariables variables) {
		// These are the markers recorded the last time each section was merged, set by
		// reinitAppConfigFields.
		AppConfigFields currentAppConfigFields = Data.APP_CONFIG.getAppConfigFields();

		// A null new marker is skipped, so a section the server no longer lists is not requested
		// and keeps its cached value.
		if (finalAppConfigFields.supportEmail != null &&
				!finalAppConfigFields.supportEmail.equals(currentAppConfigFields.supportEmail)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.SUPPORT_EMAIL);
		}

		if (finalAppConfigFields.vipFeatures != null &&
				!finalAppConfigFields.vipFeatures.equals(currentAppConfigFields.vipFeatures)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES);
		}
		if (finalAppConfigFields.onlineStatuses != null &&
				!finalAppConfigFields.onlineStatuses.equals(currentAppConfigFields.onlineStatuses)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.ONLINE_STATUSES);
		}
		if (finalAppConfigFields.zodiacSigns != null &&
				!finalAppConfigFields.zodiacSigns.equals(currentAppConfigFields.zodiacSigns)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.ZODIAC_SIGNS);
		}
		if (finalAppConfigFields.autoReplies != null &&
				!finalAppConfigFields.autoReplies.equals(currentAppConfigFields.autoReplies)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.AUTO_REPLIES);
		}
		if (finalAppConfigFields.timeBetweenBoosts != null &&
				!finalAppConfigFields.timeBetweenBoosts.equals(currentAppConfigFields.timeBetweenBoosts)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.TIME_BETWEEN_BOOSTS);
		}
		if (finalAppConfigFields.supportManagersIds != null &&
				!finalAppConfigFields.supportManagersIds.equals(currentAppConfigFields.supportManagersIds)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.SUPPORT_MANAGERS_IDS);
		}
		if (finalAppConfigFields.potentialABTestsKeys != null &&
				!finalAppConfigFields.potentialABTestsKeys.equals(currentAppConfigFields.potentialABTestsKeys)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.POTENTIAL_AB_TESTS_KEYS);
		}
		if (finalAppConfigFields.termsLink != null &&
				!finalAppConfigFields.termsLink.equals(currentAppConfigFields.termsLink)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.TERMS_LINK);
		}
		if (finalAppConfigFields.safetyLink != null &&
				!finalAppConfigFields.safetyLink.equals(currentAppConfigFields.safetyLink)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.SAFETY_LINK);
		}
		if (finalAppConfigFields.privacyLink != null &&
				!finalAppConfigFields.privacyLink.equals(currentAppConfigFields.privacyLink)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.PRIVACY_LINK);
		}
		if (finalAppConfigFields.regQuestionCount != null &&
				!finalAppConfigFields.regQuestionCount.equals(currentAppConfigFields.regQuestionCount)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.REG_QUESTION_COUNT);
		}
		if (finalAppConfigFields.freeBoostsForSubscriptionCount != null &&
				!finalAppConfigFields.freeBoostsForSubscriptionCount.equals(currentAppConfigFields.freeBoostsForSubscriptionCount)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.FREE_BOOSTS_FOR_SUBSCRIPTION_COUNT);
		}
		if (finalAppConfigFields.inAppPurchases != null &&
				!finalAppConfigFields.inAppPurchases.equals(currentAppConfigFields.inAppPurchases)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.IN_APP_PURCHASES);
		}
		if (finalAppConfigFields.interestCategories != null &&
				!finalAppConfigFields.interestCategories.equals(currentAppConfigFields.interestCategories)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.INTEREST_CATEGORIES);
		}
		if (finalAppConfigFields.popularInterestCategoryId != null &&
				!finalAppConfigFields.popularInterestCategoryId.equals(currentAppConfigFields.popularInterestCategoryId)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.POPULAR_INTEREST_CATEGORY_ID);
		}
		if (finalAppConfigFields.interests != null &&
				!finalAppConfigFields.interests.equals(currentAppConfigFields.interests)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.INTERESTS);
		}
		if (finalAppConfigFields.reportReasons != null &&
				!finalAppConfigFields.reportReasons.equals(currentAppConfigFields.reportReasons)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.REPORT_REASONS);
		}
		if (finalAppConfigFields.ownWords != null &&
				!finalAppConfigFields.ownWords.equals(currentAppConfigFields.ownWords)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.OWN_WORDS);
		}
		if (finalAppConfigFields.gifts != null &&
				!finalAppConfigFields.gifts.equals(currentAppConfigFields.gifts)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.GIFTS);
		}
		if (finalAppConfigFields.feedbackReasons != null &&
				!finalAppConfigFields.feedbackReasons.equals(currentAppConfigFields.feedbackReasons)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.FEEDBACK_REASONS);
		}
		if (finalAppConfigFields.socialInfoMeta != null &&
				!finalAppConfigFields.socialInfoMeta.equals(currentAppConfigFields.socialInfoMeta)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.SOCIAL_INFO_META);
		}
		if (finalAppConfigFields.vipFeaturesAdsImagesMaleChat != null &&
				!finalAppConfigFields.vipFeaturesAdsImagesMaleChat.equals(currentAppConfigFields.vipFeaturesAdsImagesMaleChat)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_MALE_CHAT);
		}
		if (finalAppConfigFields.vipFeaturesAdsImagesMaleLike != null &&
				!finalAppConfigFields.vipFeaturesAdsImagesMaleLike.equals(currentAppConfigFields.vipFeaturesAdsImagesMaleLike)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_MALE_LIKE);
		}
		if (finalAppConfigFields.vipFeaturesAdsImagesMalePrivate != null &&
				!finalAppConfigFields.vipFeaturesAdsImagesMalePrivate.equals(currentAppConfigFields.vipFeaturesAdsImagesMalePrivate)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_MALE_PRIVATE);
		}
		if (finalAppConfigFields.vipFeaturesAdsImagesFemaleChat != null &&
				!finalAppConfigFields.vipFeaturesAdsImagesFemaleChat.equals(currentAppConfigFields.vipFeaturesAdsImagesFemaleChat)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_FEMALE_CHAT);
		}
		if (finalAppConfigFields.vipFeaturesAdsImagesFemaleLike != null &&
				!finalAppConfigFields.vipFeaturesAdsImagesFemaleLike.equals(currentAppConfigFields.vipFeaturesAdsImagesFemaleLike)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_FEMALE_LIKE);
		}
		if (finalAppConfigFields.vipFeaturesAdsImagesFemalePrivate != null &&
				!finalAppConfigFields.vipFeaturesAdsImagesFemalePrivate.equals(currentAppConfigFields.vipFeaturesAdsImagesFemalePrivate)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_FEMALE_PRIVATE);
		}
		if (finalAppConfigFields.smartReplies != null &&
				!finalAppConfigFields.smartReplies.equals(currentAppConfigFields.smartReplies)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.SMART_REPLIES);
		}
		if (finalAppConfigFields.smartRepliesCity != null &&
				!finalAppConfigFields.smartRepliesCity.equals(currentAppConfigFields.smartRepliesCity)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.SMART_REPLIES_CITY);
		}
		if (finalAppConfigFields.smartRepliesZodiac != null &&
				!finalAppConfigFields.smartRepliesZodiac.equals(currentAppConfigFields.smartRepliesZodiac)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.SMART_REPLIES_ZODIAC);
		}
		if (finalAppConfigFields.photoUploadQuality != null &&
				!finalAppConfigFields.photoUploadQuality.equals(currentAppConfigFields.photoUploadQuality)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.PHOTO_UPLOAD_QUALITY);
		}
		if (finalAppConfigFields.photoUploadMaxResolution != null &&
				!finalAppConfigFields.photoUploadMaxResolution.equals(currentAppConfigFields.photoUploadMaxResolution)) {
			variables.include(AppConfig.AppConfigVariables.IncludeType.PHOTO_UPLOAD_MAX_RESOLUTION);
		}
	}

	/**
	 * Merges a response into the cached config whenever markers were parsed. Every section present
	 * in the response overwrites the cached value and records its new marker, so includeFields
	 * sees it as unchanged on the next launch. Sections absent from the response keep both their
	 * old value and their old marker.
	 */
	private void reinitAppConfigFields(GraphqlData graphqlData,
									   AppConfigFields finalAppConfigFields) {
		// When no markers were parsed, the response was a full fetch that already replaced
		// Data.APP_CONFIG, so there is nothing to merge.
		if(finalAppConfigFields != null) {
			// A non-null section in the response is the signal that it was requested and returned.
			// The value and its marker are always updated together.
			if(graphqlData.viewer.appConfig.supportEmail != null) {
				Data.APP_CONFIG.supportEmail = graphqlData.viewer.appConfig.supportEmail;
				Data.APP_CONFIG.getAppConfigFields().supportEmail = finalAppConfigFields.supportEmail;
			}
			if(graphqlData.viewer.appConfig.vipFeatures != null) {
				Data.APP_CONFIG.vipFeatures = graphqlData.viewer.appConfig.vipFeatures;
				Data.APP_CONFIG.getAppConfigFields().vipFeatures = finalAppConfigFields.vipFeatures;
			}
			if(graphqlData.viewer.appConfig.onlineStatuses != null) {
				Data.APP_CONFIG.onlineStatuses = graphqlData.viewer.appConfig.onlineStatuses;
				Data.APP_CONFIG.getAppConfigFields().onlineStatuses = finalAppConfigFields.onlineStatuses;
			}
			if(graphqlData.viewer.appConfig.zodiacSigns != null) {
				Data.APP_CONFIG.zodiacSigns = graphqlData.viewer.appConfig.zodiacSigns;
				Data.APP_CONFIG.getAppConfigFields().zodiacSigns = finalAppConfigFields.zodiacSigns;
			}
			if(graphqlData.viewer.appConfig.autoReplies != null) {
				Data.APP_CONFIG.autoReplies = graphqlData.viewer.appConfig.autoReplies;
				Data.APP_CONFIG.getAppConfigFields().autoReplies = finalAppConfigFields.autoReplies;
			}
			if(graphqlData.viewer.appConfig.timeBetweenBoosts != null) {
				Data.APP_CONFIG.timeBetweenBoosts = graphqlData.viewer.appConfig.timeBetweenBoosts;
				Data.APP_CONFIG.getAppConfigFields().timeBetweenBoosts = finalAppConfigFields.timeBetweenBoosts;
			}
			if(graphqlData.viewer.appConfig.supportManagersIds != null) {
				Data.APP_CONFIG.supportManagersIds = graphqlData.viewer.appConfig.supportManagersIds;
				Data.APP_CONFIG.getAppConfigFields().supportManagersIds = finalAppConfigFields.supportManagersIds;
			}
			if(graphqlData.viewer.appConfig.potentialABTestsKeys != null) {
				Data.APP_CONFIG.potentialABTestsKeys = graphqlData.viewer.appConfig.potentialABTestsKeys;
				Data.APP_CONFIG.getAppConfigFields().potentialABTestsKeys = finalAppConfigFields.potentialABTestsKeys;
			}
			if(graphqlData.viewer.appConfig.termsLink != null) {
				Data.APP_CONFIG.termsLink = graphqlData.viewer.appConfig.termsLink;
				Data.APP_CONFIG.getAppConfigFields().termsLink = finalAppConfigFields.termsLink;
			}
			if(graphqlData.viewer.appConfig.safetyLink != null) {
				Data.APP_CONFIG.safetyLink = graphqlData.viewer.appConfig.safetyLink;
				Data.APP_CONFIG.getAppConfigFields().safetyLink = finalAppConfigFields.safetyLink;
			}
			if(graphqlData.viewer.appConfig.privacyLink != null) {
				Data.APP_CONFIG.privacyLink = graphqlData.viewer.appConfig.privacyLink;
				Data.APP_CONFIG.getAppConfigFields().privacyLink = finalAppConfigFields.privacyLink;
			}
			if(graphqlData.viewer.appConfig.regQuestionCount != null) {
				Data.APP_CONFIG.regQuestionCount = graphqlData.viewer.appConfig.regQuestionCount;
				Data.APP_CONFIG.getAppConfigFields().regQuestionCount = finalAppConfigFields.regQuestionCount;
			}
			if(graphqlData.viewer.appConfig.freeBoostsForSubscriptionCount != null) {
				Data.APP_CONFIG.freeBoostsForSubscriptionCount = graphqlData.viewer.appConfig.freeBoostsForSubscriptionCount;
				Data.APP_CONFIG.getAppConfigFields().freeBoostsForSubscriptionCount = finalAppConfigFields.freeBoostsForSubscriptionCount;
			}
			if(graphqlData.viewer.appConfig.inAppPurchases != null) {
				Data.APP_CONFIG.inAppPurchases = graphqlData.viewer.appConfig.inAppPurchases;
				Data.APP_CONFIG.getAppConfigFields().inAppPurchases = finalAppConfigFields.inAppPurchases;
			}
			if(graphqlData.viewer.appConfig.interestCategories != null) {
				Data.APP_CONFIG.interestCategories = graphqlData.viewer.appConfig.interestCategories;
				Data.APP_CONFIG.getAppConfigFields().interestCategories = finalAppConfigFields.interestCategories;
			}
			if(graphqlData.viewer.appConfig.popularInterestCategoryId != null) {
				Data.APP_CONFIG.popularInterestCategoryId = graphqlData.viewer.appConfig.popularInterestCategoryId;
				Data.APP_CONFIG.getAppConfigFields().popularInterestCategoryId = finalAppConfigFields.popularInterestCategoryId;
			}
			if(graphqlData.viewer.appConfig.interests != null) {
				Data.APP_CONFIG.interests = graphqlData.viewer.appConfig.interests;
				Data.APP_CONFIG.getAppConfigFields().interests = finalAppConfigFields.interests;
			}
			if(graphqlData.viewer.appConfig.reportReasons != null) {
				Data.APP_CONFIG.reportReasons = graphqlData.viewer.appConfig.reportReasons;
				Data.APP_CONFIG.getAppConfigFields().reportReasons = finalAppConfigFields.reportReasons;
			}
			if(graphqlData.viewer.appConfig.ownWords != null) {
				Data.APP_CONFIG.ownWords = graphqlData.viewer.appConfig.ownWords;
				Data.APP_CONFIG.getAppConfigFields().ownWords = finalAppConfigFields.ownWords;
			}
			if(graphqlData.viewer.appConfig.gifts != null) {
				Data.APP_CONFIG.gifts = graphqlData.viewer.appConfig.gifts;
				Data.APP_CONFIG.getAppConfigFields().gifts = finalAppConfigFields.gifts;
			}
			if(graphqlData.viewer.appConfig.feedbackReasons != null) {
				Data.APP_CONFIG.feedbackReasons = graphqlData.viewer.appConfig.feedbackReasons;
				Data.APP_CONFIG.getAppConfigFields().feedbackReasons = finalAppConfigFields.feedbackReasons;
			}
			if(graphqlData.viewer.appConfig.socialInfoMeta != null) {
				Data.APP_CONFIG.socialInfoMeta = graphqlData.viewer.appConfig.socialInfoMeta;
				Data.APP_CONFIG.getAppConfigFields().socialInfoMeta = finalAppConfigFields.socialInfoMeta;
			}
			if(graphqlData.viewer.appConfig.vipFeaturesAdsImagesMaleChat != null) {
				Data.APP_CONFIG.vipFeaturesAdsImagesMaleChat = graphqlData.viewer.appConfig.vipFeaturesAdsImagesMaleChat;
				Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesMaleChat = finalAppConfigFields.vipFeaturesAdsImagesMaleChat;
			}
			if(graphqlData.viewer.appConfig.vipFeaturesAdsImagesMaleLike != null) {
				Data.APP_CONFIG.vipFeaturesAdsImagesMaleLike = graphqlData.viewer.appConfig.vipFeaturesAdsImagesMaleLike;
				Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesMaleLike = finalAppConfigFields.vipFeaturesAdsImagesMaleLike;
			}
			if(graphqlData.viewer.appConfig.vipFeaturesAdsImagesMalePrivate != null) {
				Data.APP_CONFIG.vipFeaturesAdsImagesMalePrivate = graphqlData.viewer.appConfig.vipFeaturesAdsImagesMalePrivate;
				Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesMalePrivate = finalAppConfigFields.vipFeaturesAdsImagesMalePrivate;
			}
			if(graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemaleChat != null) {
				Data.APP_CONFIG.vipFeaturesAdsImagesFemaleChat = graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemaleChat;
				Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesFemaleChat = finalAppConfigFields.vipFeaturesAdsImagesFemaleChat;
			}
			if(graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemaleLike != null) {
				Data.APP_CONFIG.vipFeaturesAdsImagesFemaleLike = graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemaleLike;
				Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesFemaleLike = finalAppConfigFields.vipFeaturesAdsImagesFemaleLike;
			}
			if(graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemalePrivate != null) {
				Data.APP_CONFIG.vipFeaturesAdsImagesFemalePrivate = graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemalePrivate;
				Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesFemalePrivate = finalAppConfigFields.vipFeaturesAdsImagesFemalePrivate;
			}
			if(graphqlData.viewer.appConfig.smartReplies != null) {
				Data.APP_CONFIG.smartReplies = graphqlData.viewer.appConfig.smartReplies;
				Data.APP_CONFIG.getAppConfigFields().smartReplies = finalAppConfigFields.smartReplies;
			}
			if(graphqlData.viewer.appConfig.smartRepliesCity != null) {
				Data.APP_CONFIG.smartRepliesCity = graphqlData.viewer.appConfig.smartRepliesCity;
				Data.APP_CONFIG.getAppConfigFields().smartRepliesCity = finalAppConfigFields.smartRepliesCity;
			}
			if(graphqlData.viewer.appConfig.smartRepliesZodiac != null) {
				Data.APP_CONFIG.smartRepliesZodiac = graphqlData.viewer.appConfig.smartRepliesZodiac;
				Data.APP_CONFIG.getAppConfigFields().smartRepliesZodiac = finalAppConfigFields.smartRepliesZodiac;
			}
			if(graphqlData.viewer.appConfig.photoUploadQuality != null) {
				Data.APP_CONFIG.photoUploadQuality = graphqlData.viewer.appConfig.photoUploadQuality;
				Data.APP_CONFIG.getAppConfigFields().photoUploadQuality = finalAppConfigFields.photoUploadQuality;
			}
			if(graphqlData.viewer.appConfig.photoUploadMaxResolution != null) {
				Data.APP_CONFIG.photoUploadMaxResolution = graphqlData.viewer.appConfig.photoUploadMaxResolution;
				Data.APP_CONFIG.getAppConfigFields().photoUploadMaxResolution = finalAppConfigFields.photoUploadMaxResolution;
			}
		}
	}

	/**
	 * Runs only for a logged-in user. openRegistrationSteps decides whether registration opens to
	 * finish the profile or the loading screen opens instead.
	 */
	private void checkFullProfile() {
		if (openRegistrationSteps()) {
			mActivity.startRegistrationActivity(true);
		} else {
			mActivity.startLoadingActivity(false);
		}
	}
}
