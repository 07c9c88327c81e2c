package com.zc.api;

public class APIConstants {

    /**
     * The platform's address, from the environment variable ZC_APP_DOMAIN.
     */
    public static final String APP_DOMAIN = System.getenv().getOrDefault("ZC_APP_DOMAIN", "http://localhost:18090");

    public enum RequestMethod {
        GET, POST
    }

    public enum COMPONENTS {
        DATASTREAM, BROWSER360
    }

    private APIConstants() {
    }
}
