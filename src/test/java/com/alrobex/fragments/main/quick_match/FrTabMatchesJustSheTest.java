/*
 * Exercises the quick-match card stack under the people tab. Each test seeds backend.store(),
 * signs in as the viewer u1 and waits for Bella's card on top. It then drives the like, dislike,
 * rewind and info buttons or a drag, and checks both the name on top and the ratings, hides, notes
 * and messages now in the store. Non-VIP limits, a viewer without photos and an emptied stack each
 * lead to another screen. cards and topName are public so the liked-users tests can reuse them.
 */
package com.alrobex.fragments.main.quick_match;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.FrMatch;
import com.alrobex.fragments.main.FrQmUser;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.dating.justshe.R;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrTabMatchesJustSheTest extends AppTestBase {

    /** The quick-match cards under the people tab, once shown. */
    public static FrTabMatchesJustShe cards(AcMainJustShe main) {
        Fragment[] found = new Fragment[1];
        waitUntil("the quick-match cards", () -> {
            if (!(main.getCurrentFragment() instanceof FrQuickMatch)) return false;
            for (Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
                // Requires a non-null view, so callers can query the returned fragment for its
                // card stack at once.
                if (f instanceof FrTabMatchesJustShe && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return (FrTabMatchesJustShe) found[0];
    }

    /** The name on the top card, or null while no card is on top. */
    public static String topName(FrTabMatchesJustShe tab) {
        RecyclerView stack = tab.getView().findViewById(R.id.cardStack);
        // The layout manager's top position is the adapter index of the front card. When that
        // index has no laid-out view holder, topName returns null, which the last test uses to
        // detect the end of the stack.
        int top = ((CardStackLayoutManager) stack.getLayoutManager()).getTopPosition();
        RecyclerView.ViewHolder holder = stack.findViewHolderForAdapterPosition(top);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.name)).getText().toString();
    }

    /** Taps a button under the cards and waits for the card to leave (or come back). */
    private static void tapAndWaitForCard(FrTabMatchesJustShe tab, int button, String expectedTop) {
        tab.getView().findViewById(button).performClick();
        // Because a rewind brings the previous card back, expectedTop can be the card that just
        // left, not only the next one.
        waitUntilTimed(expectedTop + " on top", () -> expectedTop.equals(topName(tab)));
    }

    private static Map<String, Boolean> ratingsOf(String userId) {
        synchronized (backend.store()) {
            // The map is copied inside the lock, so callers can inspect it after the lock is
            // released.
            return new java.util.HashMap<>(backend.store().user(userId).ratings);
        }
    }

    @Test
    public void dislikeHidesLikeRatesAndAMutualLikeOpensTheMatch() {
        synchronized (backend.store()) {
            // Dana is seeded as already liking u1, so liking her back is a mutual like.
            backend.store().user("u4").ratings.put("u1", true); // Dana already likes Anna
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrTabMatchesJustShe tab = cards(main);
        waitUntil("Bella's card", () -> "Bella".equals(topName(tab)));

        // Bella is first and Dana second. A dislike puts Dana on top, and the store records both a
        // false rating and a hide for u2.
        tapAndWaitForCard(tab, R.id.dislikeBtn, "Dana");
        waitUntil("Bella disliked and hidden", () -> {
            synchronized (backend.store()) {
                Store.User anna = backend.store().user("u1");
                return Boolean.FALSE.equals(anna.ratings.get("u2")) && anna.hides.contains("u2");
            }
        });

        // a swipe to the right likes
        RecyclerView stack = tab.getView().findViewById(R.id.cardStack);
        // Drags at mid-height from 20% to 95% of the stack width, a rightward swipe that counts as
        // a like. Because Dana liked u1 earlier, it opens FrMatch.
        drag(stack, stack.getWidth() * 0.2f, stack.getHeight() / 2f, stack.getWidth() * 0.95f, stack.getHeight() / 2f);
        TextView summary = shownFragment(main, FrMatch.class).getView().findViewById(R.id.summary);
        assertEquals("Dana likes you too!", summary.getText().toString());
        waitUntil("the match on the stand-in", () -> {
            synchronized (backend.store()) {
                // The match is confirmed by the true rating together with a message of type "qm"
                // from u1 to u4.
                return Boolean.TRUE.equals(backend.store().user("u1").ratings.get("u4"))
                        && backend.store().messages.stream().anyMatch(m -> m.from.equals("u1") && m.to.equals("u4") && "qm".equals(m.type));
            }
        });
    }

    @Test
    public void aVipRewindsTheLastLikeAndTheLastDislike() {
        synchronized (backend.store()) {
            backend.store().user("u1").vip = true;
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrTabMatchesJustShe tab = cards(main);
        waitUntil("Bella's card", () -> "Bella".equals(topName(tab)));
        View rewind = tab.getView().findViewById(R.id.rewindBtn);
        // Rewind starts disabled with nothing to undo, is enabled after one like, and is disabled
        // again after undoing it, so it undoes one step at a time.
        assertFalse(rewind.isEnabled());

        tapAndWaitForCard(tab, R.id.likeBtn, "Dana");
        waitUntil("Bella liked", () -> Boolean.TRUE.equals(ratingsOf("u1").get("u2")));
        assertTrue(rewind.isEnabled());
        tapAndWaitForCard(tab, R.id.rewindBtn, "Bella");
        // Rewinding a like removes the rating entirely instead of setting it to false.
        waitUntil("the like undone", () -> !ratingsOf("u1").containsKey("u2"));
        assertFalse(rewind.isEnabled());

        tapAndWaitForCard(tab, R.id.dislikeBtn, "Dana");
        waitUntil("Bella hidden", () -> {
            synchronized (backend.store()) {
                return backend.store().user("u1").hides.contains("u2");
            }
        });
        // Rewinding a dislike removes the hide, so Bella is shown again.
        tapAndWaitForCard(tab, R.id.rewindBtn, "Bella");
        waitUntil("Bella shown again", () -> {
            synchronized (backend.store()) {
                return !backend.store().user("u1").hides.contains("u2");
            }
        });
    }

    @Test
    public void withoutVipRewindAndLikesPastTheDailyLimitOpenThePurchaseScreen() {
        synchronized (backend.store()) {
            Store.User anna = backend.store().user("u1");
            // Each entry is one minute before Store.now(), so all twenty count as today's likes.
            // The next like must then open the purchase screen and write no rating.
            for (int i = 0; i < 20; i++) anna.likeTimes.add(Store.now() - 60); // today's free likes are spent
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrTabMatchesJustShe tab = cards(main);
        waitUntil("Bella's card", () -> "Bella".equals(topName(tab)));

        tab.getView().findViewById(R.id.likeBtn).performClick();
        waitUntilTimed("the purchase screen", () -> main.getCurrentFragment() instanceof FrInAppPurchaseBase);
        // The refused like leaves the ratings empty, and Bella is still on top after returning.
        assertTrue(ratingsOf("u1").isEmpty());
        main.onBackPressed();
        waitUntilTimed("the cards again", () -> main.getCurrentFragment() instanceof FrQuickMatch);
        assertEquals("Bella", topName(tab));

        pause(250);
        tapAndWaitForCard(tab, R.id.dislikeBtn, "Dana");
        View rewind = tab.getView().findViewById(R.id.rewindBtn);
        // The dislike is not refused, so it goes through and enables rewind; the rewind itself
        // then opens the purchase screen for a non-VIP viewer.
        assertTrue(rewind.isEnabled());
        pause(250);
        rewind.performClick();
        waitUntilTimed("the purchase screen", () -> main.getCurrentFragment() instanceof FrInAppPurchaseBase);
        // Dana stays on top and u2 stays hidden, which shows the refused rewind changed nothing.
        assertEquals("Dana", topName(tab));
        synchronized (backend.store()) {
            assertTrue(backend.store().user("u1").hides.contains("u2"));
        }
    }

    @Test
    public void aViewerWithoutPhotosIsAskedToUploadOneFirst() {
        synchronized (backend.store()) {
            // Removes every photo owned by u1, so the viewer has none.
            backend.store().photos.values().removeIf(p -> p.userId.equals("u1"));
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrTabMatchesJustShe tab = cards(main);
        waitUntil("Bella's card", () -> "Bella".equals(topName(tab)));

        tab.getView().findViewById(R.id.likeBtn).performClick();
        waitUntilTimed("the photo upload screen", () -> main.getCurrentFragment() instanceof FrUploadPhotos);
        // The like is stopped before any rating is written: the card stays on top and the store
        // has no ratings.
        assertEquals("Bella", topName(tab));
        assertTrue(ratingsOf("u1").isEmpty());
    }

    @Test
    public void theCardDetailsShowTheProfileAndLikeFromThere() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrTabMatchesJustShe tab = cards(main);
        waitUntil("Bella's card", () -> "Bella".equals(topName(tab)));

        // Opening the details also records a visitor note from u1 to u2 in the store.
        tab.getView().findViewById(R.id.infoBtn).performClick();
        waitUntilTimed("Bella's details", () -> main.getCurrentFragment() instanceof FrQmUser
                && main.getCurrentFragment().getView() != null
                && shownViewWithText(main.getCurrentFragment().getView(), "Bella,") != null);
        waitUntil("the visit on the stand-in", () -> {
            synchronized (backend.store()) {
                return backend.store().notes.stream().anyMatch(n -> n.to.equals("u2") && n.from.equals("u1")
                        && Store.VISITOR.equals(n.type));
            }
        });

        // Liking from the details bar closes the details and advances the stack, the same as the
        // card's own like button.
        main.getCurrentFragment().getView().findViewById(R.id.profile_bar_like).performClick();
        waitUntilTimed("the next card", () -> main.getCurrentFragment() instanceof FrQuickMatch && "Dana".equals(topName(tab)));
        waitUntil("Bella liked", () -> Boolean.TRUE.equals(ratingsOf("u1").get("u2")));
    }

    @Test
    public void theNextPageExcludesShownCardsAndTheEndOffersTheSearchSettings() {
        synchronized (backend.store()) {
            for (char c = 'a'; c < 'a' + 20; c++) {
                // Registers twenty extra users, one per letter from 'a' to 't', all with the same
                // birthdate and city.
                backend.store().register(Map.of("firstName", "Guest" + c, "birthdate", "1995-06-01", "cityId", "c1"));
            }
            // Only the newly registered users, which are not seeded, get cmHeight 170.
            backend.store().users.values().stream().filter(u -> !u.seeded).forEach(u -> u.cmHeight = 170);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrTabMatchesJustShe tab = cards(main);
        waitUntil("a card", () -> topName(tab) != null);
        View noResult = tab.getView().findViewById(R.id.no_result_layout);

        // LinkedHashSet keeps names in the order shown; add returns false on a repeat, which fails
        // the test if a card comes back in a later load.
        Set<String> seen = new LinkedHashSet<>();
        while (topName(tab) != null) {
            String name = topName(tab);
            assertTrue(name + " shown twice", seen.add(name));
            tab.getView().findViewById(R.id.dislikeBtn).performClick();
            // The wait ends once the top name changes, and a null top counts as a change, which
            // ends the loop after the last card.
            waitUntilTimed(name + " swiped away", () -> !name.equals(topName(tab)) || noResult.isShown());
        }
        // The twenty registered guests plus at least one other user must all have been shown.
        assertTrue(seen.size() > 20);
        // Every dislike must reach the store as a rating, one per shown name.
        waitUntil("every swipe on the stand-in", () -> ratingsOf("u1").size() == seen.size());
        assertTrue(noResult.isShown());
        assertNotNull(shownViewWithText(noResult, "No more people for now. Try changing your search settings."));

        pause(250);
        shownViewWithText(noResult, "Change search settings").performClick();
        waitUntilTimed("the search settings", () -> main.getCurrentFragment() instanceof FrFilter);
    }
}
