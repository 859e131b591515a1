// Stand-in for the network-monitor SDK's client side, which no registry serves. It sends
// nothing: no call leaves this machine.
package report;

public class TraceReporter {
    private static final TraceReporter INSTANCE = new TraceReporter();

    public static TraceReporter getInstance() {
        return INSTANCE;
    }

    public void init(String appKey, String token) {
    }
}
