package com.zc.api;

import java.io.InputStream;

/**
 * A file answer: its body is the file.
 */
public class FileAPIResponse {

    private final InputStream file;

    FileAPIResponse(InputStream file) {
        this.file = file;
    }

    public InputStream getFileAsStream() {
        return file;
    }
}
