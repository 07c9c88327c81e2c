/*
 * Checked exception built from a message alone; tests expect it for blank input.
 */
package com.zc.exception;

public class ZCDataStreamException extends Exception {

    public ZCDataStreamException(String message) {
        super(message);
    }
}
