// Stand-in for the platform's kd.bos.entity.property.AmountProp, written from this project's call sites.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class AmountProp extends DynamicProperty {

    public AmountProp(String name, String currencyField, String displayName) {
        super(name, "amount", currencyField, displayName);
    }

    /** The field that holds this amount's currency. */
    public String getControlPropName() {
        return getArg();
    }
}
