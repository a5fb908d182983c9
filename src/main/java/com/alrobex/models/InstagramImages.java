package com.alrobex.models;

import com.google.gson.annotations.SerializedName;

/**
 * The sizes of an Instagram media item; only the standard one is used.
 */
public class InstagramImages {
    @SerializedName("standard_resolution")
    public InstagramImage standardResolution;
}
