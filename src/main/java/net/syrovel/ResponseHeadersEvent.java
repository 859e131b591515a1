/*
 * Response headers event with a caller-chosen id; the headers text and the status code are each
 * added only when set.
 */
package net.syrovel;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHeadersEvent extends TraceEvent {
    private String headers;
    private int httpCode;

    public ResponseHeadersEvent(String eventId, long timestamp) {
        super(eventId, timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        if (this.headers != null) {
            json.put("headers", this.headers);
            // "length" is the encoded byte size of the headers string, not its character count.
            json.put("length",  this.headers.getBytes().length);
        }

        // A code of 0, the default, is treated as unset and left out.
        if (this.httpCode > 0) {
            json.put("httpCode", this.httpCode);
        }

        return json;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }
}
