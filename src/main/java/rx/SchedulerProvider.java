/*
 * Creates its own RxJava scheduler instances, separate from those in Schedulers, by passing holder
 * suppliers through the RxJavaPlugins init hooks. Two of them are exposed through the plugin hooks
 * on each call. Going by the suppliers, ioScheduler holds a SingleScheduler, computationScheduler
 * a ComputationScheduler, trampolineScheduler an IoScheduler, bleScheduler the shared
 * TrampolineScheduler, and mainScheduler a NewThreadScheduler. So getIoScheduler yields the
 * ComputationScheduler, and getComputationScheduler yields the IoScheduler that the printer sends
 * run on.
 */
package rx;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class SchedulerProvider {

    /**
     * RxJavaPlugins init calls the supplier immediately unless an init handler is installed, so
     * each holder's scheduler is created when this class loads.
     */
    static final Scheduler ioScheduler = RxJavaPlugins.initSingleScheduler(new MainSchedulerSupplier());

    static final Scheduler computationScheduler = RxJavaPlugins.initComputationScheduler(new IoSchedulerSupplier());

    static final Scheduler trampolineScheduler = RxJavaPlugins.initIoScheduler(new TrampolineSchedulerSupplier());

    static final Scheduler bleScheduler = TrampolineScheduler.instance();

    static final Scheduler mainScheduler = RxJavaPlugins.initNewThreadScheduler(new ComputationSchedulerSupplier());


    /**
     * Uses computationScheduler, whose supplier yields IoHolder.instance, passed through RxJavaPlugins.onComputationScheduler
     * on every call.
     */
    public static Scheduler getIoScheduler() {
        return RxJavaPlugins.onComputationScheduler(computationScheduler);
    }

    /**
     * Uses trampolineScheduler, whose supplier yields TrampolineHolder.instance, passed through
     * RxJavaPlugins.onIoScheduler on every call.
     */
    public static Scheduler getComputationScheduler() {
        return RxJavaPlugins.onIoScheduler(trampolineScheduler);
    }


    static final class MainSchedulerSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return MainHolder.instance;
        }
    }

    static final class IoSchedulerSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return IoHolder.instance;
        }
    }

    static final class ComputationSchedulerSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return ComputationHolder.instance;
        }
    }

    static final class TrampolineSchedulerSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return TrampolineHolder.instance;
        }
    }


    /**
     * Each holder class loads on the first get(), creating one scheduler instance that owns its
     * own threads.
     */
    static final class ComputationHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler();
    }

    static final class TrampolineHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.IoScheduler();
    }

    static final class IoHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.ComputationScheduler();
    }

    static final class MainHolder {
        static final Scheduler instance = new SingleScheduler();
    }

}
