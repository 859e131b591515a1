package event;

import app.model2.AuditRecord;

/** Prints the collection label of one record. */
public class PrintEvent {
    public final AuditRecord id;

    public PrintEvent(AuditRecord id) {
        this.id = id;
    }
}
