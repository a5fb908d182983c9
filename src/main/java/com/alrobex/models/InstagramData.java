/*
 * Describes one media item by id, creation time, link, type and images; the JSON key created_time
 * maps to createdTime.
 */
package com.alrobex.models;

import com.google.gson.annotations.SerializedName;

public class InstagramData {
    public String id;
    @SerializedName("created_time")
    public String createdTime;
    public String link;
    public String type;
    public InstagramImages images;
}
