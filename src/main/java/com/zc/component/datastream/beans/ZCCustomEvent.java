package com.zc.component.datastream.beans;

/**
 * An open, close, error or pong event of the DataStreams WebSocket.
 */
public class ZCCustomEvent {

    private final int code;
    private final String message;

    public ZCCustomEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ZCCustomEvent{code=" + code + ", message=" + message + '}';
    }
}
