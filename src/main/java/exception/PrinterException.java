package exception;

import core.AppContextHolder;

/** A print job failed; the message is the text of the given string resource. */
public class PrinterException extends Exception {
    public PrinterException(int message) {
        super(AppContextHolder.getApplication().getString(message));
    }
}
