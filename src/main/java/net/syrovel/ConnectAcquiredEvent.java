/*
 * Event with the fixed id "connectAcquired" that adds url and ip to the connection-numbered JSON
 * built by ConnectionEvent.
 */
package net.syrovel;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectAcquiredEvent extends ConnectionEvent {
    private String url;
    private String ip;

    public ConnectAcquiredEvent(long timestamp) {
        super("connectAcquired", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // An unset field is null, and put with a null value removes the key, so that field is
        // simply absent from the output.
        json.put("url", url);
        json.put("ip", ip);
        return json;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
