/*
 * Exercises the password reset form, reached from the sign-in form, against the test backend.
 * openReset opens sign-in through FrAuthorizationTest.openSignIn, types an e-mail there and taps
 * the forgot-password link, so the reset form starts with that address. error reads the message
 * under the reset form's e-mail field. One test follows a successful reset to the confirmation
 * dialog and the mail in the store's outbox; the other walks through the local and server-side
 * refusals and checks that no mail was sent.
 */
package com.alrobex.fragments.registration;

import android.view.View;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcRegistration;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrobex.fragments.registration.FrAuthorizationTest.field;
import static com.alrobex.fragments.registration.FrAuthorizationTest.openSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrRestorePasswordTest extends AppTestBase {

    /** The reset form, opened from the sign-in form with the e-mail typed there. */
    private static View openReset(AcRegistration registration, String email) {
        View signIn = openSignIn(registration);
        // The address is typed on the sign-in form, not on the reset form; the first test asserts
        // that the reset form takes it over.
        field(signIn, R.id.layout_editor_email).getEditText().setText(email);
        pause(250);
        signIn.findViewById(R.id.forgot_your_password).performClick();
        // Waits for both the fragment and its view, since the view is returned and read right
        // away.
        waitUntil("the reset form", () -> registration.getCurrentFragment() instanceof FrRestorePassword
                && registration.getCurrentFragment().getView() != null);
        return registration.getCurrentFragment().getView();
    }

    private static String error(View screen) {
        CharSequence error = field(screen, R.id.layout_editor_email).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void resetSendsTheMailAndReturnsToSignIn() {
        AcRegistration registration = follow(launch(), AcRegistration.class);
        View reset = openReset(registration, "bella@people.example");
        assertEquals("bella@people.example", field(reset, R.id.layout_editor_email).getEditText().getText().toString());

        reset.findViewById(R.id.footer_button).performClick();

        // The dialog is matched by the resource message with the address filled in, so it is found
        // only if the reset used exactly that address; afterwards the sign-in form is current
        // again.
        shownDialog(registration.getString(R.string.dialog_message_check_your_email, "bella@people.example"));
        assertTrue(registration.getCurrentFragment() instanceof FrAuthorization);
        synchronized (backend.store()) {
            // Exactly one mail is in the outbox, and its "to" entry is the typed address.
            assertEquals(1, backend.store().outbox.size());
            assertEquals("bella@people.example", backend.store().outbox.get(0).get("to"));
        }
    }

    @Test
    public void badEmailUnknownEmailAndDeletedAccountAreShownOnTheField() {
        synchronized (backend.store()) {
            backend.store().user("u3").selfDeleted = true;
        }
        AcRegistration registration = follow(launch(), AcRegistration.class);
        View reset = openReset(registration, "");

        // An empty address is refused on the device, with the same empty-e-mail message the
        // sign-up form uses.
        reset.findViewById(R.id.footer_button).performClick();
        assertEquals(registration.getString(R.string.error_email_empty), error(reset));

        field(reset, R.id.layout_editor_email).getEditText().setText("nobody@people.example");
        reset.findViewById(R.id.footer_button).performClick();
        // An unknown address is refused by the server, so its message appears only after the
        // answer arrives; the wait polls for any error.
        waitUntil("the server's answer", () -> error(reset) != null);
        assertEquals("There is no account with this e-mail", error(reset));

        field(reset, R.id.layout_editor_email).getEditText().setText("chloe@people.example");
        reset.findViewById(R.id.footer_button).performClick();
        // u3 was marked deleted at the start, and its address brings the deleted-account dialog,
        // sets the field's error and leaves the reset form current.
        shownDialog(registration.getString(R.string.dialog_message_account_deleted));
        assertEquals("This account has been deleted", error(reset));
        assertTrue(registration.getCurrentFragment() instanceof FrRestorePassword);
        synchronized (backend.store()) {
            // None of the refused attempts put a mail in the outbox.
            assertTrue(backend.store().outbox.isEmpty());
        }
    }
}
