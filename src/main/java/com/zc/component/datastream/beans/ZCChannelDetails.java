/*
 * Jackson maps a channel's id, name and description onto this bean, skipping unknown keys.
 */
package com.zc.component.datastream.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A DataStreams channel as the server describes it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZCChannelDetails {

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    /**
     * The id is a String, and it is what getChannelDetails, getLiveCount, publishData and
     * getTokenPair take.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Prints all three fields, showing "null" for any that are missing.
     */
    @Override
    public String toString() {
        return "ZCChannelDetails{id=" + id + ", name=" + name + ", description=" + description + '}';
    }
}
