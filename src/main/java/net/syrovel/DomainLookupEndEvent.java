/*
 * Event with the fixed id "domainLookupEnd" that carries the looked-up domain and the addresses it
 * resolved to.
 */
package net.syrovel;

import java.net.InetAddress;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainLookupEndEvent extends TraceEvent {
    private String domain;
    /**
     * Stored by reference as passed to setDnsIPs, so later changes to that list show up in toJson.
     */
    private List<InetAddress> dnsIPs;

    public DomainLookupEndEvent(long timestamp) {
        super("domainLookupEnd", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("domain", domain);

        // A null or empty list omits "dnsIPs" entirely rather than writing an empty array.
        // Otherwise each address becomes its numeric text, in list order.
        if (dnsIPs != null && !dnsIPs.isEmpty()) {
            JSONArray domainIPs = new JSONArray();
            for (InetAddress address : dnsIPs) {
                domainIPs.put(address.getHostAddress());
            }
            json.put("dnsIPs", domainIPs);
        }

        return json;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDnsIPs(List<InetAddress> dnsIPs) {
        this.dnsIPs = dnsIPs;
    }
}
