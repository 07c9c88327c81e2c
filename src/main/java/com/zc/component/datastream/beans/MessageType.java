package com.zc.component.datastream.beans;

/**
 * The mtype of a frame from the DataStreams server.
 */
public enum MessageType {
    AUTH_SUCCESS("1"),
    DATA_EVENT("2"),
    SWITCH_URL("3"),
    MISSING_KEY("-1"),
    SESSION_EXPIRED("-2"),
    BLOCKED("-3"),
    AUTH_FAILED("-5"),
    SERVER_DOWN("670");

    private final String value;

    MessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the type of that mtype, or null for an unknown one
     */
    public static MessageType fromValue(String mtype) {
        for (MessageType type : values()) {
            if (type.value.equals(mtype)) {
                return type;
            }
        }
        return null;
    }
}
