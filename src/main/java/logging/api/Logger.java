/*
 * Logging calls by level with a plain message; the error call also carries a throwable.
 */
package logging.api;

public interface Logger {
    void logError(String msg, Throwable tr);

    void logDebug(String msg);

    void logWarn(String msg);
}
