/*
 * Exercises the REST calls of ZCDatastream on the default project from StandIn.project(): channel
 * list and details, live count, publish, and token pairs by user id and by connection name. It
 * also covers the input checks that fail before any request and server errors that come back as
 * ZCClientException.
 */
package com.zc.component.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zc.common.StandIn;
import com.zc.common.ZCProject;
import com.zc.common.ZCProjectConfig;
import com.zc.component.datastream.beans.ZCChannelDetails;
import com.zc.component.datastream.beans.ZCTokenResponse;
import com.zc.exception.ZCClientException;
import com.zc.exception.ZCDataStreamException;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ZCDatastreamTest {

    static final String ORDERS = "31000000000101";
    static ZCDatastream datastream;

    @BeforeAll
    static void setUp() throws Exception {
        // Must run before getInstance, which throws ZCClientException while no default project
        // exists.
        StandIn.project();
        datastream = ZCDatastream.getInstance();
    }

    @Test
    void listsChannels() throws Exception {
        List<ZCChannelDetails> channels = datastream.getAllChannels();
        // The expected list is compared element by element, so order matters.
        assertEquals(List.of("orders", "alerts"), channels.stream().map(ZCChannelDetails::getName).toList());
    }

    @Test
    void getsChannelDetails() throws Exception {
        assertEquals("orders", datastream.getChannelDetails(ORDERS).getName());
    }

    @Test
    void countsNoLiveClientsOnAQuietChannel() throws Exception {
        assertEquals(0, datastream.getLiveCount(ORDERS).getLiveConnections());
    }

    @Test
    void publishAnswersFalseWhenNobodySubscribed() throws Exception {
        assertFalse(datastream.publishData(ORDERS, "{\"order\":\"41\"}"));
    }

    @Test
    void getsTokenPairByAppUserId() throws Exception {
        ZCTokenResponse token = datastream.getTokenPair(ORDERS, 1001L);
        assertTrue(token.getSuccess());
        assertEquals("user-1001", token.getZuid());
        // The url is a host and port, which is the form createWebSocketClient takes in the
        // WebSocket tests.
        assertEquals("local-dms.localzoho.com:18443", token.getUrl());
        assertFalse(token.getKey().isBlank());
    }

    @Test
    void getsTokenPairByConnectionName() throws Exception {
        ZCTokenResponse token = datastream.getTokenPair(ORDERS, "dashboard");
        assertEquals("connection-dashboard", token.getZuid());
        // Two requests for the same connection name must give different keys, so a key is not
        // reused between calls.
        assertFalse(token.getKey().equals(datastream.getTokenPair(ORDERS, "dashboard").getKey()));
    }

    @Test
    void rejectsBlankInputBeforeAnyRequest() {
        // an unknown project: any request that was sent would fail with the server's 404
        ZCDatastream unknown = ZCDatastream.getInstance(ZCProject.initialize(new ZCProjectConfig(1L, "t")));
        // A whitespace-only id counts as empty, so the check is for blank text, not only zero
        // length.
        assertEquals("Data cannot be empty",
                assertThrows(ZCDataStreamException.class, () -> unknown.getChannelDetails("  ")).getMessage());
        // Null and blank data give different messages, both as ZCDataStreamException.
        assertEquals("Data cannot be null",
                assertThrows(ZCDataStreamException.class, () -> unknown.publishData(ORDERS, null)).getMessage());
        assertEquals("Data cannot be empty",
                assertThrows(ZCDataStreamException.class, () -> unknown.publishData(ORDERS, " ")).getMessage());
        // The cast picks the Long overload; a null user id fails with IllegalArgumentException,
        // while an empty connection name below fails with ZCDataStreamException.
        assertEquals("Connection name or User Id Cannot be Null",
                assertThrows(IllegalArgumentException.class, () -> unknown.getTokenPair(ORDERS, (Long) null)).getMessage());
        assertThrows(ZCDataStreamException.class, () -> unknown.getTokenPair(ORDERS, ""));
    }

    @Test
    void unknownChannelFailsWithTheServersMessage() {
        // The server's error text becomes the ZCClientException message unchanged.
        assertEquals("Channel not found: 999",
                assertThrows(ZCClientException.class, () -> datastream.getLiveCount("999")).getMessage());
    }
}
