package com.zc.component.datastream;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zc.api.APIConstants;
import com.zc.api.APIRequest;
import com.zc.api.APIResponse;
import com.zc.common.ZCProjectConfig;
import com.zc.component.datastream.beans.ZCChannelDetails;
import com.zc.component.datastream.beans.ZCChannelLiveCountResponse;
import com.zc.component.datastream.beans.ZCTokenResponse;
import com.zc.exception.ZCDataStreamException;
import com.zc.validators.PreValidation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * ZCDatastream builds a new instance for each call. Each method sends one APIRequest under the
 * DATASTREAM component and maps the JSON response.
 */
public class ZCDatastreamService {
    // *** ZCDatastreamService INSTANCE VARIABLE *** //

    private static final String FUNCTION_ID = System.getenv("X_ZOHO_CATALYST_RESOURCE_ID");

    private ZCProjectConfig project;

    // *** ZCDatastream SERVICE CLASS CONSTRUCTOR AND INITIALIZER METHOD *** //
    private ZCDatastreamService(ZCProjectConfig project) {
        this.project = project;
    }

    /**
     * This method creates a service instance for the given project.
     *
     * @return ZCDatastreamService bound to the project.
     */
    public static ZCDatastreamService getInstance(ZCProjectConfig project) {
        // A null project id is rejected here, but a null config itself throws NullPointerException
        // on this line.
        PreValidation.checkNotNull(project.getProjectId(), "Project Id Cannot be Null");
        return new ZCDatastreamService(project);
    }

    // *** METHOD TO FETCH LIST OF DATASTREAM CHANNELS *** //

    /**
     * Gets list of Datastream Channels
     *
     * @return List of ZCChannelDetails
     * @throws Exception if any other error occurs.
     */

    public List<ZCChannelDetails> getAllChannels()
            throws Exception {
        ObjectMapper objectMapper = new ObjectMapper();
        APIRequest request = new APIRequest();
        request.setRequestProject(project);
        // API variables
        String url = constructURL(project.getProjectId(), null, null);
        request.setApiName(url);
        request.setRequestMethod(APIConstants.RequestMethod.GET);
        request.setComponentName(APIConstants.COMPONENTS.DATASTREAM);
        APIResponse response = request.getResponse();
        JSONArray jsonArray = response.getResponseJSON();
        // The whole response array becomes the list, so an empty array gives an empty list.
        List<ZCChannelDetails> channels = objectMapper.readValue(jsonArray.toString(), objectMapper.getTypeFactory().constructCollectionType(List.class, ZCChannelDetails.class));
        return channels;
    }


    /**
     * Gets the Datastream Channel by given channel Id.
     *
     * @param channelId - Channel unique identifier
     * @return ZCChannelDetails
     * @throws Exception if any other error occurs.
     */

    public ZCChannelDetails getChannelDetails(Object channelId)
            throws Exception {
        PreValidation.checkNotNull(channelId, "Channel Id Cannot be Null");
        ObjectMapper objectMapper = new ObjectMapper();
        APIRequest request = new APIRequest();
        request.setRequestProject(project);
        // API variables
        String url = constructURL(project.getProjectId(), channelId.toString(), null);
        request.setApiName(url);
        request.setRequestMethod(APIConstants.RequestMethod.GET);
        request.setComponentName(APIConstants.COMPONENTS.DATASTREAM);
        APIResponse response = request.getResponse();
        // Only the first element of the response array is used. An empty array throws
        // IndexOutOfBoundsException.
        JSONObject jsonObject = (JSONObject) response.getResponseJSON().get(0);
        ZCChannelDetails channelDetails = objectMapper.readValue(jsonObject.toString(), ZCChannelDetails.class);
        return channelDetails;
    }

    public ZCChannelLiveCountResponse getLiveCount(Object channelId)
            throws Exception {
        PreValidation.checkNotNull(channelId, "Channel Id Cannot be Null");
        ObjectMapper objectMapper = new ObjectMapper();
        APIRequest request = new APIRequest();
        request.setRequestProject(project);
        // API variables
        String url = constructURL(project.getProjectId(), channelId.toString(), "liveclient");
        request.setApiName(url);
        request.setRequestMethod(APIConstants.RequestMethod.GET);
        request.setComponentName(APIConstants.COMPONENTS.DATASTREAM);
        APIResponse response = request.getResponse();
        JSONObject jsonObject = (JSONObject) response.getResponseJSON().get(0);
        ZCChannelLiveCountResponse liveCountResponse = objectMapper.readValue(jsonObject.toString(), ZCChannelLiveCountResponse.class);
        return liveCountResponse;
    }



    /**
     * Post a data to Datastream.
     *
     * @param channelId - Channel unique identifier
     * @param data      - Data string to be pushed to the client SDK
     * @return Boolean value indicating whether the data published successfully or not
     * @throws Exception
     */
    public Boolean publishData(Object channelId, String data) throws Exception {
        PreValidation.checkNotNull(channelId, "Channel Id Cannot be Null");
        PreValidation.checkNotNull(data, "Data Cannot be Null");
        if (data.trim().isEmpty()) {
            throw new ZCDataStreamException("Data cannot be empty");
        }
        JSONParser parser = new JSONParser();
        ObjectMapper objectMapper = new ObjectMapper();

        // Create a map with the data field containing the given string
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("data", data);

        // Convert to JSON string then parse to JSONObject
        String json = objectMapper.writeValueAsString(dataMap);
        // Jackson escapes quotes and control characters in data. The json-simple parse then turns
        // the result into the JSONObject type that the request body takes, e.g. {"data":"hello"}.
        JSONObject jsonObject = new JSONObject((Map) parser.parse(json));

        APIRequest request = new APIRequest();
        request.setRequestProject(project);
        request.setRequestBody(jsonObject);
        String url = constructURL(project.getProjectId(), channelId.toString(), "stream");
        request.setApiName(url);
        request.setRequestMethod(APIConstants.RequestMethod.POST);
        request.setComponentName(APIConstants.COMPONENTS.DATASTREAM);
        APIResponse response = request.getResponse();
        JSONObject responseObject = (JSONObject) response.getResponseJSON().get(0);
        // This is null when the response has no "data" key, and a ClassCastException when the
        // value is not a JSON boolean.
        Boolean publishResponse = (Boolean) responseObject.get("data");
        return publishResponse;
    }


    /**
     * Generate CATALYST token and realtime token pair for the given channel.
     *
     * @param channelId      - Channel unique identifier
     * @param userId         - for generating CATALYST token and realtime token pair.
     * @param connectionName - for generating CATALYST token and realtime token pair.
     * @return ZCTokenResponse object with success status and token pair
     * @throws Exception
     */

    public ZCTokenResponse getTokenPair(String channelId, Long userId, String connectionName) throws Exception {
        PreValidation.checkNotNull(channelId, "Channel Id Cannot be Null");

        JSONParser parser = new JSONParser();
        ObjectMapper objectMapper = new ObjectMapper();

        // Payload carries either the app user id or the connection name
        Map<String, Object> payload = new HashMap<>();
        // When both are given, userId wins and the connection name is dropped.
        if (userId != null) {
            payload.put("app_user_id", userId);
        } else if (connectionName != null) {
            payload.put("connection_name", connectionName);
        } else {
            // Reached only when both are null, so userId is always null on this check.
            PreValidation.checkNotNull(userId, "Connection name or User Id Cannot be Null");
        }
        // Convert to JSON string then parse to JSONObject
        String json = objectMapper.writeValueAsString(payload);
        JSONObject jsonObject = new JSONObject((Map) parser.parse(json));

        APIRequest request = new APIRequest();
        request.setRequestProject(project);
        request.setRequestBody(jsonObject);
        String url = constructURL(project.getProjectId(), channelId.toString(), "tokenpair");
        request.setApiName(url);
        HashMap<String, String> headers = new HashMap<>();
        // The resource id header is sent only by this method, and only when the variable is set
        // and non-empty.
        if (FUNCTION_ID != null && !FUNCTION_ID.isEmpty()) {
            headers.put("X-ZC-Resource-Id", FUNCTION_ID);
            request.setHeaders(headers);
        } else {
            PreValidation.checkNotNull(FUNCTION_ID, "Function is not yet deployed. Please deploy the function and configure it in datastream custom logic");
        }
        request.setRequestMethod(APIConstants.RequestMethod.POST);
        request.setComponentName(APIConstants.COMPONENTS.DATASTREAM);
        // Admin scope is set only for token pair requests.
        request.setAdminScope(true);
        APIResponse response = request.getResponse();
        JSONObject responseObject = (JSONObject) response.getResponseJSON().get(0);
        ZCTokenResponse tokenResponse = objectMapper.readValue(responseObject.toString(), ZCTokenResponse.class);
        return tokenResponse;
    }


    // *** INTERNAL METHOD TO CONSTRUCT API URL *** //

    private String constructURL(Long projectId, String channelId, String query) {

        // Segments are joined with '/' on every platform. Example: project 5 with no channel gives
        // project/5/datastreams/channel.
        final StringBuilder url = new StringBuilder();
        url.append("project")
                .append("/")
                .append(projectId)
                .append("/")
                .append("datastreams")
                .append("/")
                .append("channel");
        if (channelId != null) {
            url.append("/").append(channelId);
        }
        if (query != null) {
            url.append("/").append(query);
        }

        return url.toString();
    }
}
