/*
 * Holds shared helpers for the events tests plus one test of the three events tabs. tabList waits
 * until a child fragment of the given tab class has a view and returns its recycler_view. entries
 * reads section headers and event names from the adapter's items, not from the rows on screen. row
 * scrolls to the entry's adapter position and waits for it to be bound. The test reads the bottom
 * bar badge and checks that it drops after one event is opened. It also checks that marking
 * interest reaches the backend store before the interesting tab lists the event.
 */
package com.alrobex.fragments.main.events;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.adapters.main.AdCommonEvents;
import com.alrobex.fragments.main.pages.events.FrTabEventsInteresting;
import com.alrobex.fragments.main.pages.events.FrTabEventsNearby;
import com.alrobex.fragments.main.pages.events.FrTabEventsNew;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsHeader;
import com.dating.justshe.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrEventsTest extends AppTestBase {

    /** The list of one of the events tabs. */
    static RecyclerView tabList(FrEvents events, Class<? extends Fragment> tab) {
        // Tab pages are created and attached later than the events fragment, so this waits for a
        // page of that class whose view exists. The next lines call getView on that page.
        waitUntil(tab.getSimpleName(), () -> events.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> tab.isInstance(f) && f.getView() != null));
        // After the wait a match exists, so the Optional is present; the first page of that class
        // is taken.
        Fragment page = events.getChildFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get();
        return page.getView().findViewById(R.id.recycler_view);
    }

    /** The section headers and event names a tab lists, in order (those below the screen too). */
    static List<String> entries(RecyclerView list) {
        List<String> entries = new ArrayList<>();
        // Reads the adapter's items, so entries scrolled off screen still count; items whose value
        // is neither a header nor an edge are skipped.
        for (AdapterItem item : ((AdCommonEvents) list.getAdapter()).getItems()) {
            if (item.getValue() instanceof EventsHeader) {
                entries.add(((EventsHeader) item.getValue()).getName());
            } else if (item.getValue() instanceof EventsEdge) {
                entries.add(((EventsEdge) item.getValue()).getNode().getName());
            }
        }
        return entries;
    }

    /** Scrolls a tab to the event's row and returns the row. */
    static View row(RecyclerView list, String name) {
        // The position comes from entries, which has one element per header or event item.
        list.scrollToPosition(entries(list).indexOf(name));
        waitUntilTimed(name + "'s row", () -> rowStartingWith(list, name) != null);
        return rowStartingWith(list, name);
    }

    static FrEvents openEvents(AcMainJustShe main) {
        tap(main.findViewById(R.id.events));
        return shownFragment(main, FrEvents.class);
    }

    @Test
    public void theEventsTabListsNearbyNewAndInterestingEvents() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        // the remote config (through the app config's A/B keys) offers the tab; its badge counts
        // the events in her city she has not seen
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigationView);
        assertTrue(bar.getMenu().findItem(R.id.events).isVisible());
        assertEquals(2, bar.getBadge(R.id.events).getNumber());

        FrEvents events = openEvents(main);
        RecyclerView nearby = tabList(events, FrTabEventsNearby.class);
        waitUntil("the nearby events", () -> !entries(nearby).isEmpty());
        // Five entries: two country or city headers and three events, in the order the adapter
        // holds them.
        assertEquals(List.of("New York", "Rooftop Mixer", "Park Picnic", "United States", "Art Walk"), entries(nearby));

        TabLayout tabs = events.getView().findViewById(R.id.tab_layout);
        tap(tabs.getTabAt(1).view);
        RecyclerView fresh = tabList(events, FrTabEventsNew.class);
        waitUntil("the new events", () -> !entries(fresh).isEmpty());
        // Before anything is opened, the new tab lists the same entries as the nearby tab.
        assertEquals(List.of("New York", "Rooftop Mixer", "Park Picnic", "United States", "Art Walk"), entries(fresh));

        // a tapped event counts as seen
        tap(row(fresh, "Rooftop Mixer").findViewById(R.id.clickable_container));
        shownFragment(main, FrEventInformation.class);
        waitUntil("the event marked as seen", () -> {
            // The store is read under its own monitor, as every store access in these tests is.
            synchronized (backend.store()) {
                return backend.store().user("u1").eventViews.containsKey("e1");
            }
        });
        // The badge goes from 2 to 1 once the tapped event is recorded as viewed under e1.
        assertEquals(1, bar.getBadge(R.id.events).getNumber());
        main.onBackPressed();
        shownFragment(main, FrEvents.class);

        // interested in the picnic: the interesting tab lists it
        tap(row(fresh, "Park Picnic").findViewById(R.id.interested));
        waitUntil("the picnic among her interesting events", () -> {
            synchronized (backend.store()) {
                return backend.store().user("u1").interestingEvents.contains("e2");
            }
        });
        tap(tabs.getTabAt(2).view);
        RecyclerView interesting = tabList(events, FrTabEventsInteresting.class);
        waitUntil("the interesting events", () -> entries(interesting).contains("Park Picnic"));
        // The interesting tab lists only events marked as interesting; an event that was merely
        // opened stays out.
        assertFalse(entries(interesting).contains("Rooftop Mixer"));
    }
}
