package scale;

/** A scale: its readings are listened to once it is connected. */
public interface WeightScale {
    void startListening();

    boolean isConnected();

    void reconnect();
}
