/*
 * Tests what the app shows after the loading screen hands over to the main activity: the bottom
 * bar, its badge counts, tabs hidden by VIP status or by remote config, and the retry offered
 * after a failed load. Each test prepares the store and preferences before signing in, because the
 * loading screen reads them during the start. The last test builds the loading activity by hand
 * from the intent the splash starts, with the backend stopped, so that its first requests fail and
 * the retry runs once the server is back.
 */
package com.alrobex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.DefaultPreferences;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.dating.justshe.R;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcLoadingScreenTest extends AppTestBase {

    @Test
    public void returningUserLandsOnQuickMatchWithBarAndBadges() {
        // while Anna was away, Bella wrote to her and liked a photo, Chloe looked at her profile
        synchronized (backend.store()) {
            Store store = backend.store();
            // The three events set up here are what the badges are expected to count below: the
            // message gives 1 on chats, and the photo like plus the profile view give 2 on people.
            store.sendMessage(store.user("u2"), "u1", "Hello Anna", null);
            // Takes Anna's first photo, so photosOf must return at least one, or get(0) throws.
            store.likePhoto(store.user("u2"), store.photosOf(store.user("u1")).get(0).id);
            store.view(store.user("u3"), "u1");
        }
        // the device got its push token from Firebase on an earlier start of this version
        DefaultPreferences prefs = App.getAppComponent().getDefaultPreferences();
        // Both values are saved before sign-in, so the start finds a push token already stored and
        // has only to register it with the backend.
        prefs.setVersionCode(146);
        prefs.setFirebaseToken("push-token-anna");

        AcMainJustShe main = openMainAs("anna@people.example", "secret1");

        shownFragment(main, FrQuickMatch.class);
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigationView);
        Menu menu = bar.getMenu();
        // For a non-VIP with default remote config, every tab, premium and events included, is
        // visible.
        for (int item : new int[]{R.id.people, R.id.chats, R.id.profile, R.id.events, R.id.premium}) {
            assertTrue(menu.findItem(item).isVisible());
        }
        assertEquals(R.id.people, bar.getSelectedItemId());
        BadgeDrawable people = bar.getBadge(R.id.people);
        BadgeDrawable chats = bar.getBadge(R.id.chats);
        assertTrue(people.isVisible());
        assertEquals(2, people.getNumber());
        assertTrue(chats.isVisible());
        assertEquals(1, chats.getNumber());
        // Registration can finish after main is shown, so the flag is polled before the store's
        // installations are checked.
        waitUntil("the push token registered", prefs::isFirebaseTokenRegistered);
        synchronized (backend.store()) {
            assertTrue(backend.store().user("u1").installations.containsValue("push-token-anna"));
        }
    }

    @Test
    public void vipSeesNoPremiumTabAndEventsFollowRemoteConfig() {
        synchronized (backend.store()) {
            // Set before sign-in, so the profile the app loads already says VIP.
            backend.store().user("u1").vip = true;
        }
        // "NO" switches the events feature off, and its tab disappears with it.
        setRemoteConfig("Mt_Feature_isAvailableEvents", "NO");

        AcMainJustShe main = openMainAs("anna@people.example", "secret1");

        Menu menu = ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getMenu();
        assertFalse(menu.findItem(R.id.premium).isVisible());
        assertFalse(menu.findItem(R.id.events).isVisible());
        // People stays visible, so the hiding is per tab, not the whole bar.
        assertTrue(menu.findItem(R.id.people).isVisible());
    }

    @Test
    public void failedPeopleLoadOffersTryAgain() {
        String token;
        synchronized (backend.store()) {
            token = backend.store().login("anna@people.example", "secret1", null);
        }
        App.getAppComponent().getDefaultPreferences().setAccessToken(token);
        AcSplashScreen splash = launch();
        Intent[] next = new Intent[1];
        // Captures the intent the splash would start without starting it, so the loading activity
        // can be built after the backend is stopped.
        waitUntil("the loading screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

        AcLoadingScreen loading;
        AlertDialog dialog;
        // From here to finally, every request the loading screen makes fails.
        backend.stop();
        try {
            loading = Robolectric.buildActivity(AcLoadingScreen.class, next[0]).setup().visible().get();
            // The failure appears as the common server error dialog, with a cancel button next to
            // the one that retries.
            dialog = shownDialog(RuntimeEnvironment.getApplication().getString(R.string.server_error_common));
            assertEquals(loading.getString(R.string.dialog_button_cancel),
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        } finally {
            // In finally, so the server is restarted even when an assertion above fails, and the
            // retry below reaches it.
            backend.startServer();
        }

        // Pressed only after the restart, so the retried load succeeds and the loading screen
        // moves on to main.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AcMainJustShe main = follow(loading, AcMainJustShe.class);
        assertNotNull(shownFragment(main, FrQuickMatch.class));
    }
}
