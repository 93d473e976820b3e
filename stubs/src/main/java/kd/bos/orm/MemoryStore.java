// Stand-in store of the platform: one in-memory table of records per entity, written for this project's
// tests and example. Stored records hold references as ids; loads give copies with references resolved.
package kd.bos.orm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

public class MemoryStore {

    private static final AtomicLong IDS = new AtomicLong(100000L);
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();

    public static long newId() {
        return IDS.incrementAndGet();
    }

    /** Empties every table. */
    public static synchronized void clear() {
        TABLES.clear();
    }

    public static synchronized Map<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    /** The stored record itself, or null; a reference to one of several entities ("a|b") looks in each. */
    public static synchronized DynamicObject raw(String entity, long id) {
        for (String name : entity.split("\\|")) {
            if (table(name).containsKey(id)) {
                return table(name).get(id);
            }
        }
        return null;
    }

    /** A copy of the stored record, its references resolved when read; null when there is none. */
    public static DynamicObject find(String entity, long id) {
        DynamicObject raw = raw(entity, id);
        return raw == null ? null : copy(raw, raw.getDynamicObjectType(), false);
    }

    public static synchronized DynamicObject[] save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            String entity = obj.getDataEntityType().getName();
            MainEntityType full = EntityMetadataCache.getDataEntityType(entity);
            if (obj.getLong("id") == 0L) {
                obj.set("id", newId());
            }
            long id = obj.getLong("id");
            DynamicObject raw = table(entity).get(id);
            if (raw == null) {
                raw = new DynamicObject(full);
                table(entity).put(id, raw);
            }
            merge(obj, raw);
        }
        return objs;
    }

    private static void merge(DynamicObject from, DynamicObject raw) {
        DynamicObjectType type = raw.getDynamicObjectType();
        for (Map.Entry<String, Object> e : from.getValues().entrySet()) {
            DynamicProperty prop = type.getProperty(e.getKey());
            if (prop == null) {
                continue;
            }
            Object v = e.getValue();
            if (prop.isCollection()) {
                Map<Long, DynamicObject> old = new HashMap<>();
                for (DynamicObject row : raw.getDynamicObjectCollection(prop.getName())) {
                    old.put(row.getLong("id"), row);
                }
                DynamicObjectCollection rows = new DynamicObjectCollection(prop.getItemType(), raw);
                for (DynamicObject row : (Collection<DynamicObject>) v) {
                    if (row.getLong("id") == 0L) {
                        row.set("id", newId());
                    }
                    DynamicObject rawRow = old.get(row.getLong("id"));
                    if (rawRow == null) {
                        rawRow = new DynamicObject(prop.getItemType());
                    }
                    merge(row, rawRow);
                    rows.add(rawRow);
                }
                raw.getValues().put(prop.getName().toLowerCase(), rows);
            } else if (v instanceof DynamicObject) {
                raw.getValues().put(e.getKey(), ((DynamicObject) v).getPkValue());
            } else {
                raw.getValues().put(e.getKey(), v instanceof Date ? new Date(((Date) v).getTime()) : v);
            }
        }
    }

    /** Stored records of the entity that pass every filter, ordered ("bizdate desc, billno") and cut to top. */
    public static synchronized List<DynamicObject> query(String entity, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject raw : table(entity).values()) {
            boolean ok = true;
            for (QFilter f : filters == null ? new QFilter[0] : filters) {
                ok = ok && (f == null || f.test(raw));
            }
            if (ok) {
                result.add(raw);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            String[] keys = orderBy.trim().split("\\s*,\\s*");
            result.sort((a, b) -> {
                for (String key : keys) {
                    String[] p = key.split("\\s+");
                    int c = compare(first(a, p[0]), first(b, p[0]));
                    if (c != 0) {
                        return p.length > 1 && "desc".equalsIgnoreCase(p[1]) ? -c : c;
                    }
                }
                return 0;
            });
        }
        return top >= 0 && result.size() > top ? result.subList(0, top) : result;
    }

    private static Object first(DynamicObject raw, String path) {
        List<Object> values = pathValues(raw, path);
        return values.isEmpty() ? null : values.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /**
     * The values a dotted path reaches from a stored record: through references to the referenced record,
     * through entries and multi-references to each row. A reference at the end gives its id.
     */
    public static List<Object> pathValues(DynamicObject raw, String path) {
        List<Object> current = Collections.singletonList(raw);
        String[] segments = path.trim().toLowerCase().split("\\.");
        for (int i = 0; i < segments.length; i++) {
            boolean last = i == segments.length - 1;
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (!(o instanceof DynamicObject)) {
                    continue;
                }
                DynamicObject obj = (DynamicObject) o;
                DynamicProperty prop = obj.getDynamicObjectType().getProperty(segments[i]);
                Object v = obj.getValues().get(segments[i]);
                if (prop != null && "mref".equals(prop.getKind())) {
                    for (DynamicObject row : obj.getDynamicObjectCollection(segments[i])) {
                        Object refId = row.getValues().get("fbasedataid");
                        next.add(last || refId == null ? refId : raw(prop.getArg(), ((Number) refId).longValue()));
                    }
                } else if (prop != null && "entry".equals(prop.getKind())) {
                    next.addAll(obj.getDynamicObjectCollection(segments[i]));
                } else if (prop != null && "ref".equals(prop.getKind()) && !last && v instanceof Number) {
                    next.add(raw(prop.getArg(), ((Number) v).longValue()));
                } else {
                    next.add(v instanceof DynamicObject && last ? ((DynamicObject) v).getPkValue() : v);
                }
            }
            current = next;
        }
        return current;
    }

    /** The property a dotted path ends on, or null. */
    public static DynamicProperty pathProperty(DynamicObjectType type, String path) {
        DynamicProperty prop = null;
        for (String segment : path.trim().toLowerCase().split("\\.")) {
            if (type == null) {
                return null;
            }
            prop = type.getProperty(segment);
            if (prop == null) {
                return null;
            }
            type = prop.getItemType() != null ? prop.getItemType()
                    : "ref".equals(prop.getKind()) ? EntityMetadataCache.getDataEntityType(prop.getArg().split("\\|")[0]) : null;
        }
        return prop;
    }

    /**
     * The type of a load that selects the given fields: id always; "entry.field" and a bare entry-field
     * name select that entry with the field; a dotted reference path selects the reference; blank or *
     * selects everything.
     */
    public static DynamicObjectType project(MainEntityType full, String select) {
        boolean all = select == null || select.trim().isEmpty() || "*".equals(select.trim());
        Set<String> header = new LinkedHashSet<>();
        Map<String, Set<String>> entries = new HashMap<>();
        header.add("id");
        for (String name : all ? new String[0] : select.toLowerCase().split(",")) {
            name = name.trim();
            String head = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
            String rest = name.contains(".") ? name.substring(name.indexOf('.') + 1).split("\\.")[0] : null;
            DynamicProperty prop = full.getProperty(head);
            if (prop != null && "entry".equals(prop.getKind())) {
                Set<String> fields = entries.computeIfAbsent(head, k -> new LinkedHashSet<>());
                fields.add(rest == null ? "*" : rest);
            } else if (prop != null) {
                header.add(head);
            } else {
                for (IDataEntityProperty p : full.getProperties()) {
                    DynamicProperty entry = (DynamicProperty) p;
                    if ("entry".equals(entry.getKind()) && entry.getItemType().getProperty(name) != null) {
                        entries.computeIfAbsent(entry.getName().toLowerCase(), k -> new LinkedHashSet<>()).add(name);
                    }
                }
            }
        }
        DynamicObjectType type = new DynamicObjectType(full.getName(), full.getTableName());
        for (IDataEntityProperty p : full.getProperties()) {
            DynamicProperty prop = (DynamicProperty) p;
            String key = prop.getName().toLowerCase();
            Set<String> fields = entries.get(key);
            if ("entry".equals(prop.getKind()) && (all || fields != null)) {
                EntryProp entry = new EntryProp(prop.getName(), prop.getArg(), prop.getDisplayName().toString());
                entry.setItemType(new DynamicObjectType(prop.getName(), prop.getArg()));
                for (IDataEntityProperty f : prop.getItemType().getProperties()) {
                    if (fields == null || fields.contains("*") || "id".equalsIgnoreCase(f.getName())
                            || fields.contains(f.getName().toLowerCase())) {
                        entry.getItemType().addProperty((DynamicProperty) f);
                    }
                }
                type.addProperty(entry);
            } else if (all || fields != null || header.contains(key)) {
                type.addProperty(prop);
            }
        }
        return type;
    }

    /** A copy of a stored record in the given type; with resolve, references become the referenced records. */
    public static DynamicObject copy(DynamicObject raw, DynamicObjectType type, boolean resolve) {
        DynamicObject copy = new DynamicObject(type);
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty prop = (DynamicProperty) p;
            String key = prop.getName().toLowerCase();
            Object v = raw.getValues().get(key);
            if (v == null) {
                continue;
            }
            if (prop.isCollection()) {
                DynamicObjectCollection rows = new DynamicObjectCollection(prop.getItemType(), copy);
                for (DynamicObject row : (Collection<DynamicObject>) v) {
                    DynamicObject rowCopy = copy(row, prop.getItemType(), resolve);
                    rowCopy.setParent(copy);
                    rows.add(rowCopy);
                }
                v = rows;
            } else if ("ref".equals(prop.getKind()) && resolve && v instanceof Number) {
                DynamicObject ref = find(prop.getArg(), ((Number) v).longValue());
                v = ref == null ? v : ref;
            } else if (v instanceof Date) {
                v = new Date(((Date) v).getTime());
            }
            copy.getValues().put(key, v);
        }
        return copy;
    }

    /** Loads copies of the matching records with the selected fields, references resolved. */
    public static DynamicObject[] load(String entity, String select, QFilter[] filters, String orderBy, int top) {
        DynamicObjectType type = project(EntityMetadataCache.getDataEntityType(entity), select);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject raw : query(entity, filters, orderBy, top)) {
            result.add(copy(raw, type, true));
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** One flat row: each selected name, dotted ones included, is a key; a reference gives its id. */
    public static DynamicObject flatRow(String entity, DynamicObject raw, String select) {
        MainEntityType full = EntityMetadataCache.getDataEntityType(entity);
        DynamicObjectType type = new DynamicObjectType(entity, null);
        DynamicObject row = new DynamicObject(type);
        for (String name : select.split(",")) {
            name = name.trim().toLowerCase();
            if (name.isEmpty()) {
                continue;
            }
            DynamicProperty prop = pathProperty(full, name);
            String kind = prop == null ? "text" : "ref".equals(prop.getKind()) ? "long" : prop.getKind();
            type.addProperty(new DynamicProperty(name, kind, null, null));
            List<Object> values = pathValues(raw, name);
            row.getValues().put(name, values.isEmpty() ? null : values.get(0));
        }
        return row;
    }
}
