// Stand-in for the platform's kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs, written from this
// project's call sites: the source entity's properties by field name.
package kd.bos.entity.botp.plugin.args;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class AfterFieldMappingEventArgs {

    private final Map<String, IDataEntityProperty> fldProperties = new HashMap<>();

    public AfterFieldMappingEventArgs(DynamicObjectType srcType) {
        for (IDataEntityProperty p : srcType.getProperties()) {
            fldProperties.put(p.getName(), p);
        }
    }

    public Map<String, IDataEntityProperty> getFldProperties() {
        return fldProperties;
    }
}
