/*
 * Carries the data for one event, such as its name, description, times, place, links, flags and
 * city, as a bean that can be parceled or serialized. Times are stored as Integer seconds and
 * turned into milliseconds on demand. The Parcel constructor and writeToParcel must list the
 * nineteen fields in the same order with matching read and write calls, because the parcel holds
 * no field names.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EventsNode implements Serializable, Parcelable {

    private String id;
    private String name;
    private String description;
    /**
     * Holds seconds; getStartDtInMillis scales the value to milliseconds.
     */
    private Integer startDt;
    private Integer endDt;
    private String logo;
    private String address1;
    private String address2;
    /**
     * Kept apart from city, and nothing in this class keeps the two in step.
     */
    private String cityId;
    /**
     * Uses Float so the coordinates can be null, which is why they are parceled with readValue and
     * writeValue rather than readFloat.
     */
    private Float latitude;
    private Float longitude;
    private String link;
    private String sharingLink;
    /**
     * Parceled as a nested Parcelable through writeParcelable and readParcelable.
     */
    private EventsViewerRelated viewerRelated;
    /**
     * Uses Boolean objects, so each flag can be null. getFree, getPopular and the other flag
     * getters may return null, and unboxing one in a condition throws.
     */
    private Boolean isFree;
    private Boolean isPopular;
    private City city;
    private Boolean isUseCompositeAddress;
    private Boolean isOpenTabNew;

    /**
     * Every field starts null and is filled through the setters.
     */
    public EventsNode() {
    }

    /**
     * Reads strings with readString, and nullable numbers and flags with readValue and their class
     * loader. Each call must mirror the write at the same position in writeToParcel.
     */
    private EventsNode(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        startDt = (Integer) in.readValue(Integer.class.getClassLoader());
        endDt = (Integer) in.readValue(Integer.class.getClassLoader());
        logo = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        cityId = in.readString();
        latitude = (Float) in.readValue(Float.class.getClassLoader());
        longitude = (Float) in.readValue(Float.class.getClassLoader());
        link = in.readString();
        sharingLink = in.readString();
        viewerRelated = in.readParcelable(EventsViewerRelated.class.getClassLoader());
        isFree = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isPopular = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Reads city with its own class loader, matching the writeParcelable call in
        // writeToParcel.
        city = in.readParcelable(City.class.getClassLoader());
        isUseCompositeAddress = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isOpenTabNew = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Writes in the order the Parcel constructor reads, so a new field must go at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeValue(startDt);
        dest.writeValue(endDt);
        dest.writeString(logo);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(cityId);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(link);
        dest.writeString(sharingLink);
        dest.writeParcelable(viewerRelated, flags);
        dest.writeValue(isFree);
        dest.writeValue(isPopular);
        dest.writeParcelable(city, flags);
        dest.writeValue(isUseCompositeAddress);
        dest.writeValue(isOpenTabNew);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getStartDt() {
        return startDt;
    }

    /**
     * Multiplies by a long constant so the product is computed in 64 bits. For example,
     * 2,000,000,000 seconds gives 2,000,000,000,000 ms, which would overflow an int. A null
     * startDt throws when it is unboxed.
     */
    public long getStartDtInMillis() {
        return startDt * 1000L;
    }

    public void setStartDt(Integer startDt) {
        this.startDt = startDt;
    }

    public Integer getEndDt() {
        return endDt;
    }

    /**
     * Same conversion as getStartDtInMillis; a null endDt throws rather than returning 0.
     */
    public long getEndDtInMillis() {
        return endDt * 1000L;
    }

    public void setEndDt(Integer endDt) {
        this.endDt = endDt;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSharingLink() {
        return sharingLink;
    }

    public void setSharingLink(String sharingLink) {
        this.sharingLink = sharingLink;
    }

    public EventsViewerRelated getViewerRelated() {
        return viewerRelated;
    }

    public void setViewerRelated(EventsViewerRelated viewerRelated) {
        this.viewerRelated = viewerRelated;
    }

    public Boolean getFree() {
        return isFree;
    }

    public void setFree(Boolean free) {
        isFree = free;
    }

    public Boolean getPopular() {
        return isPopular;
    }

    public void setPopular(Boolean popular) {
        isPopular = popular;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public Boolean getUseCompositeAddress() {
        return isUseCompositeAddress;
    }

    public void setUseCompositeAddress(Boolean useCompositeAddress) {
        isUseCompositeAddress = useCompositeAddress;
    }

    public Boolean getOpenTabNew() {
        return isOpenTabNew;
    }

    public void setOpenTabNew(Boolean openTabNew) {
        isOpenTabNew = openTabNew;
    }

    /**
     * Rebuilds nodes through the private Parcel constructor; newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<EventsNode> CREATOR = new Creator<EventsNode>() {
        @Override
        public EventsNode createFromParcel(Parcel in) {
            return new EventsNode(in);
        }

        @Override
        public EventsNode[] newArray(int size) {
            return new EventsNode[size];
        }
    };
}
