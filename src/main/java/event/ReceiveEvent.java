package event;

/** A scanned code that no scan handler took, for the current screen. */
public class ReceiveEvent {
    public final String data;

    public ReceiveEvent(String data) {
        this.data = data;
    }
}
