package app.core;

/**
 * Log sink; EmasLog passes every line to each registered logger.
 */
public interface NetworkLogger {

    void verbose(String t, String m);

    void debug(String t, String m);

    void error(String t, String m);

}
