/*
 * Runs the full path: a token pair comes from the REST API, createWebSocketClient opens the
 * socket, RecordingListener collects events, and publishData pushes data through the server. Each
 * test gets a new listener and socket, which close() shuts afterwards. Subscriptions take effect
 * asynchronously on the server, so publishing is retried.
 */
package com.zc.component.datastream.websocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zc.common.StandIn;
import com.zc.component.datastream.ZCDatastream;
import com.zc.component.datastream.beans.ZCDataStreamsConfig;
import com.zc.component.datastream.beans.ZCTokenResponse;
import com.zc.exception.ZCDataStreamException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The WebSocket client against the stand-in DMS, with token pairs from the stand-in's REST API.
 */
class ZCDataStreamsWebSocketTest {

    static final String ORDERS = "31000000000101";
    static final String ALERTS = "31000000000102";
    static ZCDatastream datastream;

    final RecordingListener events = new RecordingListener();
    ZCDataStreamsWebSocket socket;

    @BeforeAll
    static void setUp() throws Exception {
        StandIn.project();
        datastream = ZCDatastream.getInstance();
    }

    @AfterEach
    void close() {
        // Stays null in the test whose every createWebSocketClient call throws; JUnit gives each
        // test a new instance.
        if (socket != null) {
            socket.close();
        }
    }

    ZCDataStreamsWebSocket open(String channel) throws Exception {
        ZCTokenResponse token = datastream.getTokenPair(channel, 1001L);
        socket = datastream.createWebSocketClient(token.getUrl(), token.getZuid(), token.getKey());
        socket.addEventListener(events);
        // Returns only after authentication, so callers can subscribe at once.
        events.await("open 200");
        return socket;
    }

    /** Publishes until the stand-in has taken the subscription and delivered the text. */
    void publish(String text) throws Exception {
        // Up to 50 tries 100 ms apart, about 5 s; if all fail it returns quietly and the later
        // await reports the failure.
        for (int i = 0; i < 50 && !datastream.publishData(ORDERS, text); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void connectsAuthenticatesAndIsAnsweredOnPing() throws Exception {
        open(ALERTS);
        assertTrue(socket.isConnected());
        assertEquals("connected", socket.getConnectionState());
        assertFalse(socket.getSessionInfo().getSid().isEmpty());
        assertFalse(socket.getSessionInfo().getUid().isEmpty());
        // Only this test opens ALERTS, so the count of 1 is this socket alone.
        assertEquals(1, datastream.getLiveCount(ALERTS).getLiveConnections());
        // the client sends "-" every 15 s and the server answers with a blank frame
        events.await("pong");
    }

    @Test
    void subscribesAndReceivesPublishedData() throws Exception {
        open(ORDERS).subscribe();
        publish("order 41 shipped");
        assertEquals("message order 41 shipped", events.await("message"));
    }

    @Test
    void unsubscribeStopsDelivery() throws Exception {
        open(ORDERS).subscribe();
        publish("before");
        socket.unsubscribe();
        // Publishing keeps answering true until the server has taken the unsubscribe; the loop
        // waits for the first false.
        for (int i = 0; i < 50 && datastream.publishData(ORDERS, "after"); i++) {
            Thread.sleep(100);
        }
        // If the loop ran out while still answering true, this last publish fails the test.
        assertFalse(datastream.publishData(ORDERS, "after"));
    }

    @Test
    void closes() throws Exception {
        open(ORDERS).close();
        events.await("close");
        assertFalse(socket.isConnected());
    }

    @Test
    void authenticationErrorsReachOnError() throws Exception {
        ZCTokenResponse token = datastream.getTokenPair(ORDERS, "dashboard");
        // Unlike the three-argument factory, which rejects blank credentials, the config form lets
        // an empty key through, and it is reported as error 1014.
        socket = datastream.createWebSocketClient(token.getUrl(), token.getZuid(), "not-the-key");
        socket.addEventListener(events);
        events.await("error 3000");
        // The first socket is closed here, since the tear-down closes only the one left in the
        // field.
        socket.close();
        socket = datastream.createWebSocketClient(new ZCDataStreamsConfig(token.getUrl(), token.getZuid(), "", false));
        socket.addEventListener(events);
        events.await("error 1014");
    }

    @Test
    void anUnknownSubscribeTypeReachesOnError() throws Exception {
        open(ORDERS).subscribe("5");
        events.await("error 0");
    }

    @Test
    void refusesUntrustedHostsAndBlankCredentials() throws Exception {
        // A host outside the accepted set throws IllegalArgumentException; a blank or null url,
        // zuid, key or config throws ZCDataStreamException.
        assertThrows(IllegalArgumentException.class,
                () -> datastream.createWebSocketClient("dms.evil.example:18443", "zuid", "key"));
        assertThrows(ZCDataStreamException.class, () -> datastream.createWebSocketClient(" ", "zuid", "key"));
        assertThrows(ZCDataStreamException.class,
                () -> datastream.createWebSocketClient("local-dms.localzoho.com:18443", "", "key"));
        assertThrows(ZCDataStreamException.class,
                () -> datastream.createWebSocketClient("local-dms.localzoho.com:18443", "zuid", null));
        assertThrows(ZCDataStreamException.class, () -> datastream.createWebSocketClient(null));
    }
}
