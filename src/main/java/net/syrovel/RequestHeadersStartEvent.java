/*
 * Event with the fixed id "requestHeadersStart" that adds the HTTP method to the base id and
 * timestamp JSON; a null method leaves the key out.
 */
package net.syrovel;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHeadersStartEvent extends TraceEvent {
    private String method;

    public RequestHeadersStartEvent(long timestamp) {
        super("requestHeadersStart", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("method", method);
        return json;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
