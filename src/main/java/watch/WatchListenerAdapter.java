/*
 * Wraps a WatchCallback as an IWatchListener, so MotuWatchRegistrar can pass it to MotuWatch.
 */
package watch;

import com.alibaba.motu.watch.IWatchListener;

public class WatchListenerAdapter implements IWatchListener                    {

    public WatchCallback listener;

    public WatchListenerAdapter(WatchCallback listener) {
        this.listener = listener;
    }
}
