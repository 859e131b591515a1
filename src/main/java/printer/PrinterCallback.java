/*
 * Receives a print job's start, its success, or an error message.
 */
package printer;

public interface PrinterCallback {
    void onStart();

    void onSuccess();

    void onError(String msg);
}
