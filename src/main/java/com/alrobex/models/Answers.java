/*
 * Holds one page of answer edges together with count totals and paging info, and moves them
 * between Android components as a Parcelable or through Java serialization. The parcel constructor
 * reads the fields in the same order that writeToParcel writes them. More pages are merged in with
 * addEdges, and a single new edge is put first with addEdgeToTop. getLastCursor gives the cursor
 * of the last edge held.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class Answers implements Serializable, Parcelable {

    public static final Creator<Answers> CREATOR = new Creator<Answers>() {
        @Override
        public Answers createFromParcel(Parcel in) {
            return new Answers(in);
        }

        @Override
        public Answers[] newArray(int size) {
            return new Answers[size];
        }
    };
    private Integer totalCount;
    private Integer sameTotalCount;
    private Integer noAnswerTotalCount;
    private List<AnswersEdge> edges;
    private PageInfo pageInfo;

    public Answers() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. readValue brings null Integers back as
     * null, so changing the order on either side would shift every later field.
     */
    private Answers(Parcel in) {
        totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        sameTotalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        noAnswerTotalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        edges = in.createTypedArrayList(AnswersEdge.CREATOR);
        pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(totalCount);
        dest.writeValue(sameTotalCount);
        dest.writeValue(noAnswerTotalCount);
        dest.writeTypedList(edges);
        dest.writeParcelable(pageInfo, flags);
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<AnswersEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<AnswersEdge> edges) {
        this.edges = edges;
    }

    /**
     * Compares the question ids of each edge's node and returns the first edge whose id equals the
     * given edge's question id, or null if none matches. The edges list and each node and question
     * must be non-null, or the lookup throws.
     */
    public AnswersEdge findAnswer(AnswersEdge answersEdge) {
        for (AnswersEdge edge : edges) {
            if (edge.getNode().getQuestion().getId().equals(answersEdge.getNode().getQuestion().getId())) {
                return edge;
            }
        }
        return null;
    }

    public void addEdgeToTop(AnswersEdge answersEdge) {
        edges.add(0, answersEdge);
        // A null total counts as zero, so prepending to an unknown count sets it to 1.
        if (totalCount == null) {
            totalCount = 0;
        }
        totalCount++;
    }

    /**
     * Appends after the existing edges and leaves totalCount unchanged. The edges field must
     * already be a non-null list.
     */
    public void addEdges(List<AnswersEdge> edges) {
        this.edges.addAll(edges);
    }

    public Integer getSameTotalCount() {
        return sameTotalCount;
    }

    public void setSameTotalCount(Integer sameTotalCount) {
        this.sameTotalCount = sameTotalCount;
    }

    public Integer getNoAnswerTotalCount() {
        return noAnswerTotalCount;
    }

    public void setNoAnswerTotalCount(Integer noAnswerTotalCount) {
        this.noAnswerTotalCount = noAnswerTotalCount;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getLastCursor() {
        // Gives an empty string rather than null when there are no edges.
        if (!edges.isEmpty()) {
            return edges.get(edges.size() - 1).getCursor();
        }
        return "";
    }
}
