/*
 * Holds a boost count and the time a boost was last used, and can be passed between Android
 * components as a Parcelable or stored with Java serialization.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Data;

import java.io.Serializable;

public class Boosts implements Serializable, Parcelable {

    private Integer count;
    /**
     * Holds seconds, not milliseconds, because isActivated compares it with the current time
     * divided by 1000.
     */
    private Integer lastUsed;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other swaps the values.
     */
    private Boosts(Parcel in) {
        count = (Integer) in.readValue(Integer.class.getClassLoader());
        lastUsed = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(count);
        dest.writeValue(lastUsed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count){
        this.count = count;
    }


    /**
     * True only while fewer seconds than the configured interval have passed since lastUsed. For
     * example, a boost used 100 seconds ago with an interval of 3600 gives true, while a null or 0
     * lastUsed always gives false.
     */
    public boolean isActivated(){
        return lastUsed != null &&
                lastUsed > 0 &&
                System.currentTimeMillis() / 1000 - lastUsed < Data.APP_CONFIG.getTimeBetweenBoosts();
    }

    public Integer getLastUsed() {
        return lastUsed;
    }

    public static final Parcelable.Creator<Boosts> CREATOR = new Parcelable.Creator<Boosts>() {
        @Override
        public Boosts createFromParcel(Parcel in) {
            return new Boosts(in);
        }

        @Override
        public Boosts[] newArray(int size) {
            return new Boosts[size];
        }
    };
}
