package app.task;

import app.disposables.Disposable;
import app.functions.Consumer;
import app.operators.ObservableWrapper;
import app.plugins.Hooks;
import app.reactive.Observable;

public abstract class BaseTask<T> extends Observable<T> {
    public abstract void dispose();
    public abstract void subscribe(Consumer<? super Disposable> emitter);
    /**
     * Each call wraps this task anew and passes the wrapper through Hooks.onAssembly.
     */
    public Observable<T> toObservable() {
        return Hooks.onAssembly(new ObservableWrapper<T>(this));
    }
}
