/*
 * LiveData that delivers each setValue to observers once: setValue raises a pending flag and the
 * wrapped observer consumes it before forwarding. Because the flag is shared, the first observer
 * to run takes the event and any other registered observer gets nothing.
 */
package app.bus;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 实现单次通知的 LiveData：每次设置数据后只通知一次
 *
 * @param <T> 数据的类型
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    // 是否可以通知
    private final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * 注册一个观察者
     *
     * @param owner LifecycleOwner
     */
    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // The warning fires only when an active observer already exists; registration goes ahead
        // anyway.
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // 如果允许通知，调用通知回调，并将pending设为false
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    /*
     * 标记为待通知后更新数据
     */
    @Override
    public void setValue(T t) {
        // The flag is set before super.setValue so the dispatch that setValue triggers already
        // sees it; postValue ends in setValue on the main thread, so it passes through here too.
        pending.set(true);
        super.setValue(t);
    }
}
