/*
 * Holds an acknowledgement payload made of a message type and a streaming id, with a getter and
 * setter for each.
 */
package com.zc.component.datastream.beans;

public class ZCAckPayload {
    /**
     * Starts as "ack" under both constructors, and only setType changes it.
     */
    private String type = "ack";
    private String streamingId;

    public ZCAckPayload() {
    }

    public ZCAckPayload(String streamingId) {
        this.streamingId = streamingId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStreamingId() {
        return streamingId;
    }

    public void setStreamingId(String streamingId) {
        this.streamingId = streamingId;
    }
}
