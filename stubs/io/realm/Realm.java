// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One handle on a database; every handle on the same file shares its objects. */
public class Realm implements Closeable {
    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final ExecutorService asyncTransactions = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RealmAsyncTransaction");
        t.setDaemon(true);
        return t;
    });

    private final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Realm.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static synchronized File filesDir() {
        if (context == null) {
            throw new IllegalStateException("init(Context) has not run yet");
        }
        return context.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        // In this stub init(Context) sets no default configuration, so this throws until
        // setDefaultConfiguration ran; Realm's init installs a default one.
        if (configuration == null) {
            throw new IllegalStateException("init(Context) has not run yet");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        // Every call makes a new handle here; Realm reuses one cached instance per thread and
        // configuration and counts references.
        return new Realm(RealmStore.open(configuration));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz, () -> store.table(clazz));
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.isInTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    /**
     * Runs the transaction on a background thread with its own handle; the callbacks run on the
     * calling thread's looper.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("async transactions need a looper thread");
        }
        Handler handler = new Handler(Looper.myLooper());
        asyncTransactions.execute(() -> {
            Realm background = new Realm(store);
            try {
                background.executeTransaction(transaction);
                if (onSuccess != null) handler.post(onSuccess::onSuccess);
            } catch (Throwable e) {
                if (onError != null) handler.post(() -> onError.onError(e));
            } finally {
                background.close();
            }
        });
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        return store.create(clazz, null, false);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return store.create(clazz, primaryKeyValue, true);
    }

    /** Stores the object and the objects it links to; its primary key must be new. */
    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        RealmObject o = (RealmObject) object;
        RealmStore.Model m = RealmStore.model(o.getClass());
        if (o.store != store && m.primaryKey != null
                && store.findByKey(o.getClass(), RealmStore.get(m.primaryKey, o)) != null) {
            throw new IllegalArgumentException("duplicate primary key " + RealmStore.get(m.primaryKey, o));
        }
        // This stub stores and returns the argument itself, whereas Realm returns a managed copy
        // and leaves the argument unmanaged.
        store.register(o);
        return object;
    }

    public void insertOrUpdate(RealmModel object) {
        store.insertOrUpdate((RealmObject) object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel o : objects) insertOrUpdate(o);
    }

    /** Closing a handle leaves the objects valid for the other handles. */
    @Override
    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
