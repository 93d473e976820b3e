// Stand-in for the platform's kd.bos.servicehelper.coderule.CodeRuleServiceHelper, written from this project's call sites.
package kd.bos.servicehelper.coderule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {

    private static final Map<String, AtomicLong> COUNTERS = new ConcurrentHashMap<>();

    /** The next number of the entity from a counter per entity: "tbo_plinfo-000001", "tbo_plinfo-000002"... */
    public static String getNumber(String entityName, DynamicObject dataEntity, String orgId) {
        long n = COUNTERS.computeIfAbsent(entityName, k -> new AtomicLong()).incrementAndGet();
        return String.format("%s-%06d", entityName, n);
    }
}
