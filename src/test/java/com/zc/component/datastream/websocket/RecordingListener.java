/*
 * Turns each listener callback into a short string in an unbounded thread-safe queue, so tests can
 * block until an event arrives. await consumes events in arrival order and drops the ones that do
 * not match.
 */
package com.zc.component.datastream.websocket;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zc.component.datastream.beans.ZCCustomEvent;
import com.zc.component.datastream.beans.ZCDataStreamMessageEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records each event as text: "open 200", "close 1000", "error 3000", "pong", and "message <data>" or
 * "message <method> <url>".
 */
class RecordingListener implements ZCDataStreamsEventListener {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Override
    public void onOpen(ZCCustomEvent event) {
        events.add("open " + event.getCode());
    }

    @Override
    public void onClose(ZCCustomEvent event) {
        events.add("close " + event.getCode());
    }

    @Override
    public void onError(ZCCustomEvent event) {
        events.add("error " + event.getCode());
    }

    @Override
    public void onMessage(ZCDataStreamMessageEvent event) {
        // An event with a url is recorded as method and url, as for the api operation in
        // ScriptedPeerTest; any other event is recorded by its data.
        events.add("message " + (event.getUrl() == null ? event.getData() : event.getMethod() + " " + event.getUrl()));
    }

    @Override
    public void onPong(ZCCustomEvent event) {
        events.add("pong");
    }

    /** The next event that starts with the prefix, skipping the others before it; fails after 20 s. */
    String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // The timeout shrinks on each pass, so 20 s bounds the whole search rather than each poll;
        // poll returns null once the time is spent.
        for (String event; (event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (event.startsWith(prefix)) {
                return event;
            }
        }
        // assertNotNull(null) fails here and names the missing prefix, so the return below is not
        // reached.
        assertNotNull(null, "no event " + prefix);
        return null;
    }
}
