/*
 * Event with the fixed id "connectFailed" that holds the ip, the protocol name and the failure;
 * toJson reduces the failure to its message.
 */
package net.syrovel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectFailedEvent extends TraceEvent {
    private String ip;
    private String networkProtocolName;
    private Throwable throwable;

    public ConnectFailedEvent(long timestamp) {
        super("connectFailed", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // An empty ip is skipped here rather than written, while networkProtocolName below is put
        // without any check.
        if (!TextUtils.isEmpty(ip)) {
            json.put("ip", ip);
        }

        json.put("networkProtocolName", networkProtocolName);
        if (throwable != null) {
            // Only the message is kept, not the stack. A throwable with no message gives null, so
            // no "msg" key is written.
            json.put("msg", throwable.getMessage());
        }

        return json;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setNetworkProtocolName(String networkProtocolName) {
        this.networkProtocolName = networkProtocolName;
    }
}
