/*
 * A Robolectric test that makes user u2 a VIP, takes the account from deletion to deactivation
 * instead, then reactivates it from the people list. The VIP expiry that vip returns is formatted
 * the same way the app's alert formats it, so the alert text can be matched exactly. The backend
 * store is polled under its lock until each server-side change lands, while the local profile flag
 * is checked at once.
 */
package com.alrobex.fragments.main.profile.settings;

import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static com.alrobex.fragments.main.profile.settings.FrAccountSettingsTest.screen;
import static com.alrobex.fragments.main.profile.settings.FrDeleteMyAccountTest.openDeleteMyAccount;
import static com.alrobex.fragments.main.profile.settings.FrDeleteMyAccountTest.vip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrDeactivateAccountTest extends AppTestBase {

    @Test
    public void deactivateThenReactivateFromThePeopleList() {
        // Making u2 a VIP makes the delete flow show an alert that names the plan's end date.
        int expires = vip("u2");
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        View delete = openDeleteMyAccount(main);
        ((EditText) delete.findViewById(R.id.delete_my_account_reason)).setText("Taking a break");
        delete.findViewById(R.id.footer_button).performClick();
        // The expiry is held in seconds; multiplying by 1000L in long arithmetic gives Date its
        // milliseconds without int overflow.
        String date = DateFormat.getMediumDateFormat(main).format(new Date(expires * 1000L));
        // The negative button of the VIP alert leads on to the deactivation screen.
        shownDialog(main.getString(R.string.delete_my_account_alert, date))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        View deactivate = screen(main, FrDeactivateAccount.class);
        deactivate.findViewById(R.id.footer_button).performClick();

        // Deactivating returns to the profile screen.
        screen(main, FrMyProfile.class);
        waitUntil("the account deactivated", () -> {
            synchronized (backend.store()) {
                return backend.store().user("u2").deactivated;
            }
        });

        // the people list is covered until the account is activated again
        pause(250);
        main.findViewById(R.id.people).performClick();
        View people = screen(main, FrQuickMatch.class);
        View layer = people.findViewById(R.id.activate_account_layer);
        assertEquals(View.VISIBLE, layer.getVisibility());
        layer.findViewById(R.id.footer_button).performClick();

        // The layer hides and the local profile flag clears right away, before the backend is seen
        // to change.
        assertEquals(View.GONE, layer.getVisibility());
        assertFalse(Data.PROFILE.getDeactivated());
        waitUntil("the account active", () -> {
            synchronized (backend.store()) {
                return !backend.store().user("u2").deactivated;
            }
        });
        // Reactivation must not leave the account marked as self-deleted.
        synchronized (backend.store()) {
            assertFalse(backend.store().user("u2").selfDeleted);
        }
        assertTrue(main.getCurrentFragment() instanceof FrQuickMatch);
    }
}
