// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The objects a query found. Like Realm's, the results are live: they are looked up again after
 * the database changed. An iterator goes over the objects found when it was made.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmStore store;
    private final RealmQuery<E> query;
    private List<E> found;
    private long version = -1;

    RealmResults(RealmStore store, RealmQuery<E> query) {
        this.store = store;
        this.query = query;
    }

    private List<E> found() {
        if (found == null || store == null || version != store.version) {
            version = store == null ? 0 : store.version;
            found = query.evaluate();
        }
        return found;
    }

    @Override
    public E get(int location) {
        return found().get(location);
    }

    @Override
    public int size() {
        return found().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(found()).iterator();
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(store, null, () -> new ArrayList<>(found()));
    }

    public boolean deleteAllFromRealm() {
        List<E> objects = new ArrayList<>(found());
        for (E o : objects) ((RealmObject) o).deleteFromRealm();
        return !objects.isEmpty();
    }

    public void setInt(String fieldName, int value) {
        setValue(fieldName, value);
    }

    public void setValue(String fieldName, Object value) {
        for (E o : new ArrayList<>(found())) {
            store.checkInTransaction();
            java.lang.reflect.Field f = RealmStore.model(o.getClass()).fields.get(fieldName);
            if (f == null) throw new IllegalArgumentException("no such field: " + fieldName);
            RealmStore.set(f, o, RealmStore.convert(value, f.getType()));
        }
        if (store != null) store.version++;
    }
}
