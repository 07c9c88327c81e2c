package com.zc.component.datastream.websocket;

import com.zc.component.datastream.beans.ZCCustomEvent;
import com.zc.component.datastream.beans.ZCDataStreamMessageEvent;

/**
 * Listener interface for ZC DataStreams WebSocket events
 * 
 */
public interface ZCDataStreamsEventListener {

    /**
     * Called when the WebSocket connection is established
     *
     * @param event The open event
     */
    void onOpen(ZCCustomEvent event);

    /**
     * Called when the WebSocket connection is closed
     *
     * @param event The close event
     */
    void onClose(ZCCustomEvent event);

    /**
     * Called when an error occurs
     *
     * @param event The error event
     */
    void onError(ZCCustomEvent event);

    /**
     * Called when a message is received
     *
     * @param event The message event
     */
    void onMessage(ZCDataStreamMessageEvent event);

    /**
     * Called when a pong message is received
     *
     * @param event The pong event
     */
    void onPong(ZCCustomEvent event);
}
