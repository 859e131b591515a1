/*
 * A process-wide singleton that holds a list of Listener objects guarded by one read-write lock.
 * add takes the write lock and ignores null entries and entries already in the list by equals.
 */
package event.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ListenerRegistry implements Listener {


    public static ListenerRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private List<Listener> listeners;
    private Lock readLock;
    private Lock writeLock;


    private static class InstanceHolder {
        private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }

    private ListenerRegistry() {
        // Initial capacity of 2.
        listeners = new ArrayList<Listener>(2);
        ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
        // Both locks come from the same ReentrantReadWriteLock, so a writer excludes every reader
        // of the list.
        readLock = readWriteLock.readLock();
        writeLock = readWriteLock.writeLock();
    }

    @Override
    public void add(Listener listener) {
        writeLock.lock();
        try {
            // The check and the insert run under one write lock, so two threads adding the same
            // listener at once store it only once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        } finally {
            // Released in finally, so an exception from contains or add does not leave the lock
            // held.
            writeLock.unlock();
        }

    }

}
