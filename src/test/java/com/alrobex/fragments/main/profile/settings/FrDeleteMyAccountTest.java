/*
 * Robolectric tests of the delete-account screen: one deletes a free account all the way through,
 * the other checks the required reason and the warning a VIP sees. openDeleteMyAccount and vip are
 * shared with the deactivation test. vip writes a 20-day VIP plan into the backend store and
 * returns its expiry in seconds, which the tests format to match the texts the app shows. The
 * deletion test passes the free-trial offer, two warning dialogs and the deactivation screen, in
 * that order, before the account is deleted.
 */
package com.alrobex.fragments.main.profile.settings;

import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.activities.AcRegistration;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import stubs.backend.Store;

import static com.alrobex.fragments.main.profile.settings.FrAccountSettingsTest.openAccountSettings;
import static com.alrobex.fragments.main.profile.settings.FrAccountSettingsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrDeleteMyAccountTest extends AppTestBase {

    /**
     * Waits 250 ms after the screen is found before handing back its view.
     */
    static View openDeleteMyAccount(AcMainJustShe main) {
        openAccountSettings(main).findViewById(R.id.account_settings_delete_my_account).performClick();
        View screen = screen(main, FrDeleteMyAccount.class);
        pause(250);
        return screen;
    }

    /** A VIP whose plan runs for 20 more days. */
    static int vip(String userId) {
        // The write is made under the store's lock. Example: with now() at 1,000,000, vipExpires
        // is 1,000,000 + 20 × 86,400 = 2,728,000 seconds.
        synchronized (backend.store()) {
            Store.User u = backend.store().user(userId);
            u.vip = true;
            u.vipProduct = "vip_1m";
            u.vipGateway = "google";
            u.vipExpires = Store.now() + 20 * 86400;
            return u.vipExpires;
        }
    }

    @Test
    public void deleteRemovesTheAccountAndReturnsToTheStart() {
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        // The access token is kept before deletion so the test can later check that the store no
        // longer resolves it.
        String token = App.getAppComponent().getDefaultPreferences().getAccessToken();
        View screen = openDeleteMyAccount(main);

        // a free trial is offered first
        screen.findViewById(R.id.footer_button).performClick();
        // The first footer click, with no reason typed, opens a free-trial offer instead of
        // deleting, and back returns to the delete screen.
        screen(main, FrFreeTrialBase.class);
        main.onBackPressed();
        screen(main, FrDeleteMyAccount.class);

        ((EditText) screen.findViewById(R.id.delete_my_account_reason)).setText("Met someone");
        pause(250);
        screen.findViewById(R.id.footer_button).performClick();
        // Both notes for a free account are dismissed with their negative button, which carries on
        // toward deletion.
        shownDialog(main.getString(R.string.delete_my_account_note_free_first))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shownDialog(main.getString(R.string.delete_my_account_note_free_second))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // an active account is offered deactivation; the link there deletes it
        View deactivate = screen(main, FrDeactivateAccount.class);
        deactivate.findViewById(R.id.delete_account).performClick();

        // the deletion animation plays, then the app starts over
        pause(4000);
        // After the animation the app moves from the main screen to the splash screen and from
        // there to registration.
        AcSplashScreen splash = follow(main, AcSplashScreen.class);
        follow(splash, AcRegistration.class);
        // The store must mark u2 self-deleted, no longer resolve the old token, and hold feedback
        // with u2's id and the typed reason.
        synchronized (backend.store()) {
            assertTrue(backend.store().user("u2").selfDeleted);
            assertNull(backend.store().byToken(token));
            assertTrue(backend.store().feedback.stream().anyMatch(f -> "u2".equals(f.get("userId")) && "Met someone".equals(f.get("reason"))));
        }
    }

    @Test
    public void theReasonIsRequiredAndAVipIsWarned() {
        int expires = vip("u2");
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        View screen = openDeleteMyAccount(main);
        String date = DateFormat.getMediumDateFormat(main).format(new Date(expires * 1000L));
        // The VIP note on the screen names the same formatted expiry date.
        assertTrue(shownTexts(screen).contains(main.getString(R.string.delete_my_account_note, date)));

        // With no reason typed, the footer only shows a dialog asking for one.
        screen.findViewById(R.id.footer_button).performClick();
        shownDialog(main.getString(R.string.delete_my_account_reason_message))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) screen.findViewById(R.id.delete_my_account_reason)).setText("Met someone");
        screen.findViewById(R.id.footer_button).performClick();
        // The positive button here does not delete: the screen stays open and the account is not
        // marked self-deleted.
        shownDialog(main.getString(R.string.delete_my_account_alert, date))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(FrDeleteMyAccount.class, main.getCurrentFragment().getClass());
        synchronized (backend.store()) {
            assertFalse(backend.store().user("u2").selfDeleted);
        }
    }
}
