package com.zc.component.smartbrowz.browsergrid;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Filled by ZCBrowserGrid.getGridNodes from the live_stats response. When that response element is
 * null, every field here stays null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)

public class ZCBrowserGridNode {

    @JsonProperty("node_count")
    private Integer nodeCount;

    /**
     * The JSON key session_count fills browserCount, which is read and written through the
     * LiveBrowsersCount accessors.
     */
    @JsonProperty("session_count")
    private Integer browserCount;

    @JsonProperty("session_queue_size")
    private Integer browserQueueSize;

    /**
     * Gets the count of Nodes
     * 
     * @return {@link Integer} Node Count
     */
    public Integer getNodeCount() {
        return nodeCount;
    }

    /**
     * Sets the count of Nodes
     * 
     * @param nodeCount
     */
    public void setNodeCount(Integer nodeCount) {
        this.nodeCount = nodeCount;
    }

    /**
     * Gets the count of live/active Browsers
     * 
     * @return {@link Integer} Live Browsers Count
     */
    public Integer getLiveBrowsersCount() {
        return browserCount;
    }

    /**
     * Sets the count of live/active Browsers
     * 
     * @param count Live Browsers Count
     */
    public void setLiveBrowsersCount(Integer count) {
        browserCount = count;
    }

    /**
     * Gets the Browser queue size
     * 
     * @return {@link Integer} Browser queue size
     */
    public Integer getBrowserQueueSize() {
        return browserQueueSize;
    }

    /**
     * Sets the Browser queue size
     * 
     * @param {@link Integer} Browser queue size
     */
    public void setBrowserQueueSize(Integer browserQueueSize) {
        this.browserQueueSize = browserQueueSize;
    }

}
