/*
 * Holds a city's id and name with its region name, country name and country code, and can travel
 * as Serializable or as Parcelable. writeToParcel writes the five strings one after another, and
 * CREATOR rebuilds a City from them through the private constructor. There are only getters, and
 * the public no-argument constructor leaves every field null, so values come from deserialization
 * or a parcel.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
public class City implements Serializable, Parcelable {

    private String id;
    private String name;
    private String regionName;
    private String countryName;
    private String countryCode;

    public City() {
    }

    private City(Parcel in) {
        id = in.readString();
        name = in.readString();
        regionName = in.readString();
        countryName = in.readString();
        countryCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so a city with any of these
        // names missing still parcels without error.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(regionName);
        dest.writeString(countryName);
        dest.writeString(countryCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
