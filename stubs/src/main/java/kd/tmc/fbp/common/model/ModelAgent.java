// Stand-in for the sibling module's kd.tmc.fbp.common.model.ModelAgent: one view of a bill, whether a record or a
// form's data model.
package kd.tmc.fbp.common.model;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class ModelAgent {

    private final DynamicObject bill;

    public ModelAgent(DynamicObject bill) {
        this.bill = bill;
    }

    public Object getValue(String name) {
        return bill.get(name);
    }

    public void setValue(String name, Object value) {
        bill.set(name, value);
    }

    public DynamicObjectCollection getEntryEntity(String name) {
        return bill.getDynamicObjectCollection(name);
    }
}
