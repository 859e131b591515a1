/*
 * Event with the fixed id "connectEnd" that records the peer address and protocol name on top of
 * the base id and timestamp JSON.
 */
package net.syrovel;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectEndEvent extends TraceEvent {
    private InetSocketAddress address;
    private String networkProtocolName;

    public ConnectEndEvent(long timestamp) {
        super("connectEnd", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // Only a resolved address yields "ip". An unresolved InetSocketAddress returns null from
        // getAddress, and then the key is left out.
        if (address != null) {
            InetAddress inetAddress = address.getAddress();
            if (inetAddress != null) {
                json.put("ip", inetAddress.getHostAddress());
            }
        }

        // Written unconditionally, so a null protocol name just drops the key.
        json.put("networkProtocolName", networkProtocolName);
        return json;
    }

    public void setNetworkProtocolName(String networkProtocolName) {
        this.networkProtocolName = networkProtocolName;
    }

    public void setAddress(InetSocketAddress address) {
        this.address = address;
    }
}
