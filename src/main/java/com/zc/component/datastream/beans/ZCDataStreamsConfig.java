/*
 * Carries the four settings for a WebSocket client: URL, ZUID, key and a logging flag, all set
 * together by the single constructor and changeable afterwards through setters.
 */
package com.zc.component.datastream.beans;

public class ZCDataStreamsConfig {
    private String url;
    private String zuid;
    private String key;
    private boolean loggingEnabled;

    /**
     * Stores its arguments unchecked; ZCDatastream.createWebSocketClient rejects only a null
     * config, while its string overload rejects a blank url, zuid or key.
     */
    public ZCDataStreamsConfig(String url, String zuid, String key, boolean loggingEnabled) {
        this.url = url;
        this.zuid = zuid;
        this.key = key;
        this.loggingEnabled = loggingEnabled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZuid() {
        return zuid;
    }

    public void setZuid(String zuid) {
        this.zuid = zuid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }
}
