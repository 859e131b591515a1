// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
