package event;

/** The id of an NFC tag that was touched. */
public class TickEvent {
    public final long tagId;

    public TickEvent(long tagId) {
        this.tagId = tagId;
    }
}
