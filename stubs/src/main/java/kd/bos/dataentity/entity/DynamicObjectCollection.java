// Stand-in for the platform's kd.bos.dataentity.entity.DynamicObjectCollection, written from this project's call sites.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private DynamicObjectType itemType;
    private DynamicObject parent;

    public DynamicObjectCollection() {
    }

    public DynamicObjectCollection(DynamicObjectType itemType, DynamicObject parent) {
        this.itemType = itemType;
        this.parent = parent;
    }

    public DynamicObjectType getDynamicObjectType() {
        return itemType;
    }

    public DynamicObject getParent() {
        return parent;
    }

    /**
     * Appends a new row of the item type and returns it.
     */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(itemType);
        row.setParent(parent);
        add(row);
        return row;
    }
}
