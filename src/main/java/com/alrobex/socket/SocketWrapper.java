/*
 * Owns the socket for one main activity and runs its authorization handshake. On each connect it
 * asks GraphQL for socket credentials using the socket id, then emits "authorization" with them.
 * The ack's authorized flag is stored through FirebaseMessageReceiver.setIsSocketAlive. One shared
 * listener serves every subscribed event name: it parses the first argument into a SocketMessage
 * and hands it to EventHandler. connect and disconnect only act when the connection state needs to
 * change.
 */
package com.alrobex.socket;

import android.util.Log;

import com.dating.justshe.R;
import com.google.gson.Gson;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.notifications.EventHandler;
import com.alrobex.notifications.FirebaseMessageReceiver;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketWrapper {

    private static final String TAG = "SocketWrapper";
    private Socket mSocket;
    private AcMainBase mAcMain;
    private Gson mJsonParser = new Gson();

    public SocketWrapper(AcMainBase acMain) {
        mAcMain = acMain;
        mSocket = SocketGenerator.generate();
        // Runs on every EVENT_CONNECT, so each reconnection repeats the credential request using
        // the socket's current id.
        mSocket.on(Socket.EVENT_CONNECT, args -> requestSocketCredentials());

        // A payload that is not a JSONObject, or that has no e, is only logged. A valid event that
        // arrives while no viewer is logged in is dropped without a log.
        Emitter.Listener onSocketMessage = args -> {
            SocketMessage socketMessage = null;
            try {
                socketMessage = getSocketMessage(args);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (socketMessage != null && socketMessage.e != null) {
                if (Data.isViewerLoggedIn()) {
                    new EventHandler(mAcMain).preHandleEvent(socketMessage);
                }
            } else {
                Log.d(TAG, "Emitter.Listener: " + (args.length > 0
                        ? args[0]
                        : "the objects array is empty"));
            }
        };

        mSocket.on(Constants.SocketEvents.EVENT_LAST_MESSAGE_WAS_READ.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_PROFILE_VIEW.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_WINK.toString(), onSocketMessage);

        mSocket.on(Constants.SocketEvents.EVENT_QM_PAIR.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_VIP_PROMO.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_BOOST_PROMO.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_NEW_USERS.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_NEW_EVENTS.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_UPCOMING_DAY.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_UPCOMING_SOON.toString(), onSocketMessage);

        mSocket.on(Constants.SocketEvents.EVENT_NEW_DAILY_MATCHES.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_CHAT_MESSAGE.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_WANTS_CHAT.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_GIFT.toString(), onSocketMessage);

        mSocket.on(Constants.SocketEvents.EVENT_ADDED_TO_FAVORITES.toString(), onSocketMessage);
        mSocket.on(Constants.SocketEvents.EVENT_LIKED_PHOTO.toString(), onSocketMessage);

        mSocket.on(Constants.SocketEvents.EVENT_DATA_UPDATED.toString(), onSocketMessage);

        // On disconnect, the alive flag is set to whatever connected() then reports; the
        // authorization ack is the other place that sets it.
        mSocket.on(Socket.EVENT_DISCONNECT, args -> FirebaseMessageReceiver.setIsSocketAlive(
                mSocket.connected()));
    }

    /**
     * Returns null unless the first argument is a JSONObject. The object is changed in place: a
     * "screens" string such as "[\"chat\"]" is replaced by a one-element JSONArray, so Gson can
     * map it to List<String>. A string that is not a JSON array throws JSONException to the
     * caller, and both listeners then treat the message as null.
     */
    private SocketMessage getSocketMessage(Object... objects) throws JSONException {
        if (objects.length > 0 && objects[0] instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) objects[0];
            // "screens" may arrive as a JSON string; turn it into an array for Gson
            if (jsonObject.has("screens") && jsonObject.get("screens") instanceof String) {
                jsonObject.put("screens", new JSONArray(jsonObject.getString("screens")));
            }
            String json = (objects[0]).toString();
            Log.d(TAG, "Event response received: " + json);
            return mJsonParser.fromJson(json, SocketMessage.class);
        }
        return null;
    }

    /**
     * The query text comes from the R.string.web_sockets resource. Its response must contain
     * viewer.webSockets with the token and mtvlSocketId used in getAuthObject. An error is only
     * logged, leaving the socket connected but unauthorized.
     */
    private void requestSocketCredentials() {
        GraphqlQuery graphqlQuery = new GraphqlQuery(R.string.web_sockets,
                new GraphqlQuery.Variables(mSocket.id()));
        GraphqlSingleton.query(new ObserverBase(mAcMain.getPresenter(), graphqlQuery) {
            @Override
            public void onNext(GraphqlData response) {
                authorizeSocketEvents(response.viewer.webSockets);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError() called with: e = [" + e + "]");
            }
        });
    }

    private void authorizeSocketEvents(WebSockets webSockets) {
        JSONObject auth = getAuthObject(webSockets);
        // The server acks with a JSON object whose authorized field becomes the alive flag; an ack
        // without a JSONObject argument leaves the flag unchanged.
        mSocket.emit("authorization", auth, (Ack) args -> {
            SocketMessage socketMessage = null;
            try {
                socketMessage = getSocketMessage(args);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (socketMessage != null) {
                Log.d(TAG, "Authorized: " + String.valueOf(socketMessage.authorized));
                FirebaseMessageReceiver.setIsSocketAlive(socketMessage.authorized);
            }
        });
    }

    /**
     * The hash key carries the GraphQL token, and the client id is a fixed value; the server pairs
     * these with the socket id it issued.
     */
    private JSONObject getAuthObject(WebSockets webSockets) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mtvlclientid", "mtvlmain");
            obj.put("mtvlsocketid", webSockets.mtvlSocketId);
            obj.put("mtvlhash", webSockets.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void connect() {
        // This is a no-op when the socket is null or already connected; disconnect below mirrors
        // it.
        if (mSocket != null && !mSocket.connected()) {
            mSocket.connect();
        }
    }

    public void disconnect() {
        if (mSocket != null && mSocket.connected()) {
            mSocket.disconnect();
        }
    }

    /**
     * Filled by Gson from the GraphQL response and read only by getAuthObject.
     */
    public static class WebSockets {
        String token;
        String mtvlSocketId;
    }
}
