/*
 * Holds one WebSocket message in one of two shapes, picked by the constructor used: published
 * data, or an API call given by url and method.
 */
package com.zc.component.datastream.beans;

/**
 * A message of the DataStreams WebSocket: published data, or an API call (url and method).
 */
public class ZCDataStreamMessageEvent {

    private String data;
    private String streamingId;
    private String url;
    private String method;

    /**
     * Data form: url and method stay null.
     */
    public ZCDataStreamMessageEvent(String data, String streamingId) {
        this.data = data;
        this.streamingId = streamingId;
    }

    /**
     * API-call form: data stays null; the parameter order differs from the data form.
     */
    public ZCDataStreamMessageEvent(String streamingId, String url, String method) {
        this.streamingId = streamingId;
        this.url = url;
        this.method = method;
    }

    public String getData() {
        return data;
    }

    public String getStreamingId() {
        return streamingId;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Prints all four fields, so the form that was not used shows "null" values.
     */
    @Override
    public String toString() {
        return "ZCDataStreamMessageEvent{streamingId=" + streamingId + ", data=" + data + ", url=" + url
                + ", method=" + method + '}';
    }
}
