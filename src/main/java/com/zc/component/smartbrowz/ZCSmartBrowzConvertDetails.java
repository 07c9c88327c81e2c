/*
 * Builds the JSON body of a convert request through setters only; Jackson serializes the annotated
 * private fields directly. NON_NULL leaves out every field that was never set, so a body with only
 * html set serializes as {"html":"..."}. Each options object is nested under its own key.
 * getInstance returns a new empty body on each call because the constructor is private.
 */
package com.zc.component.smartbrowz;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The body of a convert request: a source (url, html or template) and the options to render it with.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ZCSmartBrowzConvertDetails {

    @JsonProperty("url")
    private String url;

    @JsonProperty("html")
    private String html;

    /**
     * A Long, so it serializes as a JSON number under template_id.
     */
    @JsonProperty("template_id")
    private Long templateId;

    /**
     * Serialized as a JSON object of the template's input fields.
     */
    @JsonProperty("template_input")
    private Map<String, Object> templateInput;

    /**
     * The Java field name differs from its key: it goes out as output_options, and the same
     * renaming holds for the four option fields below.
     */
    @JsonProperty("output_options")
    private ZCSmartBrowzConvertOutputOptions outputDetails;

    @JsonProperty("pdf_options")
    private ZCSmartBrowzPDFOptions pdfDetails;

    @JsonProperty("screenshot_options")
    private ZCSmartBrowzScreenshotOptions screenshotDetails;

    @JsonProperty("page_options")
    private ZCSmartBrowzPageOptions pageDetails;

    @JsonProperty("navigation_options")
    private ZCSmartBrowzNavigationOptions navigationDetails;

    private ZCSmartBrowzConvertDetails() {
    }

    public static ZCSmartBrowzConvertDetails getInstance() {
        return new ZCSmartBrowzConvertDetails();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public void setTemplateInput(Map<String, Object> templateInput) {
        this.templateInput = templateInput;
    }

    public void setOutputDetails(ZCSmartBrowzConvertOutputOptions outputDetails) {
        this.outputDetails = outputDetails;
    }

    public void setPdfDetails(ZCSmartBrowzPDFOptions pdfDetails) {
        this.pdfDetails = pdfDetails;
    }

    public void setScreenshotDetails(ZCSmartBrowzScreenshotOptions screenshotDetails) {
        this.screenshotDetails = screenshotDetails;
    }

    public void setPageDetails(ZCSmartBrowzPageOptions pageDetails) {
        this.pageDetails = pageDetails;
    }

    public void setNavigationDetails(ZCSmartBrowzNavigationOptions navigationDetails) {
        this.navigationDetails = navigationDetails;
    }
}
