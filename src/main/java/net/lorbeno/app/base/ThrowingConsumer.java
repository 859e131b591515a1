/*
 * A consumer that may throw any Throwable, used by the event-bus subscribeTo helpers.
 */
package net.lorbeno.app.base;

@FunctionalInterface
public interface ThrowingConsumer<T> {
    void accept(T t) throws Throwable;
}
