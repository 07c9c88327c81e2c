/*
 * Screenshot options of a render; type goes out only when set.
 */
package com.zc.component.smartbrowz;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ZCSmartBrowzScreenshotOptions {

    /**
     * Image type: "png" or "jpeg".
     */
    @JsonProperty("type")
    private String type;

    private ZCSmartBrowzScreenshotOptions() {
    }

    /**
     * Each call returns a new object with no type, so type is left out of the JSON until setType
     * is called.
     */
    public static ZCSmartBrowzScreenshotOptions getInstance() {
        return new ZCSmartBrowzScreenshotOptions();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
