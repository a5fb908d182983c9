/*
 * Robolectric test of an event's detail page (FrEventInformation), reached from the nearby tab of
 * the events screen in the main activity. It checks the fields shown, then toggles interest and
 * polls the backend store through interested. It also checks the Intents that the share and map
 * controls start, and the URL that the web page loads. The map step registers a resolving activity
 * with Robolectric's package manager before the tap, so that a matching Intent can be started.
 */
package com.alrobex.fragments.main.events;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.pages.events.FrTabEventsNearby;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrobex.fragments.main.events.FrEventsTest.entries;
import static com.alrobex.fragments.main.events.FrEventsTest.openEvents;
import static com.alrobex.fragments.main.events.FrEventsTest.row;
import static com.alrobex.fragments.main.events.FrEventsTest.tabList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrEventInformationTest extends AppTestBase {

    /**
     * Reads u1's interesting events under the store's lock, so the check can be polled from
     * waitUntil.
     */
    private static boolean interested(String eventId) {
        synchronized (backend.store()) {
            return backend.store().user("u1").interestingEvents.contains(eventId);
        }
    }

    @Test
    public void anEventsPageMarksInterestSharesShowsTheMapAndTheWebPage() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrEvents events = openEvents(main);
        RecyclerView nearby = tabList(events, FrTabEventsNearby.class);
        waitUntil("the picnic", () -> entries(nearby).contains("Park Picnic"));
        // The tap goes to the row's clickable_container, which opens the detail page for that
        // event.
        tap(row(nearby, "Park Picnic").findViewById(R.id.clickable_container));
        FrEventInformation page = shownFragment(main, FrEventInformation.class);

        assertEquals("Park Picnic", ((TextView) page.getView().findViewById(R.id.event_info_name)).getText().toString());
        assertTrue(page.getView().findViewById(R.id.event_info_free).isShown());
        assertEquals("Bring a blanket and a snack.", ((TextView) page.getView().findViewById(R.id.description)).getText().toString());
        // The same location string is reused below as the label inside the geo URI, so the shown
        // text and the map query must match exactly.
        String location = "Sheep Meadow, Central Park, New York, New York, United States";
        assertEquals(location, ((TextView) page.getView().findViewById(R.id.parameter_location).findViewById(R.id.value)).getText().toString());

        // interested, then not
        tap(page.getView().findViewById(R.id.event_info_interested));
        waitUntil("the picnic marked interesting", () -> interested("e2"));
        tap(page.getView().findViewById(R.id.event_info_interested));
        // The interested control toggles, so two taps return the event to not interesting in the
        // store.
        waitUntil("the picnic no longer interesting", () -> !interested("e2"));

        // share: the chooser with the event's link
        tap(page.getView().findViewById(R.id.event_info_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The chooser wraps an ACTION_SEND whose text is a fixed prefix followed by the backend's
        // base URL plus "/events/e2".
        assertEquals("Join me at this event: " + backend.baseUrl() + "/events/e2", share.getStringExtra(Intent.EXTRA_TEXT));

        // the map: with a maps app on the device, the location opens it at the event's place
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=40.7713,-73.9748(" + location + ")"));
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "maps.example";
        maps.activityInfo.name = "maps.example.Map";
        // The package manager resolves an Intent only if it matches this geo Intent. The tap then
        // starts an Intent whose data must equal this URI exactly.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(geo, maps);
        tap(page.getView().findViewById(R.id.parameter_location));
        Intent map = shadowOf(main).getNextStartedActivity();
        assertNotNull(map);
        assertEquals(geo.getData(), map.getData());

        // the event's web page, to register
        TextView web = page.getView().findViewById(R.id.parameter_event_web).findViewById(R.id.value);
        // The web row's value is a fixed label rather than the URL. The URL only shows up in what
        // the WebView loads.
        assertEquals("Register for the event", web.getText().toString());
        tap(page.getView().findViewById(R.id.parameter_event_web));
        FrEventWeb site = shownFragment(main, FrEventWeb.class);
        assertTrue(shownTexts(site.getView().findViewById(R.id.toolbar)).contains("Park Picnic"));
        WebView webView = site.getView().findViewById(R.id.web_view);
        // The web page loads the same event URL that the share text carries.
        assertEquals(backend.baseUrl() + "/events/e2", shadowOf(webView).getLastLoadedUrl());
    }
}
