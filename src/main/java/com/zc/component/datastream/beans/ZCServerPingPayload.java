/*
 * A WebSocket ping frame whose only field is the fixed type "ping".
 */
package com.zc.component.datastream.beans;

public class ZCServerPingPayload {

    private final String type = "ping";

    public String getType() {
        return type;
    }
}
