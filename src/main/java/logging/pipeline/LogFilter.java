/*
 * Filtering step for a log entry, given with its sink, skip count, level, tag and arguments.
 */
package logging.pipeline;

import logging.api.LogLevel;

public interface LogFilter {
    void filter(LogSink sink, int skip, LogLevel level, String tag, Object[] args);
}
