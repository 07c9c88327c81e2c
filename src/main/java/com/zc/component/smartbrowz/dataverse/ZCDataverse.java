package com.zc.component.smartbrowz.dataverse;

import com.zc.common.ZCProject;
import com.zc.common.ZCProjectConfig;
import com.zc.exception.ZCClientException;

import java.util.HashMap;
import java.util.List;

/**
 * This class is a library for the Dataverse lookups of a project.
 * <br>A sample code to create a Dataverse Object.
 * <br><b>:-</b>
 * <pre>
 * ZCDataverse dataverse = ZCDataverse.getInstance();
 * </pre>
 */
public class ZCDataverse {

    private ZCProjectConfig project;

    private ZCDataverse(ZCProjectConfig project) {
        this.project = project;
    }

    /**
     * This method will return the ZCDataverse associated with the project which was set as default
     * @return ZCDataverse instance associated with the project which was set as default
     * @throws Exception if no default project is set
     */
    public static ZCDataverse getInstance() throws Exception {
        ZCProjectConfig project = ZCProject.getDefaultProjectConfig();
        if (project == null) {
            throw new ZCClientException("No Default project");
        }
        return new ZCDataverse(project);
    }

    /**
     * This method will return ZCDataverse associated with the specified project
     * @param project ZCProject object
     * @return ZCDataverse object
     */
    public static ZCDataverse getInstance(ZCProject project) {
        return new ZCDataverse(project.getConfig());
    }

    /**
     * This method will return lead enrichment details for the given lead (for which the details need to be searched)
     * @param leadCritiria leadCritiria Map which contains the lead parameters
     * @return ZCDataverseLeadDetails object which enriched details.
     * @throws Exception if error occurs
     */
    public ZCDataverseLeadDetails getEnrichedLead(HashMap<String, String> leadCritiria) throws Exception {
        return ZCDataverseService.getInstance(project).getEnrichedLead(leadCritiria);
    }

    /**
     * This method will return tech details for the given website url (for which the details need to be searched)
     * @param websiteUrl websiteUrl for which the details need to be searched
     * @return ZCDataverseTechDetails object.
     * @throws Exception if error occurs
     */
    public ZCDataverseTechDetails findTechStack(String websiteUrl) throws Exception {
        return ZCDataverseService.getInstance(project).findTechStack(websiteUrl);
    }

    /**
     * This method will return list of similar companies for a given lead (for which the details need to be searched)
     * @param leadCritiria leadCritiria Map which contains the lead parameters
     * @return List of String which will be company names
     * @throws Exception if error occurs
     */
    public List<String> getSimilarCompanies(HashMap<String, String> leadCritiria) throws Exception {
        return ZCDataverseService.getInstance(project).getSimilarCompanies(leadCritiria);
    }
}
