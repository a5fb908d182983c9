package com.alrobex.models;

import java.util.List;

/**
 * Variables of the events query. Gson writes the field names as the variable names and leaves
 * null fields out. The dates are in seconds.
 */
public class EventsParameters {

    private String cityId;
    private Integer startDt;
    private Integer endDt;
    private Boolean freeOnly;
    private List<String> excludeIds;
    private String type;

    public EventsParameters(String cityId, Integer startDt, Integer endDt, Boolean freeOnly,
                            List<String> excludeIds, String type) {
        this.cityId = cityId;
        this.startDt = startDt;
        this.endDt = endDt;
        this.freeOnly = freeOnly;
        this.excludeIds = excludeIds;
        this.type = type;
    }
}
