// Stand-in for the sibling module's kd.tmc.fbp.common.helper.MutexServiceHelper, a small working replacement:
// non-blocking locks held in this process, one per group and id, until released.
package kd.tmc.fbp.common.helper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MutexServiceHelper {

    private static final Set<String> LOCKS = ConcurrentHashMap.newKeySet();

    /** Tries to lock each id of the group; true for the ids locked now, false for those already locked. */
    public static Map<String, Boolean> batchRequest(List<String> ids, String group, String operation) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (String id : ids) {
            result.computeIfAbsent(id, k -> LOCKS.add(group + "/" + k));
        }
        return result;
    }

    /** Unlocks the ids of the group. */
    public static void batchRelease(List<String> ids, String group, String operation) {
        for (String id : ids) {
            LOCKS.remove(group + "/" + id);
        }
    }
}
