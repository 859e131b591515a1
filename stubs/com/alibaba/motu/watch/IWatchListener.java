// Stand-in for the MotuWatch crash watcher, which no registry serves: it never calls the listener it is given.
package com.alibaba.motu.watch;

public interface IWatchListener {
}
