/*
 * Holds one company record that ZCDataverseService.getEnrichedLead reads with Jackson. Five
 * private fields are bound to snake_case JSON keys by @JsonProperty and read only through getters,
 * and unknown keys are ignored.
 */
package com.zc.component.smartbrowz.dataverse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A company found for a lead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZCDataverseLeadDetails {

    @JsonProperty("name")
    private String name;

    @JsonProperty("website")
    private String website;

    @JsonProperty("industry")
    private String industry;

    /**
     * Boxed Integer, so a missing or null employee_count stays null instead of becoming 0.
     */
    @JsonProperty("employee_count")
    private Integer employeeCount;

    @JsonProperty("country")
    private String country;

    public String getName() {
        return name;
    }

    public String getWebsite() {
        return website;
    }

    public String getIndustry() {
        return industry;
    }

    public Integer getEmployeeCount() {
        return employeeCount;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public String toString() {
        // Prints null for any field the response lacked.
        return "ZCDataverseLeadDetails{name=" + name + ", website=" + website + ", industry=" + industry
                + ", employeeCount=" + employeeCount + ", country=" + country + '}';
    }
}
