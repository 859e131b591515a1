package rx;

import A3.l_2;
import A3.m_2;

import n3.n_2;

import q3.i_2;

public final class SchedulerProvider {

    /**
     * These fields are set when SchedulerProvider first loads, but the suppliers defer building
     * holder instances until get is called.
     */
    static final n_2 ioScheduler = G3.a_2.h(new MainSchedulerSupplier());

    static final n_2 computationScheduler = G3.a_2.e(new IoSchedulerSupplier());

    static final n_2 trampolineScheduler = G3.a_2.f(new TrampolineSchedulerSupplier());

    static final n_2 bleScheduler = m_2.g();

    static final n_2 mainScheduler = G3.a_2.g(new ComputationSchedulerSupplier());


    /**
     * Uses computationScheduler, whose supplier yields IoHolder.instance, passed through G3.a_2.p
     * on every call.
     */
    public static n_2 getIoScheduler() {
        return G3.a_2.p(computationScheduler);
    }

    /**
     * Uses trampolineScheduler, whose supplier yields TrampolineHolder.instance, passed through
     * G3.a_2.r on every call.
     */
    public static n_2 getComputationScheduler() {
        return G3.a_2.r(trampolineScheduler);
    }


    static final class MainSchedulerSupplier implements i_2<n_2> {
        @Override
        public n_2 get() {
            return MainHolder.instance;
        }
    }

    static final class IoSchedulerSupplier implements i_2<n_2> {
        @Override
        public n_2 get() {
            return IoHolder.instance;
        }
    }

    static final class ComputationSchedulerSupplier implements i_2<n_2> {
        @Override
        public n_2 get() {
            return ComputationHolder.instance;
        }
    }

    static final class TrampolineSchedulerSupplier implements i_2<n_2> {
        @Override
        public n_2 get() {
            return TrampolineHolder.instance;
        }
    }


    /**
     * Each holder class initializes on first access to instance, and the JVM runs that once, even
     * across threads.
     */
    static final class ComputationHolder {
        static final n_2 instance = new A3.e_2();
    }

    static final class TrampolineHolder {
        static final n_2 instance = new A3.d_2();
    }

    static final class IoHolder {
        static final n_2 instance = new A3.b_2();
    }

    static final class MainHolder {
        static final n_2 instance = new l_2();
    }

}
