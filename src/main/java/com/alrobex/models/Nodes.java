/*
 * Plain holder for lists of cities, photos and questions, with no behaviour.
 */
package com.alrobex.models;

import java.util.List;

public class Nodes {

    public List<City> cities;
    public List<PhotosNode> photos;
    public List<Question> questions;
}
