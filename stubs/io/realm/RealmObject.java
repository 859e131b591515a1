// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm;

/** Base of the model classes. Its fields are transient, so Gson leaves them alone. */
public abstract class RealmObject implements RealmModel {
    transient RealmStore store;
    transient boolean deleted;

    /** False once the object was deleted; an object that was never stored is valid. */
    public final boolean isValid() {
        return !deleted;
    }

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("not stored, nothing to delete");
        }
        store.delete(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (store == null) {
            throw new IllegalArgumentException("only stored objects take listeners");
        }
        store.addListener(this, listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        if (store != null) store.removeListener(this, listener);
    }

    public final void removeAllChangeListeners() {
        if (store != null) store.removeAllListeners(this);
    }
}
