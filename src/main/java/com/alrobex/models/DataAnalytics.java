/*
 * Holds one nullable trial-display flag that can be stored with Java serialization.
 */
package com.alrobex.models;

import java.io.Serializable;

public class DataAnalytics implements Serializable {

    private Boolean showTrial;

    public Boolean getShowTrial() {
        return showTrial;
    }

    public void setShowTrial(Boolean showTrial) {
        this.showTrial = showTrial;
    }
}
