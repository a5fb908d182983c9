/*
 * Holds one photo entry: an id, three nullable flags, big and preview image data, and
 * viewer-related data. Gson fills it through the @SerializedName keys, or the Parcel constructor
 * rebuilds it. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order, because a Parcel carries no field names.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotosNode implements Serializable, Parcelable {

    //#################################### Fields start ########################################

    private String id;

    /**
     * The JSON key "private" cannot be a Java field name, so the annotation binds that key to this
     * field.
     */
    @SerializedName("private")
    private Boolean _private;

    private Boolean main;

    private Boolean moderated;

    @SerializedName("photo_big")
    private PhotoBig photoBig;

    @SerializedName("photo_preview")
    private PhotoPreview photoPreview;

    private PhotosViewerRelated viewerRelated;

    //##################################### Fields end #########################################


    public PhotosNode()
    {
        // A new instance starts with empty image objects, so getPhotoBig and getPhotoPreview
        // return non-null values until Gson or a Parcel replaces them; viewerRelated stays null.
        photoBig = new PhotoBig();
        photoPreview = new PhotoPreview();
    }

    private PhotosNode(Parcel in)
    {
        id = in.readString();
        // readValue with a Boolean restores null as well as true or false, matching the writeValue
        // calls in writeToParcel.
        _private = (Boolean) in.readValue(Boolean.class.getClassLoader());
        main = (Boolean) in.readValue(Boolean.class.getClassLoader());
        moderated = (Boolean) in.readValue(Boolean.class.getClassLoader());
        photoBig = in.readParcelable(PhotoBig.class.getClassLoader());
        photoPreview = in.readParcelable(PhotoPreview.class.getClassLoader());
        viewerRelated = in.readParcelable(PhotosViewerRelated.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeValue(_private);
        dest.writeValue(main);
        dest.writeValue(moderated);
        // writeParcelable records the class name before the data; a null field is written as a
        // null marker, which readParcelable reads back as null.
        dest.writeParcelable(photoBig, flags);
        dest.writeParcelable(photoPreview, flags);
        dest.writeParcelable(viewerRelated, flags);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getPrivate() {
        return _private;
    }

    public void setPrivate(Boolean _private) {
        this._private = _private;
    }

    public Boolean getMain() {
        return main;
    }

    public void setMain(Boolean main) {
        this.main = main;
    }

    public Boolean getModerated() {
        return moderated;
    }

    public PhotoBig getPhotoBig() {
        return photoBig;
    }

    public PhotoPreview getPhotoPreview() {
        return photoPreview;
    }

    public PhotosViewerRelated getViewerRelated() {
        return viewerRelated;
    }

    public static final Creator<PhotosNode> CREATOR = new Creator<PhotosNode>() {
        @Override
        public PhotosNode createFromParcel(Parcel in) {
            return new PhotosNode(in);
        }

        @Override
        public PhotosNode[] newArray(int size) {
            return new PhotosNode[size];
        }
    };
}
