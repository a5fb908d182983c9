/*
 * Receives push data messages, turns each into a SocketMessage and hands it to EventHandler on the
 * main thread when the socket is not already delivering that event. Two static flags set from
 * elsewhere gate this: one enables push processing, the other says whether the socket is alive.
 * The same class also registers or unregisters the device's push token with the backend through a
 * GraphQL mutation keyed by the installation id. The registered state lives in DefaultPreferences,
 * which is shared by the static helpers and the service callbacks.
 */
package com.alrobex.notifications;

import android.os.Handler;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.dating.justshe.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.alrobex.App;
import com.alrobex.DefaultPreferences;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.FirebaseTokenMutation;
import com.alrobex.models.AppConfig;
import com.alrobex.models.BaseModel;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.socket.SocketMessage;
import com.alrobex.utils.CrashlyticsUtils;

import java.util.Map;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    private static final String TAG = FirebaseMessageReceiver.class.getSimpleName();

    /**
     * Three states. When null (never set), every push is processed whether or not a viewer is
     * logged in. When false, every push is dropped. When true, a push is processed only while a
     * viewer is logged in.
     */
    private static Boolean mIsPushProcessingEnabled;
    /**
     * Resolved once when the class loads, so the App component must already exist before this
     * class is first touched.
     */
    private static final DefaultPreferences sDefaultPreferences = App.getAppComponent().getDefaultPreferences();

    /**
     * When true, events that SocketMessage.isHandledBySocket reports are skipped here, so the same
     * event is not handled by both the socket and the push.
     */
    private static boolean mIsSocketAlive;

    public static void setPushProcessingEnabled(final boolean pushProcessingEnabled) {
        mIsPushProcessingEnabled = pushProcessingEnabled;
    }

    public static void setIsSocketAlive(final boolean isSocketAlive) {
        mIsSocketAlive = isSocketAlive;
    }

    public static void registerFirebaseToken(final String newToken) {
        sendRequest(R.string.register_firebase_token, true, null, newToken);
    }

    /**
     * The registered flag is cleared before the request is sent, so it stays false even if the
     * mutation fails. The listener is called on both success and error, so the caller's
     * continuation always runs.
     */
    public static void unregisterFirebaseToken(final CompleteListener completeListener) {
        sDefaultPreferences.setFirebaseTokenRegistered(false);
        sendRequest(R.string.unregister_firebase_token, false, completeListener, null);
    }

    /**
     * queryType is a string resource id that selects the mutation. newToken is null for
     * unregistering, and register decides whether success marks the token as registered.
     */
    private static void sendRequest(final int queryType, final boolean register, final CompleteListener completeListener, final String newToken) {
        final String deviceId = sDefaultPreferences.getInstallationId();

        GraphqlSingleton.mutation(new ObserverBase(null,
                new FirebaseTokenMutation(queryType, newToken, deviceId)) {
            @Override
            public void onNext(final GraphqlData graphqlData) {
                // Only a successful register sets the flag. On error it keeps whatever value it
                // had before, which is false after onNewToken or unregister.
                if (register) {
                    sDefaultPreferences.setFirebaseTokenRegistered(true);
                }

                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }

            @Override
            public void onError(final Exception e) {
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }
        });
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        final Map data = remoteMessage.getData();
        Log.d(TAG, "onMessageReceived: " + data);

        // && binds tighter than ||, so this reads: flag unset, OR (flag true AND viewer logged
        // in).
        if (mIsPushProcessingEnabled == null || mIsPushProcessingEnabled && Data.isViewerLoggedIn()) {
            try {
                final String appDataKey = "app-data";
                // The payload comes either as a JSON string under "app-data", parsed with Gson, or
                // as the flat data map itself, passed to the SocketMessage constructor.
                final String dataAppData = (String) data.get(appDataKey);

                SocketMessage message;
                if (dataAppData != null) {
                    message = new Gson().fromJson(dataAppData, SocketMessage.class);
                } else {
                    message = new SocketMessage(data);
                }

                // A message without an event code is ignored.
                if (message.e != null) {
                    final Constants.SocketEvents event = Constants.SocketEvents.value(message.e.toString());

                    // The push is handled when the socket is down, or when this event type is
                    // never carried by the socket.
                    if (!mIsSocketAlive || !SocketMessage.isHandledBySocket(event)) {
                        final PresenterBase presenterBase = new PresenterBase(null);
                        final SocketMessage finalMessage = message;

                        // Remote config must be ready before the event is handled. If no AppConfig
                        // is held in memory, the serialized copy is loaded. If that is missing
                        // too, the push is dropped.
                        presenterBase.ensureRemoteConfigInitialized().addOnCompleteListener(task -> {
                            if (Data.APP_CONFIG == null) {
                                Data.APP_CONFIG = (AppConfig) BaseModel.readSerializable("AppConfig");
                            }

                            if (Data.APP_CONFIG == null) {
                                return;
                            }

                            // The config callback is not assumed to be on the main thread, so
                            // EventHandler is posted to the main looper.
                            new Handler(getMainLooper()).post(() -> {
                                final EventHandler eventHandler = new EventHandler(presenterBase);
                                eventHandler.preHandleEvent(finalMessage);
                            });
                        });
                    }
                }
            } catch (Throwable throwable) {
                // Any parse or handling failure is printed and reported to Crashlytics and goes no
                // further than this method.
                throwable.printStackTrace();
                CrashlyticsUtils.logException(throwable);
            }
        }
    }

    @Override
    public void onNewToken(final String newToken) {
        // The new token is stored and marked unregistered. It is registered at once only when an
        // access token exists and a viewer is logged in. The AppsFlyer uninstall token is updated
        // in every case.
        Log.d(TAG, "onNewToken");

        sDefaultPreferences.setFirebaseToken(newToken);
        sDefaultPreferences.setFirebaseTokenRegistered(false);

        if (sDefaultPreferences.getAccessToken() != null && Data.isViewerLoggedIn()) {
            registerFirebaseToken(newToken);
        }

        AppsFlyerLib.getInstance().updateServerUninstallToken(this, newToken);
    }

    public interface CompleteListener {
        void onComplete();
    }
}
