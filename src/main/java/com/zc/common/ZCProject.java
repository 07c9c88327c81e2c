package com.zc.common;

/**
 * A project set up for the SDK. The first project initialized becomes the default one, which the
 * components' no-argument getInstance methods use.
 */
public class ZCProject {

    private static ZCProject defaultProject;

    private final ZCProjectConfig config;

    private ZCProject(ZCProjectConfig config) {
        this.config = config;
    }

    public static synchronized ZCProject initialize(ZCProjectConfig config) {
        ZCProject project = new ZCProject(config);
        if (defaultProject == null) {
            defaultProject = project;
        }
        return project;
    }

    /**
     * @return the default project's config, or null when no project has been initialized
     */
    public static synchronized ZCProjectConfig getDefaultProjectConfig() {
        return defaultProject == null ? null : defaultProject.getConfig();
    }

    public ZCProjectConfig getConfig() {
        return config;
    }
}
