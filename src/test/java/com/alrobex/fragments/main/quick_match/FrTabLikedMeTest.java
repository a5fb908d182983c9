/*
 * Covers the "liked me" page of the people screen. A VIP viewer sees rows for the users who liked
 * her; opening a row shows the profile and clears its unread like, and the swipe menu either
 * starts a chat or removes the row. A non-VIP viewer is sent to the purchase screen instead. Likes
 * are seeded in backend.store() before sign-in, and the effects of UI actions are checked there by
 * polling. tab() and page() are public so that FrTabLikedUsersTest can reuse them.
 */
package com.alrobex.fragments.main.quick_match;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrTabLikedMeTest extends AppTestBase {

    /** The tab of the people screen at the given position (0 matches, 1 liked me, 2 I like). */
    public static View tab(AcMainJustShe main, int position) {
        waitUntil("the people screen", () -> main.getCurrentFragment() instanceof FrQuickMatch
                && main.getCurrentFragment().getView() != null);
        // The tab layout's first child is the strip holding one view per tab, so the position
        // indexes straight into it; 1 picks the liked-me tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.getCurrentFragment().getView().findViewById(R.id.tab_layout)).getChildAt(0);
        return strip.getChildAt(position);
    }

    /** The shown page of the people screen of the given class. */
    public static <T extends Fragment> T page(AcMainJustShe main, Class<T> type) {
        Fragment[] found = new Fragment[1];
        waitUntilTimed(type.getSimpleName(), () -> {
            // Reset on every poll, so a page found in an earlier pass but no longer shown is not
            // returned.
            found[0] = null;
            if (main.getCurrentFragment() instanceof FrQuickMatch) {
                for (Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
                    // isShown leaves out page fragments that exist but are not visible; if more
                    // than one matches, the last one wins.
                    if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static int unreadLikes(String from) {
        synchronized (backend.store()) {
            // Returns the unread count of the photo-like note from the given user to u1, or -1
            // when no such note exists. This lets the test tell a removed like (-1) from a read
            // one (0).
            return backend.store().notes.stream().filter(n -> n.to.equals("u1") && n.from.equals(from)
                    && Store.PHOTO_LIKE.equals(n.type)).mapToInt(n -> n.unread).findFirst().orElse(-1);
        }
    }

    @Test
    public void aVipSeesWhoLikedHerAndOpensAProfileAChatAndRemovesARow() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.user("u1").vip = true;
            // Both likes are stored before sign-in, so they are already present when the page
            // loads.
            s.rate(s.user("u2"), "u1", true);
            s.rate(s.user("u4"), "u1", true);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        touch(tab(main, 1));
        RecyclerView list = page(main, FrTabLikedMe.class).getView().findViewById(R.id.users_list);
        waitUntil("Bella and Dana", () -> rowStartingWith(list, "Bella, ") != null && rowStartingWith(list, "Dana, ") != null);
        // A badge of "1" marks Bella's like as unread before her profile is opened.
        assertTrue(shownTexts(rowStartingWith(list, "Bella, ").findViewById(R.id.badge)).contains("1"));

        tap(rowStartingWith(list, "Bella, ").findViewById(R.id.swipeContainer));
        FrUser profile = shownFragment(main, FrUser.class);
        waitUntil("Bella's profile", () -> shownViewWithText(profile.getView(), "Bella,") != null);
        // Opening the profile is what marks the like as read in the store; the badge is checked
        // only after returning to the page.
        waitUntil("Bella's like seen on the stand-in", () -> unreadLikes("u2") == 0);
        main.onBackPressed();
        page(main, FrTabLikedMe.class);
        waitUntil("Bella's badge gone", () -> !shownTexts(rowStartingWith(list, "Bella, ").findViewById(R.id.badge)).contains("1"));

        // performClick opens the row's swipe menu directly, without a drag, which exposes the chat
        // and remove buttons.
        rowStartingWith(list, "Dana, ").findViewById(R.id.toggleSwipeMenu).performClick();
        tap(rowStartingWith(list, "Dana, ").findViewById(R.id.chat));
        shownFragment(main, FrChat.class);
        waitUntil("the chat wish on the stand-in", () -> {
            synchronized (backend.store()) {
                return backend.store().messages.stream().anyMatch(m -> m.from.equals("u1") && m.to.equals("u4") && "wants_chat".equals(m.type));
            }
        });
        main.onBackPressed();
        page(main, FrTabLikedMe.class);

        rowStartingWith(list, "Dana, ").findViewById(R.id.toggleSwipeMenu).performClick();
        tap(rowStartingWith(list, "Dana, ").findViewById(R.id.remove));
        waitUntil("Dana's row gone", () -> rowStartingWith(list, "Dana, ") == null);
        // -1 means the note itself was deleted, not merely read.
        waitUntil("Dana's like removed on the stand-in", () -> unreadLikes("u4") == -1);
        assertNotNull(rowStartingWith(list, "Bella, "));
    }

    @Test
    public void withoutVipTheTabOpensThePurchaseScreen() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.rate(s.user("u2"), "u1", true);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        touch(tab(main, 1));
        shownFragment(main, FrInAppPurchaseBase.class);
        // The like stays unread because a non-VIP viewer never reaches the list.
        assertEquals(1, unreadLikes("u2"));
    }
}
