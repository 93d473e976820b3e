// Stand-in for the platform's kd.bos.servicehelper.operation.SaveServiceHelper, written from this project's call sites.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] dataEntities) {
        return MemoryStore.save(dataEntities);
    }
}
