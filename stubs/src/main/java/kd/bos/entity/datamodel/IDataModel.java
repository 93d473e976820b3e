// Stand-in for the platform's kd.bos.entity.datamodel.IDataModel, written from this project's call sites.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {

    Object getValue(String name);

    void setValue(String name, Object value);

    DynamicObjectCollection getEntryEntity(String name);
}
