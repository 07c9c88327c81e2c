package com.zc.component.datastream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zc.common.ZCProject;
import com.zc.common.ZCProjectConfig;
import com.zc.component.datastream.beans.ZCChannelDetails;
import com.zc.component.datastream.beans.ZCChannelLiveCountResponse;
import com.zc.component.datastream.beans.ZCDataStreamsConfig;
import com.zc.component.datastream.beans.ZCTokenResponse;
import com.zc.component.datastream.websocket.ZCDataStreamsWebSocket;
import com.zc.exception.ZCClientException;
import com.zc.exception.ZCDataStreamException;
import com.zc.validators.PreValidation;

import java.util.List;

/**
 * This class is a library for managing DataStreams.
 * <br>A sample code to create a Data Stream Object.
 * <br><b>:-</b>
 * <pre>
 * ZCDatastream dataStream = ZCDatastream.getInstance();
 * </pre>
 */
public class ZCDatastream {

    /**
     * Keeps the project config out of any Jackson serialization of this object.
     */
    @JsonIgnore
    private ZCProjectConfig project;

    private ZCDatastream(ZCProjectConfig project) {
        this.project = project;
    }

    /**
     * This method is used to create an Object of ZCDatastream for the default project.
     *
     * @return ZCDatastream Object.
     * @throws Exception if there is no default project or any other error occurs.
     */
    public static ZCDatastream getInstance() throws Exception {
        // The default config can be null when no project has been set up, so it is checked here
        // rather than left to fail later inside a request.
        ZCProjectConfig project = ZCProject.getDefaultProjectConfig();
        if (project == null) {
            throw new ZCClientException("No Default project");
        }
        return new ZCDatastream(project);
    }

    /**
     * The config is not checked here, so a null one is only caught by instanceCheck on the first
     * call.
     */
    public static ZCDatastream getInstance(ZCProject project) {
        return new ZCDatastream(project.getConfig());
    }

    /**
     * This method is used to fetch list of Datastream Channels
     *
     * @return List of ZCChannelDetails
     * @throws Exception if any other error occurs.
     */
    public List<ZCChannelDetails> getAllChannels() throws Exception {
        // Every public method runs this first, so a missing config fails with the initialize
        // message before any request is built.
        instanceCheck();
        return ZCDatastreamService.getInstance(project).getAllChannels();
    }


    /**
     * This method is used to fetch Datastream Channel by given channel id.
     *
     * @param channelId - Channel unique identifier
     * @return ZCChannelDetails
     * @throws Exception if any other error occurs.
     */

    public ZCChannelDetails getChannelDetails(String channelId) throws Exception {
        instanceCheck();
        // Null and whitespace-only ids are rejected here, before a service instance is created.
        validateData(channelId);
        return ZCDatastreamService.getInstance(project).getChannelDetails(channelId);
    }


    /**
     * This method is used to fetch Datastream Channel Live count by given channel id.
     * Returns the number of active connections for the provided channel
     *
     * @param channelId - Channel unique identifier
     * @return ZCChannelLiveCountResponse Object containing number of active websocket connections for a channel
     * @throws Exception if any other error occurs.
     */
    public ZCChannelLiveCountResponse getLiveCount(String channelId) throws Exception {
        instanceCheck();
        validateData(channelId);
        return ZCDatastreamService.getInstance(project).getLiveCount(channelId);
    }


    /**
     * This method is used to publish data into Datastream.
     * Returns true if data publishing succeeds or false, if it fails to publish.
     *
     * @param channelId - Channel unique identifier
     * @param data      - data to be pushed to the client SDK
     * @return Boolean value indicating whether the data published successfully or not
     * @throws Exception if any other error occurs.
     */
    public Boolean publishData(String channelId, String data) throws Exception {
        instanceCheck();
        validateData(channelId);
        // Whitespace-only data is rejected here as well, and the service checks it again.
        validateData(data);
        return ZCDatastreamService.getInstance(project).publishData(channelId, data);
    }


    /**
     * This method is used to generate CATALYST token (ZUID) and realtime token pair for AppUserID Type.
     * Returns ZCTokenResponse object with success status and token pair
     *
     * @param channelId - Channel unique identifier
     * @param userId    - Catalyst userid for generating CATALYST token (ZUID) and realtime token pair.
     * @return ZCTokenResponse object with success status and token pair
     * @throws Exception if any other error occurs.
     */
    public ZCTokenResponse getTokenPair(String channelId, Long userId) throws Exception {
        // userId is not checked here. If it is null, the service finds neither a user id nor a
        // connection name and fails with its own message.
        instanceCheck();
        validateData(channelId);
        // The null connection name makes the service send the app_user_id payload.
        return ZCDatastreamService.getInstance(project).getTokenPair(channelId, userId, null);
    }


    /**
     * This method is used to generate CATALYST token (ZUID) and realtime token pair for ConnectionName Type.
     * Returns ZCTokenResponse object with success status and token pair
     *
     * @param channelId      - Channel unique identifier
     * @param connectionName - for generating CATALYST token (ZUID) and realtime token pair.
     * @return ZCTokenResponse object with success status and token pair
     * @throws Exception if any other error occurs.
     */
    public ZCTokenResponse getTokenPair(String channelId, String connectionName) throws Exception {
        instanceCheck();
        validateData(channelId);
        validateData(connectionName);
        // The null userId makes the service send connection_name instead.
        return ZCDatastreamService.getInstance(project).getTokenPair(channelId, null, connectionName);
    }



    /**
     * Creates a WebSocket client for real-time data streaming
     *
     * @param config the DataStreams configuration containing the WebSocket URL, ZUID, key and logging flag
     * @return a new WebSocket client for handling real-time events
     * @throws Exception if there's an error creating the WebSocket
     */
    public ZCDataStreamsWebSocket createWebSocketClient(ZCDataStreamsConfig config) throws Exception {
        instanceCheck();
        // Only the config object is checked here. Its url, zuid and key reach the socket
        // unvalidated, unlike in the three-argument overload.
        if (config == null) {
            throw new ZCDataStreamException("WebSocket configuration cannot be null");
        }
        return new ZCDataStreamsWebSocket(config);
    }

    /**
     * Creates a WebSocket client with individual parameters
     *
     * @param url                  the WebSocket URL from getTokenPair response
     * @param zuid                 the ZUID from getTokenPair response
     * @param key                  the key from getTokenPair response
     * @return a new WebSocket client
     * @throws Exception if there's an error creating the WebSocket
     */
    public ZCDataStreamsWebSocket createWebSocketClient(String url, String zuid, String key) throws Exception {
        instanceCheck();
        // Trimming means a value made only of spaces is rejected the same as an empty one.
        if (url == null || url.trim().isEmpty()) {
            throw new ZCDataStreamException("URL cannot be null or empty");
        }
        if (zuid == null || zuid.trim().isEmpty()) {
            throw new ZCDataStreamException("ZUID cannot be null or empty");
        }
        if (key == null || key.trim().isEmpty()) {
            throw new ZCDataStreamException("Key cannot be null or empty");
        }
        return new ZCDataStreamsWebSocket(url, zuid, key);
    }


    // *** INTERNAL METHODS *** //

    private void validateData(String data) throws ZCDataStreamException {
        if (data == null) {
            throw new ZCDataStreamException("Data cannot be null");
        }
        if (data.trim().isEmpty()) {
            throw new ZCDataStreamException("Data cannot be empty");
        }
    }

    private void instanceCheck() {
        PreValidation.checkNotNull(project, "Use ZCProject.initialize() with Project Id to Continue");
    }


}
