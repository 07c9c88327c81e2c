/*
 * Navigation options of a render: wait_time goes out only when set, because NON_NULL drops a null.
 */
package com.zc.component.smartbrowz;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ZCSmartBrowzNavigationOptions {

    /**
     * Time to wait after the page loads, in milliseconds.
     */
    @JsonProperty("wait_time")
    private Integer waitTime;

    private ZCSmartBrowzNavigationOptions() {
    }

    /**
     * The private constructor makes this the only way to build one; every call returns a new,
     * empty object.
     */
    public static ZCSmartBrowzNavigationOptions getInstance() {
        return new ZCSmartBrowzNavigationOptions();
    }

    public Integer getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(Integer waitTime) {
        this.waitTime = waitTime;
    }
}
