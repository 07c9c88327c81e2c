package com.zc.api;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A JSON answer of the form {"status":"success","data":X}.
 */
public class APIResponse {

    private final String body;

    APIResponse(String body) {
        this.body = body;
    }

    /**
     * @return X when it is an array, else a one-element array holding X (which may be null)
     */
    @SuppressWarnings("unchecked")
    public JSONArray getResponseJSON() throws ParseException {
        Object data = ((JSONObject) new JSONParser().parse(body)).get("data");
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        }
        JSONArray array = new JSONArray();
        array.add(data);
        return array;
    }
}
