/*
 * Adapts Logger calls onto a LogSink with a fixed tag. logError is sent at WARN level with the
 * message and the throwable as two arguments, so the throwable's text comes from the formatter's
 * stringifier.
 */
package logging;

import logging.api.LogLevel;
import logging.api.Logger;
import logging.pipeline.LogSink;

public class TaggedLogger implements Logger{
    private String tag;
    private LogSink printer;
    public TaggedLogger(String tag,LogSink printer){
        this.tag=tag;
        this.printer=printer;
    }

    @Override
    public void logError(String msg, Throwable tr) {
        warn(msg,tr);
    }

    @Override
    public void logDebug(String msg) {
        debug(msg);
    }

    @Override
    public void logWarn(String msg) {
        warn(msg);
    }

    public void debug(Object... args) {
        printer.log(LogLevel.DEBUG,tag,args);
    }

    public void warn(Object... args) {
        printer.log(LogLevel.WARN,tag,args);
    }
}
