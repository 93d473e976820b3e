// Stand-in for the platform's kd.bos.db.DB, written from this project's call sites: runs an UPDATE statement of the
// form "update <table> set <col>=?,... where <col>=? and ..." on the stand-in store's records. Tables and
// columns come from the entity definitions: fid is the record id (for an entry table, its header's id), a
// reference column is f + field + id, any other column f + field.
package kd.bos.db;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class DB {

    private static final Pattern UPDATE = Pattern.compile("update\\s+(\\w+)\\s+set\\s+(.+?)\\s+where\\s+(.+)",
            Pattern.CASE_INSENSITIVE);

    /** Runs the statement once per parameter set; gives the number of rows changed by each. */
    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        // The route argument is never read, and the statement runs on the in-memory records; the
        // platform's DB sends the SQL to the database that the route selects.
        Matcher m = UPDATE.matcher(sql.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Unsupported statement: " + sql);
        }
        String table = m.group(1).toLowerCase(Locale.ROOT);
        List<String> sets = columns(m.group(2), ",");
        List<String> wheres = columns(m.group(3), "\\s+and\\s+");
        int[] counts = new int[params.size()];
        synchronized (MemoryStore.class) {
            for (MainEntityType type : EntityMetadataCache.getLoadedTypes()) {
                DynamicProperty entry = null;
                for (IDataEntityProperty p : type.getProperties()) {
                    DynamicProperty prop = (DynamicProperty) p;
                    if ("entry".equals(prop.getKind()) && table.equalsIgnoreCase(prop.getArg())) {
                        entry = prop;
                    }
                }
                if (entry == null && !table.equalsIgnoreCase(type.getTableName())) {
                    continue;
                }
                for (int i = 0; i < params.size(); i++) {
                    counts[i] += update(type, entry, sets, wheres, params.get(i));
                }
            }
        }
        return counts;
    }

    private static List<String> columns(String part, String separator) {
        List<String> cols = new ArrayList<>();
        for (String s : part.trim().split(separator)) {
            cols.add(s.substring(0, s.indexOf('=')).trim().toLowerCase(Locale.ROOT));
        }
        return cols;
    }

    private static int update(MainEntityType type, DynamicProperty entry, List<String> sets, List<String> wheres,
                              Object[] args) {
        int count = 0;
        for (DynamicObject raw : MemoryStore.table(type.getName()).values()) {
            List<DynamicObject> rows = entry == null ? Collections.singletonList(raw)
                    : raw.getDynamicObjectCollection(entry.getName());
            DynamicObjectType rowType = entry == null ? type : entry.getItemType();
            for (DynamicObject row : rows) {
                boolean match = true;
                for (int w = 0; w < wheres.size() && match; w++) {
                    Object value = "fid".equals(wheres.get(w)) ? raw.getPkValue() : column(row, rowType, wheres.get(w));
                    match = new QFilter("x", "=", args[sets.size() + w]).test(holder(value));
                }
                if (match) {
                    for (int s = 0; s < sets.size(); s++) {
                        row.set(field(rowType, sets.get(s)), args[s]);
                    }
                    count++;
                }
            }
        }
        return count;
    }

    /** The column's value; an unset decimal column holds 0, as a table column does. */
    private static Object column(DynamicObject row, DynamicObjectType type, String column) {
        String name = field(type, column);
        Object value = row.getValues().get(name);
        String kind = type.getProperty(name).getKind();
        return value == null && ("decimal".equals(kind) || "amount".equals(kind)) ? BigDecimal.ZERO : value;
    }

    private static String field(DynamicObjectType type, String column) {
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty prop = (DynamicProperty) p;
            String col = "f" + prop.getName() + ("ref".equals(prop.getKind()) ? "id" : "");
            if (col.equalsIgnoreCase(column)) {
                return prop.getName().toLowerCase(Locale.ROOT);
            }
        }
        throw new IllegalArgumentException("Unknown column: " + column);
    }

    private static DynamicObject holder(Object value) {
        DynamicObject holder = new DynamicObject(new DynamicObjectType("x", null));
        holder.getValues().put("x", value);
        return holder;
    }
}
