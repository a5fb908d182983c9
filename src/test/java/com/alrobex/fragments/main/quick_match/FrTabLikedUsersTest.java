package com.alrobex.fragments.main.quick_match;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.managers.pageable_lists.People;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Store;

import static com.alrobex.fragments.main.quick_match.FrTabLikedMeTest.page;
import static com.alrobex.fragments.main.quick_match.FrTabLikedMeTest.tab;
import static com.alrobex.fragments.main.quick_match.FrTabMatchesJustSheTest.cards;
import static com.alrobex.fragments.main.quick_match.FrTabMatchesJustSheTest.topName;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FrTabLikedUsersTest extends AppTestBase {

    private static boolean annaLikes(String userId) {
        synchronized (backend.store()) {
            // Boolean.TRUE.equals treats a missing rating and a dislike (false) alike as not
            // liked.
            return Boolean.TRUE.equals(backend.store().user("u1").ratings.get(userId));
        }
    }

    @Test
    public void peopleILikedOpenAProfileAChatAndASwipeUndoesTheLike() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.rate(s.user("u1"), "u7", true); // Gina, liked before
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrTabMatchesJustShe cards = cards(main);
        waitUntil("Bella's card", () -> "Bella".equals(topName(cards)));
        // the page behind the cards has loaded the people liked before
        waitUntil("Gina in the liked list", () -> People.getLikedUsers().size() == 1);
        cards.getView().findViewById(R.id.likeBtn).performClick();
        waitUntil("Bella liked", () -> annaLikes("u2"));

        // Position 2 is the I-like tab.
        touch(tab(main, 2));
        RecyclerView list = page(main, FrTabLikedUsers.class).getView().findViewById(R.id.users_list);
        waitUntil("Bella and Gina", () -> rowStartingWith(list, "Bella, ") != null && rowStartingWith(list, "Gina, ") != null);

        tap(rowStartingWith(list, "Gina, ").findViewById(R.id.swipeContainer));
        FrUser profile = shownFragment(main, FrUser.class);
        waitUntil("Gina's profile", () -> shownViewWithText(profile.getView(), "Gina,") != null);
        main.onBackPressed();
        page(main, FrTabLikedUsers.class);

        rowStartingWith(list, "Gina, ").findViewById(R.id.toggleSwipeMenu).performClick();
        tap(rowStartingWith(list, "Gina, ").findViewById(R.id.chat));
        shownFragment(main, FrChat.class);
        waitUntil("the chat wish on the stand-in", () -> {
            synchronized (backend.store()) {
                return backend.store().messages.stream().anyMatch(m -> m.from.equals("u1") && m.to.equals("u7") && "wants_chat".equals(m.type));
            }
        });
        main.onBackPressed();
        page(main, FrTabLikedUsers.class);

        rowStartingWith(list, "Bella, ").findViewById(R.id.toggleSwipeMenu).performClick();
        // Removing a row undoes the like: the rating key for u2 disappears rather than turning
        // false.
        tap(rowStartingWith(list, "Bella, ").findViewById(R.id.remove));
        waitUntil("Bella's row gone", () -> rowStartingWith(list, "Bella, ") == null);
        waitUntil("the like undone on the stand-in", () -> {
            synchronized (backend.store()) {
                return !backend.store().user("u1").ratings.containsKey("u2");
            }
        });
        // Only the removed row goes; Gina's row stays.
        assertNotNull(rowStartingWith(list, "Gina, "));
    }
}
