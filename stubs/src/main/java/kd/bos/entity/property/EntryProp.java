// Stand-in for the platform's kd.bos.entity.property.EntryProp, written from this project's call sites.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntryProp extends DynamicProperty {

    public EntryProp(String name, String tableName, String displayName) {
        super(name, "entry", tableName, displayName);
    }
}
