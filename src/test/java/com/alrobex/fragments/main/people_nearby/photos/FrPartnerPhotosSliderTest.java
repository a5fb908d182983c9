/*
 * Tests the slider that shows another user's photos full screen. Helpers read the backend store
 * under its lock: stored tests a condition, and photosOf lists photo ids in store order.
 * openSlider taps a page of the profile's photo pager, and title reads the "n of m" caption. The
 * tests seed the store before sign-in. They check that a photo like is stored and then taken back,
 * and that picking a tile moves the slider. They also check that a like from someone who already
 * liked u1 opens the match screen. A spent like allowance or a private photo opens the purchase
 * screen instead.
 */
package com.alrobex.fragments.main.people_nearby.photos;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.FrMatch;
import com.alrobex.fragments.main.FrPopUpInterests;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.alrobex.fragments.main.quick_match.FrTabLikedMe;
import com.alrobex.ui.views.Toolbar;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Predicate;

import stubs.backend.Store;

import static com.alrobex.fragments.main.FrUserTest.openProfileOfLiked;
import static com.alrobex.fragments.main.quick_match.FrTabLikedMeTest.page;
import static com.alrobex.fragments.main.quick_match.FrTabLikedMeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrPartnerPhotosSliderTest extends AppTestBase {

    /**
     * Runs the condition while holding the store lock, so it sees a consistent store.
     */
    private static boolean stored(Predicate<Store> condition) {
        synchronized (backend.store()) {
            return condition.test(backend.store());
        }
    }

    /** The ids of a person's photos on the stand-in, main photo first. */
    private static List<String> photosOf(String userId) {
        synchronized (backend.store()) {
            // Maps each stored photo of the user to its id, keeping the store's order.
            return backend.store().photosOf(backend.store().user(userId)).stream().map(p -> p.id).collect(java.util.stream.Collectors.toList());
        }
    }

    /** Taps the shown photo of the profile page's photo pager and waits for the slider. */
    private static View openSlider(AcMainJustShe main, FrUser profile, int position) {
        ViewPager2 photos = profile.getView().findViewById(R.id.photosViewPager);
        // Jumps without animation so the target page is bound at once; ViewPager2's first child is
        // its internal RecyclerView, whose view holders are the pages.
        photos.setCurrentItem(position, false);
        RecyclerView pages = (RecyclerView) photos.getChildAt(0);
        waitUntil("photo " + position, () -> pages.findViewHolderForAdapterPosition(position) != null);
        tap(pages.findViewHolderForAdapterPosition(position).itemView);
        return shownFragment(main, FrPartnerPhotosSlider.class).getView();
    }

    private static String title(View slider) {
        // Picks the toolbar text containing " of ", such as "1 of 2", or null if none is shown.
        return shownTexts(slider.findViewById(R.id.toolbar)).stream().filter(t -> t.contains(" of ")).findFirst().orElse(null);
    }

    @Test
    public void aPhotoIsLikedAndUnlikedAndAnotherPickedFromTheTiles() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // u1 must already have liked u2 so openProfileOfLiked can reach u2's profile.
            s.rate(s.user("u1"), "u2", true);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrUser profile = openProfileOfLiked(main, "Bella");
        String first = photosOf("u2").get(0);
        View slider = openSlider(main, profile, 0);
        assertEquals("1 of 2", title(slider));

        View like = slider.findViewById(R.id.like_view);
        tap(like);
        // The like is stored by adding u1 to likedBy of the first photo.
        waitUntil("the photo liked on the stand-in", () -> stored(s -> s.photos.get(first).likedBy.contains("u1")));
        // they share five interests: a like suggests talking about them
        shownFragment(main, FrPopUpInterests.class);
        // Closing the interests pop-up returns to the slider, whose like view is tapped again to
        // take the like back.
        main.onBackPressed();
        shownFragment(main, FrPartnerPhotosSlider.class);
        tap(like);
        waitUntil("the like taken back on the stand-in", () -> stored(s -> !s.photos.get(first).likedBy.contains("u1")));

        tap(shownImage(slider.findViewById(R.id.toolbar), R.drawable.ic_gallery_24dp));
        RecyclerView tiles = shownFragment(main, FrPartnerPhotosTiles.class).getView().findViewById(R.id.recycler_view);
        waitUntil("both tiles", () -> tiles.findViewHolderForAdapterPosition(1) != null);
        // Tapping the second tile, position 1, returns to the slider on index 1, so the caption
        // reads "2 of 2".
        tap(tiles.findViewHolderForAdapterPosition(1).itemView);
        shownFragment(main, FrPartnerPhotosSlider.class);
        assertEquals(1, ((ViewPager) slider.findViewById(R.id.view_pager_partner_photos_slider)).getCurrentItem());
        assertEquals("2 of 2", title(slider));
    }

    @Test
    public void aFirstPhotoLikeOfSomeoneWhoLikedMeOpensTheMatch() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.user("u1").vip = true;
            // u2 has liked u1, so u1's first photo like makes the like mutual and the match screen
            // opens.
            s.rate(s.user("u2"), "u1", true);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        touch(tab(main, 1));
        RecyclerView list = page(main, FrTabLikedMe.class).getView().findViewById(R.id.users_list);
        waitUntil("Bella's row", () -> rowStartingWith(list, "Bella, ") != null);
        tap(rowStartingWith(list, "Bella, ").findViewById(R.id.swipeContainer));
        FrUser profile = shownFragment(main, FrUser.class);
        View slider = openSlider(main, profile, 0);

        tap(slider.findViewById(R.id.like_view));
        FrMatch match = shownFragment(main, FrMatch.class);
        assertTrue(shownTexts(match.getView()).contains("Bella likes you too!"));
        String first = photosOf("u2").get(0);
        // The match screen opens, and the photo like is still stored.
        waitUntil("the photo liked on the stand-in", () -> stored(s -> s.photos.get(first).likedBy.contains("u1")));
    }

    @Test
    public void spentLikesAndPrivatePhotosOpenThePurchaseScreen() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.rate(s.user("u1"), "u2", true);
            // Adds twenty like times dated Store.now() minus 60. With these on record the like is
            // refused and the purchase screen opens.
            for (int i = 0; i < 20; i++) s.user("u1").likeTimes.add(Store.now() - 60);
            // The second photo becomes private; the slider's second page then shows an upgrade
            // button in the footer.
            s.photosOf(s.user("u2")).get(1).isPrivate = true;
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrUser profile = openProfileOfLiked(main, "Bella");
        View slider = openSlider(main, profile, 0);

        tap(slider.findViewById(R.id.like_view));
        shownFragment(main, FrInAppPurchaseBase.class);
        String first = photosOf("u2").get(0);
        // The refused like leaves likedBy of the first photo empty.
        assertTrue(stored(s -> s.photos.get(first).likedBy.isEmpty()));
        main.onBackPressed();
        shownFragment(main, FrPartnerPhotosSlider.class);

        ((ViewPager) slider.findViewById(R.id.view_pager_partner_photos_slider)).setCurrentItem(1);
        View upgrade = slider.findViewById(R.id.footer_button);
        // The button appears only after the pager settles on the private photo, hence the timed
        // wait on isShown.
        waitUntilTimed("the upgrade button", upgrade::isShown);
        tap(upgrade);
        shownFragment(main, FrInAppPurchaseBase.class);
    }
}
