/*
 * Drops a log call unless the dispatcher reports that at least one printer accepts its level.
 * Otherwise it forwards skip, tag and arguments unchanged to the sink.
 */
package logging;

import logging.api.LogLevel;
import logging.pipeline.LogFilter;
import logging.pipeline.LogSink;

public class LevelFilterPrinter implements LogFilter{
    private LogDispatcher dispatcher;
    public LevelFilterPrinter(LogDispatcher dispatcher){
        this.dispatcher=dispatcher;
    }

    @Override
    public void filter(LogSink sink, int skip, LogLevel level, String tag, Object[] args) {
        if(!dispatcher.isLoggable(level)) return;
        sink.dispatch(skip,level,tag,args);
    }
}
