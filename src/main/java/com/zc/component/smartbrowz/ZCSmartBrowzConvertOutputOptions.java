/*
 * Holds a convert request's output_type; Jackson omits it when it is null.
 */
package com.zc.component.smartbrowz;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ZCSmartBrowzConvertOutputOptions {

    @JsonProperty("output_type")
    private ZC_CONVERT_OUTPUT_TYPE outputType;

    private ZCSmartBrowzConvertOutputOptions() {
    }

    /**
     * Each call returns a new object with no output type set.
     */
    public static ZCSmartBrowzConvertOutputOptions getInstance() {
        return new ZCSmartBrowzConvertOutputOptions();
    }

    public ZC_CONVERT_OUTPUT_TYPE getOutputType() {
        return outputType;
    }

    public void setOutputType(ZC_CONVERT_OUTPUT_TYPE outputType) {
        this.outputType = outputType;
    }
}
