package exception;

import core.AppContextHolder;

/** A Bluetooth scan could not run; the message is the text of the given string resource. */
public class ScanException extends Exception {
    public ScanException(int message) {
        super(AppContextHolder.getApplication().getString(message));
    }
}
