/*
 * Carries one real-time event payload: Gson fills it from a socket message's JSON, or the Map
 * constructor fills a subset from string key/value data. Numeric fields are boxed, so keys absent
 * from the JSON stay null instead of becoming 0. SocketWrapper treats a non-null e as the sign of
 * a handleable event. isHandledBySocket tells which event types arrive over the socket.
 */
package com.alrobex.socket;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.alrobex.constants.Constants;
import com.alrobex.models.DataAnalytics;

import java.util.List;
import java.util.Map;

public class SocketMessage {
    public String token;
    public ConversationData conversationData;
    public String giphyId;
    public String giftGlobalId;
    public String title;
    /**
     * The JSON may name this field either "messageText" or "msgText"; both map here.
     */
    @SerializedName(value = "messageText", alternate = {"msgText"})
    public String messageText;
    public Integer dt;
    public Integer newEventsCount;
    public Integer newFavAddCount;
    public Integer newMessagesCount;
    public Integer newPhotoLikesCount;
    public Integer newNotificationsCount;
    public Integer newDailyMatchesCount;
    public Integer newWinksCount;
    public Integer canWriteMessages;
    public DataAnalytics dataAnalytics;
    public String messageId;
    /**
     * Package-private because only SocketWrapper reads it, from the authorization ack. Gson fills
     * it by reflection all the same.
     */
    Boolean authorized;
    public String alert;
    public String feature;
    public Integer e;
    public String fromGlobalId;
    public String eventGlobalId;
    public List<String> screens;
    public Integer newGuestsCount;

    /**
     * Every map value is a string, so e is parsed from decimal text: "7" gives 7, and a
     * non-numeric value prints the trace and leaves e null. "screens" must hold a JSON array as
     * text; invalid JSON leaves screens null. Keys that are absent leave their fields null.
     */
    public SocketMessage(Map<String, String> data) {
        alert = data.get("alert");
        feature = data.get("feature");
        try {
            e = data.containsKey("e") ? Integer.valueOf(data.get("e")) : null;
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        fromGlobalId = data.get("fromGlobalId");
        eventGlobalId = data.get("eventGlobalId");
        if (data.containsKey("screens")) {
            try {
                screens = new Gson().fromJson(data.get("screens"), List.class);
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Compares enum constants by identity; a null event returns false. Each of the eleven events
     * listed is also subscribed to in SocketWrapper.
     */
    public static boolean isHandledBySocket(Constants.SocketEvents event) {
        return event == Constants.SocketEvents.EVENT_CHAT_MESSAGE
                || event == Constants.SocketEvents.EVENT_GIFT
                || event == Constants.SocketEvents.EVENT_QM_PAIR
                || event == Constants.SocketEvents.EVENT_NEW_DAILY_MATCHES
                || event == Constants.SocketEvents.EVENT_VIP_PROMO
                || event == Constants.SocketEvents.EVENT_NEW_USERS
                || event == Constants.SocketEvents.EVENT_NEW_EVENTS
                || event == Constants.SocketEvents.EVENT_UPCOMING_DAY
                || event == Constants.SocketEvents.EVENT_UPCOMING_SOON
                || event == Constants.SocketEvents.EVENT_BOOST_PROMO
                || event == Constants.SocketEvents.EVENT_DATA_UPDATED;
    }

    /**
     * Nested chat summary inside a message; dt and unreadMessagesCount stay null when absent.
     */
    public class ConversationData {
        public String extended;
        public Integer dt;
        public Integer unreadMessagesCount;
    }
}
