/*
 * Insertion-ordered string map that also carries a public Owner reference.
 */
package app.model;

import app.store.Owner;

import java.util.LinkedHashMap;

public class StringCacheC extends LinkedHashMap<String, String> {
    public Owner owner;
}
