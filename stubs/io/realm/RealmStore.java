// Stand-in for Realm Java 10 (io.realm). Realm's Android library runs on native code that does not
// load on a JVM, so this package keeps the app's model objects itself, with the members the app
// calls: one store per database file holds the objects of each model class, write transactions
// with rollback, queries, change listeners fired after a commit, and the file (JSON) with its
// schema and schema version; opening an older file runs the configured RealmMigration.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One store per file path serves every thread, and objects carry no owning thread, so any thread
 * can read them and, inside a transaction, write them. Realm confines an instance and its objects
 * to the thread that opened it and throws IllegalStateException when they are used elsewhere.
 */
final class RealmStore {
    private static final Map<String, RealmStore> stores = new HashMap<>();
    private static final Map<Class<?>, Model> models = new ConcurrentHashMap<>();

    /** The fields of one model class as the store sees them. */
    static final class Model {
        final Class<?> type;
        final String name;
        final Map<String, Field> fields = new LinkedHashMap<>();
        final Map<Field, LinkingObjects> backlinks = new LinkedHashMap<>();
        Field primaryKey;

        Model(Class<?> type) {
            this.type = type;
            RealmClass realmClass = type.getAnnotation(RealmClass.class);
            name = realmClass != null && !realmClass.name().isEmpty() ? realmClass.name() : type.getSimpleName();
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) continue;
                    f.setAccessible(true);
                    LinkingObjects link = f.getAnnotation(LinkingObjects.class);
                    if (link != null) {
                        backlinks.put(f, link);
                    } else {
                        fields.put(f.getName(), f);
                        if (f.isAnnotationPresent(PrimaryKey.class)) primaryKey = f;
                    }
                }
            }
        }
    }

    static Model model(Class<?> type) {
        return models.computeIfAbsent(type, Model::new);
    }

    static Class<?> elementType(Field f) {
        return (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
    }

    /** The type as the schema writes it: a Java type name, "object:Name" or "list:Name". */
    static String typeOf(Field f) {
        Class<?> t = f.getType();
        if (RealmObject.class.isAssignableFrom(t)) return "object:" + model(t).name;
        if (RealmList.class.isAssignableFrom(t)) return "list:" + model(elementType(f)).name;
        return t.getSimpleName();
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized RealmStore open(RealmConfiguration config) {
        // The first configuration opened for a path is kept for the life of the process. A later
        // configuration for the same path with another schema version or migration is silently
        // ignored, whereas Realm throws IllegalArgumentException when a file already in use is
        // opened with a different configuration.
        RealmStore store = stores.get(config.getPath());
        if (store == null) {
            store = new RealmStore(config);
            stores.put(config.getPath(), store);
        }
        return store;
    }

    final RealmConfiguration config;
    private final File file;
    /**
     * Objects are kept and returned in insertion order, and a deletion keeps the rest in order.
     * Realm guarantees no order for unsorted results.
     */
    private final Map<Class<?>, List<RealmObject>> tables = new ConcurrentHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<RealmObject, List<Listener>> listeners = Collections.synchronizedMap(new IdentityHashMap<>());
    volatile long version;

    private Map<Class<?>, List<RealmObject>> undoTables;
    private Map<RealmObject, Object[]> undoValues;
    private Map<RealmObject, String> signatures;

    private static final class Listener {
        final RealmChangeListener<Object> listener;
        final Handler handler;

        Listener(RealmChangeListener<Object> listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }
    }

    private RealmStore(RealmConfiguration config) {
        this.config = config;
        this.file = new File(config.getPath());
        for (Class<? extends RealmModel> c : DefaultRealmModuleMediator.getModelClasses()) {
            tables.put(c, new CopyOnWriteArrayList<>());
        }
        if (file.exists()) {
            load();
        }
        save();
    }

    List<RealmObject> table(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        if (table == null) throw new IllegalArgumentException(type.getSimpleName() + " is not part of the schema");
        return table;
    }

    // ---- transactions

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("writes need beginTransaction first");
        }
    }

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("a transaction is already open");
        }
        writeLock.lock();
        undoTables = new HashMap<>();
        undoValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
            undoTables.put(e.getKey(), new ArrayList<>(e.getValue()));
            for (RealmObject o : e.getValue()) undoValues.put(o, valuesOf(o));
        }
        signatures = new IdentityHashMap<>();
        synchronized (listeners) {
            for (RealmObject o : listeners.keySet()) signatures.put(o, signature(o, 3));
        }
    }

    /**
     * Model objects here are plain instances with no setter checks, so a setter called on a stored
     * object outside any transaction changes it anyway, and the next commit saves that change.
     * Realm's managed objects throw IllegalStateException for such a write.
     */
    void commit() {
        checkInTransaction();
        try {
            // Unstored objects placed in a link or list of a stored object are registered only
            // here. Until commit, queries inside the transaction do not see them, whereas Realm's
            // setters copy such objects into the database at once.
            for (List<RealmObject> table : new ArrayList<>(tables.values())) {
                for (RealmObject o : table) registerLinked(o);
            }
            version++;
            save();
            notifyListeners();
        } finally {
            undoTables = null;
            undoValues = null;
            signatures = null;
            writeLock.unlock();
        }
    }

    void cancel() {
        checkInTransaction();
        try {
            Set<RealmObject> before = Collections.newSetFromMap(new IdentityHashMap<>());
            for (List<RealmObject> objects : undoTables.values()) before.addAll(objects);
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject o : table) {
                    if (!before.contains(o)) o.deleted = true;
                }
            }
            for (Map.Entry<Class<?>, List<RealmObject>> e : undoTables.entrySet()) {
                tables.put(e.getKey(), new CopyOnWriteArrayList<>(e.getValue()));
            }
            for (Map.Entry<RealmObject, Object[]> e : undoValues.entrySet()) restore(e.getKey(), e.getValue());
            version++;
        } finally {
            undoTables = null;
            undoValues = null;
            signatures = null;
            writeLock.unlock();
        }
    }

    private Object[] valuesOf(RealmObject o) {
        Model m = model(o.getClass());
        Object[] values = new Object[m.fields.size() * 2 + 1];
        int i = 0;
        for (Field f : m.fields.values()) {
            Object v = get(f, o);
            values[i++] = v;
            values[i++] = v instanceof RealmList ? new ArrayList<>((RealmList<?>) v) : null;
        }
        values[i] = o.deleted;
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void restore(RealmObject o, Object[] values) {
        Model m = model(o.getClass());
        int i = 0;
        for (Field f : m.fields.values()) {
            Object v = values[i++];
            Object items = values[i++];
            set(f, o, v);
            if (v instanceof RealmList) {
                ((RealmList) v).clear();
                ((RealmList) v).addAll((List) items);
            }
        }
        o.deleted = (Boolean) values[i];
        o.store = this;
    }

    // ---- objects

    @SuppressWarnings("unchecked")
    <E> E create(Class<E> type, Object primaryKey, boolean withKey) {
        checkInTransaction();
        Model m = model(type);
        if (withKey != (m.primaryKey != null)) {
            throw new IllegalArgumentException(withKey
                    ? m.name + " takes no key" : m.name + " needs its key");
        }
        RealmObject o;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            o = (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (withKey) {
            // A duplicate key throws IllegalArgumentException here, where Realm throws
            // RealmPrimaryKeyConstraintException.
            if (findByKey(type, primaryKey) != null) {
                throw new IllegalArgumentException("duplicate primary key " + primaryKey);
            }
            set(m.primaryKey, o, convert(primaryKey, m.primaryKey.getType()));
        }
        register(o);
        return (E) o;
    }

    RealmObject findByKey(Class<?> type, Object key) {
        Model m = model(type);
        for (RealmObject o : table(type)) {
            if (equal(get(m.primaryKey, o), key)) return o;
        }
        return null;
    }

    /** Makes the object managed, with its lists and backlinks, and the objects it links to. */
    void register(RealmObject o) {
        checkInTransaction();
        if (o.store == this && !o.deleted) return;
        Model m = model(o.getClass());
        // The instance passed in becomes the stored object itself. Realm instead copies an
        // unmanaged object into a new managed one and leaves the original unmanaged.
        o.store = this;
        o.deleted = false;
        table(o.getClass()).add(o);
        for (Field f : m.fields.values()) {
            if (RealmList.class.isAssignableFrom(f.getType()) && get(f, o) == null) set(f, o, new RealmList<>());
        }
        for (Map.Entry<Field, LinkingObjects> e : m.backlinks.entrySet()) {
            Class<?> source = elementType(e.getKey());
            String field = e.getValue().value();
            set(e.getKey(), o, new RealmResults<>(this, new RealmQuery<>(this, source, () -> backlinks(o, source, field))));
        }
        version++;
        registerLinked(o);
    }

    private void registerLinked(RealmObject o) {
        for (Field f : model(o.getClass()).fields.values()) {
            Object v = get(f, o);
            if (v instanceof RealmObject && ((RealmObject) v).store != this) {
                register((RealmObject) v);
            } else if (v instanceof RealmList) {
                for (Object item : new ArrayList<>((RealmList<?>) v)) {
                    if (item instanceof RealmObject && ((RealmObject) item).store != this) register((RealmObject) item);
                }
            }
        }
    }

    /** Inserts the object, or copies its values into the stored object with the same primary key. */
    RealmObject insertOrUpdate(RealmObject o) {
        checkInTransaction();
        Model m = model(o.getClass());
        RealmObject existing = m.primaryKey == null ? null : findByKey(o.getClass(), get(m.primaryKey, o));
        if (existing == null || existing == o) {
            register(o);
            return o;
        }
        for (Field f : m.fields.values()) {
            Object v = get(f, o);
            if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                list.addAll((RealmList<?>) v);
                v = list;
            }
            set(f, existing, v);
        }
        registerLinked(existing);
        version++;
        return existing;
    }

    @SuppressWarnings("rawtypes")
    void delete(RealmObject o) {
        checkInTransaction();
        if (o.store != this || o.deleted) {
            throw new IllegalStateException("the object was deleted");
        }
        List<RealmObject> table = table(o.getClass());
        for (RealmObject other : table) {
            if (other == o) {
                table.remove(other);
                break;
            }
        }
        o.deleted = true;
        for (List<RealmObject> objects : tables.values()) {
            for (RealmObject other : objects) {
                for (Field f : model(other.getClass()).fields.values()) {
                    Object v = get(f, other);
                    if (v == o) {
                        set(f, other, null);
                    } else if (v instanceof RealmList) {
                        ((RealmList) v).removeIf(item -> item == o);
                    }
                }
            }
        }
        version++;
    }

    /** The objects of the source class whose field links to the target. */
    List<RealmObject> backlinks(RealmObject target, Class<?> source, String fieldName) {
        List<RealmObject> result = new ArrayList<>();
        if (target.deleted) return result;
        Field f = model(source).fields.get(fieldName);
        for (RealmObject o : table(source)) {
            Object v = get(f, o);
            if (v == target) {
                result.add(o);
            } else if (v instanceof RealmList) {
                for (Object item : (RealmList<?>) v) {
                    if (item == target) {
                        result.add(o);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /** The values at the end of a field path such as "dept.id", "bags.code" or "linkedLogs.flag". */
    static List<Object> values(Object o, String path) {
        List<Object> current = new ArrayList<>();
        current.add(o);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object item : current) {
                if (!(item instanceof RealmObject)) continue;
                RealmObject object = (RealmObject) item;
                Model m = model(object.getClass());
                Field f = m.fields.get(name);
                if (f != null) {
                    Object v = get(f, object);
                    if (v instanceof RealmList) next.addAll((RealmList<?>) v);
                    else next.add(v);
                    continue;
                }
                Field backlink = null;
                for (Field b : m.backlinks.keySet()) {
                    if (b.getName().equals(name)) backlink = b;
                }
                if (backlink == null) {
                    throw new IllegalArgumentException(m.name + " has no field " + name);
                }
                if (object.store != null) {
                    next.addAll(object.store.backlinks(object, elementType(backlink), m.backlinks.get(backlink).value()));
                }
            }
            current = next;
        }
        return current;
    }

    static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return Objects.equals(a, b);
    }

    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Boolean && b instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        throw new IllegalArgumentException("Cannot compare " + a + " with " + b);
    }

    static boolean isIntegral(Object n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    // ---- listeners

    @SuppressWarnings("unchecked")
    void addListener(RealmObject o, RealmChangeListener<?> listener) {
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("listeners need a looper thread");
        }
        listeners.computeIfAbsent(o, k -> new CopyOnWriteArrayList<>())
                .add(new Listener((RealmChangeListener<Object>) listener, new Handler(Looper.myLooper())));
    }

    void removeListener(RealmObject o, RealmChangeListener<?> listener) {
        List<Listener> list = listeners.get(o);
        if (list != null) list.removeIf(l -> l.listener == listener);
    }

    void removeAllListeners(RealmObject o) {
        listeners.remove(o);
    }

    private void notifyListeners() {
        List<Map.Entry<RealmObject, List<Listener>>> entries;
        synchronized (listeners) {
            entries = new ArrayList<>(listeners.entrySet());
        }
        for (Map.Entry<RealmObject, List<Listener>> e : entries) {
            RealmObject o = e.getKey();
            String before = signatures.get(o);
            if (before == null || before.equals(signature(o, 3))) continue;
            for (Listener l : e.getValue()) {
                l.handler.post(() -> {
                    List<Listener> now = listeners.get(o);
                    if (now != null && now.contains(l)) l.listener.onChange(o);
                });
            }
        }
    }

    /** The object's values and those of the objects it links to, to the given depth. */
    private String signature(Object v, int depth) {
        if (v instanceof RealmObject) {
            RealmObject o = (RealmObject) v;
            if (o.deleted) return "deleted";
            if (depth == 0) return "@" + System.identityHashCode(o);
            StringBuilder sb = new StringBuilder("{");
            for (Field f : model(o.getClass()).fields.values()) sb.append(signature(get(f, o), depth - 1)).append(',');
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : new ArrayList<>((List<?>) v)) sb.append(signature(item, depth)).append(',');
            return sb.append(']').toString();
        }
        return v instanceof Date ? String.valueOf(((Date) v).getTime()) : String.valueOf(v);
    }

    // ---- the file: {"version": n, "classes": [{"name", "primaryKey", "fields", "indexed", "rows"}]}

    private void save() {
        Map<RealmObject, String> refs = new IdentityHashMap<>();
        for (List<RealmObject> table : tables.values()) {
            int i = 0;
            for (RealmObject o : table) refs.put(o, model(o.getClass()).name + "#" + i++);
        }
        JsonArray classes = new JsonArray();
        for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
            Model m = model(e.getKey());
            JsonObject c = new JsonObject();
            c.addProperty("name", m.name);
            if (m.primaryKey != null) c.addProperty("primaryKey", m.primaryKey.getName());
            JsonObject fields = new JsonObject();
            for (Field f : m.fields.values()) fields.addProperty(f.getName(), typeOf(f));
            c.add("fields", fields);
            JsonArray rows = new JsonArray();
            for (RealmObject o : e.getValue()) {
                JsonObject row = new JsonObject();
                for (Field f : m.fields.values()) row.add(f.getName(), encode(get(f, o), refs));
                rows.add(row);
            }
            c.add("rows", rows);
            classes.add(c);
        }
        JsonObject root = new JsonObject();
        root.addProperty("version", config.getSchemaVersion());
        root.add("classes", classes);
        try {
            File tmp = new File(file.getPath() + ".tmp");
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            Files.write(tmp.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static JsonElement encode(Object v, Map<RealmObject, String> refs) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof RealmObject) {
            JsonObject ref = new JsonObject();
            ref.addProperty("ref", refs.get(v));
            return ref;
        }
        if (v instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) v) array.add(encode(item, refs));
            return array;
        }
        if (v instanceof Date) {
            JsonObject date = new JsonObject();
            date.addProperty("date", ((Date) v).getTime());
            return date;
        }
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    private void load() {
        DynamicRealm dynamic;
        long stored;
        try {
            // The file is read as the JSON that save writes, so a file in Realm's own binary
            // format fails here with IllegalStateException.
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            stored = root.get("version").getAsLong();
            dynamic = new DynamicRealm(root.getAsJsonArray("classes"));
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        long wanted = config.getSchemaVersion();
        if (stored > wanted) {
            throw new IllegalArgumentException("stored schema " + stored + " is newer than " + wanted);
        }
        if (stored < wanted) {
            if (config.getMigration() == null) {
                throw new RealmMigrationNeededException(file.getPath(), "schema " + stored + " stored, " + wanted + " wanted, no migration");
            }
            config.getMigration().migrate(dynamic, stored, wanted);
        }
        Map<Object, RealmObject> objects = new IdentityHashMap<>();
        for (Class<?> type : tables.keySet()) {
            Model m = model(type);
            RealmObjectSchema schema = dynamic.getSchema().get(m.name);
            // A model class missing from the file is skipped and starts empty. Stored classes or
            // fields that the models lack, and changes to primary keys or indexes, are not checked
            // at all, whereas Realm throws RealmMigrationNeededException for any of these schema
            // differences.
            if (schema == null) continue;
            for (Field f : m.fields.values()) {
                String have = schema.fields.get(f.getName());
                if (!typeOf(f).equals(have)) {
                    throw new RealmMigrationNeededException(file.getPath(), have == null
                            ? m.name + "." + f.getName() + " is not stored"
                            : m.name + "." + f.getName() + " is stored as " + have + ", not " + typeOf(f));
                }
            }
            for (Map<String, Object> row : schema.rows) {
                try {
                    Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    objects.put(row, (RealmObject) constructor.newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        writeLock.lock();
        try {
            for (Map.Entry<Object, RealmObject> e : objects.entrySet()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) e.getKey();
                RealmObject o = e.getValue();
                for (Field f : model(o.getClass()).fields.values()) {
                    Object v = row.get(f.getName());
                    if (v instanceof List) {
                        RealmList<Object> list = new RealmList<>();
                        for (Object item : (List<?>) v) list.add(objects.get(item));
                        set(f, o, list);
                    } else if (v instanceof Map) {
                        set(f, o, objects.get(v));
                    } else if (v != null || !f.getType().isPrimitive()) {
                        set(f, o, convert(v, f.getType()));
                    }
                }
            }
            for (Map.Entry<Object, RealmObject> e : objects.entrySet()) register(e.getValue());
        } finally {
            writeLock.unlock();
        }
    }

    /** A number or text from the file or a caller, as the field's type. */
    static Object convert(Object v, Class<?> type) {
        if (v == null) return null;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
            if (type == Date.class) return new Date(n.longValue());
        }
        return v;
    }
}
