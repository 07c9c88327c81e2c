/*
 * Jackson target for a tech-stack lookup answer: the website and its technology names, bound by
 * @JsonProperty, read through getters, with extra keys ignored.
 */
package com.zc.component.smartbrowz.dataverse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The technologies that a website uses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZCDataverseTechDetails {

    @JsonProperty("website")
    private String website;

    /**
     * Stays null when the response has no technologies key.
     */
    @JsonProperty("technologies")
    private List<String> technologies;

    public String getWebsite() {
        return website;
    }

    public List<String> getTechnologies() {
        return technologies;
    }

    @Override
    public String toString() {
        return "ZCDataverseTechDetails{website=" + website + ", technologies=" + technologies + '}';
    }
}
