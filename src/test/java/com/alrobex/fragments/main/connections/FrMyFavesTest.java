/*
 * Robolectric test of the viewer's own faves list (FrMyFaves), which is reached from settings in
 * the main activity. It seeds faves from u1 to u2 and u4 in the backend store, opens one profile,
 * and goes back. It then removes the other fave through the swipe menu and checks in the store
 * that only that fave is gone.
 */
package com.alrobex.fragments.main.connections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.profile.FrMyProfileTest;
import com.alrobex.fragments.main.profile.settings.FrSettings;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrMyFavesTest extends AppTestBase {

    @Test
    public void myFavesOpenAProfileAndASwipeRemovesAFave() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // u1 faves u2 and u4, so both rows must appear in the list.
            s.fave(s.user("u1"), "u2", true);
            s.fave(s.user("u1"), "u4", true);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View settings = FrMyProfileTest.openSettings(main).requireView();
        tap(settings.findViewById(R.id.settings_my_faves));
        RecyclerView list = shownFragment(main, FrMyFaves.class).getView().findViewById(R.id.users_list);
        waitUntil("Bella and Dana", () -> rowStartingWith(list, "Bella, ") != null && rowStartingWith(list, "Dana, ") != null);

        tap(rowStartingWith(list, "Bella, ").findViewById(R.id.swipeContainer));
        FrUser profile = shownFragment(main, FrUser.class);
        waitUntil("Bella's profile", () -> shownViewWithText(profile.getView(), "Bella,") != null);
        main.onBackPressed();
        // Going back returns to the same list fragment, so the list reference taken earlier still
        // holds its rows.
        shownFragment(main, FrMyFaves.class);

        // The swipe menu has to be opened before the remove control is reachable.
        rowStartingWith(list, "Dana, ").findViewById(R.id.toggleSwipeMenu).performClick();
        tap(rowStartingWith(list, "Dana, ").findViewById(R.id.remove));
        waitUntil("Dana's row gone", () -> rowStartingWith(list, "Dana, ") == null);
        waitUntil("Dana no longer faved on the stand-in", () -> {
            synchronized (backend.store()) {
                return !backend.store().user("u1").faves.contains("u4");
            }
        });
        assertNotNull(rowStartingWith(list, "Bella, "));
        main.onBackPressed();
        shownFragment(main, FrSettings.class);
        synchronized (backend.store()) {
            // Leaving for settings does not undo anything: u2 is still faved, showing that the
            // removal affected only u4.
            assertTrue(backend.store().user("u1").faves.contains("u2"));
        }
    }
}
