package com.alrobex.models;

import com.alrobex.graphql.response.Error;
import com.alrobex.socket.SocketWrapper;

import java.util.List;

/**
 * Root object of every GraphQL answer ("viewer" in data and in each mutation payload). Gson fills
 * only the fields a query selects, so for one request most of them stay null.
 */
public class Viewer {

    private Profile profile;
    private String accessToken;

    public AppConfig appConfig;
    public City ipCity;
    public List<City> cities;
    public DataAnalytics dataAnalytics;
    public Questions questions;
    public Events events;
    public SocketWrapper.WebSockets webSockets;
    /**
     * Set only when the checked email can't be used; its message is shown under the email field.
     */
    public Error emailError;

    public PageInfoEdges peopleAround;
    public PageInfoEdges dailyMatches;
    public PageInfoEdges quickMatches;
    public PageInfoEdges chatUsers;
    public PageInfoEdges likedUsers;
    public PageInfoEdges favoriteUsers;
    public PageInfoEdges blockedUsers;
    public PageInfoEdges hiddenUsers;
    public PageInfoEdges notificationUsers;

    public Profile getProfile() {
        return profile;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
