// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType, written from this project's call sites.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {

    private String name;
    private String extendName;
    private String tableName;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name, String tableName) {
        this.name = name;
        this.extendName = name;
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtendName() {
        return extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public void addProperty(DynamicProperty property) {
        properties.add(property);
    }

    /** Null when the type has no such property; the name ignores case. */
    public DynamicProperty getProperty(String name) {
        for (IDataEntityProperty p : properties) {
            if (p.getName().equalsIgnoreCase(name)) {
                return (DynamicProperty) p;
            }
        }
        return null;
    }
}
