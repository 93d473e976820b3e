// Stand-in for the platform's kd.bos.entity.MainEntityType, written from this project's call sites.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {

    public MainEntityType(String name, String tableName) {
        super(name, tableName);
    }
}
