/*
 * Callback with a start hook and an expiry hook, each passed an idle time as a long.
 */
package app.core;

public interface TickListener {

    void onStart(long idleTime);

    void onExpire(long idleTime);

}
