/*
 * PDF options of a render; format and landscape each go out only when set.
 */
package com.zc.component.smartbrowz;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ZCSmartBrowzPDFOptions {

    /**
     * Paper format, such as "A4" or "Letter".
     */
    @JsonProperty("format")
    private String format;

    /**
     * A boxed Boolean, so it can stay unset and be left out, rather than being sent as false.
     */
    @JsonProperty("landscape")
    private Boolean landscape;

    private ZCSmartBrowzPDFOptions() {
    }

    /**
     * Each call returns a new object with both options unset.
     */
    public static ZCSmartBrowzPDFOptions getInstance() {
        return new ZCSmartBrowzPDFOptions();
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Boolean getLandscape() {
        return landscape;
    }

    public void setLandscape(Boolean landscape) {
        this.landscape = landscape;
    }
}
