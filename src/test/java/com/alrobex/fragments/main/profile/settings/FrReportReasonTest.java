/*
 * Robolectric tests of the contact-support flow: settings open a list of reasons, a reason opens a
 * message screen, and the footer sends the text to the backend store's feedback list. The first
 * test checks what the store receives: the text trimmed and the reason id attached. The second
 * checks that a message too short after trimming is refused and that the typed draft carries over
 * when another reason is picked. feedbackCount reads the list size under the store's lock so it
 * can be polled.
 */
package com.alrobex.fragments.main.profile.settings;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.profile.FrMyProfileTest;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrReportReasonTest extends AppTestBase {

    private static int feedbackCount() {
        synchronized (backend.store()) {
            return backend.store().feedback.size();
        }
    }

    @Test
    public void aMessageToSupportReachesTheStandIn() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(FrMyProfileTest.openSettings(main).requireView().findViewById(R.id.settings_contact_us));
        View reasons = shownFragment(main, FrSelectReason.class).requireView();
        tap(shownViewWithText(reasons, "I found a bug"));
        View screen = shownFragment(main, FrReportReason.class).requireView();
        ((EditText) screen.findViewById(R.id.report_reason_text)).setText("  The chat list does not scroll.  ");
        tap(screen.findViewById(R.id.footer_button));
        tap(shownDialog(main.getString(R.string.report_reason_success_title)).getButton(AlertDialog.BUTTON_POSITIVE));
        // both the message and the reason list close
        shownFragment(main, FrSettings.class);
        // The count is polled until the message lands before the stored entry is read.
        waitUntil("the message on the stand-in", () -> feedbackCount() == 1);
        synchronized (backend.store()) {
            Map<String, Object> sent = backend.store().feedback.get(0);
            assertEquals("f1", sent.get("reasonId"));
            assertEquals("The chat list does not scroll.", sent.get("message"));
            assertEquals("u1", sent.get("from"));
        }
    }

    @Test
    public void aShortMessageIsRefusedAndTheDraftFollowsToTheNextReason() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(FrMyProfileTest.openSettings(main).requireView().findViewById(R.id.settings_contact_us));
        View reasons = shownFragment(main, FrSelectReason.class).requireView();
        tap(shownViewWithText(reasons, "I found a bug"));
        View screen = shownFragment(main, FrReportReason.class).requireView();
        EditText text = screen.findViewById(R.id.report_reason_text);
        // 14 characters after trimming
        text.setText("   It crashes!!   ");
        // A message this short brings up the warning dialog, and the screen stays open after it.
        tap(screen.findViewById(R.id.footer_button));
        tap(shownDialog(main.getString(R.string.report_reason_warning)).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(main.getCurrentFragment() instanceof FrReportReason);

        // back keeps the draft for the next reason
        pause(250);
        // Back returns to the reason list, and the other reason opens with the trimmed draft
        // already filled in.
        main.onBackPressed();
        shownFragment(main, FrSelectReason.class);
        tap(shownViewWithText(reasons, "Other"));
        View other = shownFragment(main, FrReportReason.class).requireView();
        assertEquals("It crashes!!", ((EditText) other.findViewById(R.id.report_reason_text)).getText().toString());
        // Half a second later the count is still zero, so nothing was sent.
        pause(500);
        assertEquals(0, feedbackCount());
    }
}
