/*
 * Holds the presenter logic shared by the app's screens: it keeps the signed-in profile in the
 * static Data.PROFILE, decides which registration steps are still incomplete, sends GraphQL
 * mutations and queries through GraphqlSingleton, and reads feature switches from the remote
 * config manager. Most mutations use ObserverStub with no callbacks of their own, while a few use
 * ObserverBase subclasses that copy reply fields, such as the next like time, back into
 * Data.PROFILE. getAllData loads main-screen data as a chain of queries, each step starting the
 * next from its callback. Logout clears tokens, preferences, social sessions, cookies, cached
 * events and workers, then nulls Data.PROFILE, so methods that read the profile must not run after
 * it.
 */
package com.alrobex.presenters;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

import com.dating.justshe.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.gson.Gson;
import com.alrobex.App;
import com.alrobex.AppComponent;
import com.alrobex.DefaultPreferences;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcMainBase;
import com.alrobex.activities.AcRegistration;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrRatingAppModal;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.Headers;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.AddInstagramPhotosMutation;
import com.alrobex.graphql.request.AnswerQuestionMutation;
import com.alrobex.graphql.request.EventInterestingMutation;
import com.alrobex.graphql.request.EventsViewedMutation;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.Input;
import com.alrobex.graphql.request.InterestIdsMutation;
import com.alrobex.graphql.request.NotificationsMutation;
import com.alrobex.graphql.request.PhotoMutation;
import com.alrobex.graphql.request.RemoveUserMutation;
import com.alrobex.graphql.request.ReportUserMutation;
import com.alrobex.graphql.request.UpdateProfileInput;
import com.alrobex.graphql.request.UserLikeMutation;
import com.alrobex.managers.EventsManager;
import com.alrobex.managers.FirebaseRemoteConfigManager;
import com.alrobex.managers.InAppBillingManager;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.Counters;
import com.alrobex.models.FindParameters;
import com.alrobex.models.InstagramData;
import com.alrobex.models.Interest;
import com.alrobex.models.PageInfo;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.models.SocialInfo;
import com.alrobex.models.TypePaymentPages;
import com.alrobex.models.TypeVipDiscount;
import com.alrobex.models.Viewer;
import com.alrobex.notifications.FirebaseMessageReceiver;
import com.alrobex.services.UploadInstagramPhotosService;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.work.ActivateRatingAppWork;
import com.snapchat.kit.sdk.SnapLogin;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

public class PresenterBase {

    /**
     * These are static, so every presenter instance shares the same listeners and request-started
     * flags.
     */
    protected static OnPeopleAroundProfilesDownloadListener sOnPeopleAroundProfilesDownloadListener;
    protected static OnUserPhotosDownloadListener sOnUserPhotosDownloadListener;
    protected static boolean sIsFindPeopleAroundRequestStarted;
    protected static boolean sIsGetUserPhotosRequestStarted;

    /**
     * The constructor fills these three fields itself from App.getAppComponent(), so they hold the
     * component's instances from construction on, whether or not injection also happens.
     */
    @Inject
    public DefaultPreferences mDefPrefs;
    @Inject
    protected InAppBillingManager mBillingManager;
    @Inject
    protected FirebaseRemoteConfigManager mFirebaseRemoteConfigManager;

    protected com.google.gson.Gson gson;

    /**
     * Nothing in this class assigns this field, which is why unsubscribeAll checks it for null
     * before disposing.
     */
    protected CompositeDisposable mCompositeDisposable;
    /**
     * Holds ids liked through qmLike, recorded only when FlavorUtils.isAlrobexFlavor() is true.
     * Nothing here removes entries, so the set only grows for the presenter's lifetime.
     */
    protected HashSet<String> mLikedUsers = new HashSet<>();

    /**
     * The hosting activity. Logout, dialogs, navigation and notification checks all go through it,
     * and some paths cast it to AcBase or AcMainBase.
     */
    private Activity mActivity;

    public PresenterBase(Activity activity) {
        gson = new Gson();
        AppComponent appComponent = App.getAppComponent();
        mDefPrefs = appComponent.getDefaultPreferences();
        mBillingManager = appComponent.getInAppBillingManager();
        mFirebaseRemoteConfigManager = appComponent.getFirebaseRemoteConfigManager();
        mActivity = activity;
    }

    public interface OnPeopleAroundProfilesDownloadListener {
        void onPeopleAroundProfilesDownload(boolean isSuccess, boolean firstPage);
    }

    public interface OnUserPhotosDownloadListener {
        void onUserPhotosDownload(boolean isSuccess, int page);
    }

    /**
     * Data.PROFILE must be assigned before the tracker line, because that line reads the new
     * profile's id. The analytics and crash-reporting helpers are then tagged with the current
     * user.
     */
    public void setProfile(Viewer viewer) {
        Data.PROFILE = viewer.getProfile();
        Data.DATA_ANALYTICS = viewer.dataAnalytics;
        App.getTracker().set("userID", Data.PROFILE.getId());
        AnalyticsUtils.setAppsFlyerViewerProperties();
        CrashlyticsUtils.trackYourself();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public List<Integer> getHiddenPlans() {
        return mFirebaseRemoteConfigManager.getHiddenPlans();
    }

    /**
     * Returns true when a required step is still incomplete. Steps are checked in the fixed order
     * photos, portray yourself, interests, express yourself, occupation. Because && and ||
     * short-circuit, each open check runs only if its step is in the remote config list and every
     * earlier check returned false. Example: the list holds PICK_UP_INTERESTS and
     * SELECT_OCCUPATION and the profile has three matching interests, so openInterests returns
     * true and openOccupation never runs.
     */
    protected boolean openRegistrationSteps() {
        List<Constants.Steps> steps = mFirebaseRemoteConfigManager.getRequiredSteps();
        return steps.contains(Constants.Steps.UPLOAD_PHOTOS) && openUploadPhotos()
                || steps.contains(Constants.Steps.PORTRAY_YOURSELF) && openPortrayYourself()
                || steps.contains(Constants.Steps.PICK_UP_INTERESTS) && openInterests()
                || steps.contains(Constants.Steps.EXPRESS_YOURSELF) && openExpressYourself()
                || steps.contains(Constants.Steps.SELECT_OCCUPATION) && openOccupation();
    }

    protected boolean openUploadPhotos() {
        // The step shows when the preference forces it, or when the profile has no photos and
        // either a deletion reason exists or skipping is turned off. Example: no photos, no
        // deletion reason and skipping allowed gives false, so the user may pass without photos.
        boolean isPhotoDeletionIssue = Data.PROFILE.getPhotoDeletionReason() != null;
        return mDefPrefs.isShowPhotoStep()
                || !hasProfilePhotos() && (isPhotoDeletionIssue || !isShowSkipUploadPhoto());
    }

    /**
     * Returns true only when both the Photos object and its edge list exist and the list is
     * non-empty. A null at either level counts as no photos.
     */
    private boolean hasProfilePhotos() {
        Photos photos = Data.PROFILE.getPhotos();
        if (photos != null) {
            List<PhotosEdge> edges = photos.getEdges();
            if (edges != null && !edges.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    protected boolean openPortrayYourself() {
        SocialInfo si = Data.PROFILE.getSocialInfo();
        if (si != null) {
            if (!FlavorUtils.isAlrobexFlavor() && isNewDescribeYourselfModeAvailable()) {
                // The newer describe mode outside the Alrobex flavor needs only these four
                // fields. Otherwise all eleven must be filled. A null SocialInfo means nothing is
                // filled, so the step opens.
                return si.getIntent() == null || si.getEthnicity() == null
                        || si.getBodyType() == null || si.getEducation() == null;
            } else {
                return si.getIntent() == null || si.getRelationshipStatus() == null
                        || si.getKidsAtHome() == null || si.getWantsKids() == null
                        || si.getEthnicity() == null || si.getReligion() == null
                        || si.getEducation() == null || si.getBodyType() == null
                        || si.getSmokes() == null || si.getDrinks() == null
                        || si.getHeight() == null;
            }
        } else {
            return true;
        }
    }

    protected boolean openInterests() {
        return !hasProfileInterests();
    }

    /**
     * Counts profile interest ids that match an interest in the app config's registration list.
     * The break stops the inner loop at the first match, so each profile entry adds at most one.
     * Ids missing from the config are ignored: seven ids with only four known ones still return
     * false. A null or empty list returns false without reading the config.
     */
    private boolean hasProfileInterests() {
        List<String> interestIds = Data.PROFILE.getInterests();
        if (interestIds != null && !interestIds.isEmpty()) {
            int selectedInterestsCount = 0;
            List<Interest> appConfigInterests = Data.APP_CONFIG.getRegistrationInterest();
            for (String id : interestIds) {
                for (Interest interest : appConfigInterests) {
                    if (id.equals(interest.getId())) {
                        selectedInterestsCount++;
                        break;
                    }
                }
            }

            return selectedInterestsCount >= 5;
        }
        return false;
    }

    /**
     * The step stays open while the profile holds fewer answer edges than the config's
     * registration question count. Missing answers or a missing edge list also count as open.
     * Example: a count of 3 with 2 edges returns true.
     */
    protected boolean openExpressYourself() {
        Answers answers = Data.PROFILE.getAnswers();
        return answers == null || answers.getEdges() == null
                || answers.getEdges().size() < Data.APP_CONFIG.getRegQuestionCount();
    }

    protected boolean openOccupation() {
        SocialInfo socialInfo = Data.PROFILE.getSocialInfo();
        return socialInfo == null || socialInfo.getOccupation() == null;
    }

    /**
     * A CompositeDisposable that has been disposed also disposes anything added to it later, so it
     * cannot hold new subscriptions after this call.
     */
    public void unsubscribeAll() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Every condition must hold. The viewer needs at least five recognised interests, no messages
     * may be displayed with this profile, the remote switch must be on, and exactly five interests
     * must come back from getSamePopupInterests. That method trims its result to five, so the last
     * test means the other profile has at least five interests known to the config.
     */
    public boolean isShowPopupInterests(PeopleAroundProfile profile) {
        return hasProfileInterests()
                && !profile.getViewerRelated().getMessages().hasDisplayedMessages()
                && isShowPopupInterests()
                && getSamePopupInterests(profile).size() == 5;
    }

    public boolean isShowPopupInterests() {
        return mFirebaseRemoteConfigManager.isShowPopupInterests();
    }

    /**
     * Maps the given profile's interest ids to Interest objects from the app config and skips
     * unknown ids. It then removes random entries until at most five remain. Only the given
     * profile's ids are read; the viewer's own interests are not compared. Survivors keep the
     * profile's order, but when more than five match, which ones survive can differ between calls.
     * Example: eight matches lose three random entries.
     */
    public List<Interest> getSamePopupInterests(PeopleAroundProfile profile) {
        List<Interest> interests = new ArrayList<>();
        List<String> profileInterestsIds = profile.getInterests();
        List<Interest> appConfigInterests = Data.APP_CONFIG.getRegistrationInterest();
        for (String id : profileInterestsIds) {
            for (Interest interest : appConfigInterests) {
                if (id.equals(interest.getId())) {
                    interests.add(interest);
                    break;
                }
            }
        }

        // Inside the loop the size is above five, so nextInt(size) always returns a valid index.
        while (interests.size() > 5) {
            interests.remove(new Random().nextInt(interests.size()));
        }

        return interests;
    }

    /**
     * Add like to photo
     *
     * @param id         String
     */
    public void likePhoto(String id) {
        // Analytics is sent before the request, so it is recorded whatever the mutation's outcome.
        AnalyticsUtils.sendPhotoLike();
        GraphqlSingleton.mutation(new ObserverBase(
                this, new PhotoMutation(R.string.photo_like, id)) {

            @Override
            public void onNext(GraphqlData data) {
                // The reply carries the viewer's next allowed like time, which replaces the local
                // value. On error nothing happens and the old value stays.
                Data.PROFILE.setNextLikeDt(data.photoLike.viewer.getProfile().getNextLikeDt());
            }

            @Override
            public void onError(Exception error) {
            }
        });
    }

    /**
     * Remove like from photo
     *
     * @param id         String
     */
    public void unlikePhoto(String id) {
        // Nothing in this method changes local state, whatever the server replies.
        GraphqlSingleton.mutation(new ObserverStub(
                this, new PhotoMutation(R.string.remove_photo_like, id)));
    }

    /**
     * Wink to user
     *
     * @param peopleAroundProfile     PeopleAroundProfile
     */
    public void setWink(PeopleAroundProfile peopleAroundProfile) {
        AnalyticsUtils.sendWink();
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.wink_profile, peopleAroundProfile)));
    }

    /**
     * Deactivate account
     *
     * @param deactivate If user need deactivate or activate account
     */
    public void deactivateAccount(boolean deactivate) {
        // The local flag is set as soon as the request is issued, without waiting for the reply.
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(deactivate ? R.string.deactivate_account : R.string.activate_account)));
        Data.PROFILE.setDeactivated(deactivate);
    }

    /**
     * Hide user
     *
     * @param peopleAroundProfile     PeopleAroundProfile
     * @param hide       If user need hide or unhide account
     */
    public void hideUser(PeopleAroundProfile peopleAroundProfile, final boolean hide) {
        // One flag picks between the hide and unhide operations, which are sent through the same
        // mutation type.
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(hide ? R.string.hide_profile : R.string.unhide_profile, peopleAroundProfile)));
    }

    /**
     * Method to block user
     *
     * @param peopleAroundProfile     PeopleAroundProfile
     */
    public void blockUser(PeopleAroundProfile peopleAroundProfile, final boolean block) {
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(block ? R.string.block_profile : R.string.unblock_profile, peopleAroundProfile)));
    }

    /**
     * @param id            String
     * @param type          Constants.EventsTypeValue
     * @param reason        Constants.EventsReasonValue
     */
    public void addEventToInteresting(String id, Constants.EventsTypeValue type, Constants.EventsReasonValue reason) {
        // Analytics is sent only when both type and reason are given, but the mutation is sent
        // either way. Callers can pass nulls to skip tracking.
        if (type != null && reason != null) {
            AnalyticsUtils.eventInterested(type, reason);
        }
        GraphqlSingleton.mutation(new ObserverStub(
                this, new EventInterestingMutation(R.string.add_event_to_interesting, id)));
    }

    /**
     * @param id            String
     */
    public void removeEventFromInteresting(String id) {
        GraphqlSingleton.mutation(new ObserverStub(
                this, new EventInterestingMutation(R.string.remove_event_from_interesting, id)));
    }

    /**
     * @param peopleAroundProfile     PeopleAroundProfile
     * @param add        boolean
     */
    public void addToFavorite(PeopleAroundProfile peopleAroundProfile, boolean add) {
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(add ? R.string.add_profile_to_fav : R.string.remove_favorite, peopleAroundProfile)));
    }

    public void addInterests(final List<String> interestIds) {
        // An empty list sends nothing. A null list would throw at isEmpty.
        if (!interestIds.isEmpty()) {
            GraphqlSingleton.mutation(new ObserverStub(this,
                    new InterestIdsMutation(R.string.add_interests, interestIds)));
        }
    }

    /**
     * Method for adding edges to answers profile, also check user already answer on question
     * @param newAnswersEdge AnswersEdge
     * @param questionProfile ChoicerQuestion
     */
    public void answerQuestion(AnswersEdge newAnswersEdge, ChoicerQuestion questionProfile) {
        // This shorthand updates local answers and sends the mutation, but keeps the local list
        // rather than replacing it with the server's copy.
        answerQuestion(newAnswersEdge, questionProfile, true, false);
    }

    /**
     * Method for adding edges to answers profile, also check user already answer on question
     * @param newAnswersEdge AnswersEdge
     * @param questionProfile ChoicerQuestion
     */
    public void answerQuestion(AnswersEdge newAnswersEdge, ChoicerQuestion questionProfile, boolean repeatRequest, final boolean saveProfileData) {
        // The local list is updated before any request is sent. If findAnswer matches an existing
        // edge, only that edge's answer value is replaced; otherwise the new edge goes to the top.
        // Data.PROFILE.getAnswers() must be non-null here.
        if (newAnswersEdge != null) {
            Answers answers = Data.PROFILE.getAnswers();
            AnswersEdge edgeProfile = answers.findAnswer(newAnswersEdge);
            if (edgeProfile != null) {
                edgeProfile.getNode().setAnswer(newAnswersEdge.getNode().getAnswer());
            } else {
                answers.addEdgeToTop(newAnswersEdge);
            }
        }

        // When repeatRequest is false, only local state changes. The mutation is built from
        // questionProfile's id and checked answer, not from newAnswersEdge, so questionProfile
        // must be non-null whenever repeatRequest is true. With saveProfileData, a successful
        // reply overwrites the local answer list with the server's copy. Errors are ignored.
        if (repeatRequest) {
            GraphqlSingleton.mutation(new ObserverBase(this,
                    new AnswerQuestionMutation(questionProfile.getId(), questionProfile.getCheckedAnswer())) {
                @Override
                public void onNext(GraphqlData data) {
                    if (saveProfileData) {
                        Data.PROFILE.setAnswers(data.answer.viewer.getProfile().getAnswers());
                    }
                }

                @Override
                public void onError(Exception error) {
                }
            });
        }
    }

    public void viewProfile(PeopleAroundProfile profile, Constants.SourcePropertyValue source) {
        // The analytics call always runs and receives the remote switch that says whether to
        // track. The view mutation is sent only when the viewer has photos and the profile is not
        // yet marked viewed.
        AnalyticsUtils.viewProfile(mFirebaseRemoteConfigManager.isTrackUserProfileView(), profile, source);
        if (Data.PROFILE.hasPhotos()) {
            ProfileViewerRelated viewerRelated = profile.getViewerRelated();
            if (!viewerRelated.isProfileViewed()) {
                // The flag is set before the request, so repeated calls on the same profile object
                // send at most one view mutation.
                viewerRelated.setProfileViewed(true);
                GraphqlSingleton.mutation(new ObserverStub(this,
                        new GraphqlMutation(R.string.view_profile, profile)));
            }
        }
    }

    /**
     * markChatsAsViewed
     *
     * @param chatId String
     */
    public void markChatsAsViewed(String chatId) {
        // A null chatId sends an empty id list rather than a list holding null.
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.mark_chats_as_viewed,
                        chatId == null ? new ArrayList<>() : Collections.singletonList(chatId))));
    }

    /**
     * markEventsAsViewed
     *
     * @param eventId String
     */
    public void markEventsAsViewed(String eventId) {
        // The local unread count drops by one but never below zero. The mutation is sent even when
        // the count was already zero. getCounters() must return non-null here.
        if (Data.PROFILE.getCounters().newEventsCount > 0) {
            Counters c = Data.PROFILE.getCounters();
            c.newEventsCount--;
        }
        GraphqlSingleton.mutation(new ObserverStub(this,
                new EventsViewedMutation(R.string.mark_events_as_viewed, Collections.singletonList(eventId))));
    }

    /**
     * The caller builds the observer together with its mutation and result handling. This method
     * only logs the server request and sends it, the same as buyVipStripe.
     */
    public void buyVip(ObserverBase observer) {
        AnalyticsUtils.sendServerRequest();
        GraphqlSingleton.mutation(observer);
    }

    public void buyVipStripe(ObserverBase observer) {
        AnalyticsUtils.sendServerRequest();
        GraphqlSingleton.mutation(observer);
    }

    public void delayedChat(PeopleAroundProfile profile) {
        ProfileViewerRelated viewerRelated = profile.getViewerRelated();
        // The request is sent at most once per profile object, and only while no messages are
        // displayed. The chat-delayed flag is set before sending.
        if (!viewerRelated.getMessages().hasDisplayedMessages() && !viewerRelated.isChatDelayed()) {
            viewerRelated.setChatDelayed(true);
            GraphqlSingleton.mutation(new ObserverStub(this,
                    new GraphqlMutation(R.string.delayed_chat, profile)));
        }
    }

    /**
     * markNotificationAsViewed
     *
     * @param type Constants.NotificationType
     */
    public void markNotificationAsViewed(String id, Constants.NotificationType type) {
        // A null id sends an empty id list, while the type list always has exactly one entry.
        GraphqlSingleton.mutation(new ObserverStub(this,
                new NotificationsMutation(R.string.mark_notification_as_viewed,
                        id == null ? new ArrayList<>() : Collections.singletonList(id),
                        Collections.singletonList(type))));
    }

    public void reportUser(String userId, String reasonId, String message) {
        GraphqlSingleton.mutation(new ObserverStub(this, new ReportUserMutation(userId, reasonId, message)));
        // The report time is stored under the viewer's id when the request is sent, not when it
        // succeeds.
        mDefPrefs.setLastReportTimestamp(Data.PROFILE.getId(), System.currentTimeMillis());
    }

    public int getDiscountCount() {
        // Discount count and timestamp live in preferences keyed by the current profile id, so
        // each account on the device keeps its own values. All six helpers need Data.PROFILE to be
        // set.
        return mDefPrefs.getDiscountCount(Data.PROFILE.getId());
    }

    public void removeDiscountCount() {
        mDefPrefs.removeDiscountCount(Data.PROFILE.getId());
    }

    public void incrementDiscountCount() {
        mDefPrefs.incrementDiscountCount(Data.PROFILE.getId());
    }

    public long getDiscountTimestamp() {
        return mDefPrefs.getDiscountTimestamp(Data.PROFILE.getId());
    }

    public void removeDiscountTimestamp() {
        mDefPrefs.removeDiscountTimestamp(Data.PROFILE.getId());
    }

    public void setDiscountTimestamp(long timestamp) {
        mDefPrefs.setDiscountTimestamp(timestamp, Data.PROFILE.getId());
    }

    public boolean isShowVerification() {
        return mFirebaseRemoteConfigManager.isProfileVerificationAvailable();
    }

    // ---------------------------------------------PEOPLE

    public void qmLike(String viewerProfileId, boolean like) {
        // Only the Alrobex flavor records liked ids locally. The mutation is sent in every
        // flavor.
        if (FlavorUtils.isAlrobexFlavor()) {
            mLikedUsers.add(viewerProfileId);
        }
        // On success the reply's next allowed like time replaces the local one, as in likePhoto.
        // Errors are ignored. The like flag is passed unchanged into the mutation.
        GraphqlSingleton.mutation(new ObserverBase(this,
                new UserLikeMutation(R.string.qm_like, viewerProfileId, like)) {
            @Override
            public void onNext(GraphqlData data) {
                Data.PROFILE.setNextLikeDt(data.qmLike.viewer.getProfile().getNextLikeDt());
            }

            @Override
            public void onError(Exception error) {
            }
        });
    }

    public void undoLike(PeopleAroundProfile peopleAroundProfile) {
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.qm_undo_like, peopleAroundProfile)));
    }

    public int getSelectedPlanByDefault() {
        return mFirebaseRemoteConfigManager.getSelectedPlanByDefault();
    }

    public int getBestPlan() {
        return mFirebaseRemoteConfigManager.getBestPlan();
    }

    public boolean isNewTypeDesignSearchOfUserAvailable() {
        // Only a remote value of 2 turns on the new design. Any other value gives false.
        return mFirebaseRemoteConfigManager.getTypeDesignSearchOfUser() == 2;
    }

    public boolean isRecurringCancelAvailable() {
        return mFirebaseRemoteConfigManager.getBuyVipScreenIsShowTerms();
    }

    public boolean isShowStripe() {
        return false;
    }

    public boolean isGiphyAvailable() {
        return mFirebaseRemoteConfigManager.isGiphyAvailable();
    }

    public boolean isShowWinkFave() {
        return mFirebaseRemoteConfigManager.isShowWinkFave();
    }

    public boolean isShowActivityStatus() {
        return mFirebaseRemoteConfigManager.isShowActivityStatus();
    }

    public boolean isEventsAvailable() {
        return mFirebaseRemoteConfigManager.isAvailableEvents();
    }

    public boolean isInstagramAvailable() {
        return mFirebaseRemoteConfigManager.isInstagramAvailable();
    }

    public boolean isInstagramRegistrationAvailable() {
        return mFirebaseRemoteConfigManager.isInstagramRegistrationAvailable();
    }

    public boolean isShowTrialDeletion(){
        return mFirebaseRemoteConfigManager.isShowTrialDeletion();
    }

    public boolean isShowTrialNotSub(){
        boolean isRemoteConfig = mFirebaseRemoteConfigManager.isShowTrialNotSub();
        // Both the remote switch and a non-null showTrial value in the analytics data are
        // required. When both are present, the server's value decides. Missing data gives false.
        if (isRemoteConfig && Data.DATA_ANALYTICS != null &&
                Data.DATA_ANALYTICS.getShowTrial() != null) {
            return Data.DATA_ANALYTICS.getShowTrial();
        } else {
            return false;
        }
    }

    public boolean isShowBuyVipOnTapWordNotClickButtonChat() {
        return mFirebaseRemoteConfigManager.isShowBuyVipOnTapWordNotClickButtonChat();
    }

    public Constants.TypeLocalCurrency getTypeLocalCurrency() {
        int type = mFirebaseRemoteConfigManager.getTypeLocalCurrency();
        // Only a value of 2 gives LOCALIZED. Every other value falls back to DEFAULT.
        return type != 2 ? Constants.TypeLocalCurrency.DEFAULT : Constants.TypeLocalCurrency.LOCALIZED;
    }

    public Constants.TypeDesignTrial getTypeDesignTrial() {
        int type = mFirebaseRemoteConfigManager.getTypeDesignTrial();
        // Maps 2 to BIG_FONT and 3 to IMAGE. Any other number gives DEFAULT.
        switch (type) {
            case 2:
                return Constants.TypeDesignTrial.BIG_FONT;
            case 3:
                return Constants.TypeDesignTrial.IMAGE;
            default:
                return Constants.TypeDesignTrial.DEFAULT;
        }
    }

    public Constants.TypeButtonText getTypeButtonText() {
        int type = mFirebaseRemoteConfigManager.getTypeButtonText();
        // Maps 1, 2 and 3 to NO_TEXT, ONLY_PERIOD and ONLY_PRICE. Any other value shows both
        // period and price.
        switch (type) {
            case 1:
                return  Constants.TypeButtonText.NO_TEXT;
            case 2:
                return  Constants.TypeButtonText.ONLY_PERIOD;
            case 3:
                return  Constants.TypeButtonText.ONLY_PRICE;
            default:
                return  Constants.TypeButtonText.PERIOD_PRICE;
        }
    }

    public Constants.TypeDesignVip getTypeDesignVip() {
        int type = mFirebaseRemoteConfigManager.getTypeDesignVip();
        // Maps 2 to VIDEO_1 and 3 to VIDEO_2. Any other value gives DEFAULT.
        switch (type) {
            case 2:
                return Constants.TypeDesignVip.VIDEO_1;
            case 3:
                return Constants.TypeDesignVip.VIDEO_2;
            default:
                return Constants.TypeDesignVip.DEFAULT;
        }
    }

    public Constants.TypeDesignVipOnStep getTypeDesignVipOnStep() {
        int type = mFirebaseRemoteConfigManager.getTypeDesignVipOnStep();
        // Only a value of 2 gives VIDEO. Everything else gives DEFAULT.
        return (type != 2) ? Constants.TypeDesignVipOnStep.DEFAULT : Constants.TypeDesignVipOnStep.VIDEO;
    }

    public Constants.TypeDashboard getTypeDashboard() {
        String type = mFirebaseRemoteConfigManager.getTypeDashboard();
        // The string is handed to the enum's own get method, which decides what unknown strings
        // map to.
        return Constants.TypeDashboard.get(type);
    }

    public Constants.TypeRegistrationFields getTypeRegistrationFields() {
        String type = mFirebaseRemoteConfigManager.getTypeRegistrationFields();
        return Constants.TypeRegistrationFields.get(type);
    }

    public boolean isShowSmartReply(){
        return mFirebaseRemoteConfigManager.isShowSmartReply();
    }

    public boolean isNewDescribeYourselfModeAvailable() {
        return mFirebaseRemoteConfigManager.getTypeYourselfDescribe() == 2;
    }

    public int getTypeSubscriptionPrice() {
        return mFirebaseRemoteConfigManager.getTypeSubscriptionPrice();
    }

    public boolean isShowSkipUploadPhoto() {
        return mFirebaseRemoteConfigManager.isShowSkipUploadPhoto();
    }

    public boolean isFacebookAvailable() {
        return mFirebaseRemoteConfigManager.isFacebookAvailable();
    }

    public boolean isSnapchatAvailable() {
        return mFirebaseRemoteConfigManager.isSnapchatAvailable();
    }

    public boolean isImportFacebookAvailable() {
        return mFirebaseRemoteConfigManager.isImportFacebookAvailable();
    }

    public TypePaymentPages getTypePaymentPages() {
        String config = mFirebaseRemoteConfigManager.getTypePaymentPages();
        // A fresh Gson parses the remote JSON string. Gson returns null for a null or empty string
        // and throws JsonSyntaxException for malformed text, so callers can receive null.
        // getTypeVipDiscount below works the same way.
        return new Gson().fromJson(config, TypePaymentPages.class);
    }

    public TypeVipDiscount getTypeVipDiscount() {
        String config = mFirebaseRemoteConfigManager.getTypeVipDiscount();
        return new Gson().fromJson(config, TypeVipDiscount.class);
    }

    /***
     * Proceed login and registration
     *
     * @param data
     */
    protected void onSuccessLogin(GraphqlData data) {
        // set profile
        Viewer viewer = data.generateAccessToken.viewer;
        // setProfile runs first so that Data.PROFILE exists before anything else. The token is
        // then both saved in preferences and set on Headers.
        setProfile(viewer);
        // set auth token
        String authToken = viewer.getAccessToken();
        mDefPrefs.setAccessToken(authToken);
        Headers.setAccessToken(authToken);
    }

    public void fullLogout(boolean splashScreen) {
        // Call this only when the activity is an AcMainBase, or the cast throws
        // ClassCastException. The socket is disconnected before the rest of logout runs.
        AcMainBase acMainBase = (AcMainBase) mActivity;
        acMainBase.disconnectSocket();
        manualLogout(splashScreen);
    }

    public void manualLogout(boolean splashScreen) {
        logout();
        // Local state is always cleared. Navigation to the splash screen happens only when
        // requested, so callers that pass false must handle the screen themselves.
        if (splashScreen) {
            goToSplashScreen();
        }
    }

    protected void logout() {
        NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A SecurityException from cancelAll is caught and printed, so the rest of logout
            // still runs.
            try {
                notificationManager.cancelAll();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        // The stored access token is not cleared here directly. It is cleared inside the callback
        // given to unregisterFirebaseToken, so it stays in preferences until that callback runs.
        FirebaseMessageReceiver.unregisterFirebaseToken(() ->
                mDefPrefs.setAccessToken(null));
        // These restore the onboarding flags to their first-run values, mark registration
        // incomplete and reset the smart-reply hint counter.
        mDefPrefs.setFirstPhotosUpload(true);
        mDefPrefs.setFirstSubscribeStep(true);
        mDefPrefs.setFirstQuickReplyStep(true);
        mDefPrefs.setFirstOnboardingStep(true);
        mDefPrefs.setFirstInMyOwnWordsStep(true);
        mDefPrefs.setCompleteRegistration(false);
        mDefPrefs.setShowSafetyGuide(true);
        mDefPrefs.resetHintSmartReplyCounter();
        FrRatingAppModal.Companion.setShowInSession(true);
        saveInstagramAccessToken(null);
        Data.INSTAGRAM_RESPONSE = null;
        clearCookies();
        Data.FACEBOOK_RESPONSE = null;
        snapchatLogout();
        facebookLogout();
        clearEvents();
        cancelWorkers();
        // This must stay last, because cancelWorkers just above still reads the profile id. After
        // this line, any method that dereferences Data.PROFILE throws.
        Data.PROFILE = null;
    }

    private void snapchatLogout() {
        SnapLogin.getAuthTokenManager(App.getContext()).clearToken();
    }

    private void facebookLogout() {
        // Acts only when a token exists. A valid token first revokes the app's permissions with a
        // DELETE on /me/permissions/, and logOut runs in the async callback whatever the response.
        // An expired token just logs out locally.
        boolean accountKited = AccessToken.getCurrentAccessToken() != null;

        if (accountKited) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (!accessToken.isExpired()) {
                // Clear all permissions for current user
                new GraphRequest(accessToken, "/me/permissions/", null, HttpMethod.DELETE, response -> {
                    // Logout after clear all permissions
                    LoginManager.getInstance().logOut();
                }).executeAsync();
            } else {
                LoginManager.getInstance().logOut();
            }
        }
    }

    private void cancelWorkers() {
        // Cancels the rating-prompt work by its tag and turns off the per-profile rating flag. The
        // flag step is skipped when no profile is loaded.
        WorkManager.getInstance().cancelAllWorkByTag(ActivateRatingAppWork.Companion.getTAG());
        if (Data.PROFILE != null) {
            mDefPrefs.setShowRatingApp(false, Data.PROFILE.getId());
        }
    }

    public void goToSplashScreen() {
        // The extra tells the splash screen that logout is in progress. Finishing the current
        // activity removes it from the back stack, so pressing back does not return to it.
        Intent intent = new Intent(mActivity, AcSplashScreen.class);
        intent.putExtra("is_logout_in_process", true);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        mActivity.finish();
    }

    /**
     * Method for saving new answers
     *
     * @param profileAnswers Answers
     * @param newAnswers     Answers
     * @return number of new answers
     */
    public int saveAnswers(final Answers profileAnswers, Answers newAnswers) {
        // Each incoming edge whose node id is not already in profileAnswers is copied into a fresh
        // edge with the same node and cursor. Matches are checked only against profileAnswers,
        // because the new edges are added after the loop, so repeats inside newAnswers are not
        // filtered. Example: 10 incoming with 3 already present adds 7 and returns 7.
        List<AnswersEdge> edgeList = new ArrayList<>();
        for (AnswersEdge edge : newAnswers.getEdges()) {
            AnswersNode newAnswersNode = edge.getNode();
            if (!hasDuplicate(profileAnswers, newAnswersNode)) {
                AnswersEdge answersEdge = new AnswersEdge();
                answersEdge.setNode(newAnswersNode);
                answersEdge.setCursor(edge.getCursor());
                edgeList.add(answersEdge);
            }
        }

        // The page info is replaced by a new object carrying the incoming page's flags, so paging
        // follows the latest response.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setHasNextPage(newAnswers.getPageInfo().getHasNextPage());
        pageInfo.setHasPreviousPage(newAnswers.getPageInfo().getHasPreviousPage());
        profileAnswers.addEdges(edgeList);
        profileAnswers.setPageInfo(pageInfo);
        return edgeList.size();
    }

    private boolean hasDuplicate(Answers profileAnswers, AnswersNode newAnswersNode) {
        // Answers are matched by node id. Stored edges with a null id never match, and a null
        // incoming id never matches because equals(null) is false.
        for (AnswersEdge answersEdge : profileAnswers.getEdges()) {
            String id = answersEdge.getNode().getId();
            if (id != null && id.equals(newAnswersNode.getId())) {
                return true;
            }
        }
        return false;
    }

    protected int getMissingAnswersCount() {
        // The result can be negative: 5 answers against a config count of 3 gives -2. getAnswers()
        // must be non-null.
        List<AnswersEdge> answers = Data.PROFILE.getAnswers().getEdges();
        int count = answers != null ? answers.size() : 0;
        return Data.APP_CONFIG.getRegQuestionCount() - count;
    }


    /***
     * Set auto reply during away time
     *
     * @param replay
     */
    public void setAutoReply(String replay) {
        // Only the autoreply field is set. The other fields of UpdateProfileInput keep their
        // defaults.
        UpdateProfileInput input = new UpdateProfileInput();
        input.autoreply = replay;
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.update_profile, input)));
    }

    /***
     * Disable auto reply during away time
     */
    public void disableAutoReply() {
        // The mutation carries an empty Input, since disabling needs no values.
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.disable_autoreply, new Input())));
    }


    /***
     * Updates user preferences
     */
    public void updateUserPreferences() {
        // Sends the preferences object currently held in memory, so callers change Data.PROFILE's
        // preferences before calling this.
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.update_user_preferences, Data.PROFILE.getPreferences())));
    }

    public boolean isQuickReplyAvailable() {
        // Offered only to women looking for men in the Alrobex flavor. Sex and lookingFor must
        // be non-null.
        return mFirebaseRemoteConfigManager.getSteps().contains(Constants.Steps.QUICK_REPLY)
                && Data.PROFILE.getSex().equals("female")
                && Data.PROFILE.getLookingFor().equals("male")
                && FlavorUtils.isAlrobexFlavor();
    }

    public boolean isReceiveQuickReplyAvailable() {
        // Offered only to men looking for women in the Alrobex flavor.
        return mFirebaseRemoteConfigManager.getSteps().contains(Constants.Steps.QUICK_REPLY)
                && Data.PROFILE.getSex().equals("male")
                && Data.PROFILE.getLookingFor().equals("female")
                && FlavorUtils.isAlrobexFlavor();
    }

    /**
     * Get All data for main activity
     *
     * @param startMainActivity
     */
    public void getAllData(boolean startMainActivity) {
        // Push token registration runs only while it is marked unregistered. With no cached token,
        // the instance id is fetched on an io thread and registered only if the task succeeds with
        // a result. Failures are ignored here.
        if (!mDefPrefs.isFirebaseTokenRegistered()) {
            String token = mDefPrefs.getFirebaseToken();
            if (token == null) {
                Schedulers.io().scheduleDirect(() -> FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        FirebaseMessageReceiver.registerFirebaseToken(task.getResult().getToken());
                    }
                }));
            } else {
                FirebaseMessageReceiver.registerFirebaseToken(token);
            }
        }
        // The cached people lists and events are emptied before the chain starts, so the queries
        // below refill them from scratch.
        People.clearAll();
        clearEvents();
        // Loading runs as a chain: daily matches (Alrobex flavor only), then counters, then
        // people around, and finally the main activity when requested.
        if (FlavorUtils.isAlrobexFlavor()) {
            getDailyMatches(startMainActivity);
        } else {
            getCounters(startMainActivity);
        }
    }

    public void setOwnWords(String ownWords) {
        UpdateProfileInput input = new UpdateProfileInput();
        input.ownWords = ownWords;
        updateProfile(input);
    }

    public void updateProfile(UpdateProfileInput input) {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.update_profile, input)));
    }

    private void getDailyMatches(final boolean startMainActivity) {
        // Both callbacks do nothing when the activity is an AcRegistration that is finishing. On
        // success, shared fields are linked to the returned nodes before the profiles are added,
        // then counters load next. On error the dialog's retry repeats this same step.
        GraphqlSingleton.query(new ObserverBase(this,
                new GraphqlQuery(R.string.daily_matches)) {
            @Override
            public void onNext(GraphqlData data) {
                // This guard is false only for an AcRegistration that is finishing. Any other
                // activity continues, even if it is finishing.
                if (!(mActivity instanceof AcRegistration) || !mActivity.isFinishing()) {
                    SharedFieldsUtils.initSharedFields(data.viewer.dailyMatches, data.nodes);
                    People.getDailyMatches().addProfiles(data.viewer.dailyMatches);
                    People.getDailyMatches().setNextGenerationTime(data.viewer.dailyMatches.nextGenerationTime);
                    getCounters(startMainActivity);
                }
            }

            @Override
            public void onError(Exception error) {
                if (!(mActivity instanceof AcRegistration) || !mActivity.isFinishing()) {
                    showServerUnavailableDialog(error.getMessage(),
                            (dialog, which) -> getDailyMatches(startMainActivity));
                }
            }
        });
    }

    private void getCounters(final boolean startMainActivity) {
        // A counters failure is never shown to the user: the chain moves on to people around
        // either way. Existing counters are updated in place through copy, so objects that already
        // hold the Counters reference see the new values.
        GraphqlSingleton.query(new ObserverBase(this,
                new GraphqlQuery(R.string.get_counters)) {
            @Override
            public void onNext(GraphqlData data) {
                if (!(mActivity instanceof AcRegistration) || !mActivity.isFinishing()) {
                    // Counters may not be set yet
                    if (Data.PROFILE.getCounters() != null) {
                        Data.PROFILE.getCounters().copy(data.viewer.getProfile().getCounters());
                    } else {
                        Data.PROFILE.setCounters(data.viewer.getProfile().getCounters());
                    }
                    getPeopleAround(startMainActivity);
                }
            }

            @Override
            public void onError(Exception error) {
                if (!(mActivity instanceof AcRegistration) || !mActivity.isFinishing()) {
                    getPeopleAround(startMainActivity);
                }
            }
        });
    }

    private void getPeopleAround(final boolean startMainActivity) {
        // The search parameters come from the profile. When FlavorUtils.isJustSheFlavor() is true,
        // profiles the viewer already liked are also excluded.
        FindParameters params = Data.PROFILE.getFindParameters(false,
                isNewDescribeYourselfModeAvailable());
        if (FlavorUtils.isJustSheFlavor()) {
            params.setExcludeLikes(true);
        }
        // This is the last step of the chain. Only a successful reply with startMainActivity true
        // opens the main activity. An error offers a retry of just this step.
        GraphqlSingleton.query(new ObserverBase(this,
                new GraphqlQuery(R.string.people_around, params)) {
            @Override
            public void onNext(GraphqlData data) {
                if (!(mActivity instanceof AcRegistration) || !mActivity.isFinishing()) {
                    SharedFieldsUtils.initSharedFields(data.viewer.peopleAround, data.nodes);
                    People.getPeopleAroundProfiles().addProfiles(data.viewer.peopleAround);
                    if (startMainActivity) {
                        ((AcBase) mActivity).startMainActivity(true, false, false);
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                if (!(mActivity instanceof AcRegistration) || !mActivity.isFinishing()) {
                    showServerUnavailableDialog(error.getMessage(),
                            (dialog, which) -> getPeopleAround(startMainActivity));
                }
            }
        });
    }

    /**
     * The activity must be an AcBase for the cast. Try again runs the given listener, which
     * reissues the failed query, and Cancel finishes the activity.
     */
    private void showServerUnavailableDialog(String message,
                                             DialogInterface.OnClickListener positiveButtonListener) {
        ((AcBase) mActivity).getDialogBuilder().setMessage(message)
                .setPositiveButton(R.string.dialog_button_try_again, positiveButtonListener)
                .setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> mActivity.finish())
                .disableCancelable(true)
                .showDialog();
    }

    /**
     * Запрос на существование продукции в Play Market
     *
     * @param listener OnBillingQueryListener
     */
    public void checkProducts(Fragment fragment, InAppBillingManager.OnBillingQueryListener listener) {
        // Delegates to the billing manager, which reports through the given listener.
        mBillingManager.checkProducts(fragment, listener);
    }

    public String getInstagramAccessToken() {
        return mDefPrefs.getInstagramAccessToken();
    }

    public void saveInstagramAccessToken(String accessToken) {
        // Passing null clears the stored token, as logout and removeInstagramPhotos do.
        mDefPrefs.setInstagramAccessToken(accessToken);
    }

    /***
     * Delete account
     *
     * @param reason
     */
    public void deleteAccount(String reason) {
        // The photo-removal mutation is sent only when a profile is loaded and holds photos from
        // the photo service; the account removal is sent in all cases. No local state is cleared
        // here.
        if (Data.PROFILE != null && Data.PROFILE.getInstagramPhotos() != null) {
            GraphqlSingleton.mutation(new ObserverStub(this,
                    new GraphqlMutation(R.string.remove_instagram_photos)));
        }
        GraphqlSingleton.mutation(new ObserverStub(this, new RemoveUserMutation(reason)));
    }

    public void addInstagramPhotos(UploadInstagramPhotosService service,
                                   Constants.InstagramConnectPropertyValue source) {
        AnalyticsUtils.connectInstagram(source);
        // With no cached response an empty list is sent. At most the first 30 items are
        // serialized, so 45 items become a 30-item JSON array.
        List<InstagramData> data = Data.INSTAGRAM_RESPONSE != null ?
                Data.INSTAGRAM_RESPONSE.data : new ArrayList<>(0);
        String jsonData = new Gson().toJson((data.size() > 30) ? data.subList(0, 30) : data);
        GraphqlSingleton.mutation(new ObserverBase(this,
                new AddInstagramPhotosMutation(R.string.add_instagram_photos, jsonData)) {
            // The service is stopped on both error and success, so it ends once the request
            // finishes. Only success updates the profile's photos.
            @Override
            public void onError(Exception error) {
                service.stopService();
            }

            @Override
            public void onNext(GraphqlData data) {
                Data.PROFILE.setInstagramPhotos(data.addInstagramPhotos.viewer.getProfile().getInstagramPhotos());
                service.stopService();
            }
        });
    }

    public void removeInstagramPhotos() {
        // Local token, cached response, cookies and profile photos are cleared before the request
        // is sent and regardless of its outcome.
        saveInstagramAccessToken(null);
        Data.INSTAGRAM_RESPONSE = null;
        clearCookies();

        Data.PROFILE.setInstagramPhotos(null);
        AnalyticsUtils.disconnectInstagram();
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.remove_instagram_photos)));
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies clears every cookie in the WebView store, not just one site's. The null
        // callback means completion is not reported.
        cookieManager.removeAllCookies(null);
    }

    private void clearEvents() {
        // Drops the cached events and their filter. Logout and getAllData both call this so the
        // next session starts empty.
        EventsManager.resetEvents();
        EventsManager.setEventsFilter(null);
    }

    public boolean isShowRatingPurchase() {
        // Requires the switch to be on, the user never to have rated (appRatedDt null), and the
        // rating modal still to be allowed this session. Logout turns the session flag back on.
        return mFirebaseRemoteConfigManager.isShowRateAfterPurchase()
                && Data.PROFILE.getAppRatedDt() == null
                && FrRatingAppModal.Companion.isShowInSession();
    }

    public boolean isShowRatingPush() {
        // On top of the purchase-style checks, system notifications must be enabled for the app,
        // the profile's push preference must be on, and the per-profile rating flag must be set.
        // cancelWorkers clears that flag at logout.
        return  mFirebaseRemoteConfigManager.isShowRateAfterPush()
                && Data.PROFILE.getAppRatedDt() == null
                && NotificationManagerCompat.from(mActivity).areNotificationsEnabled()
                && Data.PROFILE.getPreferences().pushNotifications
                && mDefPrefs.isShowRatingApp(Data.PROFILE.getId())
                && FrRatingAppModal.Companion.isShowInSession();
    }

    public void setFakeLogout(boolean isFakeLogout) {
        mDefPrefs.setFakeLogout(isFakeLogout);
    }

    public boolean isShowRating48H() {
        return mFirebaseRemoteConfigManager.isShowRateAfter48H();
    }

    public boolean isShowPremiumInChats() {
        return mFirebaseRemoteConfigManager.isShowPremiumInChats();
    }

    public Constants.PlaceVip getPlaceVipOffer() {
        // The remote string is turned into a PlaceVip by the enum's get method. getPlaceUnlimVip
        // below does the same.
        return Constants.PlaceVip.get(mFirebaseRemoteConfigManager.getPlaceVipOffer());
    }

    public Constants.PlaceVip getPlaceUnlimVip() {
        return Constants.PlaceVip.get(mFirebaseRemoteConfigManager.getPlaceUnlimVip());
    }

    public boolean isShowPushHeads() {
        return mFirebaseRemoteConfigManager.isShowPushHeads();
    }

    public boolean isShowVipFromMenu() {
        return mFirebaseRemoteConfigManager.isShowVipFromMenu();
    }

    public boolean isShowProfileDashboard() {
        return mFirebaseRemoteConfigManager.isShowProfileDashboard();
    }

    public boolean isShowCardholderName() {
        return mFirebaseRemoteConfigManager.isShowCardholderName();
    }

    public boolean isShowPlanClearly() {
        return mFirebaseRemoteConfigManager.isShowPlanClearly();
    }

    public boolean isTrackHQAnalytics(){
        return mFirebaseRemoteConfigManager.isTrackHQAnalytics();
    }

    public boolean isShowEmailRequest() {
        return mFirebaseRemoteConfigManager.isShowEmailRequest();
    }

    public boolean isShowZipCode() {
        return mFirebaseRemoteConfigManager.isShowZipCode();
    }

    public boolean isShowTotalPriceOnAllCard() {
        return mFirebaseRemoteConfigManager.isShowTotalPriceOnAllCard();
    }

    public Task<FirebaseRemoteConfigInfo> ensureRemoteConfigInitialized() {
        // Returns the manager's Task, so callers can wait for it to complete before reading the
        // remote switches above.
        return mFirebaseRemoteConfigManager.ensureRemoteConfigInitialized();
    }

    public String getLocalizedLanguage(){
        return mDefPrefs.getLocalizedLanguage();
    }

    public void setLocalizedLanguage(String language){
        mDefPrefs.setLocalizedLanguage(language);
    }

    public void sendPushTurnedAnalytics() {
        // Push counts as on only when both the system setting and the in-app preference are on.
        boolean notificationsTurned = NotificationManagerCompat.from(App.getContext()).areNotificationsEnabled()
                && Data.PROFILE.getPreferences().pushNotifications;

        // An event is sent the first time a state is stored, or when the state differs from the
        // stored one. The new state is saved before sending. Example: stored true and
        // notifications now disabled sends push-off once; later calls with false send nothing.
        if (!mDefPrefs.hasNotificationsTurned() || notificationsTurned != mDefPrefs.getNotificationsTurned()) {
            mDefPrefs.setNotificationsTurned(notificationsTurned);
            if (notificationsTurned) {
                AnalyticsUtils.sendPushOn();
            } else {
                AnalyticsUtils.sendPushOff();
            }
        }
    }
}
