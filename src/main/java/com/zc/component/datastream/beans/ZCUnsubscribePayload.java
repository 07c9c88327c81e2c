/*
 * A WebSocket unsubscribe frame whose only field is the fixed type "unsubscribe".
 */
package com.zc.component.datastream.beans;

public class ZCUnsubscribePayload {

    private final String type = "unsubscribe";

    public String getType() {
        return type;
    }
}
