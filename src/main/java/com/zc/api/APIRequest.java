/*
 * Builds and sends one HTTP request through HttpURLConnection. Callers set the fields through the
 * setters and then call getResponse for a JSON answer or getFileResponse for a raw stream; both go
 * through send. send works out the URL, adds the caller's headers, then the bearer token, the
 * admin header and the JSON body, and turns any non-2xx status into a ZCClientException. The
 * message for that exception comes from errorMessage.
 */
package com.zc.api;

import com.zc.common.ZCProjectConfig;
import com.zc.exception.ZCClientException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * One HTTP request to the platform, sent for a project with its access token. The URL is the one
 * set with setUrl, else APP_DOMAIN/v1/ followed by the API name.
 */
public class APIRequest {

    private ZCProjectConfig project;
    private String apiName;
    private String url;
    /**
     * GET unless the caller sets another method.
     */
    private APIConstants.RequestMethod requestMethod = APIConstants.RequestMethod.GET;
    /**
     * Read only by errorMessage, where it names the failing component in the fallback text.
     */
    private APIConstants.COMPONENTS componentName;
    private JSONObject requestBody;
    /**
     * Starts as an empty map, so a request with no extra headers still loops cleanly; setHeaders
     * replaces the whole map.
     */
    private HashMap<String, String> headers = new HashMap<>();
    /**
     * When true, send adds the header X-ZC-User-Type: admin.
     */
    private boolean adminScope;

    public void setRequestProject(ZCProjectConfig project) {
        this.project = project;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestMethod(APIConstants.RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setComponentName(APIConstants.COMPONENTS componentName) {
        this.componentName = componentName;
    }

    public void setRequestBody(JSONObject requestBody) {
        this.requestBody = requestBody;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setAdminScope(boolean adminScope) {
        this.adminScope = adminScope;
    }

    /**
     * Sends the request and reads its JSON answer.
     *
     * @throws ZCClientException with the server's message when the answer is not 2xx
     */
    public APIResponse getResponse() throws Exception {
        // Reads the whole body as UTF-8 and closes the stream before the JSON is parsed lazily by
        // APIResponse.
        try (InputStream body = send()) {
            return new APIResponse(new String(body.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Sends the request and hands on the body of its answer as a file.
     *
     * @throws ZCClientException with the server's message when the answer is not 2xx
     */
    public FileAPIResponse getFileResponse() throws Exception {
        // The stream is passed on open; whoever takes it from FileAPIResponse has to close it.
        return new FileAPIResponse(send());
    }

    private InputStream send() throws IOException, ZCClientException {
        String target = url != null ? url : APIConstants.APP_DOMAIN + "/v1/" + apiName;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setRequestMethod(requestMethod.name());
        // Caller headers go in first, so the Authorization and Content-Type set below replace any
        // same-named caller header.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Authorization is sent only when both a project and its access token are present.
        if (project != null && project.getAccessToken() != null) {
            connection.setRequestProperty("Authorization", "Bearer " + project.getAccessToken());
        }
        if (adminScope) {
            connection.setRequestProperty("X-ZC-User-Type", "admin");
        }
        if (requestBody != null) {
            // doOutput has to be enabled before getOutputStream can be used to write the body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(requestBody.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Sends the request, if it has not been sent yet, and blocks until the status line
        // arrives.
        int status = connection.getResponseCode();
        // Integer division keeps only the class: 204 / 100 = 2 passes, while 404 / 100 = 4 throws.
        if (status / 100 != 2) {
            throw new ZCClientException(errorMessage(connection, status));
        }
        return connection.getInputStream();
    }

    private String errorMessage(HttpURLConnection connection, int status) {
        // For example, DATASTREAM with 500 gives "DATASTREAM request failed with status 500"; a
        // null component prints as "null".
        String fallback = componentName + " request failed with status " + status;
        try (InputStream error = connection.getErrorStream()) {
            if (error == null) {
                return fallback;
            }
            // Expects an error body shaped like {"data":{"message":...}}. A missing message, a
            // non-object data field, or any parse or cast failure falls back to the fallback text.
            JSONObject body = (JSONObject) new JSONParser().parse(new String(error.readAllBytes(), StandardCharsets.UTF_8));
            Object data = body.get("data");
            Object message = data instanceof JSONObject ? ((JSONObject) data).get("message") : null;
            return message != null ? message.toString() : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }
}
