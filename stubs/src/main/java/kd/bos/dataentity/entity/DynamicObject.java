// Stand-in for the platform's kd.bos.dataentity.entity.DynamicObject, written from this project's call sites:
// a record of named values (names ignore case) over a DynamicObjectType; references resolve through the
// stand-in's in-memory store (kd.bos.orm.MemoryStore).
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.MemoryStore;

public class DynamicObject extends DataEntityBase {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, DynamicObject> resolved = new HashMap<>();
    private DynamicObject parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    @Override
    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObject getParent() {
        return parent;
    }

    public void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    /** The names and values set on this record, names in lower case. */
    public Map<String, Object> getValues() {
        return values;
    }

    public boolean containsProperty(String name) {
        return type != null && type.getProperty(name) != null;
    }

    @Override
    public Object getPkValue() {
        return getLong("id");
    }

    public void set(String name, Object value) {
        String key = name.toLowerCase();
        DynamicProperty prop = type == null ? null : type.getProperty(key);
        values.put(key, normalize(prop, value));
        resolved.remove(key);
    }

    private static Object normalize(DynamicProperty prop, Object value) {
        if (value instanceof Date && value.getClass() != Date.class) {
            return new Date(((Date) value).getTime());
        }
        if (prop == null || value == null) {
            return value;
        }
        switch (prop.getKind()) {
            case "long":
            case "ref":
                return value instanceof Number ? (Object) ((Number) value).longValue() : value;
            case "int":
                return value instanceof Number ? (Object) ((Number) value).intValue() : value;
            case "decimal":
            case "amount":
                return value instanceof Number && !(value instanceof BigDecimal) ? new BigDecimal(value.toString()) : value;
            case "bool":
                return value instanceof String ? (Object) ("1".equals(value) || "true".equalsIgnoreCase((String) value)) : value;
            default:
                return value;
        }
    }

    /** What was set under the name; a dotted name goes through references and the first entry row. */
    public Object get(String name) {
        String key = name.toLowerCase();
        if (values.containsKey(key)) {
            return values.get(key);
        }
        DynamicProperty prop = type == null ? null : type.getProperty(key);
        if (prop != null && prop.isCollection()) {
            return getDynamicObjectCollection(key);
        }
        int dot = key.indexOf('.');
        if (dot > 0) {
            String head = key.substring(0, dot);
            Object first = containsProperty(head) && type.getProperty(head).isCollection()
                    ? getDynamicObjectCollection(head) : getDynamicObject(head);
            if (first instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) first;
                first = rows.isEmpty() ? null : rows.get(0);
            }
            return first == null ? null : ((DynamicObject) first).get(key.substring(dot + 1));
        }
        return null;
    }

    public DynamicObject getDynamicObject(String name) {
        String key = name.toLowerCase();
        Object v = get(key);
        if (v instanceof DynamicObject || v == null) {
            return (DynamicObject) v;
        }
        DynamicProperty prop = type == null ? null : type.getProperty(key);
        if (prop == null || !"ref".equals(prop.getKind()) || !(v instanceof Number)) {
            return null;
        }
        DynamicObject ref = resolved.get(key);
        if (ref == null) {
            ref = MemoryStore.find(prop.getArg(), ((Number) v).longValue());
            resolved.put(key, ref);
        }
        return ref;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        String key = name.toLowerCase();
        Object v = values.get(key);
        if (v == null) {
            DynamicProperty prop = type == null ? null : type.getProperty(key);
            v = new DynamicObjectCollection(prop == null ? null : prop.getItemType(), this);
            values.put(key, v);
        }
        return (DynamicObjectCollection) v;
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getLong("id");
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null || "".equals(v) ? 0L : Long.parseLong(v.toString());
    }

    public int getInt(String name) {
        Object v = get(name);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        return v == null || "".equals(v) ? 0 : Integer.parseInt(v.toString());
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        if (v == null || "".equals(v)) {
            return BigDecimal.ZERO;
        }
        return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public String getString(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v == null ? null : v.toString();
    }

    @Override
    public String toString() {
        return (type == null ? "" : type.getName()) + values;
    }
}
