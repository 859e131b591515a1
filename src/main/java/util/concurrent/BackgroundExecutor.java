/*
 * Runs tasks on one shared pool of three threads, and tasks beyond three wait in its queue.
 */
package util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static Executor executor = Executors.newFixedThreadPool(3);

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
