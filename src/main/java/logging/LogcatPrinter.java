/*
 * Writes messages to Android's Log at the matching priority. Messages over 4000 characters are
 * split by recursion, so a 9500-character message prints as 4000, 4000 and 1500 characters under
 * the same tag.
 */
package logging;

import android.util.Log;

import logging.api.LogLevel;
import logging.api.LogPrinter;

public class LogcatPrinter implements LogPrinter{
    @Override
    public void print(LogLevel level, String tag, String msg) {
        String extraMsg=null;
        // logcat truncates long entries, so print the rest separately
        if(msg.length()>4* 1000){
            extraMsg=msg.substring(4*1000);
            msg=msg.substring(0,4*1000);
        }
        // Any LogLevel constant other than these four prints nothing, though any remainder is
        // still passed to the recursive call.
        switch (level){
            case DEBUG:
                Log.d(tag,msg);
                break;
            case WARN:
                Log.w(tag,msg);
                break;
            case INFO:
                Log.i(tag,msg);
                break;
            case ERROR:
                Log.e(tag,msg);
                break;
        }
        if(extraMsg!=null){
            print(level,tag,extraMsg);
        }
    }
}
