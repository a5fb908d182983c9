/*
 * Robolectric tests of the notification and interaction preference switches for u1, each checked
 * against the preferences map the backend store holds. preferences copies that map under the
 * store's lock so waitUntil can poll it over and over. Turning a notification off opens a
 * confirmation dialog whose answer decides the switch, while turning one on needs none. The second
 * test reaches the interaction-preferences screen through a link in the privacy page.
 */
package com.alrobex.fragments.main.profile.settings;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.FrWebInformation;
import com.alrobex.fragments.main.profile.FrMyProfileTest;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrNotificationsSettingsTest extends AppTestBase {

    /**
     * Map.copyOf gives an unmodifiable snapshot taken while the lock is held, and it throws if the
     * map holds a null key or value.
     */
    private static Map<String, Boolean> preferences() {
        synchronized (backend.store()) {
            return Map.copyOf(backend.store().user("u1").preferences);
        }
    }

    @Test
    public void turningOffNeedsAConfirmAndReachesTheStandIn() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(FrMyProfileTest.openSettings(main).requireView().findViewById(R.id.settings_notifications));
        View screen = shownFragment(main, FrNotificationsSettings.class).requireView();
        SwitchCompat email = screen.findViewById(R.id.notifications_email_switch);
        SwitchCompat push = screen.findViewById(R.id.notifications_push_switch);
        // Both switches start on for the seeded user.
        assertTrue(email.isChecked());
        assertTrue(push.isChecked());

        // cancelled: the switch goes back on and nothing is sent
        tap(email);
        tap(shownDialog(main.getString(R.string.notifications_turn_off_email_question)).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(email.isChecked());

        // confirmed: off on the stand-in
        tap(push);
        tap(shownDialog(main.getString(R.string.notifications_turn_off_push_question)).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(push.isChecked());
        // Only push is turned off, so email stays true in the store.
        waitUntil("push off on the stand-in", () -> !preferences().get("pushNotifications"));
        assertTrue(preferences().get("emailNotifications"));

        // turning on needs no confirm
        tap(push);
        waitUntil("push on again on the stand-in", () -> preferences().get("pushNotifications"));
    }

    @Test
    public void theInteractionPreferencesLinkOfAPageOpensItsSwitches() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(FrMyProfileTest.openSettings(main).requireView().findViewById(R.id.settings_privacy_policy));
        WebView page = shownFragment(main, FrWebInformation.class).requireView().findViewById(R.id.web_view);
        // the user taps the page's link
        pause(250);
        // The link tap is made by calling the page's WebViewClient with the last loaded URL plus
        // the interaction-preferences fragment, after which the test expects the app's own
        // preferences screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl() + "#interaction-preferences");
        View screen = shownFragment(main, FrInteractionPreferences.class).requireView();
        SwitchCompat addUser = screen.findViewById(R.id.interaction_preferences_add_user);
        // Whatever the starting state, one tap must flip the stored value to its opposite.
        boolean before = addUser.isChecked();
        tap(addUser);
        waitUntil("the stand-in holding the switch", () -> preferences().get("addUserToFavAfterEvent") == !before);
    }
}
