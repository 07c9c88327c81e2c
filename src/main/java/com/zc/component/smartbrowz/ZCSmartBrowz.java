package com.zc.component.smartbrowz;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zc.api.APIConstants;
import com.zc.api.APIRequest;
import com.zc.api.FileAPIResponse;
import com.zc.common.ZCLogger;
import com.zc.common.ZCProject;
import com.zc.common.ZCProjectConfig;
import com.zc.component.smartbrowz.dataverse.ZCDataverseLeadDetails;
import com.zc.component.smartbrowz.dataverse.ZCDataverseService;
import com.zc.component.smartbrowz.dataverse.ZCDataverseTechDetails;
import com.zc.exception.ZCClientException;
import com.zc.validators.PreValidation;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Entry point for the browser360 convert endpoint. Each instance is bound to one project config,
 * which supplies the project ID in the URL and the project for each request. The deprecated lead
 * and tech methods forward to ZCDataverseService for the same project.
 */
public class ZCSmartBrowz {

    private ZCProjectConfig project;

    private ZCSmartBrowz(ZCProjectConfig project) {
        this.project = project;
    }

    /**
     * This method will return the ZCSmartBrowz associated with the project which was set as default
     * @return ZCSmartBrowz instance associated with the project which was set as default
     * @throws Exception if no default project is set
     */
    public static ZCSmartBrowz getInstance() throws Exception {
        ZCProjectConfig _project = ZCProject.getDefaultProjectConfig();
        if (_project == null) {
            throw new ZCClientException("No Default project");
        }
        return new ZCSmartBrowz(_project);
    }

    /**
     * This method will return ZCSmartBrowz associated with the specified project
     * @param project ZCProject object
     * @return ZCSmartBrowz object
     */
    public static ZCSmartBrowz getInstance(ZCProject project) {
        return new ZCSmartBrowz(project.getConfig());
    }

    /**
     * Joined with "/" into APP_DOMAIN/browser360/v1/project/<projectId>/convert, so project 42
     * gives APP_DOMAIN/browser360/v1/project/42/convert. A null project ID makes toString throw
     * NullPointerException.
     */
    private String constructURL() throws Exception {
        return new StringJoiner("/").add(APIConstants.APP_DOMAIN).add("browser360").add("v1")
                .add("project").add(project.getProjectId().toString()).add("convert").toString();
    }

    /**
     * This method will help user get a ConvertDetails Object from Source, source can be URL or HTML String.
     * @param source URL or HTML String
     * @return ZCSmartBrowzConvertDetails Object
     */
    private ZCSmartBrowzConvertDetails getConvertDetailsFromSource(String source) {
        // Null is rejected here. An empty string is not rejected; it fails URL parsing and is sent
        // as HTML.
        PreValidation.checkNotNull(source, "source cannot be null");
        ZCSmartBrowzConvertDetails convertDetails = ZCSmartBrowzConvertDetails.getInstance();
        try {
            new URL(source).toURI();
            convertDetails.setUrl(source);
        } catch (Exception e) {
            convertDetails.setHtml(source);
        }
        return convertDetails;
    }

    /**
     * This method will execute Convert API Request with ConvertDetails Object Passed
     * @param convertDetails ZCSmartBrowzConvertDetails Object
     * @return Result of the API Request
     * @throws Exception
     */
    private InputStream executeRequest(ZCSmartBrowzConvertDetails convertDetails) throws Exception {
        // The body is built by a round trip. Jackson writes convertDetails using its annotations,
        // and json-simple parses that text back so setRequestBody receives a JSONObject. A bean
        // serializes to a JSON object, which json-simple parses to a Map, so the cast holds.
        JSONParser parser = new JSONParser();
        ObjectMapper objectMapper = new ObjectMapper();

        String json = objectMapper.writeValueAsString(convertDetails);
        JSONObject jsonObject = new JSONObject((Map) parser.parse(json));

        APIRequest request = new APIRequest();
        request.setRequestProject(project);
        request.setRequestBody(jsonObject);
        String url = constructURL();
        request.setUrl(url);
        request.setRequestMethod(APIConstants.RequestMethod.POST);
        request.setComponentName(APIConstants.COMPONENTS.BROWSER360);
        // The response is read as a file, and its body stream is handed to the caller unread.
        FileAPIResponse response = request.getFileResponse();
        return response.getFileAsStream();
    }

    /**
     * This method will help convert the source to PDF
     * @param convertDetails ZCSmartBrowzConvertDetails Object
     * @return Result of the API Request
     * @throws Exception
     */
    public InputStream convertToPdf(ZCSmartBrowzConvertDetails convertDetails) throws Exception {
        PreValidation.checkNotNull(convertDetails, "ZCSmartBrowzConvertDetails Object Cannot be Null");

        // The output type is forced here. Any output details already on the passed object are
        // replaced, and the caller's object is changed in place, so reusing it for takeScreenshot
        // switches the type.
        ZCSmartBrowzConvertOutputOptions outputOption = ZCSmartBrowzConvertOutputOptions.getInstance();
        outputOption.setOutputType(ZC_CONVERT_OUTPUT_TYPE.PDF);
        convertDetails.setOutputDetails(outputOption);

        return executeRequest(convertDetails);
    }

    /**
     * This method will help convert the source to PDF
     * @param source Source can be URL or HTML String
     * @param pdfOptions ZCSmartBrowzPDFOptions Object
     * @param pageOptions ZCSmartBrowzPageOptions Object
     * @param navigationOptions ZCSmartBrowzNavigationOptions Object
     * @return Result of the API Request
     * @throws Exception
     */
    public InputStream convertToPdf(String source, ZCSmartBrowzPDFOptions pdfOptions,
                                    ZCSmartBrowzPageOptions pageOptions,
                                    ZCSmartBrowzNavigationOptions navigationOptions) throws Exception{
        ZCSmartBrowzConvertDetails convertDetails = getConvertDetailsFromSource(source);
        // Option objects may be null and are stored as given. The source check in
        // getConvertDetailsFromSource runs before any of them.
        convertDetails.setPdfDetails(pdfOptions);
        convertDetails.setPageDetails(pageOptions);
        convertDetails.setNavigationDetails(navigationOptions);
        return convertToPdf(convertDetails);
    }

    /**
     * This method will help convert the source to PDF
     * @param source Source can be URL or HTML String
     * @return Result of the API Request
     * @throws Exception
     */
    public InputStream convertToPdf(String source) throws Exception {
        ZCSmartBrowzConvertDetails convertDetails = getConvertDetailsFromSource(source);
        return convertToPdf(convertDetails);
    }

    /**
     * This method will help to take Screenshot of the source
     * @param convertDetails ZCSmartBrowzConvertDetails Object
     * @return Result of the API Request
     * @throws Exception
     */
    public InputStream takeScreenshot(ZCSmartBrowzConvertDetails convertDetails) throws Exception {
        PreValidation.checkNotNull(convertDetails, "ZCSmartBrowzConvertDetails Object Cannot be Null");

        // Same as convertToPdf, but forces SCREENSHOT output and replaces any output details
        // already set on the caller's object.
        ZCSmartBrowzConvertOutputOptions outputOption = ZCSmartBrowzConvertOutputOptions.getInstance();
        outputOption.setOutputType(ZC_CONVERT_OUTPUT_TYPE.SCREENSHOT);
        convertDetails.setOutputDetails(outputOption);

        return executeRequest(convertDetails);
    }

    /**
     * This method will help to take Screenshot of the source
     * @param source Source can be URL or HTML String
     * @param screenshotOptions ZCSmartBrowzScreenshotOptions Object
     * @param pageOptions ZCSmartBrowzPageOptions Object
     * @param navigationOptions ZCSmartBrowzNavigationOptions Object
     * @return Result of the API Request
     * @throws Exception
     */
    public InputStream takeScreenshot(String source, ZCSmartBrowzScreenshotOptions screenshotOptions,
                                      ZCSmartBrowzPageOptions pageOptions,
                                      ZCSmartBrowzNavigationOptions navigationOptions) throws Exception{
        ZCSmartBrowzConvertDetails convertDetails = getConvertDetailsFromSource(source);
        convertDetails.setScreenshotDetails(screenshotOptions);
        convertDetails.setPageDetails(pageOptions);
        convertDetails.setNavigationDetails(navigationOptions);
        return takeScreenshot(convertDetails);
    }

    /**
     * This method will help to take Screenshot of the source
     * @param source Source can be URL or HTML String
     * @return Result of the API Request
     * @throws Exception
     */
    public InputStream takeScreenshot(String source) throws Exception {
        ZCSmartBrowzConvertDetails convertDetails = getConvertDetailsFromSource(source);
        return takeScreenshot(convertDetails);
    }

    /**
     * This method will help to generate the output using the already available template.
     * @param templateDetails ZCSmartBrowzTemplateOptions Object
     * @return Result of the API Request
     * @throws Exception
     */
    public InputStream generateFromTemplate(ZCSmartBrowzTemplateOptions templateDetails) throws Exception {
        // Only templateId is checked; a null templateDetails throws NullPointerException here.
        // Output details are copied from the template options unchanged, unlike the convert
        // methods, which force their own type.
        PreValidation.checkNotNull(templateDetails.getTemplateId(), "templateId Cannot be Null");

        ZCSmartBrowzConvertDetails convertDetails =  ZCSmartBrowzConvertDetails.getInstance();
        convertDetails.setNavigationDetails(templateDetails.getNavigationDetails());
        convertDetails.setOutputDetails(templateDetails.getOutputDetails());
        convertDetails.setPageDetails(templateDetails.getPageDetails());
        convertDetails.setPdfDetails(templateDetails.getPdfDetails());
        convertDetails.setScreenshotDetails(templateDetails.getScreenshotDetails());
        convertDetails.setTemplateId(templateDetails.getTemplateId());
        convertDetails.setTemplateInput(templateDetails.getTemplateInput());

        return executeRequest(convertDetails);
    }

    /**
     * This method will help to generate the output using the already available template.
     * @param templateId template id
     * @return Result of the API Request
     * @throws Exception
     */
    public InputStream generateFromTemplate(Long templateId) throws Exception {
        ZCSmartBrowzTemplateOptions templateOptions = ZCSmartBrowzTemplateOptions.getInstance();
        // A null templateId is caught by the check in the other overload.
        templateOptions.setTemplateId(templateId);

        return generateFromTemplate(templateOptions);
    }


    /**
     * This method will return lead enrichment details for the given lead (for which the details need to be searched)
     * @param leadCritiria leadCritiria Map which contains the lead parameters
     * @return ZCDataverseLeadDetails object which enriched details.
     * @throws Exception if error occurs
     * @deprecated This method need not be used. Instead, {@link com.zc.component.smartbrowz.dataverse.ZCDataverse}'s getEnrichedLead method should be used.
     */
    @Deprecated
    public ZCDataverseLeadDetails getEnrichedLead(HashMap<String, String> leadCritiria) throws Exception {
        // This warning is logged on every call, not once.
        ZCLogger.LOGGER.warning("This method com.zc.component.smartbrowz.ZCSmartBrowz.getEnrichedLead is deprecated. Please use com.zc.component.smartbrowz.dataverse.ZCDataverse.getEnrichedLead instead.");
        return ZCDataverseService.getInstance(project).getEnrichedLead(leadCritiria);
    }

    /**
     * This method will return tech details for the given website url (for which the details need to be searched)
     * @param websiteUrl websiteUrl for which the details need to be searched
     * @return ZCDataverseTechDetails object.
     * @throws Exception if error occurs
     * @deprecated This method need not be used. Instead, {@link com.zc.component.smartbrowz.dataverse.ZCDataverse}'s findTechStack method should be used.
     */
    @Deprecated
    public ZCDataverseTechDetails findTechStack(String websiteUrl) throws Exception {
        ZCLogger.LOGGER.warning("This method com.zc.component.smartbrowz.ZCSmartBrowz.findTechStack is deprecated. Please use com.zc.component.smartbrowz.dataverse.ZCDataverse.findTechStack instead.");
        return ZCDataverseService.getInstance(project).findTechStack(websiteUrl);
    }

    /**
     * This method will return list of similar companies for a given lead (for which the details need to be searched)
     * @param leadCritiria leadCritiria Map which contains the lead parameters
     * @return List of String which will be company names
     * @throws Exception if error occurs
     * @deprecated This method need not be used. Instead, {@link com.zc.component.smartbrowz.dataverse.ZCDataverse}'s getSimilarCompanies method should be used.
     */
    @Deprecated
    public List<String> getSimilarCompanies(HashMap<String, String> leadCritiria) throws Exception {
        ZCLogger.LOGGER.warning("This method com.zc.component.smartbrowz.ZCSmartBrowz.getSimilarCompanies is deprecated. Please use com.zc.component.smartbrowz.dataverse.ZCDataverse.getSimilarCompanies instead.");
        return ZCDataverseService.getInstance(project).getSimilarCompanies(leadCritiria);
    }

}
