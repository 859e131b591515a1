// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A stored database as class names, field types and rows, handed to a migration. */
public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    /**
     * Unlike Realm's, which opens the stored file, this stub builds the schema and rows from a
     * JSON array; values go into the rows only after every row exists, so a ref such as
     * "Catalog#0" can point to a row of a later class.
     */
    DynamicRealm(JsonArray classes) {
        Map<String, Map<String, Object>> rowsByRef = new HashMap<>();
        List<Object[]> pending = new ArrayList<>();
        for (JsonElement element : classes) {
            JsonObject c = element.getAsJsonObject();
            RealmObjectSchema objectSchema = schema.create(c.get("name").getAsString());
            if (c.has("primaryKey")) objectSchema.primaryKey = c.get("primaryKey").getAsString();
            for (Map.Entry<String, JsonElement> field : c.getAsJsonObject("fields").entrySet()) {
                objectSchema.fields.put(field.getKey(), field.getValue().getAsString());
            }
            int i = 0;
            for (JsonElement rowElement : c.getAsJsonArray("rows")) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> value : rowElement.getAsJsonObject().entrySet()) {
                    pending.add(new Object[]{row, value.getKey(), value.getValue()});
                }
                objectSchema.rows.add(row);
                rowsByRef.put(objectSchema.getClassName() + "#" + i++, row);
            }
        }
        for (Object[] p : pending) {
            @SuppressWarnings("unchecked")
            Map<String, Object> row = (Map<String, Object>) p[0];
            row.put((String) p[1], decode((JsonElement) p[2], rowsByRef));
        }
    }

    private static Object decode(JsonElement v, Map<String, Map<String, Object>> rowsByRef) {
        if (v.isJsonNull()) return null;
        if (v.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : v.getAsJsonArray()) list.add(decode(item, rowsByRef));
            return list;
        }
        if (v.isJsonObject()) {
            JsonObject o = v.getAsJsonObject();
            return o.has("date") ? new Date(o.get("date").getAsLong()) : rowsByRef.get(o.get("ref").getAsString());
        }
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && !p.getAsString().contains(".") ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
