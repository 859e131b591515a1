// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One stored class: its fields with their types, and its rows, which a migration changes. */
public class RealmObjectSchema {
    private final String className;
    final Map<String, String> fields = new LinkedHashMap<>();
    final Set<String> indexed = new LinkedHashSet<>();
    final List<Map<String, Object>> rows = new ArrayList<>();
    String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /** Adds the field to the class and to every row, with the type's default value. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        // Only boolean and the primitive number types give existing rows a non-null start value
        // here. FieldAttribute.REQUIRED is never read, so a required String or boxed field starts
        // as null. Realm makes such a field non-nullable and fills existing rows with a default
        // value.
        Object initial = null;
        if (fieldType == boolean.class) initial = false;
        else if (fieldType == int.class || fieldType == long.class || fieldType == short.class || fieldType == byte.class) initial = 0L;
        else if (fieldType == float.class || fieldType == double.class) initial = 0.0;
        else if (fieldType != String.class && fieldType != Date.class && fieldType != byte[].class
                && !Number.class.isAssignableFrom(fieldType) && fieldType != Boolean.class) {
            throw new IllegalArgumentException("a link field needs addRealmObjectField: " + fieldName);
        }
        add(fieldName, fieldType.getSimpleName(), initial);
        List<FieldAttribute> list = Arrays.asList(attributes);
        if (list.contains(FieldAttribute.PRIMARY_KEY)) primaryKey = fieldName;
        if (list.contains(FieldAttribute.INDEXED)) indexed.add(fieldName);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        add(fieldName, "object:" + objectSchema.className, null);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        add(fieldName, "list:" + objectSchema.className, null);
        for (Map<String, Object> row : rows) row.put(fieldName, new ArrayList<>());
        return this;
    }

    public RealmObjectSchema addIndex(String fieldName) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("no field in " + className + ": " + fieldName);
        }
        if (!indexed.add(fieldName)) {
            throw new IllegalStateException("indexed twice: " + fieldName);
        }
        return this;
    }

    private void add(String fieldName, String type, Object initial) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("field taken in " + className + ": " + fieldName);
        }
        fields.put(fieldName, type);
        for (Map<String, Object> row : rows) row.put(fieldName, initial);
    }
}
