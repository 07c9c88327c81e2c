package com.zc.common;

/**
 * Settings of one project: its id, which every component puts in its URLs, and the access token
 * that each request sends as its bearer token.
 */
public class ZCProjectConfig {

    private final Long projectId;
    private final String accessToken;

    public ZCProjectConfig(Long projectId, String accessToken) {
        this.projectId = projectId;
        this.accessToken = accessToken;
    }

    public Long getProjectId() {
        return projectId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
