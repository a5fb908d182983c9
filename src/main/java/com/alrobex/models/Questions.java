package com.alrobex.models;

import java.io.Serializable;
import java.util.List;

/**
 * The viewer's questions connection. The JSON key is edges, as in the other connections.
 */
public class Questions implements Serializable {

    private List<QuestionEdge> edges;

    public List<QuestionEdge> getQuestionEdges() {
        return edges;
    }
}
