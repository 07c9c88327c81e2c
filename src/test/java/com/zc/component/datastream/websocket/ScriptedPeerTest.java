/*
 * Runs ZCDataStreamsWebSocket against a WebSocketServer whose frames each test sends by hand. The
 * server starts once per class, and before each test a new client connects, its handshake path is
 * checked, and an auth-success frame completes the open. Tests then push operations through peer
 * and read what the client sent from received, covering acks and repeats, reconnect on switch-url,
 * and error frames.
 */
package com.zc.component.datastream.websocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zc.component.datastream.beans.MessageType;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

/**
 * The client against a scripted TLS peer (the stand-in's certificate, on 18444) that sends the frames
 * that the stand-in never sends, and records what the client sends: "open <request line>" and each frame.
 */
class ScriptedPeerTest {

    /**
     * Static because the server callbacks, created once in startPeer, write here for every test;
     * connect clears it between tests.
     */
    static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Volatile since server callbacks set it and the test thread reads it; it holds the latest
     * connection, so after a reconnect sends go to the new one.
     */
    static volatile WebSocket peer;

    final RecordingListener events = new RecordingListener();
    ZCDataStreamsWebSocket socket;

    @BeforeAll
    static void startPeer() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 18444)) {
            @Override
            public void onOpen(WebSocket ws, ClientHandshake handshake) {
                peer = ws;
                received.add("open " + handshake.getResourceDescriptor());
            }

            @Override
            public void onMessage(WebSocket ws, String message) {
                received.add(message);
            }

            @Override
            public void onClose(WebSocket ws, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket ws, Exception e) {
                // An error releases the latch too, so a failed start does not leave startPeer
                // blocked forever.
                started.countDown();
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(StandInServer.tlsContext()));
        server.setReuseAddr(true);
        server.start();
        started.await();
    }

    @BeforeEach
    void connect() throws Exception {
        received.clear();
        // open 200 is awaited only after the auth-success frame below, so attaching the listener
        // after construction does not miss it.
        socket = new ZCDataStreamsWebSocket("local-dms.localzoho.com:18444", "z1", "k1");
        socket.addEventListener(events);
        assertEquals("open /wsconnect?prd=CY&zuid=z1&key=k1", next());
        peer.send(StandInServer.frame(MessageType.AUTH_SUCCESS, Map.of("sid", "s1", "uid", "u1")));
        events.await("open 200");
    }

    @AfterEach
    void close() {
        socket.close();
    }

    static String next() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    static void event(String streamingId, String data) {
        peer.send(StandInServer.operation("event", Map.of("streamingId", streamingId, "data", data)));
    }

    @Test
    void acksAndDoesNotDeliverARepeatAfterAck() throws Exception {
        event("7", "a");
        assertEquals("message a", events.await("message"));
        socket.sendAck();
        // The ack carries the streamingId of the last delivered event, here 7.
        assertEquals("{\"type\":\"ack\",\"streamingId\":\"7\"}", next());
        event("7", "a");
        // Had the repeated id 7 reached the listener, the next await("message") would return
        // message a instead of the api operation.
        assertEquals("{\"type\":\"ack\",\"streamingId\":\"7\"}", next());
        // a connect operation (the answer to a server ping) is acked once an ack was sent
        peer.send(StandInServer.operation("connect", Map.of()));
        assertEquals("{\"type\":\"ack\",\"streamingId\":\"-2\"}", next());
        peer.send(StandInServer.operation("api", Map.of("streamingId", "8", "url", "/v1/orders", "method", "GET")));
        assertEquals("message GET /v1/orders", events.await("message"));
        // an event without a streamingId does not stop the next one from being delivered
        peer.send(StandInServer.operation("event", Map.of("data", "c")));
        assertEquals("message c", events.await("message"));
        event("10", "d");
        assertEquals("message d", events.await("message"));
    }

    @Test
    void switchUrlReconnectsWithTheSessionAndResubscribes() throws Exception {
        socket.subscribe();
        assertEquals("{\"type\":\"subscribe\",\"streamingId\":\"0\"}", next());
        event("9", "b");
        events.await("message b");
        socket.sendAck();
        // Drains the ack, so the next frame read is the reconnect's handshake.
        next();
        // Names dc2 as primary and maps it to this same peer's host and port, so the client
        // reconnects here.
        peer.send(StandInServer.frame(MessageType.SWITCH_URL, Map.of("primarydc", "dc2", "dc2", "local-dms.localzoho.com:18444")));
        events.await("close");
        // The new path carries the key plus the sid and uid from the auth-success frame (s1, u1)
        // in place of prd and zuid.
        assertEquals("open /wsconnect?key=k1&i=s1&c=u1", next());
        // After reconnecting, the client subscribes again by itself, now with streamingId -2
        // instead of 0.
        assertEquals("{\"type\":\"subscribe\",\"streamingId\":\"-2\"}", next());
    }

    @Test
    void errorFramesReachOnError() throws Exception {
        peer.send(StandInServer.sessionExpired("expired"));
        events.await("error 1000");
        peer.send(StandInServer.frame(MessageType.BLOCKED, Map.of()));
        events.await("error 1013");
        peer.send(StandInServer.frame(MessageType.SERVER_DOWN, Map.of()));
        events.await("error 1011");
        // A switch-url to a host the client does not accept is reported through onError, and the
        // next handshake seen here is the fallback below.
        peer.send(StandInServer.frame(MessageType.SWITCH_URL, Map.of("primarydc", "dc2", "dc2", "dms.evil.example")));
        events.await("error 1016");
        peer.send(StandInServer.operation("error", Map.of("code", "e5")));
        events.await("error 0");
        // an invalid request is answered by one fallback connection with the same credentials
        peer.send(StandInServer.sessionExpired("Invalid Request"));
        assertEquals("open /wsconnect?prd=CY&zuid=z1&key=k1", next());
        // the fallback is not accepted either: the listener hears it, and not the close of the replaced
        // connection, and no third connection is made
        peer.send(StandInServer.sessionExpired("Invalid Request"));
        // An empty prefix takes the very next event, so any close event queued before the error
        // fails this equality.
        assertEquals("error 1000", events.await(""));
        // Reads until 2 s pass with no frame; any frame is allowed except a new handshake.
        for (String frame; (frame = received.poll(2, TimeUnit.SECONDS)) != null; ) {
            assertFalse(frame.startsWith("open"), frame);
        }
    }
}
