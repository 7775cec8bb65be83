// Plain stand-in for the Facebook SDK: the reply of a Graph request, either its JSON or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject json;
    private final FacebookException error;

    GraphResponse(JSONObject json, FacebookException error) {
        this.json = json;
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
