/*
 * Groups the FacebookImage entries of one data item in a FacebookResponse.
 */
package com.alrobex.models;

import java.util.List;

public class FacebookData {
    public List<FacebookImage> images;
}
