/*
 * Shows events grouped under location headers, with a progress footer row, and supplies what a
 * sticky header decoration needs to draw the header of the section at the top. View type 1 binds
 * an event card, 7 a header and 2 the progress row. Event cards take their date, address and
 * labels from the event node. Taps, the interested toggle and sharing call into the owning events
 * fragment and EventsManager. The node's viewer-related data holds whether the "new" label was
 * seen and whether the event is marked interested, so both survive rebinding.
 */
package com.alrobex.adapters.main;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.pages.events.FrTabEventsBase;
import com.alrobex.managers.EventsManager;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.City;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsHeader;
import com.alrobex.models.EventsNode;
import com.alrobex.models.EventsViewerRelated;
import com.alrobex.ui.views.recycler_view.decorations.StickyHeaderItemDecoration;
import com.alrobex.utils.DateFormatter;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdCommonEvents extends AdRecyclerBase implements StickyHeaderItemDecoration.StickyHeaderListener {

    /**
     * Receives opens, viewed marks, interest changes and share requests, and provides the activity
     * used for date formatting and the share chooser.
     */
    private FrTabEventsBase mFragment;

    public AdCommonEvents(List<AdapterItem> items, FrTabEventsBase fragment) {
        super(items);
        mFragment = fragment;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_common_event, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == 7) {
            View mLine = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_common_event_header, parent, false);
            viewHolder = new HeaderViewHolder(mLine);
        } else if (viewType == 2) {
            View mLine = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_footer_progress_linear_gray, parent, false);
            viewHolder = new AdRecyclerBase.ProgressViewHolder(mLine);
        }
        return viewHolder;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // falls back to the first position when no header precedes the item
        int headerPosition = 0;
        // Walks backwards one entry at a time until it finds a type-7 entry. Example: with headers
        // at 0 and 5, item 8 checks 8, 7, 6 and 5, then returns 5.
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.item_common_event_header;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // The pinned copy shows the shadow and hides the divider line. In-list headers do the
        // opposite, showing the line everywhere except at position 0.
        header.findViewById(R.id.shadow).setVisibility(View.VISIBLE);
        header.findViewById(R.id.line).setVisibility(View.GONE);

        AdapterItem adapterItem = getItem(headerPosition);
        // The cast requires an EventsHeader value at headerPosition.
        EventsHeader eventsHeader = (EventsHeader) adapterItem.getValue();
        TextView location = header.findViewById(R.id.location);

        fillHeaderData(location, eventsHeader);
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Type 7 is the same type that generateViewHolder inflates the header layout for, so the
        // decoration and the list agree on which entries are headers.
        return getItemViewType(itemPosition) == 7;
    }

    private void fillHeaderData(TextView location, EventsHeader eventsHeader) {
        String name = eventsHeader.getName();
        location.setText(name);
    }

    /**
     * Picks how the new label is hidden: SCROLL only counts when the photo is fully on screen and
     * then fades the label, while CLICK hides it at once.
     */
    public enum GestureEvent {
        SCROLL, CLICK
    }

    public class HeaderViewHolder extends ViewHolder<EventsHeader> {

        private TextView mLocation;
        private View mLine;

        HeaderViewHolder(View view) {
            super(view);

            mLocation = view.findViewById(R.id.location);
            mLine = view.findViewById(R.id.line);
        }

        @Override
        public void fillData(EventsHeader eventsHeader, int position) {
            // The first header has no section above it, so its divider line is hidden.
            mLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            fillHeaderData(mLocation, eventsHeader);
        }

    }

    public class ItemViewHolder extends ViewHolder<EventsEdge> {

        private ViewGroup mClickableContainer;
        private ImageView mPhoto;
        private TextView mDate;
        private TextView mNewEvent;
        private TextView mFree;
        private TextView mPopular;
        private TextView mName;
        private TextView mAddress;
        private TextView mInterested;
        private TextView mShare;

        ItemViewHolder(View view) {
            super(view);

            mClickableContainer = view.findViewById(R.id.clickable_container);
            mPhoto = view.findViewById(R.id.photo);
            mDate = view.findViewById(R.id.date);
            mNewEvent = view.findViewById(R.id.new_event);
            mFree = view.findViewById(R.id.free);
            mPopular = view.findViewById(R.id.popular);
            mName = view.findViewById(R.id.name);
            mAddress = view.findViewById(R.id.address);
            mInterested = view.findViewById(R.id.interested);
            mShare = view.findViewById(R.id.share);
        }

        @Override
        public void fillData(final EventsEdge eventsEdge, int position) {
            final EventsNode eventsNode = eventsEdge.getNode();

            setItemMargins(position);

            // The listener is replaced on every bind so it holds the current edge. The tap marks
            // the event as viewed before opening its details.
            mClickableContainer.setOnClickListener(v -> {
                hideNewLabel(GestureEvent.CLICK);

                mFragment.openEventInformation(eventsEdge);
            });

            String logo = eventsNode.getLogo();
            ImageUtils.setImageByUrl(logo, mPhoto);

            fillDate(eventsNode);
            fillNewEvent(eventsNode);

            Boolean free = eventsNode.getFree();
            // getFree and getPopular are unboxed here, so they must not return null.
            mFree.setVisibility(free ? View.VISIBLE : View.GONE);

            Boolean popular = eventsNode.getPopular();
            mPopular.setVisibility(popular ? View.VISIBLE : View.GONE);

            String name = eventsNode.getName();
            mName.setText(name);

            fillAddress(eventsNode);
            fillInterested(eventsEdge);
            fillShare(eventsNode);
        }

        /**
         * Reads the node from the tag that fillNewEvent sets, so it must run after fillData. It
         * acts only while viewDt is unset. Setting viewDt to now makes later binds start with the
         * label hidden, and the fragment is told the event was viewed. A second call finds viewDt
         * set and does nothing.
         */
        public void hideNewLabel(GestureEvent gestureEvent) {
            EventsNode eventsNode = (EventsNode) mNewEvent.getTag();
            EventsViewerRelated eventsViewerRelated = eventsNode.getViewerRelated();
            boolean containsViewDtField = eventsViewerRelated.getViewDt() != null;

            if (!containsViewDtField) {
                if (gestureEvent == GestureEvent.CLICK || isPhotoCompletelyVisible()) {
                    eventsViewerRelated.setViewDtInMillis(System.currentTimeMillis());

                    if (gestureEvent == GestureEvent.SCROLL) {
                        // A scroll-triggered hide fades the label over 300 ms; a click sets its
                        // alpha to 0 at once.
                        mNewEvent.animate()
                                .alpha(0f)
                                .setDuration(300)
                                .start();
                    } else {
                        mNewEvent.setAlpha(0f);
                    }
                    mFragment.markEventsAsViewed(eventsNode);
                }
            }
        }

        private boolean isPhotoCompletelyVisible() {
            // isShown is false if the container or any ancestor is not visible, or if it is not
            // attached to a window.
            if (!mClickableContainer.isShown()) {
                return false;
            }

            Resources resources = mClickableContainer.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Rect screenRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);

            Rect itemRect = new Rect();

            // check whether the item is entirely visible on the screen
            mClickableContainer.getGlobalVisibleRect(itemRect);
            // getGlobalVisibleRect gives only the visible part, but the bottom is rebuilt from the
            // top plus the full height. A row clipped by the screen bottom therefore fails the
            // check. Example: top 1800 and height 400 on a 1920 px screen give a bottom of 2200,
            // so the result is false.
            return screenRect.contains(itemRect.left, itemRect.top, itemRect.right, itemRect.top + mClickableContainer.getHeight());
        }

        private void setItemMargins(int position) {
            // Side margins are 8 dp. The top margin is 8 dp below a header, else 0. The bottom
            // margin is 16 dp above a header, else 8 dp, including for the last row.
            int margin = UiUtils.convertDpToPx(8);
            int itemTopMargin;
            int itemBottomMargin;

            // The entry above is read unconditionally, so the row's position must be at least 1.
            AdapterItem topItem = getItem(position - 1);
            boolean topHeaderExists = topItem.getValue() instanceof EventsHeader;
            itemTopMargin = topHeaderExists ? margin : 0;

            // The last row has no entry below it, so its neighbour is not read.
            boolean isNotLastItemInAdapter = position < (getItemCount() - 1);
            if (isNotLastItemInAdapter) {
                AdapterItem bottomItem = getItem(position + 1);
                boolean bottomHeaderExists = bottomItem.getValue() instanceof EventsHeader;

                itemBottomMargin = bottomHeaderExists ?
                        UiUtils.convertDpToPx(16) : margin;
            } else {
                itemBottomMargin = margin;
            }

            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(margin, itemTopMargin, margin, itemBottomMargin);

            itemView.setLayoutParams(layoutParams);
        }

        private void fillDate(EventsNode eventsNode) {
            long start = eventsNode.getStartDtInMillis();
            long now;

            Calendar calendar = Calendar.getInstance();

            // now is read before the calendar is moved to start, so one Calendar gives both the
            // current time and the start year.
            now = calendar.getTimeInMillis();
            calendar.setTimeInMillis(start);

            int currentYear = Calendar.getInstance().get(Calendar.YEAR);

            long end = eventsNode.getEndDtInMillis();

            String dateText;
            // Checks run in order: an ongoing event (now between start and end, inclusive) shows
            // the "now" string. An event starting today shows "today". One in another year gets
            // the device's medium date, which includes the year. Any other event gets a locale
            // pattern without the year.
            if (now >= start && now <= end) {
                dateText = mDate.getContext().getString(R.string.events_item_now);
            } else if (DateUtils.isToday(start)) {
                dateText = mDate.getContext().getString(R.string.events_item_today);
            } else if (calendar.get(Calendar.YEAR) != currentYear) {
                dateText = DateFormat.getMediumDateFormat(mFragment.getActivity()).format(new Date(start));
            } else {
                String pattern = getPattern();
                dateText = DateFormatter.formatDate(start, pattern);
            }
            mDate.setText(dateText);
        }

        private String getPattern() {
            // Example: a US English locale gives "MMM d,", which puts the month first; Spanish and
            // Portuguese insert "de"; German adds a dot after the day; every other language gets
            // "d MMM".
            String language = Locale.getDefault().getLanguage();
            switch (language) {
                case "en":
                    Locale locale = Locale.getDefault();
                    String country = locale.getCountry();

                    if (country.equalsIgnoreCase("US")) {
                        return "MMM d,";
                    }

                    return "d MMM";
                case "es":
                case "pt":
                    return "d 'de' MMM";
                case "de":
                    return "d. MMM";
                case "fr":
                case "it":
                case "in":
                case "tr":
                    return "d MMM";
                default:
                    return "d MMM";
            }
        }

        private void fillNewEvent(EventsNode eventsNode) {
            EventsViewerRelated eventsViewerRelated = eventsNode.getViewerRelated();
            boolean containsViewDtField = eventsViewerRelated.getViewDt() != null;
            // This resets the alpha on recycled views, undoing a fade left over from an earlier
            // bound event. The tag is what hideNewLabel later reads.
            mNewEvent.setAlpha(containsViewDtField ? 0 : 1);
            mNewEvent.setTag(eventsNode);
        }

        private void fillAddress(EventsNode eventsNode) {
            City city = eventsNode.getCity();

            String cityName = city.getName();

            boolean useCompositeAddress = eventsNode.getUseCompositeAddress();

            String address;

            // The parts are joined with ", " and empty ones are skipped. Example: an empty
            // address1 with address2 "Hall B" and city "Town" gives "Hall B, Town". With both
            // address lines set, the result is "1 Main St, Hall B, Town".
            if (useCompositeAddress) {
                String address1 = eventsNode.getAddress1();
                String address2 = eventsNode.getAddress2();
                address1 = TextUtils.isEmpty(address1) ? "" : address1;

                address1 = TextUtils.isEmpty(address2) ? address1 : address1
                        + (TextUtils.isEmpty(address1) ? "" : ", ")
                        + address2;

                address = address1 +
                        (TextUtils.isEmpty(address1) ? "" : ", ") +
                        cityName;
            } else {
                String countryName = city.getCountryName();
                // An empty city name gives just the country name.
                address = cityName + (TextUtils.isEmpty(cityName) ? "" : ", ") + countryName;
            }

            mAddress.setText(address);
        }

        private void fillInterested(EventsEdge eventsEdge) {
            EventsNode node = eventsEdge.getNode();
            final EventsViewerRelated viewerRelated = node.getViewerRelated();
            mInterested.setTag(viewerRelated);
            boolean interested = viewerRelated.getInterested();
            // The selection is set to the opposite of the stored value, and toggleInterested(null)
            // then flips it back. This applies the right colour and icon without touching
            // EventsManager or the fragment. Example: stored true gives selected false, and the
            // toggle then turns it on with the on icon.
            mInterested.setSelected(!interested);
            // Taps pass the edge, so the change also updates the INTERESTING list in EventsManager
            // and the fragment.
            mInterested.setOnClickListener(v -> toggleInterested(eventsEdge));
            toggleInterested(null);
        }

        private void toggleInterested(EventsEdge eventsEdge) {
            // The viewer-related data comes from the tag that fillInterested sets, so that method
            // must run first.
            final EventsViewerRelated viewerRelated = (EventsViewerRelated) mInterested.getTag();
            // Not selected means interest is currently off, so this branch turns it on.
            if (!mInterested.isSelected()) {
                viewerRelated.setInterested(true);
                mInterested.setSelected(true);
                mInterested.setTextColor(ContextCompat.getColor(mInterested.getContext(), R.color.app_base));
                mInterested.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_event_button_interested_on_18dp, 0, 0, 0);

                if (eventsEdge != null) {
                    EventsManager.addEventsEdge(eventsEdge, EventsManager.getEventsByType(Constants.EventArgTypeEnum.INTERESTING));
                    mFragment.addEventToInteresting(eventsEdge);
                }
            } else {
                viewerRelated.setInterested(false);
                mInterested.setSelected(false);
                mInterested.setTextColor(Color.parseColor("#747474"));
                mInterested.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_event_button_interested_off_18dp, 0, 0, 0);

                if (eventsEdge != null) {
                    EventsManager.removeEventsEdge(eventsEdge, EventsManager.getEventsByType(Constants.EventArgTypeEnum.INTERESTING));
                    mFragment.removeEventFromInteresting(eventsEdge);
                }
            }
        }

        private void fillShare(EventsNode eventsNode) {
            // The chooser uses the fragment's current activity at tap time, not at bind time.
            mShare.setOnClickListener(v -> UiUtils.showEventShareChooser(mFragment.getActivity(), eventsNode));
        }

    }

}
