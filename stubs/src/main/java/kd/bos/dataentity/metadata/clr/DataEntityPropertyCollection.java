// Stand-in for the platform's kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection, written from this project's call sites.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {

    private static final long serialVersionUID = 1L;

    public boolean contains(String name) {
        return containsKey(name);
    }

    public boolean containsKey(String name) {
        for (IDataEntityProperty p : this) {
            if (p.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
