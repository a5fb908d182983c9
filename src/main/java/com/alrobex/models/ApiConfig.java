/*
 * Holds server settings that Gson fills from dotted keys such as api.host and turns into
 * connection URLs. Only fields marked Expose take part when Gson is set to require that
 * annotation. Each URL getter checks the parts it needs and returns a fixed default string when
 * any of them is null or empty.
 */
package com.alrobex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiConfig extends BaseModel implements Serializable {
    /**
     * Name under which a saved instance of this config is kept.
     */
    public static final String FILE_NAME_SAVED_INSTANCE = "ApiConfigSavedInstance";

    @SerializedName("api.protocol")
    @Expose
    private String apiProtocol;
    @SerializedName("api.host")
    @Expose
    private String apiHost;
    @SerializedName("api.port")
    @Expose
    private Integer apiPort;
    @SerializedName("api.path")
    @Expose
    private String apiPath;
    @SerializedName("api.available")
    @Expose
    private Integer apiAvailable;
    @SerializedName("ws.protocol")
    @Expose
    private String wsProtocol;
    @SerializedName("ws.host")
    @Expose
    private String wsHost;
    @SerializedName("ws.port")
    @Expose
    private Integer wsPort;
    @SerializedName("ws.available")
    @Expose
    private Integer wsAvailable;
    @SerializedName("queries.version")
    @Expose
    private String queriesVersion;
    @SerializedName("app.config.fields")
    @Expose
    private String appConfigFields;

    public String getAppConfigFields() {
        return appConfigFields;
    }

    public String getWsHost() {
        return wsHost;
    }

    public String getBaseApiUrl() {
        if (apiProtocol != null && !apiProtocol.isEmpty() && apiHost != null && !apiHost.isEmpty()) {
            return apiProtocol + "://" + apiHost;
        } else {
            return "https://api.datingapp.example";
        }
    }

    public String getSocketUrl() {
        if (wsProtocol != null && !wsProtocol.isEmpty()
                && wsHost != null && !wsHost.isEmpty() && wsPort != null) {
            return wsProtocol + "://" + wsHost + ":" + wsPort;
        } else {
            return "https://wss.datingapp.example:3443";
        }
    }
}
