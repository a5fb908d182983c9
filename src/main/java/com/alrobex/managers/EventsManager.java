/*
 * Keeps three static event lists (nearby, new, interesting) that grow page by page and share one
 * edge object per event id through a reference-counted cache. addEvents picks or lazily creates
 * the list for a type, takes the incoming page info, and sends each edge through addEventsEdge.
 * That method reuses the cached edge when the id is already known and raises its count.
 * removeEventsEdge lowers the count and drops the cache entry at zero. resetEvents clears the
 * lists and the cache together, while the filter is kept apart and is created on first read.
 */
package com.alrobex.managers;

import android.util.ArrayMap;

import com.alrobex.constants.Constants;
import com.alrobex.models.Events;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsFilter;

import java.util.ArrayList;
import java.util.List;

public final class EventsManager {

    // ---
    // Variables

    private static ArrayMap<String, EventsEdgeWrapper> sCacheList = new ArrayMap<>();
    private static Events EVENTS_NEARBY;
    private static Events EVENTS_NEW;
    private static Events EVENTS_INTERESTING;
    /**
     * Not touched by resetEvents, so the filter survives a reset of the lists.
     */
    private static EventsFilter EVENTS_FILTER;

    // ---
    // Methods

    private static class EventsEdgeWrapper {

        private EventsEdge mEventsEdge;
        /**
         * Starts at 1 for the first add; removeEventsEdge drops the cache entry when this reaches
         * 0.
         */
        private int mLinks;

        EventsEdgeWrapper(EventsEdge eventsEdge) {
            mEventsEdge = eventsEdge;
            mLinks = 1;
        }

        EventsEdge getEventsEdge() {
            return mEventsEdge;
        }

        int getLinks() {
            return mLinks;
        }

        void incrementLink() {
            mLinks++;
        }

        void decrementLink() {
            mLinks--;
        }
    }

    /**
     * The list for each type is created on first use with an empty edge list, so later pages
     * append to the same object.
     */
    public static void addEvents(Constants.EventArgTypeEnum eventArgType, Events events) {
        Events temp = null;
        switch (eventArgType) {
            case NEARBY:
                if (EVENTS_NEARBY == null) {
                    EVENTS_NEARBY = new Events();
                    EVENTS_NEARBY.setEdges(new ArrayList<>());
                }
                temp = EVENTS_NEARBY;
                break;
            case NEW:
                if (EVENTS_NEW == null) {
                    EVENTS_NEW = new Events();
                    EVENTS_NEW.setEdges(new ArrayList<>());
                }
                temp = EVENTS_NEW;
                break;
            case INTERESTING:
                if (EVENTS_INTERESTING == null) {
                    EVENTS_INTERESTING = new Events();
                    EVENTS_INTERESTING.setEdges(new ArrayList<>());
                }
                temp = EVENTS_INTERESTING;
                break;
        }
        addEventsEdges(events, temp);
    }

    private static void addEventsEdges(Events events, Events eventsTemp) {
        // Page info is replaced by the newest page's while edges keep accumulating.
        eventsTemp.setPageInfo(events.getPageInfo());
        for (EventsEdge eventsEdge : events.getEdges()) {
            addEventsEdge(eventsEdge, eventsTemp);
        }
    }

    public static void addEventsEdge(EventsEdge eventsEdge, Events eventsTemp) {
        final String eventId = eventsEdge.getNode().getId();

        // Example: event "x" added to NEARBY and then to NEW. The first call stores a wrapper with
        // count 1 and adds that edge to NEARBY; the second finds it, raises the count to 2 and
        // adds the same cached instance to NEW.
        if (!sCacheList.containsKey(eventId)) {
            sCacheList.put(eventId, new EventsEdgeWrapper(eventsEdge));
            eventsTemp.addNotEquivalentEdge(eventsEdge);
        } else {
            EventsEdgeWrapper eventsEdgeWrapper = sCacheList.get(eventId);
            if (eventsEdgeWrapper != null) {
                eventsEdgeWrapper.incrementLink();
                // The cached instance is added, not the incoming one, so every list holds the same
                // object for an id.
                eventsTemp.addNotEquivalentEdge(eventsEdgeWrapper.getEventsEdge());
            }
        }
    }

    /**
     * The count is lowered only when the id is cached, but the edge is removed from the given list
     * either way; List.remove matches by equals.
     */
    public static void removeEventsEdge(EventsEdge eventsEdge, Events eventsTemp) {
        final String eventId = eventsEdge.getNode().getId();

        if (sCacheList.containsKey(eventId)) {
            EventsEdgeWrapper eventsEdgeWrapper = sCacheList.get(eventId);
            if (eventsEdgeWrapper != null) {
                eventsEdgeWrapper.decrementLink();
                if (eventsEdgeWrapper.getLinks() == 0) {
                    sCacheList.remove(eventId);
                }
            }
        }

        eventsTemp.getEdges().remove(eventsEdge);
    }

    /**
     * Returns ids in edge order, or an empty list when that type has no list yet.
     */
    public static List<String> getExcludeIds(Constants.EventArgTypeEnum eventArgType) {
        List<String> eventIds = new ArrayList<>();
        Events events = getEventsByType(eventArgType);

        if (events != null) {
            for (EventsEdge edge : events.getEdges()) {
                eventIds.add(edge.getNode().getId());
            }
        }

        return eventIds;
    }

    public static Events getEventsByType(Constants.EventArgTypeEnum eventArgType) {
        Events events = null;
        switch (eventArgType) {
            case NEARBY:
                events = EVENTS_NEARBY;
                break;
            case NEW:
                events = EVENTS_NEW;
                break;
            case INTERESTING:
                events = EVENTS_INTERESTING;
                break;
        }

        return events;
    }

    /**
     * Lists become null again and are rebuilt on the next addEvents; the filter is left alone.
     */
    public static void resetEvents() {
        EVENTS_NEARBY = null;
        EVENTS_NEW = null;
        EVENTS_INTERESTING = null;
        sCacheList.clear();
    }

    public static EventsFilter getEventsFilter() {
        // Lazily creates a default filter so callers never get null.
        if (EVENTS_FILTER == null) {
            setEventsFilter(new EventsFilter());
        }
        return EVENTS_FILTER;
    }

    public static void setEventsFilter(EventsFilter eventsFilter) {
        EVENTS_FILTER = eventsFilter;
    }

    /**
     * True when no filter has been created yet or the current one reports initial values; unlike
     * getEventsFilter it never creates one.
     */
    public static boolean isFilterHasInitialValues() {
        return (EVENTS_FILTER == null || EVENTS_FILTER.isInitialValues());
    }
}
