package com.alrobex.models;

/**
 * Body of a photo upload answer: the id of the new photo.
 */
public class UploadedPhotoId {

    private String photoId;

    public String getPhotoId() {
        return photoId;
    }
}
