package transport;

/** Told when a device link comes up or goes down. */
public interface ConnectListener {
    void onConnectChanged(boolean connected);
}
