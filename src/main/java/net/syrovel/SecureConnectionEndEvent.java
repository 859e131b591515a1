/*
 * Event with the fixed id "secureConnectionEnd" that records a TLS version string; the key is
 * dropped when the version was never set.
 */
package net.syrovel;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureConnectionEndEvent extends TraceEvent {
    private String tlsVersion;

    public SecureConnectionEndEvent(long timestamp) {
        super("secureConnectionEnd", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("tlsVersion", tlsVersion);
        return json;
    }

    public void setTlsVersion(String tlsVersion) {
        this.tlsVersion = tlsVersion;
    }
}
