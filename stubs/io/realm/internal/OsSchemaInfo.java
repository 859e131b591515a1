// Part of the Realm stand-in (see io/realm/Realm.java): the internal types FilteredRealmMediator
// names, as plain types; the stand-in keeps no proxies, rows or column tables.
package io.realm.internal;

public class OsSchemaInfo {
}
