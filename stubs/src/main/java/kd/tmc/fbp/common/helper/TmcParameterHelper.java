// Stand-in for the sibling module's kd.tmc.fbp.common.helper.TmcParameterHelper, a small working replacement:
// application parameters are stored tbd_appparam records (app, org, param, value).
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class TmcParameterHelper {

    /** The value of the application's parameter for the organisation, e.g. "exratedir"; null when not stored. */
    public static String getAppStringParameter(String appId, Long orgId, String key) {
        QFilter filter = new QFilter("app", "=", appId).and("org", "=", orgId).and("param", "=", key);
        DynamicObject param = TmcDataServiceHelper.loadSingle("tbd_appparam", "value", filter.toArray());
        return param == null ? null : param.getString("value");
    }
}
