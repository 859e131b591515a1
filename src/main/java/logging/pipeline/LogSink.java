package logging.pipeline;

import logging.api.LogLevel;

/** Takes log entries: log runs them through the filter, dispatch formats and prints them. */
public interface LogSink {
    void log(LogLevel level, String tag, Object[] args);

    void dispatch(int skip, LogLevel level, String tag, Object[] args);
}
