/*
 * Tests the slider for one's own photos, checking each action against the backend store. photos
 * lists u1's stored photos in order as their id, plus " main" or " private" when set. The test
 * opens the second grid photo, makes it private after a note dialog, then public again. It then
 * sets it as main, which swaps it with the old main photo. Next it deletes the old main photo
 * shown on the same page. Last it returns to the profile and checks that the third grid slot shows
 * the empty placeholder.
 */
package com.alrobex.fragments.main.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrMyProfilePhotosSliderTest extends AppTestBase {

    /** Anna's photos on the stand-in, main first, as "id" or "id (private)". */
    private static List<String> photos() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // For example "p101 main" for the main photo and "p103 private" for a private one.
            return s.photosOf(s.user("u1")).stream().map(p -> p.id + (p.main ? " main" : "") + (p.isPrivate ? " private" : ""))
                    .collect(Collectors.toList());
        }
    }

    @Test
    public void aPhotoBecomesPrivatePublicMainAndIsDeleted() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        // The stored order is p101 main, p103, p102, so the second grid slot opens p103.
        assertEquals(List.of("p101 main", "p103", "p102"), photos());
        View profile = FrMyProfileTest.openProfile(main).requireView();
        // Waits until the grid slot has a click listener, so the tap below opens the slider.
        waitUntilTimed("the photo grid", () -> profile.findViewById(R.id.photo2) != null && profile.findViewById(R.id.photo2).hasOnClickListeners());

        tap(profile.findViewById(R.id.photo2));
        View slider = shownFragment(main, FrMyProfilePhotosSlider.class).requireView();
        View toolbar = slider.findViewById(R.id.toolbar);
        assertNotNull(shownViewWithText(toolbar, "2 of 3"));
        TextView setAsMain = slider.findViewById(R.id.my_profile_photos_set_as_main);
        assertEquals(main.getString(R.string.my_profile_set_as_main), setAsMain.getText().toString());

        // private, after the note
        tap(shownImage(toolbar, R.drawable.ic_lock_24dp));
        // Making a photo private first shows a note; only its positive button applies the change.
        tap(shownDialog(main.getString(R.string.my_profile_make_photo_private)).getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("p103 private", () -> photos().contains("p103 private"));
        // Once private, the lock icon is replaced by the unlock icon, which reverses the change.
        assertNotNull(shownImage(toolbar, R.drawable.ic_unlock_24dp));

        // public again
        tap(shownImage(toolbar, R.drawable.ic_unlock_24dp));
        waitUntil("p103 public", () -> photos().contains("p103"));

        // the main photo: it swaps places with the old main photo, which this page now shows
        tap(setAsMain);
        // The stored order now starts with "p103 main"; the page stays "2 of 3".
        waitUntil("p103 main", () -> photos().get(0).equals("p103 main"));
        assertNotNull(shownViewWithText(toolbar, "2 of 3"));

        // the old main photo is deleted after the confirm
        tap(slider.findViewById(R.id.my_profile_photos_footer_delete));
        tap(shownDialog(main.getString(R.string.my_profile_delete_photo_question)).getButton(AlertDialog.BUTTON_POSITIVE));
        // Only after the confirm is p101 removed, leaving two photos and the caption "2 of 2".
        waitUntil("p101 deleted", () -> photos().equals(List.of("p103 main", "p102")));
        assertNotNull(shownViewWithText(toolbar, "2 of 2"));

        // back on the profile the grid has two photos
        pause(250);
        main.onBackPressed();
        shownFragment(main, FrMyProfile.class);
        waitUntilTimed("the third slot empty", () -> {
            ImageView third = profile.findViewById(R.id.photo3);
            // The empty slot's drawable is matched through Robolectric's shadow, which records the
            // resource id the drawable was created from.
            return third.getDrawable() != null && shadowOf(third.getDrawable()).getCreatedFromResId() == R.drawable.ic_photo_empty;
        });
    }
}
