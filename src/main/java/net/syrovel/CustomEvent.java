/*
 * Trace event with a caller-chosen id and no fields beyond the id and timestamp.
 */
package net.syrovel;

public class CustomEvent extends TraceEvent {
    public CustomEvent(String eventId, long timestamp) {
        super(eventId, timestamp);
    }
}
