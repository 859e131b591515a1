/*
 * Receives one finished log message with its level and tag, for output.
 */
package logging.api;

public interface LogPrinter {
    void print(LogLevel level, String tag, String msg);
}
