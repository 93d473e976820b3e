// Stand-in for the platform's kd.bos.servicehelper.basedata.BaseDataServiceHelper, written from this project's call sites.
package kd.bos.servicehelper.basedata;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public class BaseDataServiceHelper {

    /**
     * The accounting data of a stored organisation (bos_org): "baseCurrencyID", the id of its base
     * currency, null when the organisation or its base currency is missing.
     */
    public static Map<String, Long> getBaseAccountingInfo(Long orgId) {
        Map<String, Long> info = new HashMap<>();
        DynamicObject org = orgId == null ? null : MemoryStore.find("bos_org", orgId);
        long currencyId = org == null ? 0L : org.getLong("basecurrency");
        info.put("baseCurrencyID", currencyId == 0L ? null : currencyId);
        return info;
    }
}
