/*
 * Holds the one java.util.logging logger, named "com.zc", for the SDK.
 */
package com.zc.common;

import java.util.logging.Logger;

public class ZCLogger {

    public static final Logger LOGGER = Logger.getLogger("com.zc");

    private ZCLogger() {
    }
}
