// Stand-in for the platform's kd.bos.servicehelper.QueryServiceHelper, written from this project's call sites.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /** The first matching record as a flat row keyed by the selected names, or null. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        List<DynamicObject> raws = MemoryStore.query(entityName, filters, null, 1);
        return raws.isEmpty() ? null : MemoryStore.flatRow(entityName, raws.get(0), selectFields);
    }
}
