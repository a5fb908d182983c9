/*
 * Robolectric tests of the list of users who faved the viewer (FrFavedMe), which is reached from
 * the settings screen of the main activity. Faves from u2 and u4 to u1 are seeded in the backend
 * store before login. A VIP viewer sees both rows, and opening a profile marks that fave seen.
 * Removing a row deletes its notice, while a non-VIP viewer gets the purchase screen. unreadFaves
 * reads the store's FAV_ADD notes to check each of these effects.
 */
package com.alrobex.fragments.main.connections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.profile.FrMyProfileTest;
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
public class FrFavedMeTest extends AppTestBase {

    /** Unread faves of a person on the stand-in, or -1 when the fave notice is gone. */
    private static int unreadFaves(String from) {
        // Takes the first FAV_ADD note from the given user to u1 and returns its unread count, or
        // -1 if no such note exists. For u2 the value goes from 1 after the fave to 0 after the
        // profile is opened.
        synchronized (backend.store()) {
            return backend.store().notes.stream().filter(n -> n.to.equals("u1") && n.from.equals(from)
                    && Store.FAV_ADD.equals(n.type)).mapToInt(n -> n.unread).findFirst().orElse(-1);
        }
    }

    private static void favedByBellaAndDana() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // u2 and u4 fave u1, which creates the notes that the list and its badges show.
            s.fave(s.user("u2"), "u1", true);
            s.fave(s.user("u4"), "u1", true);
        }
    }

    @Test
    public void aVipSeesWhoFavedHerOpensAProfileAndRemovesARow() {
        favedByBellaAndDana();
        synchronized (backend.store()) {
            backend.store().user("u1").vip = true;
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View settings = FrMyProfileTest.openSettings(main).requireView();
        tap(settings.findViewById(R.id.settings_faved_me));
        RecyclerView list = shownFragment(main, FrFavedMe.class).getView().findViewById(R.id.users_list);
        waitUntil("Bella and Dana", () -> rowStartingWith(list, "Bella, ") != null && rowStartingWith(list, "Dana, ") != null);
        assertTrue(shownTexts(rowStartingWith(list, "Bella, ").findViewById(R.id.badge)).contains("1"));

        tap(rowStartingWith(list, "Bella, ").findViewById(R.id.swipeContainer));
        FrUser profile = shownFragment(main, FrUser.class);
        waitUntil("Bella's profile", () -> shownViewWithText(profile.getView(), "Bella,") != null);
        // Opening the profile marks the fave seen in the store, so its unread count drops from 1
        // to 0.
        waitUntil("Bella's fave seen on the stand-in", () -> unreadFaves("u2") == 0);
        main.onBackPressed();
        shownFragment(main, FrFavedMe.class);

        rowStartingWith(list, "Dana, ").findViewById(R.id.toggleSwipeMenu).performClick();
        tap(rowStartingWith(list, "Dana, ").findViewById(R.id.remove));
        waitUntil("Dana's row gone", () -> rowStartingWith(list, "Dana, ") == null);
        // Removing a row deletes the note entirely, which is why -1 is expected here and not 0.
        waitUntil("Dana's fave notice removed on the stand-in", () -> unreadFaves("u4") == -1);
        assertNotNull(rowStartingWith(list, "Bella, "));
    }

    @Test
    public void withoutVipTheRowOpensThePurchaseScreen() {
        favedByBellaAndDana();
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View settings = FrMyProfileTest.openSettings(main).requireView();
        tap(settings.findViewById(R.id.settings_faved_me));
        shownFragment(main, FrInAppPurchaseBase.class);
        // The purchase screen opened in place of the list, and the fave is still unread (1).
        assertEquals(1, unreadFaves("u2"));
    }
}
