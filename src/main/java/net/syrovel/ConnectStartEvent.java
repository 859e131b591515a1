/*
 * Event with the fixed id "connectStart" that records the target address and proxy, adding "ip"
 * and "proxy" to the base JSON only when each is known.
 */
package net.syrovel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectStartEvent extends TraceEvent {
    private InetSocketAddress address;
    private Proxy proxy;

    public ConnectStartEvent(long timestamp) {
        super("connectStart", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        if (address != null) {
            InetAddress inetAddress = address.getAddress();
            if (inetAddress != null) {
                json.put("ip", inetAddress.getHostAddress());
            }
        }

        if (proxy != null) {
            // Proxy.toString gives "DIRECT" when there is no proxy, and otherwise the proxy type
            // and address.
            json.put("proxy", proxy.toString());
        }

        return json;
    }

    public void setAddress(InetSocketAddress address) {
        this.address = address;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}
