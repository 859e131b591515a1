/*
 * Wraps another Realm proxy mediator and restricts the schema it exposes to a class set computed
 * once in the constructor. Most per-object and per-class operations first map any proxy class back
 * to its model class and check it against that set. They throw IllegalArgumentException on a miss
 * and otherwise forward the call unchanged to the delegate. getModelClasses and
 * getExpectedObjectSchemaInfoMap report only allowed classes, so a Realm opened with this mediator
 * sees only those tables.
 */
package app.realm.filter;

import io.realm.ImportFlag;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.Util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a filtering RealmProxyMediator aiming to only include the classes <tt>C</tt> which:
 * <ul>
 * <li>are part of a given include list I, and</li>
 * <li>are part of a given delegate's class list D</li>
 * </ul>
 * or
 * <ul>
 * <li>are part of a delegate's class list D, and</li>
 * <li>are not part of a given exclude list E</li>
 * </ul>
 */
public class FilteredRealmMediator extends RealmProxyMediator {

    /**
     * Immutable after construction. It is empty when the delegate is null, in which case every
     * checked call throws.
     */
    private final Set<Class<? extends RealmModel>> allowedClasses;
    private final RealmProxyMediator delegate;

    /**
     * keepRealmInternal chooses the rule: false keeps classes found in both modelClasses and the
     * delegate, and true keeps delegate classes that are not in modelClasses. For a delegate with
     * A, B, C and modelClasses B, D, false gives B and true gives A and C. D is never added
     * because the delegate lacks it.
     */
    public FilteredRealmMediator(RealmProxyMediator delegate, Collection<Class<? extends RealmModel>> modelClasses, boolean keepRealmInternal) {
        this.delegate = delegate;
        Set<Class<? extends RealmModel>> allowedClasses = new HashSet<Class<? extends RealmModel>>();
        if (delegate != null) {
            Set<Class<? extends RealmModel>> delegateModules = delegate.getModelClasses();
            if (!keepRealmInternal) {
                // 筛选出(筛选列表中同时存在delegate类列表中的)类
                for (Class<? extends RealmModel> clazz : modelClasses) {
                    if (delegateModules.contains(clazz)) {
                        allowedClasses.add(clazz);
                    }
                }
            } else {
                // 筛选出delegate的类列表中不存在筛选列表中的类
                for (Class<? extends RealmModel> clazz : delegateModules) {
                    if (!modelClasses.contains(clazz)) {
                        allowedClasses.add(clazz);
                    }
                }
            }
        }
        // 不可变的筛选后的delegate类列表的Set
        this.allowedClasses = Collections.unmodifiableSet(allowedClasses);
    }

    /**
     * Compares exact Class objects, so callers must pass the original model class rather than a
     * generated proxy subclass.
     */
    private void checkAllowed(Class<? extends RealmModel> clazz) {
        if (!allowedClasses.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel,
            RealmObjectProxy> cache, Set<ImportFlag> importFlags) {
        // obj may be a managed proxy whose runtime class is a generated subclass; mapping it back
        // lets the set lookup match.
        Class<?> clazz = Util.getOriginalModelClass(obj.getClass());
        checkAllowed((Class<? extends RealmModel>)clazz);
        return delegate.copyOrUpdate(realm, obj, update, cache, importFlags);
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkAllowed(clazz);
        return delegate.createColumnInfo(clazz, schemaInfo);
    }

    @Override
    protected <T extends RealmModel> Class<T> getClazzImpl(String className) {
        return delegate.getClazz(className);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Builds a new map on each call and copies only entries whose class is allowed, so the
        // delegate's map is left unaltered.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> result = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>();
        for (Map.Entry<Class<? extends RealmModel>, OsObjectSchemaInfo> entry : delegate.getExpectedObjectSchemaInfoMap().entrySet()) {
            if (allowedClasses.contains(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return allowedClasses;
    }

    @Override
    protected String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkAllowed(clazz);
        return delegate.getSimpleClassName(clazz);
    }

    @Override
    protected boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        return delegate.hasPrimaryKey(clazz);
    }

    @Override
    public long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        Class<?> clazz = Util.getOriginalModelClass(object.getClass());
        checkAllowed((Class<? extends RealmModel>)clazz);
        return delegate.insert(realm, object, cache);
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // Check whether classes are allowed to be inserted into realm.
        Class<?> clazz = Util.getOriginalModelClass(objects.iterator().next().getClass());
        // Only the first element's class is checked, so the collection must be non-empty. The
        // remaining elements are passed to the delegate as they are.
        checkAllowed((Class<? extends RealmModel>)clazz);

        delegate.insert(realm, objects);
    }

    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        // isEmbedded receives a Class rather than an object, but it still maps the class through
        // getOriginalModelClass, so a proxy class passed in is checked as its model class.
        Class<?> clz = Util.getOriginalModelClass(clazz);
        checkAllowed((Class<? extends RealmModel>)clz);
        return delegate.isEmbedded(clazz);
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo,
                                                boolean acceptDefaultValue, List<String> excludeFields) {
        checkAllowed((Class<? extends RealmModel>)clazz);
        return delegate.newInstance(clazz, baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
    }

    @Override
    public boolean transformerApplied() {
        // With no delegate there is nothing to forward to, so this reports true instead of
        // dereferencing null.
        if (delegate == null) {
            return true;
        }

        return delegate.transformerApplied();
    }

    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E realmObject, E newObject,
                                              Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The check uses the class of newObject, the data being written; realmObject is passed
        // through as is.
        Class<?> clazz = Util.getOriginalModelClass(newObject.getClass());
        checkAllowed((Class<? extends RealmModel>)clazz);
        delegate.updateEmbeddedObject(realm, realmObject, newObject, cache, flags);
    }
}
