/*
 * Keeps one client WebSocket session to a DataStreams server and turns its text frames into
 * listener callbacks. The constructor checks the config against a host allow-list, builds the
 * first URL and connects at once. Each frame goes through handleDMSEvents, which reads the first
 * element's mtype and hands off to the auth, switch-URL, session-expiry or data handlers, and
 * these notify every registered listener. After AUTH_SUCCESS, scheduled tasks send keepalive
 * frames. A planned reconnect rebuilds the URL from the stored sid and uid. Acknowledgement state
 * (ackPayload, prevStreamingId, ackSent) is shared by the data handlers and sendAck, so a repeated
 * streamingId that was already acked gets the ack re-sent instead of a second delivery.
 */
package com.zc.component.datastream.websocket;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zc.component.datastream.beans.MessageType;
import com.zc.component.datastream.beans.ZCAckPayload;
import com.zc.component.datastream.beans.ZCCustomEvent;
import com.zc.component.datastream.beans.ZCDataStreamMessageEvent;
import com.zc.component.datastream.beans.ZCDataStreamsConfig;
import com.zc.component.datastream.beans.ZCServerPingPayload;
import com.zc.component.datastream.beans.ZCSessionInfo;
import com.zc.component.datastream.beans.ZCSubscribePayload;
import com.zc.component.datastream.beans.ZCUnsubscribePayload;
import com.zc.exception.ZCDataStreamException;
import com.zc.validators.PreValidation;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * ZCDataStreamsWebSocket
 * 
 * <p>
 * This class provides functionality to connect to DataStreams WebSocket,
 * receive real-time messages, and handle automatic disconnections and session
 * management.
 * </p>
 */
public class ZCDataStreamsWebSocket {

    /**
     * After construction, only log reads this, to decide whether messages are written.
     */
    private final ZCDataStreamsConfig config;

    // Constants
    private static final String PRD_VALUE = "CY";
    /**
     * Both URL formats put this path between the host and the query string.
     */
    private static final String PATH = "/wsconnect";
    /**
     * Hosts are compared lowercased by isAllowedDatastreamHost, both in the constructor and for
     * hosts that arrive in SWITCH_URL messages. A host missing from this set stops construction
     * with an exception, or rejects the switch.
     */
    private static final java.util.Set<String> ALLOWED_DATASTREAM_HOSTS = java.util.Collections.unmodifiableSet(
            new java.util.HashSet<>(java.util.Arrays.asList("us4-dms.zoho.com", "us3-dms.zoho.com", "predms.zoho.com",
                    "eu1-dms.zoho.eu", "eu2-dms.zoho.eu", "in2-dms.zoho.in", "in1-dms.zoho.in", "au1-dms.zoho.com.au",
                    "au2-dms.zoho.com.au", "cn2-dms.zoho.com.cn", "cn3-dms.zoho.com.cn", "jp1-dms.zoho.jp",
                    "jp2-dms.zoho.jp", "ca1-dms.zohocloud.ca", "ca2-dms.zohocloud.ca", "uk1-dms.zoho.uk",
                    "uk2-dms.zoho.uk", "local-dms.localzoho.com", "ct2-dms.localzoho.com", "predms.localzoho.com",
                    "ct2-predms.localzoho.com", "sa1-dms.zoho.sa", "sa2-dms.zoho.sa", "uae1-dms.zoho.ae", "uae2-dms.zoho.ae")));

    // Core components
    private volatile WebSocketClient conn;
    /**
     * url holds only the bare host, because normalizeHost removes scheme and path. sid and uid
     * start empty, so makeNewConnection does nothing until AUTH_SUCCESS fills them.
     */
    private String url, sid = "", uid = "";
    /**
     * finalUrl is first the prd/zuid/key form. makeNewConnection replaces it with the key/i/c
     * form. createWebSocketConnection always connects to whatever it holds at that moment.
     */
    private String keyValue, zuidValue, finalUrl = "";
    /**
     * Set true on socket open, even before authentication, and false on close. isConnected needs
     * both this flag and the client's own state.
     */
    private volatile boolean isOpen = false;
    /**
     * True after sendAck and reset by every newly delivered event or api message. It decides
     * whether a repeated streamingId is re-acked and whether a reconnect resubscribes.
     */
    private volatile boolean ackSent = false;
    /**
     * Set before a planned close-and-reopen. The next open handler uses it to resubscribe and
     * restart the timers, then clears it.
     */
    private volatile boolean reconnect = false;
    /**
     * Counts fallback reconnects after SESSION_EXPIRED. Only the value 0 allows one, and
     * handleAuthSuccess resets it.
     */
    private volatile int fallbackConnectionAttempts = 0;
    /**
     * Streaming ID of the last message delivered to listeners. Comparing against it is how a
     * redelivered message is detected.
     */
    private String prevStreamingId = "";

    // Scheduling
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    /**
     * Each start method cancels its earlier future before scheduling, so going through them leaves
     * at most one pending task of each kind.
     */
    private ScheduledFuture<?> pingFuture;
    private ScheduledFuture<?> reconnectFuture;
    private ScheduledFuture<?> pingServerFuture;

    // Listeners
    private final List<ZCDataStreamsEventListener> eventListeners = new CopyOnWriteArrayList<>();

    // JSON handling
    private final ZCSubscribePayload subscribePayload = new ZCSubscribePayload();
    /**
     * Reused and changed in place: each delivered message stores its streamingId here, and sendAck
     * sends whatever it holds.
     */
    private final ZCAckPayload ackPayload = new ZCAckPayload();
    private final ZCUnsubscribePayload unsubscribePayload = new ZCUnsubscribePayload();
    private final ZCServerPingPayload serverPingPayload = new ZCServerPingPayload();
    private final ObjectMapper objectMapper = new ObjectMapper();
    private final JSONParser jsonParser = new JSONParser();

    private static final Logger LOGGER = Logger.getLogger(ZCDataStreamsWebSocket.class.getName());

    /**
     * Creates a new ZCDataStreamsWebSocket instance
     * 
     * @param config Configuration object containing connection details
     */
    public ZCDataStreamsWebSocket(ZCDataStreamsConfig config) {
        // Checked first so that the config getters below are never called on null.
        if (config == null) {
            throw new IllegalArgumentException("Configuration cannot be null");
        }

        // Validate required configuration parameters
        PreValidation.checkNotNull(config.getUrl(), "URL cannot be null");
        PreValidation.checkNotNull(config.getKey(), "Key cannot be null");
        PreValidation.checkNotNull(config.getZuid(), "ZUID cannot be null");

        // The raw URL is checked before normalization. Any scheme or path in it is removed by the
        // URI parse inside the check.
        if (!isAllowedDatastreamHost(config.getUrl())) {
            throw new IllegalArgumentException("Untrusted DataStreams host: " + config.getUrl());
        }

        this.config = config;
        this.url = normalizeHost(config.getUrl());
        this.keyValue = config.getKey();
        this.zuidValue = config.getZuid();
        this.finalUrl = String.format("wss://%s%s?prd=%s&zuid=%s&key=%s",
                this.url, PATH, PRD_VALUE, this.zuidValue, this.keyValue);

        // Connecting starts inside the constructor. Any open or error event that fires before
        // addEventListener is called reaches no listener.
        createWebSocketConnection();
    }

    private static String normalizeHost(String host) {
        String h = host.trim();
        int schemeIdx = h.indexOf("://");
        if (schemeIdx >= 0) {
            h = h.substring(schemeIdx + 3);
        }
        int end = h.length();
        // Keeps the smallest index among the three separators, so the cut happens at whichever
        // comes first.
        for (char c : new char[] { '/', '?', '#' }) {
            int i = h.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return h.substring(0, end);
    }

    /**
     * Replaces the values of the key, zuid, i and c query parameters, in any letter case, with
     * ****, keeping each "?name=" or "&name=" prefix. For example "?key=abc&i=5" becomes
     * "?key=****&i=****".
     */
    private static String maskUrl(String u) {
        return u == null ? null : u.replaceAll("(?i)([?&](?:key|zuid|i|c)=)[^&]*", "$1****");
    }

    /**
     * Returns false for null or blank input. Otherwise it compares the parsed host, or the trimmed
     * raw text when parsing fails or gives no host, against the allow-list.
     */
    private boolean isAllowedDatastreamHost(String host) {
        if (host == null || host.trim().isEmpty()) {
            return false;
        }
        String candidate = host.trim();
        try {
            String uriString = candidate.contains("://") ? candidate : "https://" + candidate;
            String parsedHost = java.net.URI.create(uriString).getHost();
            if (parsedHost != null) {
                candidate = parsedHost;
            }
        } catch (Exception ignored) {
            // Keep candidate and validate as-is.
        }
        return ALLOWED_DATASTREAM_HOSTS.contains(candidate.toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * Convenience constructor for creating a new ZCDataStreamsWebSocket instance
     * 
     * @param url           DataStreams URL
     * @param zuid          User ZUID
     * @param key           User key
     */
    public ZCDataStreamsWebSocket(String url, String zuid, String key) {
        // Logging is off by default.
        this(new ZCDataStreamsConfig(url, zuid, key, false));
    }

    /**
     * Convenience constructor with boolean for logging
     * 
     * @param url           DataStreams URL
     * @param zuid          User ZUID
     * @param key           User key
     * @param enableLogging Enable/disable logging
     */
    public ZCDataStreamsWebSocket(String url, String zuid, String key, boolean enableLogging) {
        this(new ZCDataStreamsConfig(url, zuid, key, enableLogging));
    }

    /**
     * Add an event listener
     * 
     * @param listener The event listener to add
     */
    public void addEventListener(ZCDataStreamsEventListener listener) {
        // Null listeners are ignored, so the fire methods never call a null entry.
        if (listener != null) {
            eventListeners.add(listener);
        }
    }

    /**
     * Remove an event listener
     * 
     * @param listener The event listener to remove
     */
    public void removeEventListener(ZCDataStreamsEventListener listener) {
        // The list is a CopyOnWriteArrayList, so a removal during a fire loop doesn't change the
        // snapshot that loop is iterating.
        eventListeners.remove(listener);
    }

    /**
     * Create The WebSocket connection
     */
    private void createWebSocketConnection() {
        // Each call replaces conn with a new client. The onClose identity check compares against
        // whatever conn holds when the close arrives.
        try {
            URI serverUri = URI.create(finalUrl);
            conn = new WebSocketClient(serverUri) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    handleWebSocketOpenEvent();
                }

                @Override
                public void onMessage(String message) {
                    handleDMSEvents(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // A connection that was already replaced closes without touching its replacement.
                    if (this == conn) {
                        handleWebSocketCloseEvent(code, reason, remote);
                    }
                }

                @Override
                public void onError(Exception e) {
                    handleWebSocketErrorEvent(e);
                }
            };
            // connect() returns right away, and the callbacks run on the library's own thread. A
            // lost-connection timeout of 0 turns off the library's own liveness checks, which
            // leaves keepalive to startPing.
            conn.connect();
            conn.setConnectionLostTimeout(0);
        } catch (Exception e) {
            // Creation failures are not thrown. Listeners get error code 1006 instead.
            log("Error creating WebSocket connection: " + e.getMessage());
            fireErrorEvent(1006, "Failed to create WebSocket connection");
        }
    }

    /**
     * Log a message
     * 
     * @param message The message to log
     */
    private void log(String message) {
        // Nothing is written unless the config enabled logging.
        if (config.isLoggingEnabled()) {
            LOGGER.info("[DataStreams] " + message);
        }
    }

    /**
     * WebSocket open event handler
     */
    private void handleWebSocketOpenEvent() {
        // On a first connection no timers start here; they start on AUTH_SUCCESS. On a planned
        // reconnect, the code resubscribes with streaming ID "-2", but only if an ack was already
        // sent, and then restarts all three timers.
        log("WebSocket connection opened");

        if (reconnect) {
            log("Reconnection event successful!");
            if (conn != null && conn.isOpen()) {
                log("Subscribe payload: " + toJson(subscribePayload));
                if (ackSent) {
                    // This overwrites the subscription type set by subscribe, so later logs and
                    // reconnects show "-2".
                    subscribePayload.setStreamingId("-2");
                    conn.send(toJson(subscribePayload));
                }
            }
            startPing();
            startPingToServer();
            // Only this path schedules the 27-minute rotation. Each rotation reopens with
            // reconnect set, which schedules the next one.
            startCloseAndReconnect();
            reconnect = false;
        }

        // Set even on the reconnect path and before any authentication reply arrives.
        isOpen = true;
    }

    /**
     * WebSocket close event handler
     */
    private void handleWebSocketCloseEvent(int code, String reason, boolean remote) {
        // Listeners hear about the close before the timers are cancelled. The remote flag is not
        // used.
        fireCloseEvent(code, reason);
        clearPingInterval();
        clearReconnectInterval();
        clearPingServerInterval();
        isOpen = false;
    }

    /**
     * WebSocket error event handler
     */
    private void handleWebSocketErrorEvent(Exception e) {
        log("WebSocket error: " + e.getMessage());
        // Library errors reach listeners with code 1002 and the exception's message.
        fireErrorEvent(1002, e.getMessage());
    }

    /**
     * Handle DataStreams events
     */
    private void handleDMSEvents(String message) {
        // An empty or blank frame is treated as a pong and never parsed.
        if (message == null || message.trim().isEmpty()) {
            firePongEvent("Pong received");
            return;
        }

        try {
            // Expects a JSON array whose first element is an object with "mtype". Parse and cast
            // failures land in the catch below and are only logged.
            JSONArray jsonArray = (JSONArray) jsonParser.parse(message);
            if (jsonArray.isEmpty()) {
                return;
            }

            JSONObject firstElement = (JSONObject) jsonArray.get(0);
            String mtype = (String) firstElement.get("mtype");

            // fromValue returns null for values it doesn't know, which are logged and dropped.
            MessageType messageType = MessageType.fromValue(mtype);
            if (messageType == null) {
                log("Unknown message type: " + mtype);
                return;
            }

            switch (messageType) {
                case SWITCH_URL:
                    handleSwitchUrl(firstElement);
                    break;

                case MISSING_KEY:
                    fireErrorEvent(1014, "Mandatory param key is missing");
                    break;

                case AUTH_FAILED:
                    log("-5 triggered");
                    fireErrorEvent(3000, "Authentication failed, please generate valid credentials and try again after some time!");
                    break;

                case SESSION_EXPIRED:
                    handleSessionExpired(firstElement);
                    break;

                case AUTH_SUCCESS:
                    handleAuthSuccess(firstElement);
                    break;

                case BLOCKED:
                    fireErrorEvent(1013, "Data streams connection is blocked! Please contact support!");
                    break;

                case DATA_EVENT:
                    handleDataEvents(jsonArray);
                    break;

                case SERVER_DOWN:
                    log("-> 670 server is down");
                    // Restarts the 60-second server ping so the server keeps being polled.
                    startPingToServer();
                    fireErrorEvent(1011, "Internal server error. Please retry after a minute");
                    break;

                default:
                    log("Unhandled message type: " + mtype);
                    break;
            }

        } catch (Exception e) {
            log("Error parsing WebSocket message: " + e.getMessage());
        }
    }

    /**
     * Handle switch URL message
     */
    private void handleSwitchUrl(JSONObject jsonObject) {
        // msg.primarydc names another key inside msg, and that key's value is the new host. For
        // example {"primarydc":"x","x":"h"} switches to "h". The host is checked, normalized and
        // stored. Only when the current connection is open does it close it and reconnect 50 ms
        // later with the sid/uid URL.
        JSONObject msg = (JSONObject) jsonObject.get("msg");
        String primarydc = (String) msg.get("primarydc");
        String newUrl = (String) msg.get(primarydc);

        if (!isAllowedDatastreamHost(newUrl)) {
            log("Rejected SWITCH_URL to untrusted host: " + newUrl);
            fireErrorEvent(1016, "Rejected untrusted DataStreams host received from server");
            return;
        }

        this.url = normalizeHost(newUrl);

        if (conn != null && conn.isOpen()) {
            reconnect = true;
            // conn still points to this client, so its onClose runs the close handler and clears
            // the timers before the replacement is built.
            conn.close(1000, "Closing this connection and opening new connection!");
            scheduler.schedule(() -> makeNewConnection(), 50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Handle session expired message
     */
    private void handleSessionExpired(JSONObject jsonObject) {
        // String.valueOf turns a missing reason into "null". Neither substring matches then, so
        // the error branch runs.
        String reason = String.valueOf(jsonObject.get("reason"));
        boolean isKeyMismatch = reason.contains("key_mismatch");
        boolean isInvalidRequest = reason.contains("Invalid Request");
        boolean isConnectionAlive = isKeyMismatch || isInvalidRequest;

        // Only one fallback is allowed per accepted session, because the counter goes back to zero
        // in handleAuthSuccess. A fallback reuses the current finalUrl.
        if (isConnectionAlive && fallbackConnectionAttempts == 0) {
            fallbackConnectionAttempts++;
            log("Session expired with key_mismatch or invalid request - previous connection still alive, attempting fallback reconnect");
            // createWebSocketConnection reassigns conn right away. If the old client's close
            // callback arrives after that, the identity check in onClose skips it.
            conn.close();
            createWebSocketConnection();
        } else {
            // Listeners get code 1000 here, but the connection is not closed by this branch.
            fireErrorEvent(1000, "Current session will be closed. New connection to be established.");
            log("WebSocket connection got expired. Please generate new credentials to connect again");
        }
    }

    /**
     * Handle authentication success message
     */
    private void handleAuthSuccess(JSONObject jsonObject) {
        // sid and uid are kept for makeNewConnection's reconnect URL and for getSessionInfo.
        JSONObject msg = (JSONObject) jsonObject.get("msg");
        sid = (String) msg.get("sid");
        uid = (String) msg.get("uid");
        // The server accepted the session, so a later SESSION_EXPIRED may try its single fallback
        // reconnect again.
        fallbackConnectionAttempts = 0;
        // The listener open event fires on authentication success, not on socket open.
        fireOpenEvent(200, "Streams connection established, please subscribe with appropriate subscribe type to start streaming.");
        startPing();
        startPingToServer();
    }

    /**
     * Check if WebSocket connection is open
     */
    private boolean isWebSocketOpen() {
        return conn != null && conn.isOpen();
    }

    /**
     * Handle data events
     */
    private void handleDataEvents(JSONArray jsonArray) {
        // Goes through every element of the array, not just the first. A "failure" status gives
        // error code 0. A streamingId equal to the previous one, once acked, re-sends the ack
        // without delivering again. For example, ID "7" is delivered, sendAck is called, and the
        // server resends "7": only the ack goes out. Without the ack, "7" is delivered a second
        // time.
        for (Object obj : jsonArray) {
            JSONObject jsonData = (JSONObject) obj;
            JSONObject msg = (JSONObject) jsonData.get("msg");
            JSONObject data = (JSONObject) msg.get("data");

            if (jsonData.get("status") != null && jsonData.get("status").equals("failure")) {
                fireErrorEvent(0, "Subscription failed. Please try after some time.");
                continue;
            }

            String streamingId = (String) data.get("streamingId");
            String operation = (String) msg.get("opr");

            if (streamingId != null && streamingId.equals(prevStreamingId) && ackSent) {
                log("prev :: " + prevStreamingId + ", current :: " + streamingId);
                ackPayload.setStreamingId(prevStreamingId);
                if (isWebSocketOpen()) {
                    conn.send(toJson(ackPayload));
                }
                continue;
            }

            if ("event".equals(operation)) {
                handleEventOperation(data, streamingId);
            } else if ("api".equals(operation)) {
                handleApiOperation(data, streamingId);
            } else if ("connect".equals(operation)) {
                handleConnectOperation();
            } else if ("error".equals(operation) &&
                    (data.get("code").toString().equals("e3") || data.get("code").toString().equals("e5"))) {
                fireErrorEvent(0, "Subscription failed. Invalid subscription type.");
            }
        }
    }

    /**
     * Handle event operation
     */
    private void handleEventOperation(JSONObject data, String streamingId) {
        // A new message needs a new sendAck. The payload is set up now so that sendAck
        // acknowledges this ID. When one frame holds several messages, it ends up holding the last
        // ID.
        ackSent = false;
        prevStreamingId = streamingId;
        ackPayload.setStreamingId(streamingId);
        // The nested data.data string becomes the message body. This constructor takes (body, id),
        // while the api path uses (id, url, method).
        String eventData = (String) data.get("data");
        ZCDataStreamMessageEvent messageEvent = new ZCDataStreamMessageEvent(eventData, streamingId);
        fireMessageEvent(messageEvent);
    }

    /**
     * Handle API operation
     */
    private void handleApiOperation(JSONObject data, String streamingId) {
        ackSent = false;
        prevStreamingId = streamingId;
        ackPayload.setStreamingId(streamingId);
        String url = (String) data.get("url");
        String method = (String) data.get("method");
        ZCDataStreamMessageEvent messageEvent = new ZCDataStreamMessageEvent(streamingId, url, method);
        fireMessageEvent(messageEvent);
    }

    /**
     * Handle connect operation
     */
    private void handleConnectOperation() {
        // Sends a "-2" ack only after an earlier ack was sent. The local payload hides the field,
        // so the stored streaming ID stays as it was.
        if (ackSent && isWebSocketOpen()) {
            ZCAckPayload ackPayload = new ZCAckPayload("-2");
            log("Ack payload for pong");
            conn.send(toJson(ackPayload));
        }
    }

    /**
     * Create new connection
     */
    private void makeNewConnection() {
        if (sid != null && !sid.isEmpty() && uid != null && !uid.isEmpty()) {
            finalUrl = String.format("wss://%s%s?key=%s&i=%s&c=%s", url, PATH, keyValue, sid, uid);
            log("New connection URL: " + maskUrl(finalUrl));
            createWebSocketConnection();
        }
    }

    /**
     * Clear ping interval
     */
    private void clearPingInterval() {
        // cancel(false) lets a tick that is already running finish. Setting the field to null lets
        // the start method schedule again. The periodic tasks also call this on themselves.
        if (pingFuture != null && !pingFuture.isCancelled()) {
            pingFuture.cancel(false);
            pingFuture = null;
        }
    }

    /**
     * Clear reconnect interval
     */
    private void clearReconnectInterval() {
        if (reconnectFuture != null && !reconnectFuture.isCancelled()) {
            reconnectFuture.cancel(false);
            reconnectFuture = null;
        }
    }

    /**
     * Clear ping server interval
     */
    private void clearPingServerInterval() {
        if (pingServerFuture != null && !pingServerFuture.isCancelled()) {
            pingServerFuture.cancel(false);
            pingServerFuture = null;
        }
    }

    /**
     * Start ping interval
     */
    private void startPing() {
        // Sends "-" every 15 seconds, the first one after 15 seconds. conn is read on every tick,
        // so after a reconnect the pings go to the new client. The task cancels itself once the
        // connection is not open.
        clearPingInterval();
        pingFuture = scheduler.scheduleAtFixedRate(() -> {
            if (conn != null && conn.isOpen()) {
                log("-");
                conn.send("-");
            } else {
                log("Clearing ping interval");
                clearPingInterval();
            }
        }, 15, 15, TimeUnit.SECONDS);
    }

    /**
     * Start ping to server
     */
    private void startPingToServer() {
        clearPingServerInterval();
        // Sends the serialized server-ping payload every 60 seconds, first after 60, and stops
        // itself when the connection is not open.
        pingServerFuture = scheduler.scheduleAtFixedRate(() -> {
            if (conn != null && conn.isOpen()) {
                log("Ping server to reconnect");
                conn.send(toJson(serverPingPayload));
            } else {
                log("Clearing ping server interval");
                clearPingServerInterval();
            }
        }, 60, 60, TimeUnit.SECONDS);
    }

    /**
     * Start close and reconnect
     */
    private void startCloseAndReconnect() {
        clearReconnectInterval();
        // Runs once after 27 minutes. If the connection is still open, it cancels all timers,
        // closes, and 50 ms later sets reconnect and rebuilds from sid and uid, so the next open
        // schedules another rotation. If the connection is not open by then, no further rotation
        // is scheduled.
        reconnectFuture = scheduler.schedule(() -> {
            if (conn != null && conn.isOpen()) {
                clearPingInterval();
                clearReconnectInterval();
                clearPingServerInterval();
                log("Closing current connection and making new connection using sid and uid");
                conn.close(1000, "Closing this connection and opening new connection!");
                scheduler.schedule(() -> {
                    reconnect = true;
                    makeNewConnection();
                }, 50, TimeUnit.MILLISECONDS);
            }
        }, 27, TimeUnit.MINUTES);
    }

    /**
     * Subscribe to a channel
     * 
     * @param subscribeType The subscription type
     */
    public void subscribe(String subscribeType) throws ZCDataStreamException {
        if (subscribeType == null) {
            throw new ZCDataStreamException("Subscribe type is required");
        }

        // The type is stored before the open check, so it stays in subscribePayload even when the
        // method throws.
        subscribePayload.setStreamingId(subscribeType);
        if (conn != null && conn.isOpen()) {
            log("Subscribing with payload: " + toJson(subscribePayload));
            conn.send(toJson(subscribePayload));
        } else {
            throw new ZCDataStreamException("WebSocket connection is not open");
        }
    }

    /**
     * Subscribe to a channel with default subscription type
     * 
     */
    public void subscribe() throws ZCDataStreamException {
        // "0" is the default type passed to subscribe.
        subscribe("0");
    }

    /**
     * Unsubscribe from a channel
     * 
     */
    public void unsubscribe() throws ZCDataStreamException {
        if (conn != null && conn.isOpen()) {
            // The same fixed unsubscribe payload is sent every time.
            conn.send(toJson(unsubscribePayload));
            log("Unsubscribed from channel");
        } else {
            throw new ZCDataStreamException("WebSocket connection is not open");
        }
    }

    /**
     * Send acknowledgment for a message
     */
    public void sendAck() {
        // A streaming ID exists only after an event or api message has been delivered. Sending the
        // ack sets ackSent, which changes both duplicate handling and resubscription on reconnect.
        if (conn != null && conn.isOpen() && ackPayload.getStreamingId() != null &&
                !ackPayload.getStreamingId().isEmpty()) {
            conn.send(toJson(ackPayload));
            ackSent = true;
            log("Sent ack for streaming ID: " + ackPayload.getStreamingId());
        } else {
            log("Cannot send ack: connection not open or no streaming ID");
        }
    }

    /**
     * Close the WebSocket connection
     */
    public void close() {
        // Closing an open client ends in onClose, so listeners still get a close event. After
        // shutdown the scheduler takes no new tasks, so the instance can't restart its timers.
        if (conn != null && conn.isOpen()) {
            conn.close();
            log("WebSocket connection closed manually");
        }
        clearPingInterval();
        clearReconnectInterval();
        clearPingServerInterval();
        scheduler.shutdown();
    }

    /**
     * Check if the WebSocket connection is open
     */
    public boolean isConnected() {
        // All three must hold. isOpen becomes true at socket open, before authentication.
        return conn != null && conn.isOpen() && isOpen;
    }

    /**
     * Maps the library's ReadyState to a lowercase string. A null client gives "disconnected", and
     * any other state gives "unknown".
     */
    public String getConnectionState() {
        if (conn == null)
            return "disconnected";
        ReadyState state = conn.getReadyState();
        if (state == ReadyState.OPEN)
            return "connected";
        if (state == ReadyState.NOT_YET_CONNECTED)
            return "connecting";
        if (state == ReadyState.CLOSING)
            return "closing";
        if (state == ReadyState.CLOSED)
            return "closed";
        return "unknown";
    }

    /**
     * Get session information
     * 
     * @return Session information
     */
    public ZCSessionInfo getSessionInfo() {
        // Both values are empty strings until AUTH_SUCCESS has been received.
        return new ZCSessionInfo(sid, uid);
    }

    // Event firing methods

    private void fireOpenEvent(int code, String message) {
        // Each listener call has its own try/catch, so an exception is logged and the remaining
        // listeners are still notified. The same pattern holds for every fire method below.
        ZCCustomEvent event = new ZCCustomEvent(code, message);
        for (ZCDataStreamsEventListener listener : eventListeners) {
            try {
                listener.onOpen(event);
            } catch (Exception e) {
                log("Error in onOpen listener: " + e.getMessage());
            }
        }
    }

    private void fireCloseEvent(int code, String message) {
        ZCCustomEvent event = new ZCCustomEvent(code, message);
        for (ZCDataStreamsEventListener listener : eventListeners) {
            try {
                listener.onClose(event);
            } catch (Exception e) {
                log("Error in onClose listener: " + e.getMessage());
            }
        }
    }

    private void fireErrorEvent(int code, String message) {
        ZCCustomEvent event = new ZCCustomEvent(code, message);
        for (ZCDataStreamsEventListener listener : eventListeners) {
            try {
                listener.onError(event);
            } catch (Exception e) {
                log("Error in onError listener: " + e.getMessage());
            }
        }
    }

    private void fireMessageEvent(ZCDataStreamMessageEvent event) {
        for (ZCDataStreamsEventListener listener : eventListeners) {
            try {
                listener.onMessage(event);
            } catch (Exception e) {
                log("Error in onMessage listener: " + e.getMessage());
            }
        }
    }

    private void firePongEvent(String message) {
        // Pong events always carry code 200.
        ZCCustomEvent event = new ZCCustomEvent(200, message);
        for (ZCDataStreamsEventListener listener : eventListeners) {
            try {
                listener.onPong(event);
            } catch (Exception e) {
                log("Error in onPong listener: " + e.getMessage());
            }
        }
    }

    /**
     * Convert object to JSON string
     */
    private String toJson(Object obj) {
        // When serialization fails, "{}" is returned, and callers send it as it is.
        try {
            return objectMapper.writeValueAsString(obj);
        } catch (Exception e) {
            log("Error converting object to JSON: " + e.getMessage());
            return "{}";
        }
    }
}
