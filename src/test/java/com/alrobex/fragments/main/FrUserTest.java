/*
 * Robolectric tests that drive the profile screen of another user (FrUser) inside the main
 * activity, against an in-process backend whose Store the tests both seed and inspect. Each test
 * first writes setup data into the store, then logs in as u1 with openMainAs and reaches a profile
 * through openProfileOfLiked. It then taps controls and polls the store with waitUntil until the
 * expected change appears. Every store read or write in this file happens inside a block
 * synchronized on the store object, either directly or through stored and likedBefore.
 */
package com.alrobex.fragments.main;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.fragments.FrPopUpSmartReplies;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.alrobex.fragments.main.quick_match.FrTabLikedUsers;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.socket.SocketWrapperTest;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Predicate;

import stubs.backend.Store;

import static com.alrobex.fragments.main.quick_match.FrTabLikedMeTest.page;
import static com.alrobex.fragments.main.quick_match.FrTabLikedMeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrUserTest extends AppTestBase {

    /** Opens the profile of someone Anna liked before, from the "I like" tab of the people screen. */
    public static FrUser openProfileOfLiked(AcMainJustShe main, String firstName) {
        // Selects the tab at index 2, then takes the list from that pager page's FrTabLikedUsers
        // fragment, so it only works after the user has some liked people in the store.
        touch(tab(main, 2));
        RecyclerView list = page(main, FrTabLikedUsers.class).getView().findViewById(R.id.users_list);
        // Rows arrive asynchronously, so the lookup is polled. It matches on the name followed by
        // ", ", which keeps a shorter name from matching a longer one that begins the same way.
        waitUntil(firstName + "'s row", () -> rowStartingWith(list, firstName + ", ") != null);
        // The row is looked up again instead of being kept from the wait, because the wait only
        // proves that such a row exists at some moment.
        tap(rowStartingWith(list, firstName + ", ").findViewById(R.id.swipeContainer));
        FrUser profile = shownFragment(main, FrUser.class);
        // Waiting for the name text means callers get a profile that has finished loading the
        // right user before they tap any of its controls.
        waitUntil(firstName + "'s profile", () -> shownViewWithText(profile.getView(), firstName + ",") != null);
        return profile;
    }

    /**
     * Runs the predicate while holding the store's monitor, so a check made inside a waitUntil
     * lambda never reads state that is half changed.
     */
    private static boolean stored(Predicate<Store> condition) {
        synchronized (backend.store()) {
            return condition.test(backend.store());
        }
    }

    /**
     * Records a positive rating from u1 for each id, which is what puts those users in the liked
     * list that openProfileOfLiked reads. With no ids it changes nothing.
     */
    private static void likedBefore(String... userIds) {
        synchronized (backend.store()) {
            Store s = backend.store();
            for (String id : userIds) s.rate(s.user("u1"), id, true);
        }
    }

    @Test
    public void aPartnerWithMoreThanOnePageOfPhotosShowsThemAllOnce() {
        likedBefore("u2");
        // The pager must end up with exactly the count that addPhotos returns. A short count means
        // a page was never fetched, and a larger one means a page was added twice.
        int total = addPhotos("u2", 250);
        View screen = openProfileOfLiked(openMainAs("anna@people.example", "secret1"), "Bella").getView();

        ViewPager2 photos = screen.findViewById(R.id.photosViewPager);
        waitUntilTimed("the photo pager", () -> photos.getAdapter() != null);
        assertEquals(total, photos.getAdapter().getItemCount());
    }

    @Test
    public void theUnblockOfferOpenWhileTheScreenIsRebuiltStartsOverAtTheSplash() {
        likedBefore("u2");
        ActivityController<AcMainJustShe> controller = SocketWrapperTest.mainControllerAs("anna@people.example", "secret1");
        View screen = openProfileOfLiked(controller.get(), "Bella").getView();
        // Blocking comes first, because the fave tap opens the blocked-user sheet only once the
        // block is stored.
        tap(screen.findViewById(R.id.blockButton));
        waitUntil("Bella blocked", () -> stored(s -> s.user("u1").blocks.contains("u2")));
        tap(screen.findViewById(R.id.profile_bar_fave));
        waitUntil("the blocked-user sheet", () -> controller.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FrViewerBlockedUserModal && f.getView() != null));

        // Recreates the activity from its saved state while the sheet is showing. The rebuilt
        // activity is expected to route to AcSplashScreen rather than restore the profile.
        AcMainJustShe rebuilt = rebuiltFromSavedState(controller).get();
        follow(rebuilt, AcSplashScreen.class);
    }

    @Test
    public void profileActionsReachTheStandInWithTheirToasts() {
        likedBefore("u2");
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View screen = openProfileOfLiked(main, "Bella").getView();
        // Merely opening the profile stores a VISITOR note from u1 to u2, before any button is
        // pressed.
        waitUntil("the visit on the stand-in", () -> stored(s -> s.notes.stream()
                .anyMatch(n -> n.to.equals("u2") && n.from.equals("u1") && Store.VISITOR.equals(n.type))));

        // Anna's preference puts whom she winks at among her faves
        View wink = screen.findViewById(R.id.profile_bar_wink);
        tap(wink);
        waitUntil("the wink on the stand-in", () -> stored(s -> s.user("u1").winks.contains("u2") && s.user("u1").faves.contains("u2")));
        // After a wink the button is disabled, so a second wink cannot be sent from the same
        // screen.
        assertFalse(wink.isEnabled());

        // The fave button toggles. The first tap removes the fave that the wink added, and the
        // second tap restores it, so u2 is faved again before the block step.
        tap(screen.findViewById(R.id.profile_bar_fave));
        waitUntil("Bella no longer faved", () -> stored(s -> !s.user("u1").faves.contains("u2")));
        tap(screen.findViewById(R.id.profile_bar_fave));
        waitUntil("Bella faved again", () -> stored(s -> s.user("u1").faves.contains("u2")));

        tap(screen.findViewById(R.id.toolbar).findViewById(R.id.context_menu));
        tapPopupItem("Hide");
        // Toasts are checked right after the tap, while the store is polled. The UI reacts at
        // once, but the backend change lands later.
        assertTrue(latestToastTexts().contains("User hidden"));
        waitUntil("Bella hidden", () -> stored(s -> s.user("u1").hides.contains("u2")));
        tap(screen.findViewById(R.id.toolbar).findViewById(R.id.context_menu));
        tapPopupItem("Unhide");
        assertTrue(latestToastTexts().contains("User unhidden"));
        waitUntil("Bella shown again", () -> stored(s -> !s.user("u1").hides.contains("u2")));

        TextView block = screen.findViewById(R.id.blockButton);
        // The button label flips from "Block" to "Unblock" immediately on the tap, before the
        // store shows the block.
        assertEquals("Block", block.getText().toString());
        tap(block);
        assertTrue(latestToastTexts().contains("User blocked"));
        assertEquals("Unblock", block.getText().toString());
        waitUntil("Bella blocked", () -> stored(s -> s.user("u1").blocks.contains("u2")));

        // a blocked person's profile offers to unblock on any action
        tap(screen.findViewById(R.id.profile_bar_fave));
        // A one-element array lets the lambda hand back the sheet it found, since a lambda can
        // only capture effectively final locals.
        Fragment[] modal = new Fragment[1];
        waitUntil("the blocked-user sheet", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FrViewerBlockedUserModal && f.getView() != null) modal[0] = f;
            }
            return modal[0] != null;
        });
        // The fave tap on a blocked profile only opened the sheet. u2 is still in faves because
        // the earlier second fave tap restored it.
        assertTrue(stored(s -> s.user("u1").faves.contains("u2")));
        tap(modal[0].getView().findViewById(R.id.unblock));
        assertTrue(latestToastTexts().contains("User unblocked"));
        waitUntil("Bella unblocked", () -> stored(s -> !s.user("u1").blocks.contains("u2")));
        assertEquals("Block", block.getText().toString());

        tap(screen.findViewById(R.id.chat_button));
        shownFragment(main, FrChat.class);
        // The chat button both opens FrChat and sends a message of type "wants_chat" from u1 to
        // u2.
        waitUntil("the chat wish on the stand-in", () -> stored(s -> s.messages.stream()
                .anyMatch(m -> m.from.equals("u1") && m.to.equals("u2") && "wants_chat".equals(m.type))));
    }

    @Test
    public void aVipTalksAboutSharedInterestsAndSendsACompliment() {
        likedBefore("u2", "u4");
        synchronized (backend.store()) {
            // VIP status is set before login so the session starts with it. Both u2 and u4 were
            // liked above, so both profiles are reachable.
            backend.store().user("u1").vip = true;
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View bella = openProfileOfLiked(main, "Bella").getView();
        tap(bella.findViewById(R.id.talkAboutInterests));
        View interests = shownFragment(main, FrPopUpInterests.class).getView();
        ((EditText) interests.findViewById(R.id.input)).setText("We both love painting!");
        tap(interests.findViewById(R.id.sendButton));
        shownFragment(main, FrChat.class);
        waitUntil("the message on the stand-in", () -> stored(s -> s.messages.stream()
                .anyMatch(m -> m.from.equals("u1") && m.to.equals("u2") && "We both love painting!".equals(m.text))));
        main.onBackPressed();
        shownFragment(main, FrUser.class);
        // Once a message has been sent, the profile hides both the interests and compliment
        // buttons.
        assertFalse(bella.findViewById(R.id.talkAboutInterests).isShown());
        assertFalse(bella.findViewById(R.id.makeCompliment).isShown());
        // The second back leaves the profile, so openProfileOfLiked can start again from the main
        // screen.
        main.onBackPressed();

        View dana = openProfileOfLiked(main, "Dana").getView();
        tap(dana.findViewById(R.id.makeCompliment));
        View compliment = shownFragment(main, FrPopUpSmartReplies.class).getView();
        String text = ((EditText) compliment.findViewById(R.id.input)).getText().toString();
        // The compliment popup arrives with a non-empty text already filled in. That captured text
        // is what must reach the store as the message to u4.
        assertFalse(text.isEmpty());
        tap(compliment.findViewById(R.id.sendButton));
        shownFragment(main, FrChat.class);
        waitUntil("the compliment on the stand-in", () -> stored(s -> s.messages.stream()
                .anyMatch(m -> m.from.equals("u1") && m.to.equals("u4") && text.equals(m.text))));
    }

    @Test
    public void withoutVipAComplimentOpensThePurchaseScreen() {
        likedBefore("u2");
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View bella = openProfileOfLiked(main, "Bella").getView();
        tap(bella.findViewById(R.id.makeCompliment));
        View compliment = shownFragment(main, FrPopUpSmartReplies.class).getView();
        tap(compliment.findViewById(R.id.sendButton));
        shownFragment(main, FrInAppPurchaseBase.class);
        // Without VIP, sending goes to the purchase screen, and no message at all from u1 to u2
        // reaches the store.
        assertFalse(stored(s -> s.messages.stream().anyMatch(m -> m.from.equals("u1") && m.to.equals("u2"))));
    }

    @Test
    public void aViewerWithoutPhotosVisitsUnseenAndIsAskedToUploadOne() {
        likedBefore("u2");
        synchronized (backend.store()) {
            // Deletes every photo that u1 owns, so the viewer has no photo when the wink is
            // pressed.
            backend.store().photos.values().removeIf(p -> p.userId.equals("u1"));
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View screen = openProfileOfLiked(main, "Bella").getView();
        tap(screen.findViewById(R.id.profile_bar_wink));
        shownFragment(main, FrUploadPhotos.class);
        assertFalse(stored(s -> s.user("u1").winks.contains("u2")));
        // The wink leads to FrUploadPhotos and nothing is stored, including the VISITOR note that
        // opening a profile otherwise records.
        assertFalse(stored(s -> s.notes.stream().anyMatch(n -> n.to.equals("u2") && n.from.equals("u1")
                && Store.VISITOR.equals(n.type))));
    }
}
