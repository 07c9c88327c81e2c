package com.zc.component.datastream.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class representing the response for a live count of connections on a channel.
 * This class maps to the JSON response structure containing connection count information.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZCChannelLiveCountResponse {
    /**
     * Maps the JSON key "connections". Because it is a primitive int, a missing key leaves 0, and
     * NON_NULL never omits it when serializing. Unknown response fields are ignored.
     */
    @JsonProperty("connections")private int liveConnections;
    public int getLiveConnections() {
        return liveConnections;
    }
    public void setLiveConnections(int liveConnections) {
        this.liveConnections = liveConnections;
    }
    @Override
    public String toString() {
        return "ZCChannelLiveCountResponse{" +
                "connections=" + liveConnections +
                '}';
    }
}
