/*
 * Convert output types; @JsonValue writes PDF as "pdf" and SCREENSHOT as "screenshot".
 */
package com.zc.component.smartbrowz;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ZC_CONVERT_OUTPUT_TYPE {
    PDF, SCREENSHOT;

    @JsonValue
    public String value() {
        return name().toLowerCase();
    }
}
