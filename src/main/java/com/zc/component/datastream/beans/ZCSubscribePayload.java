/*
 * A WebSocket subscribe frame: the type is fixed to "subscribe", and streamingId is null until it
 * is set.
 */
package com.zc.component.datastream.beans;

public class ZCSubscribePayload {

    private final String type = "subscribe";
    private String streamingId;

    public String getType() {
        return type;
    }

    public String getStreamingId() {
        return streamingId;
    }

    public void setStreamingId(String streamingId) {
        this.streamingId = streamingId;
    }
}
