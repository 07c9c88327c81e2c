/*
 * Jackson maps a project's id and project_name onto this bean, ignoring any other keys.
 */
package com.zc.component;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A project as the server names one in project_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZCProjectDetail {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("project_name")
    private String projectName;

    /**
     * Null when the JSON has no id key.
     */
    public Long getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }
}
