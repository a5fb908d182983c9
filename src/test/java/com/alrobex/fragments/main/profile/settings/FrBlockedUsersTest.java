/*
 * Seeds two blocks for u1 in the backend and opens the blocked-users list from settings. It checks
 * that removing one row through its swipe menu unblocks only that user on the backend. Rows are
 * found by the text they start with, after the list has filled.
 */
package com.alrobex.fragments.main.profile.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.profile.FrMyProfileTest;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrBlockedUsersTest extends AppTestBase {

    @Test
    public void blockedPeopleAreListedAndUnblockedBySwipe() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.block(s.user("u1"), "u7", true);
            s.block(s.user("u1"), "u10", true);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View settings = FrMyProfileTest.openSettings(main).requireView();
        // With no hidden users, the hidden-users row is not shown.
        assertFalse(settings.findViewById(R.id.settings_hidden_users).isShown());
        tap(settings.findViewById(R.id.settings_blocked_users));
        RecyclerView list = shownFragment(main, FrBlockedUsers.class).getView().findViewById(R.id.users_list);
        waitUntil("Gina and Jade", () -> rowStartingWith(list, "Gina, ") != null && rowStartingWith(list, "Jade, ") != null);

        // Remove sits inside the swipe menu opened by its toggle, and the row is looked up afresh
        // for each step.
        rowStartingWith(list, "Jade, ").findViewById(R.id.toggleSwipeMenu).performClick();
        tap(rowStartingWith(list, "Jade, ").findViewById(R.id.remove));
        waitUntil("Jade's row gone", () -> rowStartingWith(list, "Jade, ") == null);
        waitUntil("Jade unblocked on the stand-in", () -> {
            synchronized (backend.store()) {
                return !backend.store().user("u1").blocks.contains("u10");
            }
        });
        // The other blocked user stays listed and stays blocked on the backend.
        assertNotNull(rowStartingWith(list, "Gina, "));
        synchronized (backend.store()) {
            assertTrue(backend.store().user("u1").blocks.contains("u7"));
        }
    }
}
