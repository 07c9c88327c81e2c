package com.zc.component.smartbrowz.dataverse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zc.api.APIConstants;
import com.zc.api.APIRequest;
import com.zc.common.ZCProjectConfig;
import com.zc.validators.PreValidation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Dataverse lookups of the browser360 API: each posts its criteria as JSON to
 * APP_DOMAIN/browser360/v1/project/<projectId>/dataverse/<lookup>.
 */
public class ZCDataverseService {

    private ZCProjectConfig project;

    private ZCDataverseService(ZCProjectConfig project) {
        this.project = project;
    }

    public static ZCDataverseService getInstance(ZCProjectConfig project) {
        return new ZCDataverseService(project);
    }

    /**
     * @param leadCritiria lead parameters, such as the company's name or website
     * @return details of the company that the criteria match
     */
    public ZCDataverseLeadDetails getEnrichedLead(HashMap<String, String> leadCritiria) throws Exception {
        PreValidation.checkNotNull(leadCritiria, "leadCritiria Cannot be Null");
        JSONObject lead = (JSONObject) executeRequest("lead", new JSONObject(leadCritiria)).get(0);
        return new ObjectMapper().readValue(lead.toString(), ZCDataverseLeadDetails.class);
    }

    /**
     * @param websiteUrl website whose technologies are looked up
     * @return the technologies that the website uses
     */
    public ZCDataverseTechDetails findTechStack(String websiteUrl) throws Exception {
        PreValidation.checkNotNull(websiteUrl, "websiteUrl Cannot be Null");
        JSONObject body = new JSONObject(Map.of("website_url", websiteUrl));
        JSONObject tech = (JSONObject) executeRequest("tech-stack", body).get(0);
        return new ObjectMapper().readValue(tech.toString(), ZCDataverseTechDetails.class);
    }

    /**
     * @param leadCritiria lead parameters, such as the company's name or website
     * @return names of the companies similar to the one that the criteria match
     */
    public List<String> getSimilarCompanies(HashMap<String, String> leadCritiria) throws Exception {
        PreValidation.checkNotNull(leadCritiria, "leadCritiria Cannot be Null");
        List<String> companies = new ArrayList<>();
        for (Object company : executeRequest("similar-companies", new JSONObject(leadCritiria))) {
            companies.add(String.valueOf(company));
        }
        return companies;
    }

    private JSONArray executeRequest(String lookup, JSONObject body) throws Exception {
        APIRequest request = new APIRequest();
        request.setRequestProject(project);
        request.setRequestBody(body);
        request.setUrl(new StringJoiner("/").add(APIConstants.APP_DOMAIN).add("browser360").add("v1")
                .add("project").add(project.getProjectId().toString()).add("dataverse").add(lookup).toString());
        request.setRequestMethod(APIConstants.RequestMethod.POST);
        request.setComponentName(APIConstants.COMPONENTS.BROWSER360);
        return request.getResponse().getResponseJSON();
    }
}
