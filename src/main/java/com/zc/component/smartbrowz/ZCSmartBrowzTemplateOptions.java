/*
 * Holds a template id, its input and the same option objects as ZCSmartBrowzConvertDetails, but
 * with getters and no Jackson annotations. Its fields line up one to one with the convert body's
 * template and option setters, without url or html. Callers fill only what they need; in Example,
 * only templateId and templateInput are set, and every option stays null.
 */
package com.zc.component.smartbrowz;

import java.util.Map;

/**
 * A template to generate from, with its input and the options to render it with.
 */
public class ZCSmartBrowzTemplateOptions {

    /**
     * Null until setTemplateId is called.
     */
    private Long templateId;
    /**
     * Field names mapped to values; Example passes strings, which Map.of types as Object here.
     */
    private Map<String, Object> templateInput;
    /**
     * The option objects are held as given, so later changes to them show through this object.
     */
    private ZCSmartBrowzConvertOutputOptions outputDetails;
    private ZCSmartBrowzPDFOptions pdfDetails;
    private ZCSmartBrowzScreenshotOptions screenshotDetails;
    private ZCSmartBrowzPageOptions pageDetails;
    private ZCSmartBrowzNavigationOptions navigationDetails;

    private ZCSmartBrowzTemplateOptions() {
    }

    /**
     * Each call returns a new object with every field null.
     */
    public static ZCSmartBrowzTemplateOptions getInstance() {
        return new ZCSmartBrowzTemplateOptions();
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Map<String, Object> getTemplateInput() {
        return templateInput;
    }

    public void setTemplateInput(Map<String, Object> templateInput) {
        this.templateInput = templateInput;
    }

    public ZCSmartBrowzConvertOutputOptions getOutputDetails() {
        return outputDetails;
    }

    public void setOutputDetails(ZCSmartBrowzConvertOutputOptions outputDetails) {
        this.outputDetails = outputDetails;
    }

    public ZCSmartBrowzPDFOptions getPdfDetails() {
        return pdfDetails;
    }

    public void setPdfDetails(ZCSmartBrowzPDFOptions pdfDetails) {
        this.pdfDetails = pdfDetails;
    }

    public ZCSmartBrowzScreenshotOptions getScreenshotDetails() {
        return screenshotDetails;
    }

    public void setScreenshotDetails(ZCSmartBrowzScreenshotOptions screenshotDetails) {
        this.screenshotDetails = screenshotDetails;
    }

    public ZCSmartBrowzPageOptions getPageDetails() {
        return pageDetails;
    }

    public void setPageDetails(ZCSmartBrowzPageOptions pageDetails) {
        this.pageDetails = pageDetails;
    }

    public ZCSmartBrowzNavigationOptions getNavigationDetails() {
        return navigationDetails;
    }

    public void setNavigationDetails(ZCSmartBrowzNavigationOptions navigationDetails) {
        this.navigationDetails = navigationDetails;
    }
}
