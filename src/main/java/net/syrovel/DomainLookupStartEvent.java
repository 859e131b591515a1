/*
 * Event with the fixed id "domainLookupStart" that adds the domain being resolved to the base
 * JSON; a null domain leaves the key out.
 */
package net.syrovel;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainLookupStartEvent extends TraceEvent {
    private String domain;

    public DomainLookupStartEvent(long timestamp) {
        super("domainLookupStart", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("domain", domain);
        return json;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
