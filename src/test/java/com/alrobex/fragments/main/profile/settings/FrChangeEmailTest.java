/*
 * Tests the change-email screen reached from account settings, using openAccountSettings and
 * screen from FrAccountSettingsTest. send fills the new address and the password and presses the
 * footer button; error reads a field's error text. Local checks show errors on the fields, while
 * refusals from the backend show dialogs. The backend address changes only in the success case.
 */
package com.alrobex.fragments.main.profile.settings;

import android.content.DialogInterface;
import android.view.View;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.constants.Data;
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
public class FrChangeEmailTest extends AppTestBase {

    private static TextInputLayout field(View screen, int id) {
        return screen.findViewById(id).findViewById(R.id.text_input_layout);
    }

    private static String error(View screen, int id) {
        CharSequence error = field(screen, id).getError();
        // A field with no error gives null, so assertNull can check for it.
        return error == null ? null : error.toString();
    }

    private static void send(View screen, String email, String password) {
        field(screen, R.id.change_email_new).getEditText().setText(email);
        field(screen, R.id.change_email_password).getEditText().setText(password);
        screen.findViewById(R.id.footer_button).performClick();
    }

    private static View openChangeEmail(AcMainJustShe main) {
        openAccountSettings(main).findViewById(R.id.account_settings_change_email).performClick();
        return screen(main, FrChangeEmail.class);
    }

    @Test
    public void changeEmailUpdatesTheAccount() {
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        View screen = openChangeEmail(main);
        // Before any change, the current address is shown in its read-only field.
        assertEquals("bella@people.example", field(screen, R.id.change_email_current).getEditText().getText().toString());

        send(screen, "bella.new@people.example", "secret2");

        shownDialog(main.getString(R.string.change_email_success)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("back on the account settings", () -> main.getCurrentFragment() instanceof FrAccountSettings);
        // Both the app's profile copy and the backend hold the new address.
        assertEquals("bella.new@people.example", Data.PROFILE.getEmail());
        synchronized (backend.store()) {
            assertEquals("bella.new@people.example", backend.store().user("u2").email);
        }
    }

    @Test
    public void badInputAndWrongPasswordAreRefused() {
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        View screen = openChangeEmail(main);

        // Empty input gets an error on each field.
        send(screen, "", "");
        assertEquals(main.getString(R.string.error_new_email_empty), error(screen, R.id.change_email_new));
        assertEquals(main.getString(R.string.error_your_password_empty), error(screen, R.id.change_email_password));

        // A space in the address and a five-character password each get their own error.
        send(screen, "bella new@people.example", "12345");
        assertEquals(main.getString(R.string.error_email_space), error(screen, R.id.change_email_new));
        assertEquals(main.getString(R.string.error_password_small), error(screen, R.id.change_email_password));

        // An address without an @ is refused, while the password now passes the local checks, so
        // its error is cleared.
        send(screen, "bella.people.example", "secret2");
        assertEquals(main.getString(R.string.error_email_incorrect), error(screen, R.id.change_email_new));
        assertNull(error(screen, R.id.change_email_password));

        // A well-formed request with the wrong password is refused by the backend in a dialog.
        send(screen, "bella.new@people.example", "secret22");
        shownDialog(main.getString(R.string.server_error_incorrect_password));

        // An address already used by another account is refused with the backend's message, and
        // u2's address stays unchanged.
        send(screen, "anna@people.example", "secret2");
        shownDialog("This e-mail is already registered");
        synchronized (backend.store()) {
            assertEquals("bella@people.example", backend.store().user("u2").email);
        }
    }
}
