/*
 * Receiver for tagged log messages at three levels; EmasLog sends its messages to these.
 */
package app.core;

public interface NetworkLogger {

    void verbose(String tag, String message);

    void debug(String tag, String message);

    void error(String tag, String message);

}
