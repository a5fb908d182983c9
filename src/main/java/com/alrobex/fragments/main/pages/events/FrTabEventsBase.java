/*
 * Shows one tab of events as a sectioned list with sticky headers and an empty-state layout. The
 * events come from EventsManager's cache for the type the subclass returns from getEventsType.
 * onCreate builds the presenter and an adapter from the cached events, regrouped into header and
 * event items, then prepares the empty view; onViewCreated wires up the RecyclerView. Scrolling
 * near the end appends a progress footer and asks the presenter for more events.
 * hideFooterProgress then either rebuilds the list from the cache or drops the footer. Subclasses
 * set the two empty-view resource fields before calling super.onCreate.
 */
package com.alrobex.fragments.main.pages.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.AdCommonEvents;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.events.FrEventInformation;
import com.alrobex.fragments.main.events.FrEvents;
import com.alrobex.fragments.main.events.FrEventsFilter;
import com.alrobex.managers.EventsManager;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.City;
import com.alrobex.models.Events;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsHeader;
import com.alrobex.models.EventsNode;
import com.alrobex.presenters.for_fragments.main.pages.events.PresenterFrTabEventsBase;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.StickyHeaderItemDecoration;
import com.alrobex.utils.ComparatorFabric;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public abstract class FrTabEventsBase extends FrBase {

    // ForRes -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    int mResIdTextEmptyView;
    /**
     * Subclasses set both fields before super.onCreate, because onCreate already builds the empty
     * view through updateNoResultLayout and reads them there. The image is always used; the text
     * only while the filter has its initial values.
     */
    int mResIdImageEmptyView;

    // View -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private ViewGroup mNoResultLayout;
    /**
     * The scroll listener also uses this to find the view holders of visible rows.
     */
    private DraggableRecyclerView mRecyclerView;

    // Data -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private AdCommonEvents mAdapter;
    private PresenterFrTabEventsBase mPresenter;

    // **************************************************************************************************************************************************************************************** \\
    // lifecycle
    // **************************************************************************************************************************************************************************************** \\

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getEventsType is called here and in getEventsWithHeaders during onCreate, so a subclass
        // must return it without relying on state it sets later.
        mPresenter = new PresenterFrTabEventsBase(this, getEventsType());
        // The adapter starts with whatever EventsManager already holds for this type, which is an
        // empty list when nothing is cached.
        mAdapter = new AdCommonEvents(getEventsWithHeaders(), this);
        // Runs before any view exists, so the empty layout is ready to hand to the RecyclerView in
        // initRecycler.
        initNoResultLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_page_events);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycler(view);
    }

    @Override
    public void onDestroy() {
        // Presenter subscriptions are dropped before the base teardown runs.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    // **************************************************************************************************************************************************************************************** \\
    // init
    // **************************************************************************************************************************************************************************************** \\

    /**
     * Создаёт layout пустого списка, смещённый вверх на высоту status bar с toolbar
     */
    private void initNoResultLayout() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A negative top margin equal to the status bar plus toolbar height pulls the empty layout
        // up by that amount.
        layoutParams.setMargins(0, -getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height), 0, 0);
        // Inflated with no parent, so the margin params are set on it explicitly.
        mNoResultLayout = (ViewGroup) View.inflate(getActivity(), R.layout.layout_no_result, null);
        mNoResultLayout.setLayoutParams(layoutParams);
        updateNoResultLayout();
    }

    /**
     * Инициализация RecyclerView
     */
    private void initRecycler(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // загрузка новых данных
        RecyclerView.OnScrollListener onScrollListener = getOnScrollListener(linearLayoutManager);
        // Sticky headers are offset by the header shadow plus the header line height.
        int topOffset = getDimensionPixelOffset(R.dimen.event_header_shadow) + getDimensionPixelOffset(R.dimen.event_header_line);
        StickyHeaderItemDecoration stickyHeaderItemDecoration = new StickyHeaderItemDecoration(mAdapter, topOffset);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(stickyHeaderItemDecoration);
        // When the adapter has no items, the recycler shows mNoResultLayout in place of the list.
        mRecyclerView.setEmptyView(mNoResultLayout);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);

        // With no items there is no scroll to fire the listener, so it is called once by hand to
        // start the first load. On an empty list the last completely visible position is
        // RecyclerView.NO_POSITION (-1), so -1 + 1 >= 0 - 2 holds, and loading starts if the other
        // conditions allow it.
        if (mAdapter.getItemCount() == 0) {
            onScrollListener.onScrolled(mRecyclerView, 0, 0);
        }
    }

    /**
     * Получение листнера скролла
     *
     * @param linearLayoutManager - LinearLayoutManager
     * @return - RecyclerView.OnScrollListener
     */
    private RecyclerView.OnScrollListener getOnScrollListener(LinearLayoutManager linearLayoutManager) {
        return new RecyclerView.OnScrollListener() {
            // Counts calls for this listener instance and stops growing at 3.
            private int mCallCount = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The first three onScrolled calls only count, and that includes the manual call
                // from initRecycler. From the fourth call on, visible rows lose their new label.
                if (mCallCount < 3) {
                    mCallCount++;
                } else {
                    checkItemNewLabel(linearLayoutManager);
                }
                // Paging is checked on every call, whether or not the call was counted.
                checkNewItems(linearLayoutManager);
            }

            /**
             * Пробежаться по видимым Holders и вызвать у них {@link AdCommonEvents.ItemViewHolder#hideNewLabel}
             */
            private void checkItemNewLabel(LinearLayoutManager linearLayoutManager) {
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // The range runs from the first to the last visible position inclusive; positions
                // with no attached view are skipped.
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    View child = linearLayoutManager.findViewByPosition(i);

                    if (child != null) {
                        RecyclerView.ViewHolder holder = mRecyclerView.findContainingViewHolder(child);
                        // Headers and the progress footer use other holder types, so they are left
                        // alone.
                        if (holder instanceof AdCommonEvents.ItemViewHolder) {
                            ((AdCommonEvents.ItemViewHolder) holder).hideNewLabel(AdCommonEvents.GestureEvent.SCROLL);
                        }
                    }
                }
            }

            private void checkNewItems(LinearLayoutManager linearLayoutManager) {
                List<String> excludeIds = EventsManager.getExcludeIds(getEventsType());
                // догружаем, пока excludeIds не больше 1000
                if (excludeIds.size() <= 1000) {
                    // проверка, что можно продолжить загрузку
                    Events events = EventsManager.getEventsByType(getEventsType());
                    // More events load only when all three hold. First, nothing is cached yet or
                    // the last page reported a next page. Second, the last fully visible row is
                    // within three rows of the end. Third, no footer is already showing, which
                    // stops a second request from starting. For example, with 20 items and last
                    // fully visible position 17, 18 >= 18, so loading starts.
                    if ((events == null || events.getPageInfo().getHasNextPage()) &&
                            linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 >= linearLayoutManager.getItemCount() - 2 &&
                            !mAdapter.hasRecyclerFooterProgress()) {
                        // add footer progress bar
                        AdapterItem adapterItem = new AdapterItem<>(new AdRecyclerBase.Progress(), 2);
                        // The progress item, view type 2, is appended to the list returned by
                        // getItems. The insertion is reported at its last index, so the footer
                        // appears without rebinding the other rows.
                        List<AdapterItem> adapterItems = mAdapter.getItems();
                        adapterItems.add(adapterItem);
                        mAdapter.notifyItemInserted(adapterItems.size() - 1);
                        mPresenter.getEvents(excludeIds);
                    }
                }
            }
        };
    }

    // **************************************************************************************************************************************************************************************** \\
    // working
    // **************************************************************************************************************************************************************************************** \\

    /**
     * Убираем progress bar из footer списка
     * и если добавили новые ивенты, то перестраиваем весь список новыми данными
     */
    public void hideFooterProgress(boolean success) {
        // On success the whole list is rebuilt from the cache, and the rebuilt list has no
        // progress item. On failure only the last item, taken to be the footer, is removed, and
        // its former index, now equal to the list size, is reported. An empty list is left as is.
        List<AdapterItem> adapterItems = mAdapter.getItems();
        if (success) {
            List<AdapterItem> eventsWithHeaders = getEventsWithHeaders();
            mAdapter.setItems(eventsWithHeaders);
        } else if (!adapterItems.isEmpty()) {
            adapterItems.remove(adapterItems.size() - 1);
            mAdapter.notifyItemRemoved(adapterItems.size());
        }
        // Refreshed after either outcome, so the empty view's text and button match the current
        // filter state.
        updateNoResultLayout();
    }

    private List<AdapterItem> getEventsWithHeaders() {
        Events events = EventsManager.getEventsByType(getEventsType());
        if (events != null) {
            List<EventsEdge> edges = events.getEdges();
            // NEARBY and NEW are grouped by place, every other type by date. With nothing cached
            // the result is an empty list.
            if (getEventsType() == Constants.EventArgTypeEnum.NEARBY || getEventsType() == Constants.EventArgTypeEnum.NEW) {
                return getSortedNearbyNew(edges);
            } else {
                return getSortedInteresting(edges);
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Мероприятия разбиваются по секциям:
     * Город
     * Страна
     * Другие страны
     *
     * @param eventsEdges - список мероприятий
     * @return list of events with headers
     */
    private List<AdapterItem> getSortedNearbyNew(List<EventsEdge> eventsEdges) {
        List<EventsEdge> cities = new ArrayList<>();
        List<EventsEdge> countries = new ArrayList<>();
        List<EventsEdge> anotherCountries = new ArrayList<>();

        // Sections are defined against the city in the events filter. That city must be non-null,
        // and so must each event city's id and country code, since equals is called on them.
        City userCity = EventsManager.getEventsFilter().getCity();

        String currentEventId;
        String currentEventCountryCode;
        for (EventsEdge eventsEdge : eventsEdges) {
            EventsNode eventsNode = eventsEdge.getNode();
            City currentEventCity = eventsNode.getCity();
            // An event whose city id matches the filter city goes to the city section. If only the
            // country code matches, it goes to the country section; anything else goes to other
            // countries. The composite-address flag is written in every branch, so a node never
            // keeps a value from an earlier grouping.
            currentEventId = currentEventCity.getId();
            currentEventCountryCode = currentEventCity.getCountryCode();

            // useCompositeAddress включается только для мероприятий в городе из фильтра
            if (currentEventId.equals(userCity.getId())) {
                eventsNode.setUseCompositeAddress(true);
                cities.add(eventsEdge);
            } else if (currentEventCountryCode.equals(userCity.getCountryCode())) {
                eventsNode.setUseCompositeAddress(false);
                countries.add(eventsEdge);
            } else {
                eventsNode.setUseCompositeAddress(false);
                anotherCountries.add(eventsEdge);
            }
        }

        // Sections are added in the order city, country, other countries. addItems leaves out
        // empty ones along with their headers.
        List<AdapterItem> eventsWithHeaders = new ArrayList<>();

        // город
        addItems(cities, eventsWithHeaders, userCity.getName());

        // страна
        addItems(countries, eventsWithHeaders, userCity.getCountryName());

        // Another countries
        addItems(anotherCountries, eventsWithHeaders, getString(R.string.events_header_other_countries));

        return eventsWithHeaders;
    }

    /**
     * Секции мероприятий
     */
    private enum InterestingHeader {
        /**
         * Used only to pick date ranges in getCurrentStartDate and getCurrentEndDate; TODAY falls
         * to their default branches.
         */
        TODAY,
        TOMORROW,
        WEEK,
        MONTH,
        LATER
    }

    /**
     * Мероприятия разбиваются по секциям в зависимости от дат начала и окончания мероприятия:
     * Сегодня (Today)
     * Завтра (Tomorrow)
     * Эта неделя (This week)
     * Этот месяц (This month)
     * Дальше (Later)
     *
     * @param eventsEdges - список мероприятий
     * @return list of events with headers
     */
    private List<AdapterItem> getSortedInteresting(List<EventsEdge> eventsEdges) {
        List<EventsEdge> today = new ArrayList<>();
        List<EventsEdge> tomorrow = new ArrayList<>();
        List<EventsEdge> week = new ArrayList<>();
        List<EventsEdge> month = new ArrayList<>();
        List<EventsEdge> later = new ArrayList<>();

        for (EventsEdge eventsEdge : eventsEdges) {
            // Ranges are tried from today through month, and the first overlap wins. An event
            // covering both today and later days this week therefore lands only in today, and one
            // overlapping none goes to later. Each range is rebuilt from the current time for
            // every event.
            EventsNode eventsNode = eventsEdge.getNode();

            // Date sections never use the composite address.
            eventsNode.setUseCompositeAddress(false);

            // distribute
            if (isRangesOverlap(eventsNode, getCurrentStartDate(InterestingHeader.TODAY), getCurrentEndDate(InterestingHeader.TODAY))) {
                today.add(eventsEdge);
            } else if (isRangesOverlap(eventsNode, getCurrentStartDate(InterestingHeader.TOMORROW), getCurrentEndDate(InterestingHeader.TOMORROW))) {
                tomorrow.add(eventsEdge);
            } else if (isRangesOverlap(eventsNode, getCurrentStartDate(InterestingHeader.WEEK), getCurrentEndDate(InterestingHeader.WEEK))) {
                week.add(eventsEdge);
            } else if (isRangesOverlap(eventsNode, getCurrentStartDate(InterestingHeader.MONTH), getCurrentEndDate(InterestingHeader.MONTH))) {
                month.add(eventsEdge);
            } else {
                later.add(eventsEdge);
            }
        }

        // Sections are added in the same order as the enum, and addItems leaves out empty ones.
        List<AdapterItem> eventsWithHeaders = new ArrayList<>();

        // addAll
        addItems(today, eventsWithHeaders, getString(R.string.events_header_today));
        addItems(tomorrow, eventsWithHeaders, getString(R.string.events_header_tomorrow));
        addItems(week, eventsWithHeaders, getString(R.string.events_header_week));
        addItems(month, eventsWithHeaders, getString(R.string.events_header_month));
        addItems(later, eventsWithHeaders, getString(R.string.events_header_later));

        return eventsWithHeaders;
    }

    /**
     * Вспомогательный метод для {@link #getSortedInteresting} и {@link #getSortedNearbyNew}
     * Добавляет в переданный список adapterItems заголовок секции и её мероприятия
     *
     * @param eventsEdges         - список мероприятий, которые нужно отсортировать и добавить
     * @param adapterItems - список, в который будут добавлены отсортированные по дате мероприятия
     * @param headerTitle         - заголовок секции
     */
    private void addItems(List<EventsEdge> eventsEdges, List<AdapterItem> adapterItems, String headerTitle) {
        if (!eventsEdges.isEmpty()) {
            // Sorts the section list passed in, in place, before converting it.
            Collections.sort(eventsEdges, ComparatorFabric.getEventByDate());

            EventsHeader header = new EventsHeader(headerTitle);
            // The header item uses view type 7, and its events are added directly after it.
            adapterItems.add(new AdapterItem<>(header, 7));
            adapterItems.addAll(UiUtils.convertToAdapterItems(eventsEdges));
        }
    }

    /**
     * Вспомогательный метод для {@link #getSortedInteresting}
     *
     * @param eventsNode        - {@link EventsNode}
     * @param dateEventsStart   - начало диапазона
     * @param dateEventsEnd     - конец диапазона
     * @return - true, если период мероприятия пересекается с диапазоном; иначе - false
     */
    private boolean isRangesOverlap(EventsNode eventsNode, long dateEventsStart, long dateEventsEnd) {
        long startDateMeetingMillis = eventsNode.getStartDtInMillis();
        long endDateMeetingMillis = eventsNode.getEndDtInMillis();
        // Both ends are inclusive. A range ending at 10 and an event starting at 10 overlap, since
        // 10 >= 10.
        return dateEventsStart <= endDateMeetingMillis && dateEventsEnd >= startDateMeetingMillis;
    }

    /**
     * Вспомогательный метод для {@link #getSortedInteresting}
     * Получение начала диапазона дат, в рамках которого мероприятия относим к определённой секции
     *
     * @param interestingHeader - секция
     * @return миллисекунды
     */
    private long getCurrentStartDate(InterestingHeader interestingHeader) {
        // Starts from local midnight today. TODAY keeps that time and TOMORROW moves one day on.
        // WEEK moves to the calendar's first day of the current week, and MONTH to the first of
        // the month.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        switch (interestingHeader) {
            case TOMORROW: {
                calendar.add(Calendar.DATE, 1);
                break;
            }
            case WEEK: {
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                break;
            }
            case MONTH: {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            }
            default: {
                break;
            }
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Вспомогательный метод для {@link #getSortedInteresting}
     * Получение конечного диапазона дат, в рамках которого мероприятия относим к определённой секции
     *
     * @param interestingHeader - секция
     * @return миллисекунды
     */
    private long getCurrentEndDate(InterestingHeader interestingHeader) {
        // Ends at 23:59:59.999 today, so together with getCurrentStartDate a day range covers
        // every millisecond of that day. Each section moves this end the same way it moves the
        // start.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        switch (interestingHeader) {
            case TOMORROW: {
                calendar.add(Calendar.DATE, 1);
                break;
            }
            case WEEK: {
                // The last weekday is the first plus six, wrapped into Calendar's 1 to 7 range. A
                // week starting on MONDAY (2) gives 8, wrapped to 8 - 7 = 1, which is SUNDAY; one
                // starting on SUNDAY (1) gives 7, which is SATURDAY.
                int lastDayOfWeek = calendar.getFirstDayOfWeek() + 6;
                if (lastDayOfWeek > 7) {
                    lastDayOfWeek = lastDayOfWeek - 7;
                }
                calendar.set(Calendar.DAY_OF_WEEK, lastDayOfWeek);
                break;
            }
            case MONTH: {
                // The month's actual length, such as 30 or 31, gives its last day.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            }
            default: {
                break;
            }
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Отображение при отсутствии мероприятий
     */
    private void updateNoResultLayout() {
        // The subclass image is always shown. The subclass text is used only while the filter
        // still has its initial values; otherwise a fixed people-nearby description is used.
        UiUtils.initEmptyView(mNoResultLayout, mResIdImageEmptyView, EventsManager.isFilterHasInitialValues() ? mResIdTextEmptyView : R.string.empty_view_description_people_nearby);

        // The parent is read once here and captured by the click handlers. The cast expects the
        // parent to be FrEvents or null, and with a null parent the initial-filter button does
        // nothing.
        FrEvents frEvents = (FrEvents) getParentFragment();
        Button button = mNoResultLayout.findViewById(R.id.footer_button);
        if (EventsManager.isFilterHasInitialValues()) {
            // With the initial filter, the nearby tab's button closes FrEvents, and the other
            // tabs' button opens the nearby events tab.
            boolean nearby = getEventsType() == Constants.EventArgTypeEnum.NEARBY;
            button.setText(nearby ? R.string.footer_button_view_people_nearby : R.string.footer_button_view_nearby_events);
            button.setOnClickListener(view -> {
                if (frEvents != null) {
                    if (nearby) {
                        frEvents.close();
                    } else {
                        frEvents.openNearbyEvents();
                    }
                }
            });
        } else {
            button.setText(R.string.footer_button_change_search_settings);
            // With a changed filter, the button opens the filter screen for result with request
            // code 37 and the parent FrEvents as target.
            button.setOnClickListener(view -> openFragmentForResultWithTarget(new FrEventsFilter(), frEvents, 37));
        }
    }

    // **************************************************************************************************************************************************************************************** \\
    // *return
    // **************************************************************************************************************************************************************************************** \\

    public void openEventInformation(EventsEdge eventsEdge) {
        // Opens the event details with request code 38 and this tab's reason value.
        openFragmentForResult(FrEventInformation.getInstance(eventsEdge, getEventsReasonValue()), 38);
    }

    // **************************************************************************************************************************************************************************************** \\
    // API
    // **************************************************************************************************************************************************************************************** \\

    public void updateAdapter(int action) {
        // Actions 0 and 1 only redraw the current items, 2 rebuilds them from the cache, and any
        // other value does nothing.
        switch (action) {
            case 0:
            case 1: {
                updateAdapter();
                break;
            }
            case 2: {
                mAdapter.setItems(getEventsWithHeaders());
                break;
            }
        }
    }

    public void updateAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    public void addEventToInteresting(EventsEdge eventsEdge) {
        // Sends the node id with the events-list source value and this tab's reason, which is null
        // on the interesting tab.
        mPresenter.addEventToInteresting(eventsEdge.getNode().getId(), Constants.EventsTypeValue.EVENTS_LIST, getEventsReasonValue());
    }

    public void removeEventFromInteresting(EventsEdge eventsEdge) {
        mPresenter.removeEventFromInteresting(eventsEdge.getNode().getId());
    }

    public void markEventsAsViewed(EventsNode eventsNode) {
        // After marking the event, the navigation counters are refreshed, and so is the FrEvents
        // badge when a parent exists.
        mPresenter.markEventsAsViewed(eventsNode.getId());
        updateNavigationCounters();
        if (getParentFragment() != null) {
            ((FrEvents) getParentFragment()).updateBadge();
        }
    }

    // **************************************************************************************************************************************************************************************** \\
    // help methods
    // **************************************************************************************************************************************************************************************** \\

    private Constants.EventsReasonValue getEventsReasonValue() {
        // Returns NEARBY for the nearby tab and NEW for the new tab. Any other subclass, such as
        // the interesting tab, gets null.
        return this instanceof FrTabEventsNearby ? Constants.EventsReasonValue.NEARBY : this instanceof FrTabEventsNew ? Constants.EventsReasonValue.NEW : null;
    }

    // **************************************************************************************************************************************************************************************** \\
    // abstract methods
    // **************************************************************************************************************************************************************************************** \\

    protected abstract Constants.EventArgTypeEnum getEventsType();
}
