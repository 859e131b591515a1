package watch;

/** What MotuWatchRegistrar registers with the crash watcher. */
public interface WatchCallback {
}
