package event;

/** Turns the shutter loop on or off. */
public class ShutterEvent {
    private final boolean open;

    public ShutterEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
