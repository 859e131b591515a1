/*
 * Holds the level threshold: a level passes when its enum ordinal is at or after minLevel. The
 * threshold is WARN until setLevel changes it.
 */
package logging;

import logging.api.LogLevel;

public class LogConfig{
    private static final LogLevel defaultLevel=LogLevel.WARN;
    private boolean enabled=true;
    private LogLevel minLevel=defaultLevel;

    public void setLevel(LogLevel level){
        minLevel=level;
    }

    public boolean isLoggable(LogLevel level){
        return enabled && level.ordinal()>=minLevel.ordinal();
    }
}
