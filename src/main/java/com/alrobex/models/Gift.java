package com.alrobex.models;

import java.io.Serializable;

/**
 * A gift from the app config. type tells which sex it is sent to ("sendToMale" or
 * "sendToFemale").
 */
public class Gift implements Serializable {

    private String id;
    private String imgUrl;
    private String message;
    private String type;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
