package com.zc.component.datastream.beans;

/**
 * The session that the DataStreams server gave on authentication; a reconnect presents it.
 */
public class ZCSessionInfo {

    private final String sid;
    private final String uid;

    public ZCSessionInfo(String sid, String uid) {
        this.sid = sid;
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "ZCSessionInfo{sid=" + sid + ", uid=" + uid + '}';
    }
}
