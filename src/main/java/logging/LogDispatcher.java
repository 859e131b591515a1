/*
 * Sends each message to a primary printer, Logcat by default, and then to a list of extra
 * printers. A message goes to each printer whose check admits its level. FilterablePrinter
 * instances decide for themselves, and other printers fall back to the shared LogConfig.
 * Exceptions from printers are swallowed, so one failing printer does not stop the others or the
 * caller. isLoggable answers whether any printer would accept a level.
 */
package logging;

import java.util.ArrayList;

import logging.api.FilterablePrinter;
import logging.api.LogLevel;
import logging.api.LogPrinter;

public class LogDispatcher implements LogPrinter {
    /**
     * A single static LogcatPrinter is shared by all dispatchers.
     */
    private static final LogPrinter logcatLogger=new LogcatPrinter();

    private LogPrinter primaryLogger = logcatLogger;
    private ArrayList<LogPrinter> loggers=new ArrayList<>();

    private LogConfig config;

    public LogDispatcher(LogConfig config){
        this.config=config;
    }

    private boolean shouldLog(LogPrinter logger,LogLevel level){
        // Null and plain printers have no filter of their own, so the global config decides.
        if(logger==null || !(logger instanceof FilterablePrinter)){
            return config.isLoggable(level);
        }
        FilterablePrinter fp=(FilterablePrinter)logger;
        try {
            if(fp.isEnabled() && fp.isLoggable(level)){
                return true;
            }
        }catch (Throwable throwable){
            return false;
        }
        return false;
    }

    @Override
    public void print(LogLevel level, String tag, String msg) {
        if(shouldLog(primaryLogger,level)){
            try {
                primaryLogger.print(level,tag,msg);
            }catch (Throwable throwable){}
        }
        // The outer try also catches failures of the iteration itself, such as
        // ConcurrentModificationException.
        try {
            for (LogPrinter logger:loggers){
                if(shouldLog(logger,level)){
                    try {
                        logger.print(level,tag,msg);
                    }catch (Throwable throwable){}
                }
            }
        }catch (Throwable throwable){}
    }

    public boolean isLoggable(LogLevel level){
        if(shouldLog(primaryLogger,level)){
            return true;
        }
        try {
            for (LogPrinter logger:loggers){
                if(shouldLog(logger,level)){
                    return true;
                }
            }
        }catch (Throwable throwable){}
        return false;
    }
}
