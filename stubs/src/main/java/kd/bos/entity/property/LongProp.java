// Stand-in for the platform's kd.bos.entity.property.LongProp, written from this project's call sites.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class LongProp extends DynamicProperty {

    public LongProp(String name, String displayName) {
        super(name, "long", null, displayName);
    }
}
