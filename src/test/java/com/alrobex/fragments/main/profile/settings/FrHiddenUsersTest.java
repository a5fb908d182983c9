/*
 * A Robolectric test of the hidden-users list. The store is seeded so that u1 hides u7, then u1
 * signs in and opens the list from settings. The test opens the hidden person's profile, comes
 * back, and unhides that person. Unhiding the only entry closes the list back to settings, and
 * once the store's hides list is empty the hidden-users row is no longer shown.
 */
package com.alrobex.fragments.main.profile.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.profile.FrMyProfileTest;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrHiddenUsersTest extends AppTestBase {

    @Test
    public void hiddenPeopleOpenAProfileAndUnhidingTheLastClosesTheList() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // Seeded under the store's lock before sign-in, so the first load already includes it.
            s.hide(s.user("u1"), "u7", true);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View settings = FrMyProfileTest.openSettings(main).requireView();
        // With no blocked users seeded, the blocked-users row stays hidden.
        assertFalse(settings.findViewById(R.id.settings_blocked_users).isShown());
        tap(settings.findViewById(R.id.settings_hidden_users));
        RecyclerView list = shownFragment(main, FrHiddenUsers.class).getView().findViewById(R.id.users_list);
        waitUntil("Gina", () -> rowStartingWith(list, "Gina, ") != null);

        tap(rowStartingWith(list, "Gina, ").findViewById(R.id.swipeContainer));
        FrUser profile = shownFragment(main, FrUser.class);
        waitUntil("Gina's profile", () -> shownViewWithText(profile.getView(), "Gina,") != null);
        main.onBackPressed();
        shownFragment(main, FrHiddenUsers.class);

        // The row's swipe menu is opened first to reach its remove button.
        rowStartingWith(list, "Gina, ").findViewById(R.id.toggleSwipeMenu).performClick();
        tap(rowStartingWith(list, "Gina, ").findViewById(R.id.remove));
        shownFragment(main, FrSettings.class);
        waitUntil("Gina shown again on the stand-in", () -> {
            synchronized (backend.store()) {
                return backend.store().user("u1").hides.isEmpty();
            }
        });
        assertFalse(settings.findViewById(R.id.settings_hidden_users).isShown());
    }
}
