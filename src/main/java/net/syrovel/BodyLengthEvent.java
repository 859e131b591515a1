/*
 * Trace event whose JSON adds a "length" field to the base id and timestamp; the value stays 0
 * until setLength is called.
 */
package net.syrovel;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyLengthEvent extends TraceEvent {
    private long length;

    public BodyLengthEvent(String eventId, long timestamp) {
        super(eventId, timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("length", length);
        return json;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
