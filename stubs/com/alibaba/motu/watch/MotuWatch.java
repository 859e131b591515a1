// Stand-in for the MotuWatch crash watcher, which no registry serves: it keeps the listener it is given.
package com.alibaba.motu.watch;

public class MotuWatch {
    private static final MotuWatch INSTANCE = new MotuWatch();
    private IWatchListener listener;

    public static MotuWatch getInstance() {
        return INSTANCE;
    }

    public void setMyWatchListenerList(IWatchListener listener) {
        this.listener = listener;
    }
}
