/*
 * Builds FirebaseMessageReceiver with Robolectric and calls onMessageReceived and onNewToken
 * directly, then checks notifications, preferences and the test backend's store. Sign-in and
 * notification lookup use SocketWrapperTest's public helpers. socketAlive reads the receiver's
 * private static mIsSocketAlive flag, and the chat-push tests run once with it false and once with
 * it true. tap fires a notification's content intent and builds the main activity from the intent
 * that produced, so the tests can check which screen it opens.
 */
package com.alrobex.notifications;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.DefaultPreferences;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.activities.AcRegistration;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.socket.SocketWrapperTest;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages, delivered to the receiver the way Firebase's service does (its servers can't be
 * reached here): a new token is kept and registered, a message is posted as a notification whose
 * tap opens the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageReceiverTest extends AppTestBase {

    private static FirebaseMessageReceiver receiver() {
        // Each call builds and creates a new service instance.
        return Robolectric.buildService(FirebaseMessageReceiver.class).create().get();
    }

    /**
     * Takes alternating keys and values: push("e", "1", "fromGlobalId", "u3") gives a two-entry
     * bundle. An odd count fails with ArrayIndexOutOfBoundsException when the last key's value is
     * read.
     */
    private static RemoteMessage push(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    private static boolean socketAlive() {
        try {
            Field alive = FirebaseMessageReceiver.class.getDeclaredField("mIsSocketAlive");
            alive.setAccessible(true);
            // The field is static, so it is read with a null instance; a missing or renamed field
            // is rethrown as IllegalStateException.
            return alive.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AcMainJustShe tap(Notification notification) throws Exception {
        // Sending the PendingIntent makes the app start an activity; Robolectric records the start
        // instead of launching it, so the recorded intent is read back and must name
        // AcMainJustShe.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AcMainJustShe.class.getName(), started.getComponent().getClassName());
        // The activity is built from that exact intent, so its extras carry whatever the
        // notification put there.
        return Robolectric.buildActivity(AcMainJustShe.class, started).setup().visible().get();
    }

    @Test
    public void chatMessagePushIsPostedAndItsTapOpensTheChat() throws Exception {
        ActivityController<AcMainJustShe> controller = SocketWrapperTest.mainControllerAs("anna@people.example", "secret1");
        waitUntil("the socket alive", FirebaseMessageReceiverTest::socketAlive);
        // Anna leaves the app; the socket goes with the main screen
        controller.pause().stop().destroy();
        // The flag turning false shows that the receiver now sees no live socket, which is the
        // state this test needs for a chat push to be posted.
        waitUntil("the socket closed", () -> !socketAlive());
        synchronized (backend.store()) {
            // The message is also stored on the backend, so the chat opened by the tap has it to
            // show.
            backend.store().sendMessage(backend.store().user("u2"), "u1", "See you at eight", null);
        }

        // This push carries its data as one JSON string under the "app-data" key, with the sender
        // id, title, notification text and the screens entry.
        receiver().onMessageReceived(push("app-data", "{\"e\":4,\"fromGlobalId\":\"u2\",\"title\":\"Bella\","
                + "\"alert\":\"Bella: See you at eight\",\"screens\":[\"13.10.17/userChat/chats\"]}"));

        waitUntil("the notification", () -> SocketWrapperTest.posted("chat_message") != null);
        Notification notification = SocketWrapperTest.posted("chat_message");
        assertEquals("Bella: See you at eight", SocketWrapperTest.textOf(notification));

        AcMainJustShe main = tap(notification);
        FrChat chat;
        // If no chat is shown, the failure is rethrown with the activity's extras and its
        // fragments, to show where the tap led.
        try {
            chat = shownFragment(main, FrChat.class);
        } catch (AssertionError e) {
            throw new AssertionError(main.getIntent().getExtras() + " shows " + main.getSupportFragmentManager().getFragments(), e);
        }
        // The chat that opens is with u2, the sender named by fromGlobalId in the push.
        assertEquals("u2", chat.getProfile().getId());
    }

    @Test
    public void flatPushIsPostedAndPushesTheLiveSocketHandlesAreDropped() throws Exception {
        SocketWrapperTest.mainControllerAs("anna@people.example", "secret1");
        waitUntil("the socket alive", FirebaseMessageReceiverTest::socketAlive);
        FirebaseMessageReceiver receiver = receiver();

        // the open socket brings chat messages itself
        receiver.onMessageReceived(push("app-data", "{\"e\":4,\"fromGlobalId\":\"u2\",\"alert\":\"Bella: Hi\"}"));
        // a profile visit comes only as a push, here as the flat data map
        receiver.onMessageReceived(push("e", "1", "fromGlobalId", "u3", "alert", "Chloe viewed your profile",
                "screens", "[\"13.10.17/userProfile/peopleAround\"]"));

        waitUntil("the visit notification", () -> SocketWrapperTest.posted("profile_view") != null);
        // A fixed pause rather than a wait, because a dropped push leaves nothing to wait for; a
        // chat notification posted by mistake would show up within it.
        pause(500);
        assertNull(SocketWrapperTest.posted("chat_message"));
        AcMainJustShe main = tap(SocketWrapperTest.posted("profile_view"));
        // Tapping the visit notification opens FrUser with the sender's profile in its
        // people_around_profile argument, u3 as named in the push.
        assertEquals("u3", ((com.alrobex.models.PeopleAroundProfile) shownFragment(main, FrUser.class)
                .requireArguments().getParcelable("people_around_profile")).getId());
    }

    @Test
    public void newTokenIsKeptAndRegisteredForTheSignedInAccount() {
        SocketWrapperTest.mainControllerAs("anna@people.example", "secret1");
        DefaultPreferences prefs = App.getAppComponent().getDefaultPreferences();

        receiver().onNewToken("push-token-2");

        // The token is checked right after onNewToken returns, so saving it happens synchronously;
        // registering it happens later, hence the wait below.
        assertEquals("push-token-2", prefs.getFirebaseToken());
        waitUntil("the token registered", prefs::isFirebaseTokenRegistered);
        synchronized (backend.store()) {
            // Registration puts the token into the signed-in user's installations in the store.
            assertTrue(backend.store().user("u1").installations.containsValue("push-token-2"));
        }
    }

    @Test
    public void newTokenBeforeSignInIsOnlyKept() {
        // Stays on the registration screen, so no account is signed in.
        follow(launch(), AcRegistration.class);
        DefaultPreferences prefs = App.getAppComponent().getDefaultPreferences();

        receiver().onNewToken("push-token-3");

        assertEquals("push-token-3", prefs.getFirebaseToken());
        // A fixed pause, after which the flag must still be false and no user in the store may
        // have an installation.
        pause(500);
        assertFalse(prefs.isFirebaseTokenRegistered());
        synchronized (backend.store()) {
            assertTrue(backend.store().users.values().stream().allMatch(user -> user.installations.isEmpty()));
        }
    }
}
