/*
 * Tests reporting another user, reached from that user's profile menu. openMainWithBellasChat
 * stores a message from u2 to u1 before the main screen opens, so the chats tab has a row for u2.
 * openReport walks from the chats tab to that chat, then to the profile, then to its Report menu
 * item. It then looks the modal up in the activity's fragment manager. reports snapshots the
 * backend store's report maps. One test picks a listed reason. The other uses Other, whose free
 * text must pass a length check before anything is stored.
 */
package com.alrobex.fragments.main.people_nearby;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.profile.settings.FrReportReason;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrReportUserModalTest extends AppTestBase {

    /** From the chats tab: Bella's chat, her profile, its menu's Report. */
    private static FrReportUserModal openReport(AcMainJustShe main) {
        tap(main.findViewById(R.id.chats));
        FrChatUsers chats = shownFragment(main, FrChatUsers.class);
        RecyclerView list = chats.getView().findViewById(R.id.users_list);
        // The row is found by its text starting with the other user's name and a comma.
        waitUntil("Bella's chat", () -> rowStartingWith(list, "Bella,") != null);
        tap(rowStartingWith(list, "Bella,").findViewById(R.id.swipeContainer));
        FrChat chat = shownFragment(main, FrChat.class);
        tap(chat.getView().findViewById(R.id.toolbar).findViewById(R.id.photo));
        FrUser user = shownFragment(main, FrUser.class);
        tap(user.getView().findViewById(R.id.toolbar).findViewById(R.id.context_menu));
        tapPopupItem("Report");
        // The modal is searched for among the activity's fragments and must have a view before its
        // widgets are read.
        waitUntil("the report modal", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FrReportUserModal && f.getView() != null));
        return (FrReportUserModal) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FrReportUserModal).findFirst().get();
    }

    private static List<Map<String, Object>> reports() {
        synchronized (backend.store()) {
            // Copies the reports list while holding the store lock, so later reads work on a
            // snapshot, not on the live list.
            return List.copyOf(backend.store().reports);
        }
    }

    private static AcMainJustShe openMainWithBellasChat() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // The message must be stored before sign-in so the chat list loads with this
            // conversation in it.
            s.sendMessage(s.user("u2"), "u1", "Hi Anna", null);
        }
        return openMainAs("anna@people.example", "secret1");
    }

    @Test
    public void reportsAUserForAReasonOfTheAppConfig() {
        AcMainJustShe main = openMainWithBellasChat();
        FrReportUserModal modal = openReport(main);
        RecyclerView reasons = modal.getView().findViewById(R.id.recycler_view);
        waitUntil("the reasons", () -> rowStartingWith(reasons, "Fake profile") != null);
        assertEquals(List.of("Fake profile", "Inappropriate photos", "Rude messages", "Other"), shownTexts(reasons));
        // The send button stays disabled until a reason row is tapped.
        assertFalse(modal.getView().findViewById(R.id.footer_button).isEnabled());

        tap(rowStartingWith(reasons, "Inappropriate photos"));
        tap(modal.getView().findViewById(R.id.footer_button));
        waitUntil("the report on the stand-in", () -> !reports().isEmpty());
        Map<String, Object> report = reports().get(0);
        assertEquals("u1", report.get("from"));
        assertEquals("u2", report.get("userId"));
        // The second listed reason, Inappropriate photos, is stored with reasonId r2; from and
        // userId hold the reporter and the reported user.
        assertEquals("r2", report.get("reasonId"));
        assertTrue(latestToastTexts().containsAll(List.of("Report sent", "Thank you. We will review your report.")));
    }

    @Test
    public void otherNeedsFifteenCharactersOfText() {
        AcMainJustShe main = openMainWithBellasChat();
        FrReportUserModal modal = openReport(main);
        RecyclerView reasons = modal.getView().findViewById(R.id.recycler_view);
        waitUntil("the reasons", () -> rowStartingWith(reasons, "Other") != null);
        tap(rowStartingWith(reasons, "Other"));
        FrReportReason other = shownFragment(main, FrReportReason.class);
        EditText text = other.getView().findViewById(R.id.report_reason_text);

        // The field is 16 characters with its spaces, yet it is rejected. This shows the length is
        // counted after trimming: "too short" is 9 characters, below 15.
        text.setText("  too short     ");
        tap(other.getView().findViewById(R.id.footer_button));
        shownDialog("The message must be at least 15 characters long.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives any request time to arrive before asserting that nothing was stored.
        pause(300);
        assertTrue(reports().isEmpty());

        // 18 characters, enough to pass the 15-character check.
        text.setText("She asks for money");
        tap(other.getView().findViewById(R.id.footer_button));
        assertNotNull(shownDialog("Thank you for your message."));
        waitUntil("the report on the stand-in", () -> !reports().isEmpty());
        Map<String, Object> report = reports().get(0);
        assertEquals("u2", report.get("userId"));
        // A free-text report carries no reasonId; its text goes into reportText instead.
        assertEquals(null, report.get("reasonId"));
        assertEquals("She asks for money", report.get("reportText"));
    }
}
