/*
 * Jackson maps the token pair answer onto this bean; createWebSocketClient takes url, zuid and
 * key, in that order.
 */
package com.zc.component.datastream.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A token pair: url, zuid and key are what createWebSocketClient takes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZCTokenResponse {

    /**
     * A boxed Boolean, so it is null, not false, when the answer has no success key.
     */
    @JsonProperty("success")
    private Boolean success;

    @JsonProperty("zuid")
    private String zuid;

    @JsonProperty("key")
    private String key;

    @JsonProperty("url")
    private String url;

    public Boolean getSuccess() {
        return success;
    }

    public String getZuid() {
        return zuid;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Prints the key along with the other three fields.
     */
    @Override
    public String toString() {
        return "ZCTokenResponse{success=" + success + ", zuid=" + zuid + ", key=" + key + ", url=" + url + '}';
    }
}
