package logging.api;

/** Severity levels, declared from the least to the most severe. */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
