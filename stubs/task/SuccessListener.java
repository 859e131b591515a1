// Part of the APM SDK stand-in (see Apm.java): only the members the app's files call.
package task;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
