/*
 * Tests the account settings screen against the backend: signing out, hiding the profile,
 * restoring purchases and managing a paid plan. The static helpers screen and openAccountSettings
 * are shared with other settings tests. openAccountSettings reaches the screen by clicking through
 * the profile tab and its gear, waiting for each fragment and pausing briefly between steps. Tests
 * that depend on a plan seed it in backend.store() before signing in, so the screen finds it when
 * it opens.
 */
package com.alrobex.fragments.main.profile.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.DefaultPreferences;
import com.alrobex.activities.AcMainBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.activities.AcRegistration;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.registration.FrStart;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrAccountSettingsTest extends AppTestBase {

    /** Waits for a screen of the given class on the main activity, and answers its view. */
    public static View screen(AcMainBase main, Class<? extends Fragment> type) {
        // Waits until the current fragment has the given type and has built its view, so the view
        // returned is not null.
        waitUntil(type.getSimpleName(), () -> type.isInstance(main.getCurrentFragment())
                && main.getCurrentFragment().getView() != null);
        return main.getCurrentFragment().getView();
    }

    /** The account settings, reached as a user does: the profile tab, its gear, then "Account settings". */
    public static View openAccountSettings(AcMainBase main) {
        main.findViewById(R.id.profile).performClick();
        View profile = screen(main, FrMyProfile.class);
        // The short pauses give each screen time to settle before the next click.
        pause(250);
        shownImage(profile.findViewById(R.id.toolbar), R.drawable.ic_settings_24dp).performClick();
        View settings = screen(main, FrSettings.class);
        pause(250);
        settings.findViewById(R.id.settings_account_settings).performClick();
        View account = screen(main, FrAccountSettings.class);
        pause(250);
        return account;
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheStart() {
        DefaultPreferences prefs = App.getAppComponent().getDefaultPreferences();
        // A version code and push token are set before sign-in so the app registers the token with
        // the backend; logout is then expected to remove that registration.
        prefs.setVersionCode(146);
        prefs.setFirebaseToken("push-token-bella");
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        // Waiting here ensures the registration exists before logout, so the later isEmpty check
        // shows that logout removed it.
        waitUntil("the push token registered", prefs::isFirebaseTokenRegistered);
        View account = openAccountSettings(main);

        account.findViewById(R.id.account_settings_logout).performClick();
        // Logout asks for confirmation, and the positive button goes ahead.
        shownDialog(main.getString(R.string.account_settings_logout_message))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Logout leads from main to the splash screen, which leads to registration on its start
        // screen.
        AcSplashScreen splash = follow(main, AcSplashScreen.class);
        AcRegistration registration = follow(splash, AcRegistration.class);
        assertTrue(registration.getCurrentFragment() instanceof FrStart);
        // The access token is cleared asynchronously, so it is polled; afterwards the
        // first-subscribe-step flag must be set again.
        waitUntil("the token cleared", () -> prefs.getAccessToken() == null);
        assertTrue(prefs.isFirstSubscribeStep());
        synchronized (backend.store()) {
            assertTrue(backend.store().user("u2").installations.isEmpty());
        }
    }

    @Test
    public void hideMyProfileHidesAndShowsItAgain() {
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        View account = openAccountSettings(main);
        SwitchCompat hide = account.findViewById(R.id.account_settings_hide_profile);
        assertFalse(hide.isChecked());

        // Each click flips the hidden flag on the backend, and Data.PROFILE, the app's copy of the
        // profile, follows it.
        hide.performClick();
        waitUntil("the profile hidden", () -> {
            synchronized (backend.store()) {
                return backend.store().user("u2").hidden;
            }
        });
        assertTrue(Data.PROFILE.getHidden());

        hide.performClick();
        waitUntil("the profile shown", () -> {
            synchronized (backend.store()) {
                return !backend.store().user("u2").hidden;
            }
        });
        assertFalse(Data.PROFILE.getHidden());
    }

    @Test
    public void restorePurchaseFindsNothingToRestore() {
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        View account = openAccountSettings(main);
        // Without a plan the manage-plan bar is gone.
        assertEquals(View.GONE, account.findViewById(R.id.account_settings_manage_plan_bar).getVisibility());

        account.findViewById(R.id.account_settings_restore_purchase).performClick();

        // With nothing to restore, the error dialog shows and the backend leaves the user non-VIP.
        shownDialog(main.getString(R.string.dialog_message_restore_purchase_error));
        synchronized (backend.store()) {
            assertFalse(backend.store().user("u2").vip);
        }
    }

    /** A VIP whose plan the stand-in took through Stripe. */
    private static void stripeVip(String userId) {
        synchronized (backend.store()) {
            Store.User u = backend.store().user(userId);
            u.vip = true;
            u.vipProduct = "vip_1m";
            u.vipGateway = "stripe";
            // Expiry is 20 days ahead: 20 × 86400 = 1,728,000 added to Store.now(), which treats
            // Store.now() as seconds.
            u.vipExpires = Store.now() + 20 * 86400;
        }
    }

    @Test
    public void cancelStripePlan() {
        stripeVip("u2");
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        View account = openAccountSettings(main);
        // A Stripe plan makes the manage-plan bar visible.
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_settings_manage_plan_bar).getVisibility());

        account.findViewById(R.id.account_settings_manage_plan).performClick();
        View plan = screen(main, FrManagePlan.class);
        assertEquals("Premium support", ((TextView) plan.findViewById(R.id.benefit_support).findViewById(R.id.header)).getText().toString());
        plan.findViewById(R.id.cancel_subscription).performClick();
        // In this dialog the negative button is the one that confirms the cancellation.
        shownDialog(main.getString(R.string.client_text_cancel_subscription))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        waitUntil("the plan cancelled", () -> {
            synchronized (backend.store()) {
                return backend.store().user("u2").vipCanceled;
            }
        });
        // After cancelling, the app returns to account settings, where the cancelled plan no
        // longer offers the bar.
        View back = screen(main, FrAccountSettings.class);
        assertEquals(View.GONE, back.findViewById(R.id.account_settings_manage_plan_bar).getVisibility());
    }

    @Test
    public void managePlanIsNotOfferedForAPlanBoughtInTheStore() {
        synchronized (backend.store()) {
            Store.User u = backend.store().user("u3");
            u.vip = true;
            u.vipProduct = "vip_1m";
            // The same plan through the "google" gateway keeps the bar hidden, so plan management
            // is offered for Stripe and not for this gateway.
            u.vipGateway = "google";
            u.vipExpires = Store.now() + 20 * 86400;
        }
        AcMainJustShe main = openMainAs("chloe@people.example", "secret3");
        assertEquals(View.GONE, openAccountSettings(main).findViewById(R.id.account_settings_manage_plan_bar).getVisibility());
    }
}
