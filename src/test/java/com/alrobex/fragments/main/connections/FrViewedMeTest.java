/*
 * Robolectric tests of the visitors list (FrViewedMe), which opens from the eye control on the
 * quick-match screen. Visits from u2 and u4 to u1 are seeded in the backend store, and
 * unreadVisits reads their VISITOR notes. A VIP viewer marks all visits read, opens a profile,
 * starts a chat from the swipe menu and removes a row. A non-VIP viewer is sent to the purchase
 * screen, and the visit stays unread.
 */
package com.alrobex.fragments.main.connections;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrViewedMeTest extends AppTestBase {

    /** Unread visits of a person on the stand-in, or -1 when the visit is gone. */
    private static int unreadVisits(String from) {
        // Returns the unread count of the first VISITOR note from the given user to u1, or -1 if
        // no such note exists. A fresh visit reads 1, a seen one 0, and a removed one -1.
        synchronized (backend.store()) {
            return backend.store().notes.stream().filter(n -> n.to.equals("u1") && n.from.equals(from)
                    && Store.VISITOR.equals(n.type)).mapToInt(n -> n.unread).findFirst().orElse(-1);
        }
    }

    private static void tapTheEye(AcMainJustShe main) {
        // The eye control belongs to the quick-match screen, so the method waits for that screen
        // before tapping it.
        shownFragment(main, FrQuickMatch.class);
        tap(main.getCurrentFragment().getView().findViewById(R.id.viewed_me));
    }

    @Test
    public void aVipSeesHerVisitorsMarksThemSeenAndOpensAProfileAChatAndRemovesARow() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.user("u1").vip = true;
            // Each recorded view creates one unread VISITOR note from the visitor to u1.
            s.view(s.user("u2"), "u1");
            s.view(s.user("u4"), "u1");
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tapTheEye(main);
        View screen = shownFragment(main, FrViewedMe.class).getView();
        RecyclerView list = screen.findViewById(R.id.users_list);
        waitUntil("Bella and Dana", () -> rowStartingWith(list, "Bella, ") != null && rowStartingWith(list, "Dana, ") != null);
        assertTrue(shownTexts(rowStartingWith(list, "Dana, ").findViewById(R.id.badge)).contains("1"));

        tap(shownImage(screen.findViewById(R.id.toolbar), R.drawable.ic_check_double_24dp));
        // Only after the dialog is confirmed are both visits marked seen in the store. The
        // mark-all icon then leaves the toolbar, and the badge on u4's row becomes empty.
        tap(shownDialog("Mark all notifications as read?").getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("both visits seen on the stand-in", () -> unreadVisits("u2") == 0 && unreadVisits("u4") == 0);
        assertNull(shownImage(screen.findViewById(R.id.toolbar), R.drawable.ic_check_double_24dp));
        assertTrue(shownTexts(rowStartingWith(list, "Dana, ").findViewById(R.id.badge)).isEmpty());

        tap(rowStartingWith(list, "Bella, ").findViewById(R.id.swipeContainer));
        FrUser profile = shownFragment(main, FrUser.class);
        waitUntil("Bella's profile", () -> shownViewWithText(profile.getView(), "Bella,") != null);
        main.onBackPressed();
        shownFragment(main, FrViewedMe.class);

        rowStartingWith(list, "Bella, ").findViewById(R.id.toggleSwipeMenu).performClick();
        // The chat control in the swipe menu opens FrChat and sends a "wants_chat" message from u1
        // to u2.
        tap(rowStartingWith(list, "Bella, ").findViewById(R.id.chat));
        shownFragment(main, FrChat.class);
        waitUntil("the chat wish on the stand-in", () -> {
            synchronized (backend.store()) {
                return backend.store().messages.stream().anyMatch(m -> m.from.equals("u1") && m.to.equals("u2") && "wants_chat".equals(m.type));
            }
        });
        main.onBackPressed();
        shownFragment(main, FrViewedMe.class);

        rowStartingWith(list, "Dana, ").findViewById(R.id.toggleSwipeMenu).performClick();
        tap(rowStartingWith(list, "Dana, ").findViewById(R.id.remove));
        waitUntil("Dana's row gone", () -> rowStartingWith(list, "Dana, ") == null);
        // Removing u4's row deletes its note, so -1 is expected rather than 0.
        waitUntil("Dana's visit removed on the stand-in", () -> unreadVisits("u4") == -1);
        assertNotNull(rowStartingWith(list, "Bella, "));
    }

    @Test
    public void withoutVipTheEyeOpensThePurchaseScreen() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.view(s.user("u2"), "u1");
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tapTheEye(main);
        shownFragment(main, FrInAppPurchaseBase.class);
        // The purchase screen took the list's place, and u2's visit is still unread (1).
        assertEquals(1, unreadVisits("u2"));
    }
}
