// Stand-in for the platform's form data model: values and entries of one record of the form's entity.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DataModel implements IDataModel {

    private final DynamicObject dataEntity;

    public DataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        dataEntity.set(name, value);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String name) {
        return dataEntity.getDynamicObjectCollection(name);
    }
}
