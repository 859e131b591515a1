// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm.exceptions;

/** The stored schema does not match the model classes and no migration made it match. */
public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String path, String detail) {
        super(detail + " (" + path + ")");
    }
}
