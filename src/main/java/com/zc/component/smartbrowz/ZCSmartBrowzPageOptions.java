/*
 * Page size options of a render; width and height each go out only when set.
 */
package com.zc.component.smartbrowz;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ZCSmartBrowzPageOptions {

    /**
     * Page width in pixels.
     */
    @JsonProperty("width")
    private Integer width;

    /**
     * Page height in pixels.
     */
    @JsonProperty("height")
    private Integer height;

    /**
     * Private constructor, so instances come only from getInstance.
     */
    private ZCSmartBrowzPageOptions() {
    }

    /**
     * Each call returns a new object with neither size set.
     */
    public static ZCSmartBrowzPageOptions getInstance() {
        return new ZCSmartBrowzPageOptions();
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
