package com.zc.validators;

import com.fasterxml.jackson.databind.util.StdConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the time text that the server sends ("yyyy-MM-dd HH:mm:ss", with no zone) as a Date in
 * the JVM's default time zone.
 */
public class DefaultTimezonetoProjectTimezoneConversion extends StdConverter<String, Date> {

    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Override
    public Date convert(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_TIME_FORMAT).parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid time: " + value, e);
        }
    }
}
