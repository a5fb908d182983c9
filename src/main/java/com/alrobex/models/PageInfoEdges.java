package com.alrobex.models;

import java.io.Serializable;
import java.util.List;

/**
 * A connection of users: one page of edges with its paging info. nextGenerationTime is sent only
 * for the daily matches.
 */
public class PageInfoEdges implements Serializable {

    public PageInfo pageInfo;
    public List<Edge> edges;
    public Integer nextGenerationTime;

    public PageInfoEdges() {
    }

    public PageInfoEdges(PageInfo pageInfo, List<Edge> edges) {
        this.pageInfo = pageInfo;
        this.edges = edges;
    }
}
