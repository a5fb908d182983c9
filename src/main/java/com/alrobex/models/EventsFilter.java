/*
 * Holds the city, date range and free-only choice used to filter events. It starts from the
 * profile's city and today's local midnight, and reports whether those defaults are still
 * unchanged.
 */
package com.alrobex.models;

import android.text.format.DateUtils;

import com.alrobex.constants.Data;

import java.util.Calendar;

public class EventsFilter {

    private City mCity;
    private long mStartDt;
    /**
     * A value of 0 means no end date; isInitialValues treats any other value as a changed filter.
     */
    private long mEndDt;
    private boolean mFreeOnly;

    public EventsFilter() {
        mCity = Data.PROFILE.getCity();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mStartDt = calendar.getTimeInMillis();
    }


    public City getCity() {
        return mCity;
    }

    public void setCity(City city) {
        mCity = city;
    }

    public long getStartDt() {
        return mStartDt;
    }

    /**
     * Converts milliseconds to whole seconds by dropping the remainder; for example, 1,500,999 ms
     * gives 1500.
     */
    public Integer getServerStartDt() {
        return (int) (mStartDt / 1000);
    }

    public void setStartDt(long startDt) {
        mStartDt = startDt;
    }

    public long getEndDt() {
        return mEndDt;
    }

    /**
     * An unset end of 0 is sent as 0.
     */
    public Integer getServerEndDt() {
        return (int) (mEndDt / 1000);
    }

    public void setEndDt(long endDt) {
        mEndDt = endDt;
    }

    public boolean getFreeOnly() {
        return mFreeOnly;
    }

    public void setFreeOnly(boolean freeOnly) {
        mFreeOnly = freeOnly;
    }


    /**
     * DateUtils.isToday accepts any time today, not only midnight, so moving the start within the
     * same day still counts as initial. Both mCity and the profile city must be non-null.
     */
    public boolean isInitialValues(){
        return  mCity.getId().equals(Data.PROFILE.getCity().getId())
                && DateUtils.isToday(mStartDt)
                && (mEndDt == 0)
                && !mFreeOnly;
    }
}
