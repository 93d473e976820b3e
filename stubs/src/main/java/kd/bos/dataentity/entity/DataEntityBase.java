// Stand-in for the platform's kd.bos.dataentity.entity.DataEntityBase, written from this project's call sites.
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public abstract class DataEntityBase {

    public abstract Object getPkValue();

    public abstract DynamicObjectType getDataEntityType();
}
