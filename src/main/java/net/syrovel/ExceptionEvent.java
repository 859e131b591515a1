/*
 * Event with the id "encounterException" that carries an error message, written as "msg" only when
 * it is non-empty.
 */
package net.syrovel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionEvent extends TraceEvent {
    private String message;

    public ExceptionEvent(long timestamp) {
        super("encounterException", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // Both null and "" are skipped, so an event without a message serialises to just "id" and
        // "ts".
        if (!TextUtils.isEmpty(message)) {
            json.put("msg", message);
        }
        return json;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
