// Stand-in for the MotuWatch crash watcher, which no registry serves: it never calls the listener it is given.
package com.alibaba.motu.watch;

public class MotuWatch {
    private static final MotuWatch INSTANCE = new MotuWatch();

    public static MotuWatch getInstance() {
        return INSTANCE;
    }

    public void setMyWatchListenerList(IWatchListener listener) {
    }
}
