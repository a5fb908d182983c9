/*
 * Robolectric test of the chat list (FrChatUsers) in the main activity, run against the backend
 * store. Unread messages are seeded before login, and the test then checks the bottom bar badge
 * and the per-row badges. It goes on to use the name search, hide a chat through the swipe menu,
 * and mark everything read through a confirmation dialog, checking the store after each step. The
 * row helper is public and looks only at rows currently attached to the RecyclerView.
 */
package com.alrobex.fragments.main.connections;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.dating.justshe.R;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrChatUsersTest extends AppTestBase {

    /** The shown row of the chat list whose name starts with the given first name, or null. */
    public static View row(RecyclerView list, String firstName) {
        // Only attached children are scanned, so a row scrolled off screen is not found. The name
        // must be shown and start with the name plus ",". Without a match the method returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && name.isShown() && name.getText().toString().startsWith(firstName + ",")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listShowsUnreadChatsFindsByNameHidesAChatAndMarksAllRead() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // u2 sends two messages and u3 sends one, all unread, so the chats badge starts at 2 +
            // 1 = 3.
            s.sendMessage(s.user("u2"), "u1", "Hi Anna", null);
            s.sendMessage(s.user("u2"), "u1", "Are you there?", null);
            s.sendMessage(s.user("u3"), "u1", "Hello from Chloe", null);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigationView);
        BadgeDrawable chatsBadge = bar.getBadge(R.id.chats);
        assertTrue(chatsBadge.isVisible());
        assertEquals(3, chatsBadge.getNumber());

        // The fragment and its view appear after navigation, so the wait checks both before the
        // view is used.
        main.findViewById(R.id.chats).performClick();
        waitUntil("the chat list", () -> main.getCurrentFragment() instanceof FrChatUsers
                && main.getCurrentFragment().getView() != null);
        View screen = main.getCurrentFragment().getView();
        RecyclerView list = screen.findViewById(R.id.users_list);
        waitUntil("both chats", () -> row(list, "Bella") != null && row(list, "Chloe") != null);
        View bella = row(list, "Bella");
        // The row shows the latest of the two messages, and its badge counts both of them (2). The
        // row for u3 shows 1.
        assertEquals("Are you there?", ((TextView) bella.findViewById(R.id.lastMessage)).getText().toString());
        assertTrue(shownTexts(bella.findViewById(R.id.badge)).contains("2"));
        assertTrue(shownTexts(row(list, "Chloe").findViewById(R.id.badge)).contains("1"));

        // the name search asks the stand-in for the names that start with the typed text
        shownImage(screen.findViewById(R.id.toolbar), R.drawable.ic_people_nearby_blue_24dp).performClick();
        EditText search = screen.findViewById(R.id.search_editor);
        search.setText("Ch");
        // Typing "Ch" leaves only the row for u3, and clearing the field brings both rows back,
        // which checks that the filter is undone.
        waitUntil("only Chloe", () -> row(list, "Chloe") != null && row(list, "Bella") == null);
        search.setText("");
        waitUntil("both chats again", () -> row(list, "Bella") != null && row(list, "Chloe") != null);

        // swiping a chat away hides it on the stand-in
        row(list, "Bella").findViewById(R.id.toggleSwipeMenu).performClick();
        row(list, "Bella").findViewById(R.id.remove).performClick();
        waitUntil("Bella's chat hidden", () -> {
            synchronized (backend.store()) {
                return backend.store().user("u1").hiddenChats.contains("u2");
            }
        });
        waitUntil("Bella's row gone", () -> row(list, "Bella") == null);
        // Hiding u2's chat drops its 2 unread messages from the badge, so it goes from 3 to 1.
        assertEquals(1, chatsBadge.getNumber());

        // mark all read, after the confirmation
        shownImage(screen.findViewById(R.id.toolbar), R.drawable.ic_check_double_24dp).performClick();
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(shownViewWithText(confirm.getWindow().getDecorView(), "Mark all chats as read?"));
        // Only the positive button of the confirmation starts the mark-all-read request.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("all messages read", () -> {
            synchronized (backend.store()) {
                return backend.store().messages.stream().noneMatch(m -> m.to.equals("u1") && !m.viewed);
            }
        });
        // Once every message to u1 is viewed, the bar badge hides, u3's row badge loses its "1",
        // and the mark-all icon leaves the toolbar.
        assertFalse(chatsBadge.isVisible());
        assertFalse(shownTexts(row(list, "Chloe").findViewById(R.id.badge)).contains("1"));
        assertNull(shownImage(screen.findViewById(R.id.toolbar), R.drawable.ic_check_double_24dp));
    }
}
