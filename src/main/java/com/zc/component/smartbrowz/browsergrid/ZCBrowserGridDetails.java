package com.zc.component.smartbrowz.browsergrid;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zc.component.ZCProjectDetail;
import com.zc.component.ZCUserDetail;
import com.zc.validators.DefaultTimezonetoProjectTimezoneConversion;

import java.util.Date;
import java.util.HashMap;

/**
 * Null fields are left out when this object is serialized. Response fields with no matching
 * property are skipped instead of failing deserialization.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZCBrowserGridDetails {

    @JsonProperty("browser_version")
    private HashMap<String, String> browserVersion;

    /**
     * All Integer and Long fields are boxed, so each one is null when the response omits it.
     */
    @JsonProperty("config_type")
    private Integer configType;

    @JsonProperty("created_by")
    private ZCUserDetail createdBy;

    /**
     * Jackson passes the parsed value through DefaultTimezonetoProjectTimezoneConversion when
     * reading created_time. setCreatedTime stores its argument without that converter.
     */
    @JsonDeserialize(converter = DefaultTimezonetoProjectTimezoneConversion.class)
    @JsonProperty("created_time")
    private Date createdTime;

    /**
     * The JSON name is endpoint_type, while the accessors are spelled getEndPointType and
     * setEndPointType.
     */
    @JsonProperty("endpoint_type")
    private Integer endpointType;

    @JsonProperty("id")
    private Long id;

    /**
     * maxNodesCount and maxSessionCount are stored as received, and no range check is made here.
     */
    @JsonProperty("max_nodes_count")
    private Integer maxNodesCount;

    @JsonProperty("max_session_count")
    private Integer maxSessionCount;

    @JsonProperty("memory")
    private Integer memory;

    @JsonProperty("modified_by")
    private ZCUserDetail modifiedBy;

    /**
     * Converted the same way as createdTime, on deserialization only.
     */
    @JsonDeserialize(converter = DefaultTimezonetoProjectTimezoneConversion.class)
    @JsonProperty("modified_time")
    private Date modifiedTime;

    @JsonProperty("name")
    private String name;

    /**
     * The JSON key is project_id, but the value is read as a ZCProjectDetail object, not a number.
     */
    @JsonProperty("project_id")
    private ZCProjectDetail projectDetail;

    /**
     * Gets the Browser Version for which the Browser Grid will be created
     * 
     * @return {@link HashMap} with browser name and its version to be used as key
     *         value pair
     */
    public HashMap<String, String> getBrowserVersion() {
        // Returns the stored map itself, so changes made through it alter this object.
        return browserVersion;
    }

    /**
     * Sets the Browser Version for which the Browser Grid will be created
     * 
     * @param {@link HashMap} with browser name and its version to be used as key
     *                        value pair
     */
    public void setBrowserVersion(HashMap<String, String> browserVersion) {
        // Keeps the caller's map by reference, so later changes to it show through
        // getBrowserVersion.
        this.browserVersion = browserVersion;
    }

    /**
     * Gets the config type to be used for creating the Browser Grid
     * 
     * @return Config type
     */
    public Integer getConfigType() {
        return configType;
    }

    /**
     * Sets the config type to be used for creating the Browser Grid
     * 
     * @param {@link Integer} Config type
     */
    public void setConfigType(Integer configType) {
        this.configType = configType;
    }

    /**
     * Gets user details of the person who created the Browser Grid
     * 
     * @return An instance of {@link ZCUserDetail}
     */
    public ZCUserDetail getCreatedBy() {
        return createdBy;
    }

    /**
     * Sets user details of the person who created the Browser Grid
     * 
     * @param {@link ZCUserDetail} User Details
     */
    public void setCreatedBy(ZCUserDetail createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Gets the Browser Grid created time
     * 
     * @return {@link Date} at which the browser grid was created
     */
    public Date getCreatedTime() {
        return createdTime;
    }

    /**
     * Sets the Browser Grid created time
     * 
     * @param {@link Date} at which the browser grid was created
     */
    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Gets the endpoint type of the Grid
     * 
     * @return {@link Integer} signifying the endpoint type
     */
    public Integer getEndPointType() {
        return endpointType;
    }

    /**
     * Sets the endpoint type of the Grid
     * 
     * @param {@link Integer} signifying the endpoint type
     */
    public void setEndPointType(Integer endpointType) {
        this.endpointType = endpointType;
    }

    /**
     * Gets the ID of the Browser Grid
     * 
     * @return Browser Grid ID
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the ID of the Browser Grid
     * 
     * @param Browser Grid ID
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Gets the maximum number of nodes that can be spawned in this Grid
     * 
     * @return Maximum nodes count
     */
    public Integer getMaxNodesCount() {
        return maxNodesCount;
    }

    /**
     * Sets the maximum number of nodes that can be spawned in this Grid
     * 
     * @param {@link Integer} Maximum nodes count
     */
    public void setMaxNodesCount(Integer maxNodesCount) {
        this.maxNodesCount = maxNodesCount;
    }

    /**
     * Gets the maximum number of browser/browser sessions that can be spawned in
     * this Grid
     * 
     * @return Max session count
     */
    public Integer getMaxSessionCount() {
        return maxSessionCount;
    }

    /**
     * Sets the maximum number of browser/browser sessions that can be spawned in
     * this Grid
     * 
     * @param {@link Integer} Max session count
     */
    public void setMaxSessionCount(Integer maxSessionCount) {
        this.maxSessionCount = maxSessionCount;
    }

    /**
     * Gets the memory allocated for each browser/browser session in the given Grid
     * 
     * @return {@link Integer} memory
     */
    public Integer getMemory() {
        return memory;
    }

    /**
     * Sets the memory that will be allocated for each browser/browser session
     * in the given Grid
     * 
     * @param memory
     */
    public void setMemory(Integer memory) {
        this.memory = memory;
    }

    /**
     * Gets user details of the person who modified the given Browser Grid
     * 
     * @return An instance of {@link ZCUserDetail}
     */
    public ZCUserDetail getModifiedBy() {
        return modifiedBy;
    }

    /**
     * Sets user details of the person who modified the given Browser Grid
     * 
     * @param {@link ZCUserDetail} User Details
     */
    public void setModifiedBy(ZCUserDetail modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     * Gets the Browser Grid modified time
     * 
     * @return {@link Date} at which the browser grid was modified
     */
    public Date getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Sets the Browser Grid modified time
     * 
     * @param {@link Date} at which the browser grid was modified
     */
    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * Gets the name of the Browser Grid
     * 
     * @return Grid name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the Browser Grid
     * 
     * @param Grid name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get details of the project using which the Grid was created
     * 
     * @return An instance of {@link ZCProjectDetail}
     */
    public ZCProjectDetail getProjectDetail() {
        return projectDetail;
    }

    /**
     * Set details of the project using which the Grid was created
     * 
     * @param An instance of {@link ZCProjectDetail}
     */
    public void setProjectDetail(ZCProjectDetail projectDetail) {
        this.projectDetail = projectDetail;
    }
}
