package event.listeners;

/** A listener that other listeners can be added to. */
public interface Listener {
    void add(Listener listener);
}
