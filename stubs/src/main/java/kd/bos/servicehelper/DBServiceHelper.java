// Stand-in for the platform's kd.bos.servicehelper.DBServiceHelper, written from this project's call sites.
package kd.bos.servicehelper;

import kd.bos.orm.MemoryStore;

public class DBServiceHelper {

    public static long genGlobalLongId() {
        return MemoryStore.newId();
    }
}
