/*
 * Base event type that holds an id and timestamp and writes them as "id" and "ts". Subclasses
 * extend toJson by first calling super.
 */
package net.syrovel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceEvent {
    private String eventId;
    private long timestamp;

    public TraceEvent(String eventId, long timestamp) {
        this.eventId = eventId;
        this.timestamp = timestamp;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject eventJson = new JSONObject();
        eventJson.put("id", eventId);
        eventJson.put("ts", timestamp);
        return eventJson;
    }

    /**
     * NetworkTrace.addEvent drops events that fail this check, that is, events with a null or
     * empty id.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(eventId);
    }
}
