/*
 * Drives the events filter screen through the UI and checks what the nearby tab lists after each
 * save. Helpers open the filter from the events toolbar and tap its footer button. They then poll
 * the nearby tab through FrEventsTest's tabList and entries until its headers and event names
 * match exactly. The single test saves three filters in a row on one session, so each step starts
 * from what the previous save left: free only, then free cleared with an end date, then another
 * city that keeps that end date.
 */
package com.alrobex.fragments.main.events;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.fragments.main.pages.events.FrTabEventsNearby;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import static com.alrobex.fragments.main.events.FrEventsTest.entries;
import static com.alrobex.fragments.main.events.FrEventsTest.openEvents;
import static com.alrobex.fragments.main.events.FrEventsTest.tabList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrEventsFilterTest extends AppTestBase {

    /**
     * Taps whichever filter icon the toolbar shows and returns the filter fragment that comes up.
     */
    private static FrEventsFilter openFilter(AcMainJustShe main, FrEvents events) {
        tap(shownImageOfFilter(events));
        return shownFragment(main, FrEventsFilter.class);
    }

    private static android.view.View shownImageOfFilter(FrEvents events) {
        // The toolbar carries the plain settings icon or its bubble variant, and the test asserts
        // the bubble once a filter is saved. So the plain one is tried first and the bubble is the
        // fallback.
        android.view.View plain = shownImage(events.getView().findViewById(R.id.toolbar), R.drawable.ic_search_settings_24dp);
        return plain != null ? plain : shownImage(events.getView().findViewById(R.id.toolbar), R.drawable.ic_search_settings_bubble_24dp);
    }

    /** Saves the filter and waits for the nearby tab to list what it now lets through. */
    private static RecyclerView save(AcMainJustShe main, FrEventsFilter filter, List<String> expected) {
        tap(filter.getView().findViewById(R.id.footer_button));
        FrEvents events = shownFragment(main, FrEvents.class);
        // The nearby list reloads asynchronously after the save, so this polls. Because it uses
        // equals, it needs the exact order, with section headers included.
        waitUntil("the nearby events " + expected, () -> entries(tabList(events, FrTabEventsNearby.class)).equals(expected));
        return tabList(events, FrTabEventsNearby.class);
    }

    @Test
    public void freeOnlyACityAndAnEndDateNarrowTheEvents() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrEvents events = openEvents(main);
        // Waits for the first load before filtering, so later waits compare against lists reloaded
        // after each save rather than the initial one.
        waitUntil("the nearby events", () -> entries(tabList(events, FrTabEventsNearby.class)).contains("Art Walk"));

        // free only
        FrEventsFilter filter = openFilter(main, events);
        tap(filter.getView().findViewById(R.id.parameter_free));
        assertTrue(((SwitchCompat) filter.getView().findViewById(R.id.switcher)).isChecked());
        // With only free events left, both section headers stay and one event remains under each;
        // Rooftop Mixer from the unfiltered list drops out.
        save(main, filter, List.of("New York", "Park Picnic", "United States", "Art Walk"));
        FrEvents shown = shownFragment(main, FrEvents.class);
        assertTrue(shownImage(shown.getView().findViewById(R.id.toolbar), R.drawable.ic_search_settings_bubble_24dp) != null);

        // all events again, up to three days from today
        filter = openFilter(main, shown);
        // The filter reopens with the saved state, so this tap clears free again rather than
        // setting it.
        tap(filter.getView().findViewById(R.id.parameter_free));
        tap(filter.getView().findViewById(R.id.parameter_date_to));
        AlertDialog picker = shownDialog("Select date");
        // DatePicker months are zero-based, hence getMonthValue minus one: March, value 3, is
        // passed as 2.
        LocalDate to = LocalDate.now().plusDays(3);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // All events up to three days ahead leave only Rooftop Mixer under the New York header.
        save(main, filter, List.of("New York", "Rooftop Mixer"));

        // another city (found by name on the stand-in), the same dates
        shown = shownFragment(main, FrEvents.class);
        filter = openFilter(main, shown);
        tap(filter.getView().findViewById(R.id.parameter_city));
        FrSearchCity search = shownFragment(main, FrSearchCity.class);
        EditText name = search.getView().findViewById(R.id.search_editor);
        // Typing a partial name starts the city search; results arrive asynchronously, hence the
        // wait on the list.
        name.setText("Bos");
        RecyclerView cities = search.getView().findViewById(R.id.recycler_view);
        waitUntil("Boston among the cities", () -> rowStartingWith(cities, "Boston") != null);
        tap(rowStartingWith(cities, "Boston"));
        FrEventsFilter back = shownFragment(main, FrEventsFilter.class);
        assertEquals("Boston", ((android.widget.TextView) back.getView().findViewById(R.id.parameter_city).findViewById(R.id.value)).getText().toString());
        // The end date from the previous step is still set, so this step combines the new city
        // with that date.
        save(main, back, List.of("Boston", "Harbor Cruise"));
    }
}
