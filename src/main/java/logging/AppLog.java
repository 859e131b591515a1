/*
 * One shared instance takes every entry. The static methods give each entry one tag built from
 * this class and pass it to the level filter, along with this sink and a skip of zero. dispatch
 * has the formatter turn the arguments into text and hand it to the dispatcher that writes to
 * logcat.
 */
package logging;

import android.util.Log;

import logging.api.LogLevel;
import logging.pipeline.LogFilter;
import logging.pipeline.LogSink;
import logging.pipeline.MessageFormatter;

import net.lorbeno.zjmw.BuildConfig;

/**
 * The app's log. Each entry passes the level filter, is formatted (throwables as stack traces)
 * and goes to logcat through the dispatcher.
 */
public final class AppLog implements LogSink {
    private static final String TAG = new LogTagBuilder("zjmw").buildTag(AppLog.class);
    private static final AppLog sink = new AppLog();

    private final LogDispatcher dispatcher;
    private final LogFilter filter;
    /**
     * Throwables become their full stack trace text; every other argument, null included, goes
     * through String.valueOf, so a null prints as the word null.
     */
    private final MessageFormatter formatter = new ArgFormatter(
            obj -> obj instanceof Throwable ? Log.getStackTraceString((Throwable) obj) : String.valueOf(obj));

    private AppLog() {
        LogConfig config = new LogConfig();
        // The config level is DEBUG in debug builds and WARN otherwise.
        config.setLevel(BuildConfig.DEBUG ? LogLevel.DEBUG : LogLevel.WARN);
        dispatcher = new LogDispatcher(config);
        filter = new LevelFilterPrinter(dispatcher);
    }

    @Override
    public void log(LogLevel level, String tag, Object[] args) {
        filter.filter(this, 0, level, tag, args);
    }

    @Override
    public void dispatch(int skip, LogLevel level, String tag, Object[] args) {
        // skip is not used here; the dispatcher is both the formatter's output and the printer the
        // level filter wraps.
        formatter.format(level, tag, args, dispatcher);
    }

    public static void debug(Object... args) {
        sink.log(LogLevel.DEBUG, TAG, args);
    }

    public static void info(Object... args) {
        sink.log(LogLevel.INFO, TAG, args);
    }

    public static void warn(Object... args) {
        sink.log(LogLevel.WARN, TAG, args);
    }

    public static void error(Object... args) {
        sink.log(LogLevel.ERROR, TAG, args);
    }
}
