/*
 * Routes real-time socket events and push-notification events into the cached people lists, the
 * viewer's counters, the on-screen UI and system notifications, and turns deep links into screen
 * navigation. The activity constructor sets up socket mode with a UI updater and a flavor-specific
 * screen stack manager. The presenter constructor sets up push mode with no activity, so only
 * notifications are produced. preHandleEvent is the entry for events: a sender whose profile is
 * not cached is fetched first, and a cached one is updated in place. handleEvent drives navigation
 * through the screen stack manager, which only the activity constructor creates.
 */
package com.alrobex.notifications;

import android.util.Log;

import com.dating.justshe.R;
import com.google.gson.Gson;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.UserMessagesVariables;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.City;
import com.alrobex.models.DataAnalytics;
import com.alrobex.models.EventsNode;
import com.alrobex.models.Messages;
import com.alrobex.models.MessagesEdge;
import com.alrobex.models.MessagesNode;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.socket.SocketMessage;
import com.alrobex.utils.FlavorUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventHandler {

    /**
     * Log tag used by the error callbacks of the GraphQL downloads.
     */
    private static final String TAG = EventHandler.class.getSimpleName();

    /**
     * Events treated as chat activity: in socket mode the message is appended to the cached
     * conversation, and in push mode the conversation is downloaded again. The static block fills
     * this set and the next two.
     */
    private static final Set<Constants.SocketEvents> CHAT_MESSAGE = new HashSet<>();
    /**
     * Events whose canWriteMessages value, when present, updates whether the viewer may send
     * messages to the sender.
     */
    private static final Set<Constants.SocketEvents> CAN_WRITE_MESSAGES = new HashSet<>();
    /**
     * Events that raise the sender's per-profile unread notification counters through
     * incrementViewerRelatedCounters.
     */
    private static final Set<Constants.SocketEvents> INCREMENT_COUNTERS = new HashSet<>();

    /**
     * Only the activity constructor sets this; it is used only on socket-mode paths.
     */
    private UiUpdater mUiUpdater;
    /**
     * The flavor-specific navigator chosen in the activity constructor; handleEvent and
     * initCounters depend on it.
     */
    private ScreenStackManagerBase mScreenStackManager;
    private PresenterBase mPresenter;
    /**
     * Null in push mode; isActivityStopped treats null as stopped, and several callbacks check it
     * before touching navigation or the badge.
     */
    private AcMainBase mAcMain;

    private Notificator mNotificator;
    /**
     * Shared converter: each GraphQL node is turned into a JSON tree and then mapped onto a model
     * class.
     */
    private Gson gson = new Gson();

    /**
     * Fixed by the constructor. It decides whether a handled event updates the UI or goes straight
     * to a notification.
     */
    private EventType mEventType;

    private enum EventType{
        SOCKET_EVENT,
        PUSH_EVENT
    }

    /**
     * Socket-mode constructor: takes the presenter from the activity and builds the UI updater,
     * the notificator and the flavor's screen stack manager.
     */
    public EventHandler(AcMainBase acMain) {
        this.mAcMain = acMain;
        this.mPresenter = acMain.getPresenter();
        mUiUpdater = new UiUpdater(acMain);
        mNotificator = new Notificator(acMain);
        mEventType = EventType.SOCKET_EVENT;
        if(FlavorUtils.isAlrobexFlavor()){
            mScreenStackManager = new ScreenStackManagerAlrobex(acMain);
        }else{
            mScreenStackManager = new ScreenStackManagerJustShe(acMain);
        }
    }

    /**
     * Push-mode constructor: only the presenter and the notificator are set, and the activity, UI
     * updater and screen stack manager stay null.
     */
    EventHandler(PresenterBase presenterBase){
        this.mPresenter = presenterBase;
        mNotificator = new Notificator(presenterBase);
        mEventType = EventType.PUSH_EVENT;
    }

    /**
     * Copies the logged-in profile's counters into the screen stack manager before navigation;
     * when no profile is loaded, the manager keeps whatever it had.
     */
    private void initCounters(){
        if(Data.PROFILE != null){
            mScreenStackManager.counters = Data.PROFILE.getCounters();
        }
    }

    static {
        // Membership tests in preHandleEvent use these sets. An event can be in more than one set;
        // a gift, for example, is in both CHAT_MESSAGE and CAN_WRITE_MESSAGES.
        CHAT_MESSAGE.add(Constants.SocketEvents.EVENT_GIFT);
        CHAT_MESSAGE.add(Constants.SocketEvents.EVENT_WINK);
        CHAT_MESSAGE.add(Constants.SocketEvents.EVENT_QM_PAIR);
        CHAT_MESSAGE.add(Constants.SocketEvents.EVENT_WANTS_CHAT);
        CHAT_MESSAGE.add(Constants.SocketEvents.EVENT_CHAT_MESSAGE);

        CAN_WRITE_MESSAGES.add(Constants.SocketEvents.EVENT_GIFT);
        CAN_WRITE_MESSAGES.add(Constants.SocketEvents.EVENT_CHAT_MESSAGE);

        INCREMENT_COUNTERS.add(Constants.SocketEvents.EVENT_LIKED_PHOTO);
        INCREMENT_COUNTERS.add(Constants.SocketEvents.EVENT_PROFILE_VIEW);
        INCREMENT_COUNTERS.add(Constants.SocketEvents.EVENT_ADDED_TO_FAVORITES);
    }

    /**
     * Handles one socket or push message. Events with a sender id update that sender's cached
     * profile or download it first. Events without one become daily-match, event or plain
     * notifications, or only refresh the trial flag.
     */
    public void preHandleEvent(final SocketMessage socketMessage) {
        // The event type comes from the string form of the message's e field, and every later
        // branch tests this value.
        Constants.SocketEvents eventsType = Constants.SocketEvents.value(socketMessage.e.toString());
        String globalId = socketMessage.fromGlobalId;
        if(globalId != null){
            // The list that this kind of event belongs to; it can be null, and then the sender is
            // neither downloaded into a list nor reordered.
            People peopleAround = People.getManager(eventsType);
            // Looks the sender up in the shared profile cache by global id.
            PeopleAroundProfile profile = People.get(socketMessage.fromGlobalId);
            if(profile == null){
                // A download needs a logged-in viewer and a list to put the profile in. In socket
                // mode, when either is missing and the profile is not cached, the event does
                // nothing.
                if(Data.PROFILE != null && peopleAround != null){
                    downloadProfile(peopleAround, socketMessage.fromGlobalId, socketMessage);
                }else if(mEventType == EventType.PUSH_EVENT){
                    Constants.SocketEvents socketEvent = Constants.SocketEvents.value(String.valueOf(socketMessage.e));
                    // In push mode only chat messages, gifts and QM pairs wait for the sender's
                    // profile before notifying; other events notify at once without a profile.
                    if (socketEvent == Constants.SocketEvents.EVENT_CHAT_MESSAGE ||
                            socketEvent == Constants.SocketEvents.EVENT_GIFT ||
                            socketEvent == Constants.SocketEvents.EVENT_QM_PAIR){
                        downloadProfileWhenAppNotLaunched(socketMessage.fromGlobalId, socketMessage);
                    } else {
                        mNotificator.showNotification(null, null, socketMessage);
                    }
                }
            }else{
                // Becomes true when push mode downloads messages, because the notification is then
                // shown from downloadMessages instead of at the end of this method.
                boolean needToAddNotification = false;
                if(mEventType == EventType.SOCKET_EVENT){
                    // Only socket messages carry counter values to apply here; push mode leaves
                    // the counters to later downloads.
                    Data.PROFILE.getCounters().setFromSocketResponse(socketMessage);
                }
                // Moves the sender to the top of its list and marks them online. Read receipts are
                // skipped so that they do not reorder the list.
                if(peopleAround != null && eventsType != Constants.SocketEvents.EVENT_LAST_MESSAGE_WAS_READ){
                    peopleAround.remove(profile);
                    peopleAround.add(0, profile);
                    profile.setOnline("MGraphOnlineStatusEnumOnline");
                }
                if(CHAT_MESSAGE.contains(eventsType)){
                    switch (mEventType) {
                        case SOCKET_EVENT:
                            // The message is appended to the cached conversation, so an open chat
                            // can show it without a download.
                            profile.getViewerRelated()
                                    .getMessages()
                                    .addMessage(socketMessage);
                            // When the chat with this sender is on screen and the activity is
                            // running, the message counts as read at once. For example, with 3
                            // unread and newMessagesCount at 10, the counter drops to 7, the
                            // unread count becomes 0 and the chat is marked viewed.
                            FrBase fragment = (FrBase) mAcMain.getCurrentFragment();
                            if(fragment instanceof FrChat){
                                FrChat frChat = (FrChat) fragment;
                                PeopleAroundProfile currentProfile = frChat.getProfile();
                                if (currentProfile != null && currentProfile.equals(profile) && !mAcMain.isActivityStopped()) {
                                    Messages messages = profile.getViewerRelated().getMessages();
                                    Data.PROFILE.getCounters().newMessagesCount -= messages.getUnreadCount();
                                    Data.PROFILE.getCounters().newNotificationsCount -= messages.getUnreadCount();
                                    messages.setUnreadCount(0);
                                    frChat.markChatsAsViewed(profile);
                                }
                            }
                            break;
                        case PUSH_EVENT:
                            // Push mode fetches the conversation from the server, and that
                            // callback shows the notification once the counters are adjusted.
                            if(Data.PROFILE != null){
                                needToAddNotification = true;
                                downloadMessages(profile, socketMessage);
                            }
                            break;
                    }
                }
                // A value of 1 allows messaging and any other non-null value forbids it; a missing
                // value leaves the current setting unchanged.
                if(CAN_WRITE_MESSAGES.contains(eventsType) && socketMessage.canWriteMessages != null){
                    profile.getViewerRelated().setCanSendMessage(socketMessage.canWriteMessages == 1);
                }
                if(INCREMENT_COUNTERS.contains(eventsType)) {
                    incrementViewerRelatedCounters(profile, eventsType);
                }
                // Sets the flag that matches the event. Events without a case here leave the
                // profile's flags unchanged.
                switch (eventsType) {
                    case EVENT_WINK:
                        profile.getViewerRelated().setUserWinkedViewer(true);
                        break;
                    case EVENT_ADDED_TO_FAVORITES:
                        profile.getViewerRelated().setUserFavedViewer(true);
                        break;
                    case EVENT_LIKED_PHOTO:
                        profile.getViewerRelated().setUserLikedViewer(true);
                        break;
                    case EVENT_LAST_MESSAGE_WAS_READ:
                        // Only the newest edge, index 0, is checked, and it is marked viewed only
                        // when the viewer sent it. An empty conversation is skipped.
                        if(!profile.getViewerRelated().getMessages().getEdges().isEmpty()){
                            MessagesEdge messagesEdge = profile.getViewerRelated().getMessages().getEdges().get(0);
                            MessagesNode node = messagesEdge.getNode();
                            String senderId = node.getSenderId();
                            if(senderId.equals(Data.PROFILE.getId())){
                                node.setViewed(true);
                            }
                        }
                        break;
                }
                switch (mEventType) {
                    case SOCKET_EVENT:
                        // Navigation counters, the badge and the UI update on the main thread.
                        // updateUi reports whether the screen absorbed the event, and that result
                        // feeds isNeedNotification.
                        mAcMain.runOnUiThread(() -> {
                            mAcMain.getNavigation().updateNotificationsCounters();
                            mAcMain.updateBadge();
                            if(isNeedNotification(mUiUpdater.updateUi(eventsType, profile), eventsType)) {
                                mNotificator.showNotification(profile, null, socketMessage);
                            }
                        });
                        break;
                    case PUSH_EVENT:
                        // messages are being downloaded, the notification is shown when they arrive
                        if(!needToAddNotification){
                            mNotificator.showNotification(profile, null, socketMessage);
                        }
                        break;
                }
            }
        }else{
            boolean isEvent = false;
            // Because && binds tighter than ||, this reads as: in socket mode, a non-data-updated
            // event that needs notifying, or any push event. isNeedNotification gets false here
            // because no UI was updated for a senderless event.
            if (mEventType == EventType.SOCKET_EVENT && eventsType != Constants.SocketEvents.EVENT_DATA_UPDATED && isNeedNotification(false, eventsType)
                    || (mEventType == EventType.PUSH_EVENT)) {
                if (eventsType == Constants.SocketEvents.EVENT_NEW_DAILY_MATCHES) {
                    // Daily match notifications exist only in the Alrobex flavor and are dropped
                    // in others. When the list needs refreshing, the notification waits until the
                    // refresh finishes.
                    if(FlavorUtils.isAlrobexFlavor()){
                        // mAcMain is null in push mode, so push-mode daily-match events always
                        // notify at once.
                        if (mAcMain != null && AcMainBase.isDailyMatchesNeedUpdate()) {
                            mAcMain.updateDailyMatches(() -> mNotificator.showNotification(null, null, socketMessage));
                        } else {
                            mNotificator.showNotification(null, null, socketMessage);
                        }
                    }
                } else {
                    // Only new-event messages that name an event id download that event with the
                    // new tab flag set; upcoming-day and upcoming-soon reminders download it with
                    // the flag cleared.
                    isEvent = socketMessage.eventGlobalId != null && eventsType == Constants.SocketEvents.EVENT_NEW_EVENTS;
                    if (isEvent || (eventsType == Constants.SocketEvents.EVENT_UPCOMING_DAY)
                            || (eventsType == Constants.SocketEvents.EVENT_UPCOMING_SOON)) {
                        downloadEvent(socketMessage, isEvent);
                    } else if (FlavorUtils.isAlrobexFlavor() || eventsType != Constants.SocketEvents.EVENT_BOOST_PROMO) {
                        mNotificator.showNotification(null, null, socketMessage);
                    }

                }
            } else {
                // Socket events that do not notify still carry analytics, and only the show-trial
                // flag is copied into the global analytics when both sides exist.
                DataAnalytics dataAnalytics = socketMessage.dataAnalytics;
                if(Data.DATA_ANALYTICS != null && dataAnalytics != null){
                    Boolean showTrial = dataAnalytics.getShowTrial();
                    Data.DATA_ANALYTICS.setShowTrial(showTrial);
                }
            }
        }
    }

    /**
     * Reloads a sender's conversation for push mode, starting from an empty cursor string, then
     * shows the notification. Errors are only logged, so no notification appears when the request
     * fails.
     */
    private void downloadMessages(
            final PeopleAroundProfile peopleAroundProfile,
            final SocketMessage socketMessage
    ) {
        GraphqlSingleton.query(new ObserverBase(mPresenter, new GraphqlQuery(R.string.get_user_messages,
                new UserMessagesVariables(peopleAroundProfile.getId(), ""))) {
            @Override
            public void onNext(GraphqlData graphqlData) {

                PeopleAroundProfile profile = gson.fromJson(
                        gson.toJsonTree(graphqlData.node),
                        PeopleAroundProfile.class
                );
                ProfileViewerRelated viewerRelated = profile.getViewerRelated();

                // The cached edges are cleared before the fresh nodes are added, so the
                // conversation is replaced rather than doubled.
                peopleAroundProfile.getViewerRelated().getMessages().getEdges().clear();

                Messages messages = viewerRelated.getMessages();
                // The global counters grow only by the difference from the cached unread count.
                // For example, if the server reports 5 and the cache held 2, both counters rise by
                // 3 and the cache becomes 5. A null server count leaves everything unchanged.
                if(messages.getUnreadCount() != null) {
                    Messages cachedMessages = peopleAroundProfile.getViewerRelated().getMessages();
                    int alreadyCounted = cachedMessages.getUnreadCount() != null ? cachedMessages.getUnreadCount() : 0;
                    Data.PROFILE.getCounters().newMessagesCount += messages.getUnreadCount() - alreadyCounted;
                    Data.PROFILE.getCounters().newNotificationsCount += messages.getUnreadCount() - alreadyCounted;
                    cachedMessages.setUnreadCount(messages.getUnreadCount());
                }
                peopleAroundProfile.addMessagesNodes(messages);
                // Skipped in push mode, where there is no activity.
                if (mAcMain != null){
                    mAcMain.getNavigation().updateNotificationsCounters();
                    mAcMain.updateBadge();
                }
                mNotificator.showNotification(peopleAroundProfile, null, socketMessage);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError() called with: e = [" + e + "]");
            }
        });
    }


    /**
     * Fetches a sender who is not yet cached. On success it applies the socket counters for a
     * logged-in viewer, puts the profile at the top of the list and raises its counters. It then
     * updates the UI or notifies, according to the mode.
     */
    private void downloadProfile(final People peopleAround, String globalId, final SocketMessage socketMessage) {
        GraphqlSingleton.query(new ObserverBase(mPresenter, new GraphqlQuery(R.string.user_profile_single, new GraphqlQuery.Variables(globalId))) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                if (Data.isViewerLoggedIn() ){
                    Data.PROFILE.getCounters().setFromSocketResponse(socketMessage);
                    if (mAcMain != null) {
                        mAcMain.getNavigation().updateNotificationsCounters();
                        mAcMain.updateBadge();
                    }
                }
                PeopleAroundProfile profile = gson.fromJson(
                        gson.toJsonTree(graphqlData.node),
                        PeopleAroundProfile.class
                );
                // Fills fields the response left empty before the profile is shared through the
                // list.
                SharedFieldsUtils.initEmptyFields(profile);
                // Inserted without a remove, because preHandleEvent only calls this when the
                // profile was absent from the cache.
                peopleAround.add(0, profile);
                Constants.SocketEvents event = Constants.SocketEvents.value(socketMessage.e.toString());
                // Called for every event type; events other than likes, visits and favorites fall
                // through to the default case and change nothing.
                incrementViewerRelatedCounters(profile, event);
                if (mEventType == EventType.SOCKET_EVENT) {
                    boolean updated = mUiUpdater.updateUi(event, profile);
                    if (isNeedNotification(updated, event)) {
                        mNotificator.showNotification(profile, null, socketMessage);
                    }
                } else if (mEventType == EventType.PUSH_EVENT) {
                    mNotificator.showNotification(profile, null, socketMessage);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError() called with: e = [" + e + "]");
            }
        });
    }

    /**
     * Push-mode fallback when no list or no logged-in profile is available: the fetched profile is
     * used only for the notification and is not added to any list.
     */
    private void downloadProfileWhenAppNotLaunched(String globalId, final SocketMessage socketMessage) {
        GraphqlSingleton.query(new ObserverBase(mPresenter, new GraphqlQuery(R.string.user_profile_single, new GraphqlQuery.Variables(globalId))) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                PeopleAroundProfile profile = gson.fromJson(
                        gson.toJsonTree(graphqlData.node),
                        PeopleAroundProfile.class
                );
                SharedFieldsUtils.initEmptyFields(profile);
                mNotificator.showNotification(profile, null, socketMessage);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError() called with: e = [" + e + "]");
            }
        });
    }


    /**
     * Fetches the event named in the message and notifies with it; openTabNew is stored on the
     * event node for the notificator.
     */
    private void downloadEvent(SocketMessage socketMessage, boolean openTabNew) {
        GraphqlSingleton.query(new ObserverBase(mPresenter, new GraphqlQuery(R.string.get_event, new GraphqlQuery.Variables(socketMessage.eventGlobalId))) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                EventsNode eventsNode = gson.fromJson(
                        gson.toJsonTree(graphqlData.node),
                        EventsNode.class
                );
                initSharedFields(graphqlData, eventsNode);
                eventsNode.setOpenTabNew(openTabNew);
                mNotificator.showNotification(null, eventsNode, socketMessage);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError() called with: e = [" + e + "]");
            }

            // Only the first returned city is attached; an empty list leaves the event without a
            // city.
            private void initSharedFields(GraphqlData graphqlData, EventsNode eventsNode) {
                List<City> cities = graphqlData.nodes.cities;
                if(!cities.isEmpty()){
                    eventsNode.setCity(cities.get(0));
                }
            }
        });
    }

    /**
     * Photo likes add up with every event, while profile visits and favorites stop at 1: a count
     * of 0 becomes 1, and 1 stays 1.
     */
    private void incrementViewerRelatedCounters(PeopleAroundProfile profile, Constants.SocketEvents eventsType) {
        switch (eventsType) {
            case EVENT_LIKED_PHOTO:
                profile.getViewerRelated().getNotifications().photoLike.unreadCount++;
                break;
            case EVENT_PROFILE_VIEW:
                if (profile.getViewerRelated().getNotifications().profileVisit.unreadCount < 1) {
                    profile.getViewerRelated().getNotifications().profileVisit.unreadCount++;
                }
                break;
            case EVENT_ADDED_TO_FAVORITES:
                if (profile.getViewerRelated().getNotifications().favorite.unreadCount < 1) {
                    profile.getViewerRelated().getNotifications().favorite.unreadCount++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unpacks an email deep link and forwards it, turning the stored back-stack name into its
     * enum.
     */
    public void handleEvent(final AcBase.EmailDeepLinkData emailDeepLinkData) {
        handleEvent(Constants.BackStack.value(emailDeepLinkData.mBackStack), emailDeepLinkData.mVipFeature, emailDeepLinkData.mProfileId, emailDeepLinkData.mEventsNode);
    }

    /**
     * Navigates for a deep link or notification tap. Nothing happens until the viewer has accepted
     * the agreements. A non-VIP asking for a VIP feature goes to the purchase screen; otherwise a
     * profile screen or a plain screen is opened.
     */
    public void handleEvent(final Constants.BackStack backStack, String vipFeature, String profileId, EventsNode eventsNode) {
        initCounters();
        if(!Data.PROFILE.getAgreementsAccepted()){
            return;
        }
        if (!Data.PROFILE.getIsVip() && vipFeature != null) {
            Constants.VipFeature vipBackStack = Constants.VipFeature.value(vipFeature);
            // Features without a case here keep the default reason of 1; for LIKES_ME_OR_ADDED the
            // reason depends on the dashboard type.
            int reason = 1;
            switch (vipBackStack) {
                case LIKES_ME_OR_ADDED:
                    reason =
                            mPresenter.getTypeDashboard() == Constants.TypeDashboard.DEFAULT ?
                                    3 :
                                    2;
                    break;
                case MY_GUESTS:
                    reason = 2;
                    break;
                case FILTER:
                    reason = 5;
                    break;
                case UNLIMITED_LIKES:
                    reason = 6;
                    break;
                case PRIVATE_PHOTO:
                    reason = 9;
                    break;
                case GIFT:
                    reason = 8;
                    break;
            }
            mScreenStackManager.buyVip(reason, backStack, profileId);
        } else {
            // Profile screens open only when the target list exists and still holds the profile;
            // otherwise this step does nothing.
            People people = People.getManager(backStack);
            if (people != null) {
                PeopleAroundProfile profile = people.getById(profileId);
                if (profile != null) {
                    switch (backStack) {
                        case VIEWER_PROFILE:
                            mScreenStackManager.viewerProfile(profile);
                            break;
                        case USER_CHAT_CHATS:
                            mScreenStackManager.userChat_Chats(profile);
                            break;
                        case USER_PROFILE_FAVED_ME:
                            mScreenStackManager.userProfile_FavedMe(profile);
                            break;
                        case USER_PROFILE_LIKED_ME:
                            mScreenStackManager.userProfile_LikedMe(profile);
                            break;
                        case USER_PROFILE_VIEWED_ME:
                            mScreenStackManager.userProfile_ViewedMe(profile);
                            break;
                        case USER_PROFILE_PEOPLE_AROUND:
                            mScreenStackManager.userProfile_PeopleAround(profile);
                            break;
                        case USER_PROFILE_USER_CHAT_CHATS:
                            mScreenStackManager.userProfile_UserChat_Chats(profile);
                            break;
                        case USER_CHAT_USER_PROFILE_FAVED_ME:
                            mScreenStackManager.userChat_UserProfile_FavedMe(profile);
                            break;
                        case USER_CHAT_USER_PROFILE_LIKED_ME:
                            mScreenStackManager.userChat_UserProfile_LikedMe(profile);
                            break;
                        case USER_CHAT_USER_PROFILE_VIEWED_ME:
                            mScreenStackManager.userChat_UserProfile_ViewedMe(profile);
                            break;
                        case USER_CHAT_USER_PROFILE_PEOPLE_AROUND:
                            mScreenStackManager.userChat_UserProfile_PeopleAround(profile);
                            break;
                    }
                }
            }
            // Runs after the profile switch, but its case labels differ from that switch's labels,
            // so any one back stack drives at most one of the two.
            switch (backStack) {
                case TRIAL:
                    // VIP viewers are not sent to the trial or purchase screens.
                    if (!Data.PROFILE.getIsVip()) {
                        mScreenStackManager.trial(backStack, profileId);
                    }
                    break;
                case BUY_VIP:
                    if (!Data.PROFILE.getIsVip()) {
                        mScreenStackManager.buyVip(1, backStack, profileId);
                    }
                    break;
                case BUY_BOOSTS:
                    mScreenStackManager.buyBoosts();
                    break;
                case USER_CHATS:
                    mScreenStackManager.userChats();
                    break;
                case UPLOAD_PHOTO:
                    mScreenStackManager.uploadPhoto();
                    break;
                case PEOPLE_AROUND:
                    mScreenStackManager.peopleAround();
                    break;
                case NOTIFICATION_SETTINGS:
                    mScreenStackManager.notificationSettings();
                    break;
                case DAILY_MATCHES:
                    mScreenStackManager.dailyMatches();
                    break;
                case PRIVACY:
                    mScreenStackManager.privacy();
                    break;
                case TERMS:
                    mScreenStackManager.terms();
                    break;
                case SECURITY:
                    mScreenStackManager.security();
                    break;
                case LIST_EVENTS:
                    mScreenStackManager.listEvents();
                    break;
                case EVENT_LIST_EVENTS:
                    mScreenStackManager.eventList_Events(eventsNode);
                    break;
            }
        }
    }

    /**
     * True when the activity is showing and the UI did not absorb the event. True as well when the
     * activity is stopped, the event is one the socket handles, and the viewer has push
     * notifications enabled. For example, an event that refreshes a visible list returns false.
     */
    private boolean isNeedNotification(boolean updated, Constants.SocketEvents socketEvents) {
        return (!isActivityStopped() && !updated)
                || (isActivityStopped() && SocketMessage.isHandledBySocket(socketEvents)
                && Data.PROFILE != null
                && Data.PROFILE.getPreferences().pushNotifications);
    }

    /**
     * A null activity, as in push mode, counts as stopped.
     */
    private boolean isActivityStopped(){
        return mAcMain == null || mAcMain.isActivityStopped();
    }

}
