/*
 * Robolectric tests of the change-password screen, reached from account settings: they fill its
 * three fields, press the footer button, then check either the field errors or the password the
 * backend store holds for user u2. The helpers field, error and send find each field's
 * TextInputLayout inside the row with the given id. send always writes all three fields before its
 * one click. The validation cases in the second test run in order on the same screen, so each send
 * overwrites the values of the one before.
 */
package com.alrobex.fragments.main.profile.settings;

import android.content.DialogInterface;
import android.view.View;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrobex.fragments.main.profile.settings.FrAccountSettingsTest.openAccountSettings;
import static com.alrobex.fragments.main.profile.settings.FrAccountSettingsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FrChangePasswordTest extends AppTestBase {

    /**
     * Every form row holds an inner TextInputLayout with the shared id text_input_layout, so the
     * row id is looked up first to pick the right one.
     */
    private static TextInputLayout field(View screen, int id) {
        return screen.findViewById(id).findViewById(R.id.text_input_layout);
    }

    /**
     * Returns null when the layout shows no error, which lets assertNull check that a field
     * passed.
     */
    private static String error(View screen, int id) {
        CharSequence error = field(screen, id).getError();
        return error == null ? null : error.toString();
    }

    private static void send(View screen, String current, String password, String confirmation) {
        field(screen, R.id.change_password_current).getEditText().setText(current);
        field(screen, R.id.change_password_new).getEditText().setText(password);
        field(screen, R.id.change_password_confirm).getEditText().setText(confirmation);
        screen.findViewById(R.id.footer_button).performClick();
    }

    /**
     * Taps the change-password row in account settings and returns the root view of the screen
     * that opens.
     */
    private static View openChangePassword(AcMainJustShe main) {
        openAccountSettings(main).findViewById(R.id.account_settings_change_password).performClick();
        return screen(main, FrChangePassword.class);
    }

    @Test
    public void changePasswordSetsTheNewOne() {
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        View screen = openChangePassword(main);

        send(screen, "secret2", "newsecret", "newsecret");

        // The success dialog must be confirmed before the app goes back to account settings, and
        // only then is the store checked.
        shownDialog(main.getString(R.string.change_password_success)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("back on the account settings", () -> main.getCurrentFragment() instanceof FrAccountSettings);
        // Store reads hold the store's lock, as in every test here.
        synchronized (backend.store()) {
            assertEquals("newsecret", backend.store().user("u2").password);
        }
    }

    @Test
    public void badInputAndWrongCurrentPasswordAreRefused() {
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        View screen = openChangePassword(main);

        // All fields empty: each field shows its own empty-field message.
        send(screen, "", "", "");
        assertEquals(main.getString(R.string.error_current_password_empty), error(screen, R.id.change_password_current));
        assertEquals(main.getString(R.string.error_new_password_empty), error(screen, R.id.change_password_new));
        assertEquals(main.getString(R.string.error_new_password_confirmation_empty), error(screen, R.id.change_password_confirm));

        // Five characters are refused in all three fields with the same too-short message.
        send(screen, "12345", "12345", "12345");
        assertEquals(main.getString(R.string.error_password_small), error(screen, R.id.change_password_current));
        assertEquals(main.getString(R.string.error_password_small), error(screen, R.id.change_password_new));
        assertEquals(main.getString(R.string.error_password_small), error(screen, R.id.change_password_confirm));

        // The right current password passes, but a new password equal to it is refused.
        send(screen, "secret2", "secret2", "secret2");
        assertNull(error(screen, R.id.change_password_current));
        assertEquals(main.getString(R.string.error_new_password_the_same), error(screen, R.id.change_password_new));

        send(screen, "secret2", "newsecret", "");
        assertEquals(main.getString(R.string.error_new_password_confirmation_empty), error(screen, R.id.change_password_confirm));

        // The test expects the new field's error to be exactly one space, while the mismatch
        // message goes on the confirmation field.
        send(screen, "secret2", "newsecret", "newsecret2");
        assertEquals(" ", error(screen, R.id.change_password_new));
        assertEquals(main.getString(R.string.error_password_confirmation), error(screen, R.id.change_password_confirm));

        // A wrong current password passes the local checks and is refused by the server, shown as
        // a dialog, and the stored password stays "secret2".
        send(screen, "secret22", "newsecret", "newsecret");
        shownDialog(main.getString(R.string.server_error_incorrect_password));
        synchronized (backend.store()) {
            assertEquals("secret2", backend.store().user("u2").password);
        }
    }
}
