/*
 * Base for tasks that are connectable Observables. Subclasses supply connect and dispose, and
 * toObservable turns a task into an Observable that connects when its first observer subscribes
 * and disconnects when the last one leaves.
 */
package app.task;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.operators.observable.ObservableRefCount;
import io.reactivex.rxjava3.observables.ConnectableObservable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public abstract class BaseTask<T> extends ConnectableObservable<T> {
    public abstract void dispose();
    public abstract void connect(Consumer<? super Disposable> emitter);
    /**
     * Each call wraps this task anew and passes the wrapper through RxJavaPlugins.onAssembly.
     */
    public Observable<T> toObservable() {
        // Each wrapper keeps its own subscriber count, so two calls give two independent
        // ref-counts over the same task.
        return RxJavaPlugins.onAssembly(new ObservableRefCount<T>(this));
    }
}
