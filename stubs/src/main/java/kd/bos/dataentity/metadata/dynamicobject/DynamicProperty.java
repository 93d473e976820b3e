// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicProperty, written from this project's call sites.
// The kind names the field type of the plain entity definitions (see kd.bos.entity.EntityMetadataCache).
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {

    private final String name;
    private final String kind;
    private final String arg;
    private final LocaleString displayName;
    private DynamicObjectType itemType;

    public DynamicProperty(String name, String kind, String arg, String displayName) {
        this.name = name;
        this.kind = kind;
        this.arg = arg;
        this.displayName = new LocaleString(displayName == null ? name : displayName);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    /** text, long, int, decimal, amount, date, bool, ref, mref or entry. */
    public String getKind() {
        return kind;
    }

    /** The referenced entity of a ref or mref, the currency field of an amount, the table of an entry. */
    public String getArg() {
        return arg;
    }

    /** The row type of an entry or multi-reference. */
    public DynamicObjectType getItemType() {
        return itemType;
    }

    public void setItemType(DynamicObjectType itemType) {
        this.itemType = itemType;
    }

    public boolean isCollection() {
        return "entry".equals(kind) || "mref".equals(kind);
    }

    public Object getValue(DynamicObject row) {
        return row.get(name);
    }

    public void setValue(DynamicObject row, Object value) {
        row.set(name, value);
    }
}
