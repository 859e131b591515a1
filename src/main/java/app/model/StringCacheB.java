/*
 * Insertion-ordered map of strings to strings, declaring nothing of its own.
 */
package app.model;

import java.util.LinkedHashMap;

public class StringCacheB extends LinkedHashMap<String, String> {

}
