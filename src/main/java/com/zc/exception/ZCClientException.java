/*
 * Checked exception built from a message alone, with no cause attached.
 */
package com.zc.exception;

public class ZCClientException extends Exception {

    public ZCClientException(String message) {
        super(message);
    }
}
