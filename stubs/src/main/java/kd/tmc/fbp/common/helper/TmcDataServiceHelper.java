// Stand-in for the sibling module's kd.tmc.fbp.common.helper.TmcDataServiceHelper, a small working replacement
// over the stand-in store (kd.bos.orm.MemoryStore).
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class TmcDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return load(entityName, selectProperties, filters, null, -1);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        return load(entityName, selectProperties, filters, orderBy, -1);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
                                       int top) {
        return MemoryStore.load(entityName, selectProperties, filters, orderBy, top);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return loadSingle(pk, entityName, null);
    }

    /** The record with the id and the selected fields, or null. */
    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return loadSingle(entityName, selectProperties, new QFilter[]{new QFilter("id", "=", pk)});
    }

    /** The first matching record, or null. */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        DynamicObject[] objs = load(entityName, selectProperties, filters, null, 1);
        return objs.length == 0 ? null : objs[0];
    }

    /**
     * No cache here: each call reads the store again, so it always sees the latest save, unlike
     * the platform's cached read, which can return a copy loaded earlier.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return loadSingle(pk, entityName);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !MemoryStore.query(entityName, filters, null, 1).isEmpty();
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public static Object[] save(DynamicObject[] dataEntities) {
        return MemoryStore.save(dataEntities);
    }
}
