// Stand-in for the platform's kd.bos.servicehelper.BusinessDataServiceHelper, written from this project's call sites.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /** The first matching record with the selected fields, or null. */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        DynamicObject[] objs = MemoryStore.load(entityName, selectProperties, filters, null, 1);
        return objs.length == 0 ? null : objs[0];
    }
}
