package com.zc.validators;

public class PreValidation {

    private PreValidation() {
    }

    /**
     * @throws IllegalArgumentException with the given message when the value is null
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
