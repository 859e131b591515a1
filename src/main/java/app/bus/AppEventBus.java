/*
 * Process-wide publish/subscribe bus: post pushes any object into one relay and observeType hands
 * back a typed stream of it. The single instance is created lazily by the holder class on the
 * first getInstance call.
 */
package app.bus;

import com.jakewharton.rxrelay3.PublishRelay;
import com.jakewharton.rxrelay3.Relay;

import io.reactivex.rxjava3.core.Observable;

public class AppEventBus {
    private final Relay<Object> bus;

    public static AppEventBus getInstance() {
        return AppEventBus.InstanceHolder.INSTANCE;
    }

    private AppEventBus() {
        // PublishRelay gives subscribers only objects posted after they subscribe; toSerialized
        // makes concurrent post calls deliver one at a time.
        bus = PublishRelay.create()
                .toSerialized();
    }

    public void post(Object message) {
        bus.accept(message);
    }

    // 按类型订阅事件
    public <T> Observable<T> observeType(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    // 单例持有者
    private static class InstanceHolder {
        static final AppEventBus INSTANCE = new AppEventBus();
    }
}
