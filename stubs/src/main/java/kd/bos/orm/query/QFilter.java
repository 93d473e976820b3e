// Stand-in for the platform's kd.bos.orm.query.QFilter, written from this project's call sites: a condition
// tested on the stand-in store's records (kd.bos.orm.MemoryStore).
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** Adds the condition to this filter and returns it. */
    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether a stored record passes: any value the path reaches matches, and every added condition holds. */
    public boolean test(DynamicObject raw) {
        boolean ok = false;
        for (Object v : MemoryStore.pathValues(raw, property)) {
            ok = ok || matches(v);
        }
        if ("!=".equals(cp) || "<>".equals(cp) || "not in".equals(cp)) {
            ok = true;
            for (Object v : MemoryStore.pathValues(raw, property)) {
                ok = ok && matches(v);
            }
        }
        for (QFilter f : ands) {
            ok = ok && f.test(raw);
        }
        return ok;
    }

    private boolean matches(Object v) {
        switch (cp) {
            case "=":
                return same(v, value);
            // A null value counts as different here, so it passes, where SQL's <> leaves rows with
            // a null value out.
            case "!=":
            case "<>":
                return !same(v, value);
            case "in":
                return inValues(v);
            case "not in":
                return !inValues(v);
            case ">":
                return v != null && MemoryStore.compare(v, value) > 0;
            case ">=":
                return v != null && MemoryStore.compare(v, value) >= 0;
            case "<":
                return v != null && MemoryStore.compare(v, value) < 0;
            case "<=":
                return v != null && MemoryStore.compare(v, value) <= 0;
            // Only % becomes a wildcard: unlike SQL LIKE, _ matches only itself, and regex
            // characters in the value keep their regex meaning.
            case "like":
                return v != null && v.toString().matches(value.toString().replace("%", ".*"));
            default:
                throw new IllegalArgumentException("Unsupported compare: " + cp);
        }
    }

    private boolean inValues(Object v) {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
        for (Object t : values) {
            if (same(v, t)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject) {
            a = ((DynamicObject) a).getPkValue();
        }
        if (b instanceof DynamicObject) {
            b = ((DynamicObject) b).getPkValue();
        }
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return bool(a) == bool(b);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return a.toString().equals(b.toString());
    }

    private static boolean bool(Object o) {
        return o instanceof Boolean ? (Boolean) o : "1".equals(o.toString()) || "true".equalsIgnoreCase(o.toString());
    }
}
