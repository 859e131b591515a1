// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm;

import java.util.List;

/** What RealmList and RealmResults share: a query over the objects, and the reads built on it. */
public interface OrderedRealmCollection<E> extends List<E> {
    RealmQuery<E> where();

    default E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("empty");
        return get(0);
    }

    default RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    default Number sum(String fieldName) {
        return where().sum(fieldName);
    }

    default Number max(String fieldName) {
        return where().max(fieldName);
    }
}
