/*
 * Base for events tied to a connection. It adds a "connection" number to the id and timestamp
 * JSON, and that number is 0 until setConnection is called. Subclasses keep it by calling
 * super.toJson.
 */
package net.syrovel;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionEvent extends TraceEvent {
    protected int connection;

    public ConnectionEvent(String eventId, long timestamp) {
        super(eventId, timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("connection", connection);
        return json;
    }

    public void setConnection(int connection) {
        this.connection = connection;
    }
}
