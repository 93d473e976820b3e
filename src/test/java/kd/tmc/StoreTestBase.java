package kd.tmc;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * Shared set-up of the tests: an empty stand-in store per test, and records built through its save call.
 */
public abstract class StoreTestBase {

    @Before
    public void clearStore() {
        MemoryStore.clear();
    }

    /** A new record of the entity with the given name/value pairs, not saved. */
    public static DynamicObject record(String entity, Object... nameValues) {
        DynamicObject obj = TmcDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < nameValues.length; i += 2) {
            obj.set((String) nameValues[i], nameValues[i + 1]);
        }
        return obj;
    }

    /** A record of the entity with the given name/value pairs, saved in the store. */
    public static DynamicObject saved(String entity, Object... nameValues) {
        DynamicObject obj = record(entity, nameValues);
        TmcDataServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }

    /** An entry row added to the record with the given name/value pairs. */
    public static DynamicObject row(DynamicObject parent, String entry, Object... nameValues) {
        DynamicObject row = parent.getDynamicObjectCollection(entry).addNew();
        for (int i = 0; i < nameValues.length; i += 2) {
            row.set((String) nameValues[i], nameValues[i + 1]);
        }
        return row;
    }

    /** yyyy-MM-dd, or yyyy-MM-dd HH:mm:ss. */
    public static Date date(String text) {
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Asserts that the figure equals the expected one by value, whatever its scale. */
    public static void same(Object expected, Object actual) {
        assertEquals(expected + " <> " + actual, 0, new BigDecimal(expected.toString()).compareTo((BigDecimal) actual));
    }

    /** Sets the values and saves the record, or the record an entry row belongs to. */
    public static DynamicObject put(DynamicObject obj, Object... nameValues) {
        for (int i = 0; i < nameValues.length; i += 2) {
            obj.set((String) nameValues[i], nameValues[i + 1]);
        }
        DynamicObject root = obj;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        TmcDataServiceHelper.save(new DynamicObject[]{root});
        return obj;
    }
}
