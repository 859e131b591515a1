package logging.api;

/** A printer that decides itself which levels it takes. */
public interface FilterablePrinter extends LogPrinter {
    boolean isEnabled();

    boolean isLoggable(LogLevel level);
}
