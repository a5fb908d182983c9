/*
 * Checks that events made on the test backend's store reach the app through its socket. They are
 * shown on the open screen when that screen displays the kind of event, and otherwise posted as
 * notifications on per-event channels. Its public static helpers are shared with other tests:
 * waitForSocketOf reads the store's private onlineUsers set to tell when the socket is authorized,
 * and mainControllerAs signs in and returns the main activity's controller. notifications, posted
 * and textOf read notifications through Robolectric's NotificationManager shadow. Each test signs
 * in as u1 and waits for the socket's authorization before making any event.
 */
package com.alrobex.socket;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.activities.AcLoadingScreen;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.connections.FrChatUsersTest;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.dating.justshe.R;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live events: the main screen connects to the stand-in's socket.io server and authorizes with
 * the web_sockets credentials; what other people do then reaches the open screen at once, or a
 * local notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketWrapperTest extends AppTestBase {

    /** Waits until the stand-in has taken the socket's authorization for the user. */
    @SuppressWarnings("unchecked")
    public static void waitForSocketOf(String userId) {
        waitUntil("the socket authorized", () -> {
            // The set is read under the store's lock; a missing or renamed field becomes an
            // IllegalStateException.
            synchronized (backend.store()) {
                try {
                    Field online = Store.class.getDeclaredField("onlineUsers");
                    online.setAccessible(true);
                    return ((Set<String>) online.get(backend.store())).contains(userId);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** As openMainAs, but the main screen's controller, so that the test can send it to the background. */
    public static ActivityController<AcMainJustShe> mainControllerAs(String email, String password) {
        String token;
        synchronized (backend.store()) {
            // Signing in directly on the store gives a valid token, and saving it in preferences
            // makes the app start signed in, so launch leads to the loading screen.
            token = backend.store().login(email, password, null);
        }
        App.getAppComponent().getDefaultPreferences().setAccessToken(token);
        AcLoadingScreen loading = follow(launch(), AcLoadingScreen.class);
        Intent[] next = new Intent[1];
        // The loading screen starts the main screen itself; its intent is caught in the array,
        // because the lambda can't assign a local, and is then used to build the activity.
        waitUntil("the main screen", () -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        // Returns the controller after setup and visible, so the caller can later drive pause,
        // stop and destroy.
        return Robolectric.buildActivity(AcMainJustShe.class, next[0]).setup().visible();
    }

    public static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow lists every notification posted so far.
        return shadowOf(manager).getAllNotifications();
    }

    /** The posted notification on the given channel, or null. */
    public static Notification posted(String channel) {
        // Returns the first notification on the channel; any later one on the same channel is
        // ignored.
        for (Notification notification : notifications()) {
            if (channel.equals(notification.getChannelId())) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Joins each notification as "channel: text; ", used as the failure message when no
     * notification is expected.
     */
    static String describe(List<Notification> notifications) {
        StringBuilder text = new StringBuilder();
        for (Notification notification : notifications) {
            text.append(notification.getChannelId()).append(": ").append(textOf(notification)).append("; ");
        }
        return text.toString();
    }

    public static String textOf(Notification notification) {
        // String.valueOf turns a missing text into the string "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void messageFromAnotherUserReachesTheOpenChatList() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        waitForSocketOf("u1");
        // Opens the chats tab, so FrChatUsers is on screen when the message arrives.
        tap(main.findViewById(R.id.chats));
        RecyclerView list = shownFragment(main, FrChatUsers.class).requireView().findViewById(R.id.users_list);
        // No row for the sender exists before the message, so the row found later comes from the
        // live event.
        assertNull(FrChatUsersTest.row(list, "Bella"));

        synchronized (backend.store()) {
            Store store = backend.store();
            store.sendMessage(store.user("u2"), "u1", "Are you free tonight?", null);
        }

        waitUntil("Bella's chat in the list", () -> FrChatUsersTest.row(list, "Bella") != null);
        assertEquals("Are you free tonight?", ((TextView) FrChatUsersTest.row(list, "Bella").findViewById(R.id.lastMessage)).getText().toString());
        // The chats tab badge shows 1 for the one new message.
        BadgeDrawable chats = ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getBadge(R.id.chats);
        assertTrue(chats.isVisible());
        assertEquals(1, chats.getNumber());
        // the screen itself showed the message, so no notification
        pause(300);
        // describe puts any unexpected notifications into the failure message.
        assertTrue(describe(notifications()), notifications().isEmpty());
    }

    @Test
    public void eventsTheScreenDoesNotShowArePostedAsNotifications() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        // Quick match is the shown tab, so the events below have no screen of their own and are
        // checked as notifications.
        shownFragment(main, FrQuickMatch.class);
        waitForSocketOf("u1");
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigationView);
        // The store reference is fetched once and locked around each change.
        Store store = backend.store();

        synchronized (store) {
            store.view(store.user("u3"), "u1");
        }
        waitUntil("the visit notification", () -> posted("profile_view") != null);
        assertEquals("Chloe viewed your profile", textOf(posted("profile_view")));

        synchronized (store) {
            store.fave(store.user("u5"), "u1", true);
        }
        waitUntil("the fave notification", () -> posted("add_to_favorites") != null);
        assertEquals("Emma added you to favorites", textOf(posted("add_to_favorites")));

        synchronized (store) {
            store.sendGift(store.user("u6"), "u1", "g1");
        }
        waitUntil("the gift notification", () -> posted("gift") != null);
        assertEquals("Fiona sent you a gift", textOf(posted("gift")));
        // After these three events the chats badge reads 1.
        assertEquals(1, bar.getBadge(R.id.chats).getNumber());

        // the people tab counts visits and likes
        synchronized (store) {
            store.likePhoto(store.user("u4"), store.photosOf(store.user("u1")).get(0).id);
        }
        // The earlier visit plus this photo like bring the people badge to 2.
        waitUntil("the people badge", () -> bar.getBadge(R.id.people).getNumber() == 2);

        synchronized (store) {
            // A match needs both ratings: u1 rates u7, then u7 rates u1.
            store.rate(store.user("u1"), "u7", true);
            store.rate(store.user("u7"), "u1", true);
        }
        waitUntil("the match notification", () -> posted("qm_pair") != null);
        assertEquals("Gina: it's a match!", textOf(posted("qm_pair")));
    }

    @Test
    public void inTheBackgroundOnlySocketOnlyEventsArePosted() {
        ActivityController<AcMainJustShe> controller = mainControllerAs("anna@people.example", "secret1");
        waitForSocketOf("u1");
        // Only pause and stop, unlike the destroy in the push test, so the activity is
        // backgrounded but not destroyed and its socket still delivers events.
        controller.pause().stop();

        // a visit also comes as a push, so the socket leaves it to that
        synchronized (backend.store()) {
            backend.store().view(backend.store().user("u3"), "u1");
        }
        // A fixed second of waiting, since an absent notification can't be waited for.
        pause(1000);
        assertNull(posted("profile_view"));

        // a message comes only through the socket
        synchronized (backend.store()) {
            backend.store().sendMessage(backend.store().user("u2"), "u1", "Call me", null);
        }
        waitUntil("the message notification", () -> posted("chat_message") != null);
        assertEquals("Bella: Call me", textOf(posted("chat_message")));
    }
}
