/*
 * Tests the e-mail sign-in form of a fresh install. launch opens the registration activity,
 * openSignIn taps its sign-in button and waits for FrAuthorization, and signIn fills both fields
 * and presses the footer button. Results are followed to the loading and main activities, read
 * from the fields' errors and from dialogs, or checked in backend.store() and the saved access
 * token. The cases are success, local validation, a wrong password, no network, a self-deleted
 * account and an account deleted by the service.
 */
package com.alrobex.fragments.registration;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.activities.AcLoadingScreen;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.activities.AcRegistration;
import com.alrobex.fragments.main.profile.settings.FrReportReason;
import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrAuthorizationTest extends AppTestBase {

    /** The sign-in form of a new install, opened from the start screen. */
    static View openSignIn(AcRegistration registration) {
        // Expects the start screen to be the current fragment, so it is called right after the
        // registration activity opens.
        registration.getCurrentFragment().getView().findViewById(R.id.sign_in).performClick();
        waitUntil("the sign-in form", () -> registration.getCurrentFragment() instanceof FrAuthorization
                && registration.getCurrentFragment().getView() != null);
        return registration.getCurrentFragment().getView();
    }

    static TextInputLayout field(View screen, int id) {
        // Each field id names an included layout; the TextInputLayout inside it holds the error
        // text.
        return screen.findViewById(id).findViewById(R.id.text_input_layout);
    }

    private static void signIn(View screen, String email, String password) {
        field(screen, R.id.layout_editor_email).getEditText().setText(email);
        field(screen, R.id.layout_editor_password).getEditText().setText(password);
        screen.findViewById(R.id.footer_button).performClick();
    }

    private static String error(View screen, int id) {
        CharSequence error = field(screen, id).getError();
        // Returns null when the field shows no error, so tests can check that with assertNull.
        return error == null ? null : error.toString();
    }

    @Test
    public void signInWithEmailAndPasswordLandsOnMain() {
        AcRegistration registration = follow(launch(), AcRegistration.class);
        View screen = openSignIn(registration);
        assertNotNull(shownViewWithText(screen.findViewById(R.id.footer_button), "Sign in"));
        signIn(screen, "bella@people.example", "secret2");

        // Sign-in passes through AcLoadingScreen before AcMainJustShe, so each activity is
        // followed in turn.
        AcMainJustShe main = follow(follow(registration, AcLoadingScreen.class), AcMainJustShe.class);
        assertNotNull(main.findViewById(R.id.fragment_container));
        String token = App.getAppComponent().getDefaultPreferences().getAccessToken();
        synchronized (backend.store()) {
            // The saved token must resolve in the store to u2, the user who signed in with these
            // details.
            assertEquals("u2", backend.store().byToken(token).id);
        }
    }

    @Test
    public void badInputWrongPasswordAndOfflineAreShown() {
        AcRegistration registration = follow(launch(), AcRegistration.class);
        View screen = openSignIn(registration);

        // Empty fields give one error each.
        signIn(screen, "", "");
        assertEquals(registration.getString(R.string.error_email_empty), error(screen, R.id.layout_editor_email));
        assertEquals(registration.getString(R.string.error_password_empty), error(screen, R.id.layout_editor_password));

        // A space in the e-mail and a five-character password give the space error and the
        // too-short error.
        signIn(screen, "bella @people.example", "12345");
        assertEquals(registration.getString(R.string.error_email_space), error(screen, R.id.layout_editor_email));
        assertEquals(registration.getString(R.string.error_password_small), error(screen, R.id.layout_editor_password));

        // Without an "@" the e-mail is rejected while the password passes, so its error is
        // cleared.
        signIn(screen, "bella.people.example", "secret2");
        assertEquals(registration.getString(R.string.error_email_incorrect), error(screen, R.id.layout_editor_email));
        assertNull(error(screen, R.id.layout_editor_password));

        // the server refuses a wrong password: both fields are marked, the message is under the password
        signIn(screen, "bella@people.example", "secret22");
        waitUntil("the server's answer", () -> error(screen, R.id.layout_editor_password) != null);
        assertEquals(registration.getString(R.string.server_error_incorrect_password), error(screen, R.id.layout_editor_password));
        // A single space puts the e-mail field in its error state without any readable message.
        assertEquals(" ", error(screen, R.id.layout_editor_email));
        // A refused sign-in saves no token.
        assertNull(App.getAppComponent().getDefaultPreferences().getAccessToken());
        // editing the password clears the mark on the e-mail
        ((EditText) field(screen, R.id.layout_editor_password).getEditText()).setText("secret2");
        assertNull(error(screen, R.id.layout_editor_email));
        assertTrue(registration.getCurrentFragment() instanceof FrAuthorization);

        // offline: the check-internet dialog, whose "try again" signs in once the network is back
        ConnectivityManager connectivity = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removing the active network makes the sign-in report no connection; the original network
        // info is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signIn(screen, "bella@people.example", "secret2");
        AlertDialog offline = shownDialog(registration.getString(R.string.dialog_message_check_internet));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored before "try again" is pressed, so the retry reaches the server
        // and moves on to the loading screen.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(registration, AcLoadingScreen.class);
    }

    @Test
    public void selfDeletedAccountIsRestoredAndSignedIn() {
        synchronized (backend.store()) {
            backend.store().user("u2").selfDeleted = true;
        }
        AcRegistration registration = follow(launch(), AcRegistration.class);
        signIn(openSignIn(registration), "bella@people.example", "secret2");

        // The neutral button restores the account: the store's selfDeleted flag is cleared and
        // sign-in goes on to the loading screen.
        shownDialog(registration.getString(R.string.dialog_message_user_self_deleted))
                .getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        follow(registration, AcLoadingScreen.class);
        synchronized (backend.store()) {
            assertFalse(backend.store().user("u2").selfDeleted);
        }
    }

    @Test
    public void accountDeletedByTheServiceOffersContactSupport() {
        synchronized (backend.store()) {
            backend.store().user("u2").deleted = true;
        }
        AcRegistration registration = follow(launch(), AcRegistration.class);
        View screen = openSignIn(registration);
        signIn(screen, "bella@people.example", "secret2");

        pause(250);
        // The positive button of the account-deleted dialog opens the support form FrReportReason,
        // and no token is saved.
        shownDialog(registration.getString(R.string.dialog_message_account_deleted))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the support form", () -> registration.getCurrentFragment() instanceof FrReportReason);
        assertNull(App.getAppComponent().getDefaultPreferences().getAccessToken());
    }
}
