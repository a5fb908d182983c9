/*
 * Loads one page of events for a single event-type tab. The query parameters come from the shared
 * EventsManager filter: city id, server start and end dates and the free-only flag, plus the
 * excluded ids and the tab's type. On success, each event node is linked to its City from the
 * response's nodes, the events are stored in EventsManager under this tab's type, and the footer
 * progress is hidden with true. Errors hide it with false. Every subscription is added to the
 * composite created in the constructor.
 */
package com.alrobex.presenters.for_fragments.main.pages.events;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.pages.events.FrTabEventsBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.managers.EventsManager;
import com.alrobex.models.City;
import com.alrobex.models.Events;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsNode;
import com.alrobex.models.EventsParameters;
import com.alrobex.models.Nodes;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenterFrTabEventsBase extends PresenterBase {

    private Constants.EventArgTypeEnum mEventType;
    private FrTabEventsBase mFragment;

    public PresenterFrTabEventsBase(FrTabEventsBase fragment, Constants.EventArgTypeEnum eventArgTypeEnum) {
        super(fragment.getActivity());
        this.mFragment = fragment;
        this.mEventType = eventArgTypeEnum;
        // The composite must exist before getEvents runs, because onSubscribe adds to it.
        mCompositeDisposable = new CompositeDisposable();
    }

    public void getEvents(List<String> excludeIds) {
        GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.get_events, getEventsFilter(excludeIds))) {

            @Override
            public void onError(Exception e) {
                // false is the error outcome; onNext passes true.
                mFragment.hideFooterProgress(false);
            }

            @Override
            public void onNext(GraphqlData data) {
                Events events = data.viewer.events;
                // Cities are attached before the events are stored, so stored events already hold
                // their City objects.
                initSharedFields(data, events.getEdges());
                EventsManager.addEvents(mEventType, events);
                mFragment.hideFooterProgress(true);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The base handling runs first, and the disposable is then kept so the request can
                // be cleared with the composite.
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }

            private void initSharedFields(GraphqlData data, List<EventsEdge> items) {
                Nodes nodes = data.nodes;

                // Cities are indexed by id once, so each event lookup is a single map get rather
                // than a scan.
                Map<String, City> cityMap = new HashMap<>(nodes.cities.size());
                for (City city : nodes.cities) {
                    cityMap.put(city.getId(), city);
                }

                for (EventsEdge item : items) {
                    EventsNode evNode = item.getNode();
                    // An event whose city id is not among the returned cities gets a null city.
                    evNode.setCity(cityMap.get(evNode.getCityId()));
                }

            }
        });
    }

    /**
     * The filter is read fresh on every call, so each page uses the current settings; its city
     * must be set, or getCity().getId() fails.
     */
    private EventsParameters getEventsFilter(List<String> excludeIds) {
        return new EventsParameters(
                EventsManager.getEventsFilter().getCity().getId(),
                EventsManager.getEventsFilter().getServerStartDt(),
                EventsManager.getEventsFilter().getServerEndDt(),
                EventsManager.getEventsFilter().getFreeOnly(),
                excludeIds,
                mEventType.toString());
    }
}
