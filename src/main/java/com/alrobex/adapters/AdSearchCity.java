/*
 * Lists city search results. View type 1 rows show the city name and a line built from the region
 * and country code. Each row is tagged with its City, so the listener registered under key 1
 * receives the tapped city.
 */
package com.alrobex.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.models.City;

public class AdSearchCity extends AdRecyclerBase {

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_city, parent, false);
            // The listener must be registered under key 1 before rows are created. With none
            // registered, get returns null and the row gets no click handler.
            view.setOnClickListener(mOnClickListeners.get(1));
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    private class ItemViewHolder extends ViewHolder<City> {

        private TextView mCity;
        private TextView mRegion;

        ItemViewHolder(final View view) {
            super(view);

            mCity = view.findViewById(R.id.item_city);
            mRegion = view.findViewById(R.id.item_region);
        }

        @Override
        public void fillData(City city, int position) {
            // The tag is what the wrapper from setOnItemClickListener passes to the listener on a
            // tap.
            itemView.setTag(city);

            String name = city.getName();
            mCity.setText(name);

            String regionName = city.getRegionName();
            String countryCode = city.getCountryCode();
            StringBuilder region = new StringBuilder();

            // Example: region "North" with code "AB" gives "North, AB"; an empty or null region
            // gives just "AB".
            if (!TextUtils.isEmpty(regionName)) {
                region.append(regionName)
                        .append(", ");
            }

            region.append(countryCode);
            mRegion.setText(region.toString());
        }

    }

}
