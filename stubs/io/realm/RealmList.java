// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm;

import java.util.ArrayList;

/** A list field of a model: the linked objects, in order. */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        for (E o : objects) add(o);
    }

    private RealmStore store() {
        for (E o : this) {
            if (o instanceof RealmObject && ((RealmObject) o).store != null) return ((RealmObject) o).store;
        }
        return null;
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(store(), null, () -> new ArrayList<>(this));
    }
}
