// Stand-in for Realm Java (io.realm), which has no JVM runtime: see io/realm/RealmStore.java.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions on field paths, joined by AND unless or() stands between them; beginGroup/endGroup
 * bracket, not() negates the next condition or group. A path through a list or a backlink matches
 * when any object on it does; a null link matches nothing.
 */
public class RealmQuery<E> {
    private final RealmStore store;
    private final Supplier<List<? extends RealmObject>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean negateNext;
    private String distinctField;
    private String sortField;
    private Sort sortOrder;

    /** Conditions as OR-joined runs of AND-joined terms. */
    private static final class Group {
        final List<List<Predicate<Object>>> runs = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            runs.add(new ArrayList<>());
        }

        boolean test(Object o) {
            for (List<Predicate<Object>> run : runs) {
                boolean all = true;
                for (Predicate<Object> p : run) {
                    if (!p.test(o)) {
                        all = false;
                        break;
                    }
                }
                if (all) return true;
            }
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    RealmQuery(RealmStore store, Class<?> type, Supplier<? extends List<?>> source) {
        this.store = store;
        this.source = type == null ? (Supplier<List<? extends RealmObject>>) source
                : () -> new ArrayList<>((List<RealmObject>) source.get());
        groups.push(new Group(false));
    }

    private RealmQuery<E> add(Predicate<Object> p) {
        Predicate<Object> term = negateNext ? p.negate() : p;
        negateNext = false;
        List<List<Predicate<Object>>> runs = groups.peek().runs;
        runs.get(runs.size() - 1).add(term);
        return this;
    }

    /**
     * Field names and value types are checked only when the query runs and an object is tested. An
     * unknown field throws at that point, and a value of another type (an Integer against a String
     * field, say) just matches nothing. Realm throws IllegalArgumentException for either case as
     * soon as the condition is added.
     */
    private RealmQuery<E> any(String fieldName, Predicate<Object> valueTest) {
        return add(o -> {
            for (Object v : RealmStore.values(o, fieldName)) {
                if (valueTest.test(v)) return true;
            }
            return false;
        });
    }

    private RealmQuery<E> compared(String fieldName, Object value, Predicate<Integer> test) {
        return any(fieldName, v -> v != null && test.test(RealmStore.compare(v, value)));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return any(fieldName, v -> RealmStore.equal(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return any(fieldName, v -> RealmStore.equal(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return any(fieldName, v -> RealmStore.equal(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return any(fieldName, v -> !RealmStore.equal(v, value));
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return any(fieldName, v -> {
            for (Object value : values) {
                if (RealmStore.equal(v, value)) return true;
            }
            return false;
        });
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compared(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compared(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().runs.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("endGroup without beginGroup");
        Group group = groups.pop();
        Predicate<Object> p = group::test;
        negateNext = group.negated;
        return add(p);
    }

    public RealmQuery<E> distinct(String fieldName) {
        distinctField = fieldName;
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        if (groups.size() != 1) throw new UnsupportedOperationException("beginGroup left open");
        Group root = groups.peek();
        List<E> result = new ArrayList<>();
        Set<Object> seen = new LinkedHashSet<>();
        for (RealmObject o : source.get()) {
            if (o.deleted || !root.test(o)) continue;
            if (distinctField != null && !seen.add(single(o, distinctField))) continue;
            result.add((E) o);
        }
        if (sortField != null) {
            int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
            result.sort((a, b) -> {
                Object x = single(a, sortField);
                Object y = single(b, sortField);
                if (x == null || y == null) return sign * (x == null ? (y == null ? 0 : -1) : 1);
                return sign * RealmStore.compare(x, y);
            });
        }
        return result;
    }

    private Object single(Object o, String fieldName) {
        Field f = RealmStore.model(o.getClass()).fields.get(fieldName);
        if (f == null) throw new IllegalArgumentException("no such field: " + fieldName);
        return RealmStore.get(f, o);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, this);
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    /** Long for an integer field, Double for a floating-point one. */
    public Number sum(String fieldName) {
        long longSum = 0;
        double doubleSum = 0;
        // If a floating-point field has no non-null values in the results, its sum here is Long 0,
        // whereas Realm returns Double 0.0 for such a field.
        boolean integral = true;
        for (E o : evaluate()) {
            Object v = single(o, fieldName);
            if (v == null) continue;
            if (RealmStore.isIntegral(v)) {
                longSum += ((Number) v).longValue();
            } else {
                integral = false;
                doubleSum += ((Number) v).doubleValue();
            }
        }
        return integral ? (Number) longSum : (Number) (doubleSum + longSum);
    }

    /** The largest value, or null when there is none. */
    public Number max(String fieldName) {
        Number best = null;
        for (E o : evaluate()) {
            Object v = single(o, fieldName);
            if (v != null && (best == null || RealmStore.compare(v, best) > 0)) best = (Number) v;
        }
        if (best == null) return null;
        return RealmStore.isIntegral(best) ? (Number) best.longValue() : (Number) best.doubleValue();
    }
}
