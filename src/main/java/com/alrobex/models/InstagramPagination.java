package com.alrobex.models;

import com.google.gson.annotations.SerializedName;

/**
 * nextMaxId is null on the last page.
 */
public class InstagramPagination {
    @SerializedName("next_max_id")
    public String nextMaxId;
}
