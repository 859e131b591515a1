package event;

import app.model2.AuditRecord;

/** Prints the collection label of one record. */
public class PrintEvent {
    public final AuditRecord record;

    public PrintEvent(AuditRecord record) {
        this.record = record;
    }
}
