package com.zc.common;

import standin.StandInServer;

/**
 * Starts the stand-in server (stubs/) and sets up its seed project as the default one, once per JVM.
 */
public final class StandIn {

    public static final Long PROJECT_ID = 4000000000123L;

    private static ZCProject project;

    private StandIn() {
    }

    public static synchronized ZCProject project() throws Exception {
        StandInServer.start();
        if (project == null) {
            project = ZCProject.initialize(new ZCProjectConfig(PROJECT_ID, "test-token"));
        }
        return project;
    }
}
