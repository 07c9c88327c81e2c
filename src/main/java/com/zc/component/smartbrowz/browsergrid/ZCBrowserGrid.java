package com.zc.component.smartbrowz.browsergrid;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zc.api.APIConstants;
import com.zc.api.APIRequest;
import com.zc.api.APIResponse;
import com.zc.common.ZCProject;
import com.zc.common.ZCProjectConfig;
import com.zc.exception.ZCClientException;
import com.zc.validators.PreValidation;

import java.util.List;
import java.util.StringJoiner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Browser 360 Grid operations
 * 
 */
public class ZCBrowserGrid {
    /**
     * Every request is built under APP_DOMAIN/browser360/v1/project/<projectId>/browser-grid and
     * sent for this project.
     */
    private ZCProjectConfig project;

    /**
     * Constructor to initialize current project
     * 
     * @param project ZCProjectConfig
     */
    private ZCBrowserGrid(ZCProjectConfig project) {
        this.project = project;
    }

    /**
     * Static initializer of ZCBrowserGrid class
     * 
     * @param project ZCProjectConfig
     * @return ZCBrowserGrid An instance of the current class
     */
    public static ZCBrowserGrid getInstance(ZCProjectConfig project) {
        return new ZCBrowserGrid(project);
    }

    /**
     * Static initializer of ZCBrowserGrid class with the project set as default
     * 
     * @return ZCBrowserGrid An instance of the current class
     * @throws Exception ZCClientException if no default project is set
     */
    public static ZCBrowserGrid getInstance() throws Exception {
        ZCProjectConfig _project = ZCProject.getDefaultProjectConfig();
        if (_project == null) {
            throw new ZCClientException("No Default project");
        }
        return new ZCBrowserGrid(_project);
    }

    /**
     * Get Browser Grid Details using its ID
     * 
     * @param gridId Browser Grid ID
     * @return An instance of ZCBrowserGridDetails containing the details of the
     *         grid ID passed
     * @throws Exception if the request fails
     */
    public ZCBrowserGridDetails getGrid(Long gridId) throws Exception {
        PreValidation.checkNotNull(gridId, "gridId should not be NULL");
        // The lookup returns a list, and only its first entry is returned. An empty list throws
        // IndexOutOfBoundsException.
        return (_getGrid(Long.toString(gridId))).get(0);
    }

    /**
     * Get Browser Grid Details using the name provided at the time of creating Grid
     * 
     * @param gridName Browser Grid Name
     * @return An instance of ZCBrowserGridDetails containing the details of the
     *         requested Grid
     * @throws Exception if the request fails
     */
    public ZCBrowserGridDetails getGrid(String gridName) throws Exception {
        PreValidation.checkNotNull(gridName, "gridName should not be NULL");
        return (_getGrid(gridName)).get(0);
    }

    /**
     * Retrieve Browser Grid Details of all available Grids
     * 
     * @return List of instances of ZCBrowserGridDetails containing details of all
     *         Browser Grids
     * @throws Exception if the request fails
     */
    public List<ZCBrowserGridDetails> getGrid() throws Exception {
        return _getGrid(null);
    }

    /**
     * Retrieve Browser Grid Nodes using the ID of the Browser Grid
     * 
     * @param gridId {@link Long}
     * @return ZCBrowserGridNode containing Grid Node Details
     * @throws Exception if the request fails
     */
    public ZCBrowserGridNode getGridNodes(Long gridId) throws Exception {
        PreValidation.checkNotNull(gridId, "gridId should not be NULL");
        // The ID becomes its decimal string, so ID and name lookups share one path segment: 123
        // gives .../browser-grid/123.
        return getGridNodes(Long.toString(gridId));
    }

    /**
     * Retrieve Browser Grid Nodes using the name of the Browser Grid
     * 
     * @param gridName Browser Grid Name
     * @return ZCBrowserGridNode containing Grid Node Details
     * @throws Exception if the request fails
     */
    public ZCBrowserGridNode getGridNodes(String gridName) throws Exception {
        PreValidation.checkNotNull(gridName, "gridName should not be NULL");
        ObjectMapper objectMapper = new ObjectMapper();
        APIRequest request = new APIRequest();
        request.setRequestProject(project);

        // The query is appended as a path element, so name g1 gives
        // .../browser-grid/g1/stats?data_to_fetch=live_stats.
        String url = constructURL(gridName,
                String.format("%s?%s=%s", "stats", "data_to_fetch", "live_stats"));
        request.setUrl(url);

        request.setRequestMethod(APIConstants.RequestMethod.GET);
        request.setComponentName(APIConstants.COMPONENTS.BROWSER360);
        APIResponse response = request.getResponse();
        // Only the first element of the response array is read. A null element returns a node with
        // every count null, and an empty array makes get(0) throw.
        JSONObject json = (JSONObject) response.getResponseJSON().get(0);
        if (json == null) {
            return new ZCBrowserGridNode();
        }
        ZCBrowserGridNode gridData = objectMapper.readValue(json.toString(), ZCBrowserGridNode.class);
        return gridData;
    }

    /**
     * Stop a running Browser Grid using its ID
     * 
     * @param gridId Browser Grid ID
     * @throws Exception if the request fails
     */
    public void stopGrid(Long gridId) throws Exception {
        PreValidation.checkNotNull(gridId, "gridId should not be Null");
        stopGrid(Long.toString(gridId));
    }

    /**
     * Stop a running Browser Grid using the name provided at the time of grid
     * creation
     * 
     * @param gridName Browser Grid Name
     * @throws Exception if the request fails
     */
    public void stopGrid(String gridName) throws Exception {
        PreValidation.checkNotNull(gridName, "gridName should not be NULL");
        
        APIRequest request = new APIRequest();
        request.setRequestProject(project);

        String url = constructURL(gridName, "stop");
        request.setUrl(url);
        // The POST is sent with an empty JSON object as its body.
        request.setRequestBody(new JSONObject());

        request.setRequestMethod(APIConstants.RequestMethod.POST);
        request.setComponentName(APIConstants.COMPONENTS.BROWSER360);
        // The response object is dropped and nothing is returned to the caller.
        request.getResponse();

    }

    /**
     * Retrieve Browser Grid details based on Grid
     * 
     * @param gridId Browser Grid ID or Name.If a null value in passed, Details of
     *               all available Grids will be returned
     * @return {@link List} of {@link ZCBrowserGridDetails}
     * @throws Exception if the request fails
     */
    private List<ZCBrowserGridDetails> _getGrid(String gridId) throws Exception {
        ObjectMapper objectMapper = new ObjectMapper();

        APIRequest request = new APIRequest();
        request.setRequestProject(project);

        // Null means all grids. The URL then ends at browser-grid with no further segment.
        String url = gridId != null ? constructURL(gridId) : constructURL();
        request.setUrl(url);

        request.setRequestMethod(APIConstants.RequestMethod.GET);
        request.setComponentName(APIConstants.COMPONENTS.BROWSER360);
        APIResponse response = request.getResponse();
        JSONArray jsonArray = response.getResponseJSON();

        // The whole array maps to a list. Unknown fields are skipped because ZCBrowserGridDetails
        // is annotated with ignoreUnknown.
        List<ZCBrowserGridDetails> gridDetails = objectMapper.readValue(jsonArray.toString(),
                objectMapper.getTypeFactory().constructCollectionType(List.class, ZCBrowserGridDetails.class));
        return gridDetails;
    }

    /**
     * Construct Browser Grid URL
     * 
     * @param paths List of path elements to be used for URL
     * @return Complete URL for the current operation
     * @throws Exception ZCClientException if a path element is null
     */
    private String constructURL(String... paths) throws Exception {
        StringJoiner url = new StringJoiner("/").add(APIConstants.APP_DOMAIN).add("browser360").add("v1")
                .add("project").add(project.getProjectId().toString()).add("browser-grid");
        // Each element is appended as given, without escaping, so a name containing "/" becomes
        // several segments. A null element throws ZCClientException before any request is sent.
        for (String _path : paths) {
            if (_path == null) {
                throw new ZCClientException("INVALID PATH FOR CONSTRUCTING URL");
            }
            url.add(_path);
        }
        return url.toString();
    }
}
