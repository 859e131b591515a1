/*
 * Turns a log entry's arguments into text and passes it to the given printer.
 */
package logging.pipeline;

import logging.api.LogLevel;
import logging.api.LogPrinter;

public interface MessageFormatter {
    void format(LogLevel level, String tag, Object[] args, LogPrinter printer);
}
