/*
 * Shows the full details page for one event passed in through the fragment arguments. The
 * arguments are read in onCreate, and then onViewCreated fills each view from that event's node.
 * Scrolling cross-fades two toolbars. The interested button changes its own look and also updates
 * the stored interesting list and the presenter. Tapping the location opens a map app, and the web
 * row opens an embedded web page. The date and time line is built from locale-specific patterns
 * and depends on whether the event ends on a different calendar day.
 */
package com.alrobex.fragments.main.events;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.google.android.material.appbar.AppBarLayout;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.managers.EventsManager;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsViewerRelated;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.DateFormatter;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * The event stays fixed for the fragment's lifetime; every view reads from mEventsEdge.getNode().
 */
public class FrEventInformation extends FrBase {
    /**
     * Created in onCreate and used only to send interested and not-interested changes for this
     * event.
     */
    private PresenterBase mPresenter;
    private EventsEdge mEventsEdge;
    /**
     * Not shown to the user; it is passed through unchanged to addEventToInteresting.
     */
    private Constants.EventsReasonValue mEventsReasonValue;
    /**
     * The app bar that fades in over the photo when scrolling; its alpha is driven by
     * initScrollView.
     */
    private AppBarLayout mAppBarLayout;
    /**
     * The transparent toolbar drawn over the photo, faded out as mAppBarLayout fades in.
     */
    private Toolbar mToolbarUnder;

    /**
     * The only place that fills the argument keys that onCreate reads back, so the fragment should
     * be built through this method.
     */
    public static Fragment getInstance(EventsEdge eventsEdge, Constants.EventsReasonValue eventsReasonValue) {
        Bundle args = new Bundle();
        args.putParcelable("event_edge", eventsEdge);
        args.putSerializable("events_reason_value", eventsReasonValue);
        Fragment fragment = new FrEventInformation();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
        mEventsEdge = getArguments().getParcelable("event_edge");
        mEventsReasonValue = (Constants.EventsReasonValue) getArguments().getSerializable("events_reason_value");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_event_information);
    }

    /**
     * initToolbarUnder and initToolbarAbove run before initScrollView so the fields its scroll
     * listener writes to are already set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbarUnder(view);
        initToolbarAbove(view);
        initScrollView(view);
        initPhoto(view);
        initFree(view);
        initPopular(view);
        initName(view);
        initInterested(view);
        initShare(view);
        initDateTime(view);
        initLocation(view);
        initEventWeb(view);
        initDescription(view);
    }

    private void initToolbarUnder(View view) {
        mToolbarUnder = (Toolbar) view.findViewById(R.id.toolbar_under);
        mToolbarUnder.setTransparentMode();
    }

    private void initToolbarAbove(View view) {
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        mAppBarLayout.setAlpha(0);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_above);
        toolbar.setTitle(mEventsEdge.getNode().getName());
    }

    private void initScrollView(View view) {
        final int photoHeight = getDimensionPixelOffset(R.dimen.event_info_photo_height);
        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        // Three bands of scrollY. Below the band, only the under toolbar is visible. Inside a band
        // of width delta just before the photo is fully covered, the two cross-fade. Past it, only
        // the app bar is visible.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
            // The scroll offset at which the photo's visible part is exactly covered by the status
            // bar plus the toolbar.
            int topPaddingWithoutPhoto = photoHeight - (statusBarHeight + getDimensionPixelOffset(R.dimen.toolbar_height));
            int delta = UiUtils.convertDpToPx(12);
            if (scrollY < topPaddingWithoutPhoto - delta) {
                mAppBarLayout.setAlpha(0);
                mToolbarUnder.setAlpha(1);
            } else if (scrollY <= topPaddingWithoutPhoto) {
                // The denominator reduces to delta. Example: with topPaddingWithoutPhoto 360 and
                // delta 36, scrollY 342 gives (342-324)/36 = 0.5, so both toolbars are half
                // visible.
                float alpha = (float) (scrollY - (topPaddingWithoutPhoto - delta)) / (float) (topPaddingWithoutPhoto - (topPaddingWithoutPhoto - delta));
                mAppBarLayout.setAlpha(alpha);
                mToolbarUnder.setAlpha(Math.abs(1 - alpha));
            } else {
                mAppBarLayout.setAlpha(1);
                mToolbarUnder.setAlpha(0);
            }
        });
    }

    private void initPhoto(View view) {
        ImageView image = (ImageView) view.findViewById(R.id.event_info_photo);
        ImageUtils.setImageByUrl(mEventsEdge.getNode().getLogo(), image);
    }

    private void initPopular(View view) {
        TextView popular = (TextView) view.findViewById(R.id.event_info_popular);
        popular.setVisibility(mEventsEdge.getNode().getPopular() ? View.VISIBLE : View.GONE);
    }

    private void initFree(View view) {
        TextView free = (TextView) view.findViewById(R.id.event_info_free);
        free.setVisibility(mEventsEdge.getNode().getFree() ? View.VISIBLE : View.GONE);
    }

    private void initName(View view) {
        TextView name = (TextView) view.findViewById(R.id.event_info_name);
        name.setText(mEventsEdge.getNode().getName());
    }

    private void initInterested(View view) {
        EventsViewerRelated viewerRelated = mEventsEdge.getNode().getViewerRelated();
        TextView interested = (TextView) view.findViewById(R.id.event_info_interested);
        interested.setTag(viewerRelated);
        // Deliberately set to the opposite of the real state, because the toggleInterested call
        // below flips it back and paints the matching colour and icon.
        interested.setSelected(!viewerRelated.getInterested());
        interested.setOnClickListener(v -> toggleInterested(interested, mEventsEdge));
        // A null edge means only the view and the tag object change, so opening the page sends
        // nothing to EventsManager or the presenter.
        toggleInterested(interested, null);
    }

    /**
     * The EventsViewerRelated stored in the view's tag is updated directly, so the event node
     * itself reflects the new state. When eventsEdge is non-null, the event is also added to or
     * removed from the INTERESTING list and the presenter call is made.
     */
    private void toggleInterested(TextView interested, EventsEdge eventsEdge) {
        EventsViewerRelated viewerRelated = (EventsViewerRelated) interested.getTag();
        // The selected state is the source of truth. Unselected becomes interested, and selected
        // becomes not interested.
        if (!interested.isSelected()) {
            viewerRelated.setInterested(true);
            interested.setSelected(true);
            interested.setTextColor(getColour(R.color.app_base));
            interested.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_event_button_interested_on_18dp, 0, 0, 0);
            if (eventsEdge != null) {
                EventsManager.addEventsEdge(eventsEdge, EventsManager.getEventsByType(Constants.EventArgTypeEnum.INTERESTING));
                mPresenter.addEventToInteresting(eventsEdge.getNode().getId(), Constants.EventsTypeValue.EVENT_PAGE, mEventsReasonValue);
            }
        } else {
            viewerRelated.setInterested(false);
            interested.setSelected(false);
            interested.setTextColor(Color.parseColor("#747474"));
            interested.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_event_button_interested_off_18dp, 0, 0, 0);
            if (eventsEdge != null) {
                EventsManager.removeEventsEdge(eventsEdge, EventsManager.getEventsByType(Constants.EventArgTypeEnum.INTERESTING));
                mPresenter.removeEventFromInteresting(eventsEdge.getNode().getId());
            }
        }
    }

    private void initShare(View view) {
        TextView share = (TextView) view.findViewById(R.id.event_info_share);
        share.setOnClickListener(v -> UiUtils.showEventShareChooser(getActivity(), mEventsEdge.getNode()));
    }

    private void initDateTime(View view) {
        ViewGroup item = (ViewGroup) view.findViewById(R.id.parameter_date_time);
        item.setMinimumHeight(UiUtils.convertDpToPx(72));

        TextView header = (TextView) item.findViewById(R.id.header);
        header.setText(R.string.events_info_header_date_time);

        TextView value = (TextView) item.findViewById(R.id.value);
        value.setText(getDateTime());

        ImageView arrow = (ImageView) item.findViewById(R.id.arrow);
        arrow.setVisibility(View.GONE);
    }

    private void initLocation(View view) {
        ViewGroup item = (ViewGroup) view.findViewById(R.id.parameter_location);
        item.setMinimumHeight(UiUtils.convertDpToPx(72));
        item.setOnClickListener(v -> startGeoApp());

        TextView header = (TextView) item.findViewById(R.id.header);
        header.setText(R.string.events_info_header_location);

        TextView value = (TextView) item.findViewById(R.id.value);
        value.setText(getLocation());
    }

    private void startGeoApp() {
        // Builds a geo URI of the form geo:0,0?q=lat,lng(label). The label is the joined address,
        // encoded but with spaces and commas left literal.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + String.format("0,0?q=%s,%s(%s)", mEventsEdge.getNode().getLatitude(), mEventsEdge.getNode().getLongitude(), Uri.encode(getLocation(), " ,"))));
        // Checking resolveActivity first skips the start when no app handles geo URIs, instead of
        // letting startActivity throw.
        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) startActivity(intent);
    }

    /**
     * Joins the non-empty parts from street to country with ", ", and no separator before the
     * first part. Example: only address2 "A" and country "B" gives "A, B". If every part is empty,
     * it returns "".
     */
    private String getLocation() {
        String address1 = mEventsEdge.getNode().getAddress1();
        String address2 = mEventsEdge.getNode().getAddress2();
        String cityName = mEventsEdge.getNode().getCity().getName();
        String regionName = mEventsEdge.getNode().getCity().getRegionName();
        String countryName = mEventsEdge.getNode().getCity().getCountryName();

        String result = "";
        if (!TextUtils.isEmpty(address1)) result += address1;
        if (!TextUtils.isEmpty(address2)) result += String.format(result.isEmpty() ? "%s" : ", %s", address2);
        if (!TextUtils.isEmpty(cityName)) result += String.format(result.isEmpty() ? "%s" : ", %s", cityName);
        if (!TextUtils.isEmpty(regionName)) result += String.format(result.isEmpty() ? "%s" : ", %s", regionName);
        if (!TextUtils.isEmpty(countryName)) result += String.format(result.isEmpty() ? "%s" : ", %s", countryName);
        return result;
    }

    private void initEventWeb(View view) {
        ViewGroup item = (ViewGroup) view.findViewById(R.id.parameter_event_web);
        item.setOnClickListener(v -> openFragment(FrEventWeb.getInstance(mEventsEdge)));
        TextView header = (TextView) item.findViewById(R.id.header);
        header.setVisibility(View.GONE);

        TextView value = (TextView) item.findViewById(R.id.value);
        // Free events get the register label, and paid ones the buy-tickets label. Both open the
        // same FrEventWeb page.
        value.setText(mEventsEdge.getNode().getFree() ? R.string.events_info_register_event : R.string.events_info_buy_tickets);
        View divider = item.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
    }

    private void initDescription(View view) {
        TextView description = (TextView) view.findViewById(R.id.description);
        description.setText(mEventsEdge.getNode().getDescription());
    }

    /**
     * Builds a start pattern and an end pattern, formats both through DateFormatter, and joins
     * them with " - ". The end is omitted when its millis are 0.
     */
    private String getDateTime() {
        long startInMillis = mEventsEdge.getNode().getStartDtInMillis();
        long endInMillis = mEventsEdge.getNode().getEndDtInMillis();

        Calendar calendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        startCalendar.setTimeInMillis(startInMillis);
        endCalendar.setTimeInMillis(endInMillis);

        // True when the start and end fall on different calendar days in the device time zone. A
        // missing end (0) still compares as a different day, but is never printed.
        boolean isMultiDayEvent = !(startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR) && startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH) && startCalendar.get(Calendar.DATE) == endCalendar.get(Calendar.DATE));
        boolean isEndDateExists = endInMillis != 0;
        // The year is printed when the start, or an existing end, falls outside the current year.
        boolean hasYear = isEndDateExists ?
                calendar.get(Calendar.YEAR) != startCalendar.get(Calendar.YEAR) || calendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR) :
                calendar.get(Calendar.YEAR) != startCalendar.get(Calendar.YEAR);
        String year = hasYear ? " yyyy" : "";

        String dateMonth = "EEE, d MMM";
        String timeFormat = "h:mm a";
        String atToken = " 'at'";
        // the "at" token is only shown when the event spans several days
        switch (Locale.getDefault().getLanguage()) {
            case "de":
                dateMonth = "EEE, d. MMM";
                atToken = isMultiDayEvent ? " 'um'" : "";
                timeFormat = "H:mm";
                break;
            case "en":
                // US English puts the month first and uses a 12-hour clock. Other English regions
                // use day-month and a 24-hour clock.
                dateMonth = Locale.getDefault().getCountry().equalsIgnoreCase("US") ? "EEE, MMM d," : "EEE, d MMM";
                atToken = isMultiDayEvent ? atToken : "";
                timeFormat = Locale.getDefault().getCountry().equalsIgnoreCase("US") ? "h:mm a" : "H:mm";
                break;
            case "fr":
                dateMonth = "EEE. d MMM";
                atToken = isMultiDayEvent ? " 'à'" : "";
                timeFormat = "H:mm";
                break;
            case "it":
                dateMonth = "EEE, d MMM";
                atToken = isMultiDayEvent ? " 'alle'" : "";
                timeFormat = "H:mm";
                break;
            case "tr":
                dateMonth = "EEE, d MMM";
                atToken = "";
                timeFormat = "H:mm";
                break;
            case "in":
                dateMonth = "EEE, d MMM";
                atToken = isMultiDayEvent ? " 'pukul'" : "";
                timeFormat = "H:mm";
                break;
            // Spanish leaves timeFormat at the default "h:mm a", unlike the other listed
            // languages.
            case "es":
                dateMonth = "EEE, d 'de' MMM";
                atToken = isMultiDayEvent ? " 'a la'" : "";
                // Inserts a literal 'de' before the year, for example "EEE, d 'de' MMM 'de' yyyy".
                if (hasYear) year = " 'de'" + year;
                break;
            case "pt":
                dateMonth = "EEE, d 'de' MMM";
                atToken = isMultiDayEvent ? " 'às'" : "";
                timeFormat = "H:mm";
                if (hasYear) year = " 'de'" + year;
                break;
            default:
                dateMonth = "EEE, d MMM";
                atToken = isMultiDayEvent ? atToken : "";
                timeFormat = "H:mm";
                break;
        }
        // Example for en-GB with a multi-day event in the current year: "EEE, d MMM 'at' H:mm".
        // For a single-day event it is "EEE, d MMM H:mm".
        String startFormat = dateMonth + year + atToken + " " + timeFormat;
        // A same-day end repeats only the time, so the result reads like "… 19:00 - 21:00".
        String endFormat = isMultiDayEvent ? startFormat : timeFormat;
        return DateFormatter.formatDate(startInMillis, startFormat) + (endInMillis != 0 ? " - " + DateFormatter.formatDate(endInMillis, endFormat) : "");
    }
}
