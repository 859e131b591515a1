// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm.internal;

/** Implemented by the proxies of the real Realm; no class implements it here. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
