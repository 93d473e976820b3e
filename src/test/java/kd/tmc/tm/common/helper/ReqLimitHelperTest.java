/*
 * Tests the request-limit helper's occupying and returning of amounts against a stored limit.
 * Occupying adds to a currency entry's used amount, takes the same from its remaining amount, and
 * records the bill as a row of a use record, while returning reverses both and drops the bill's
 * row. Each test starts from a limit with a USD entry of 1000 (300 used, 700 remaining) and a CNY
 * entry of 5000 with nothing used. Further tests check that currencies missing from the limit are
 * skipped, and that a stale limit or a lock held elsewhere makes occupation throw without writing.
 */
package kd.tmc.tm.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.helper.MutexServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class ReqLimitHelperTest extends StoreTestBase {

    /**
     * These three are set afresh before each test by saveLimit.
     */
    private DynamicObject usd;
    private DynamicObject cny;
    private DynamicObject limit;

    /**
     * Runs before each test, so each test starts from the same stored amounts.
     */
    @Before
    public void saveLimit() {
        usd = saved("bd_currency", "number", "USD");
        cny = saved("bd_currency", "number", "CNY");
        limit = record("tm_reqlimit", "billno", "L1");
        row(limit, "entryentity", "currency", usd, "limitamt", new BigDecimal("1000"),
                "useamt", new BigDecimal("300"), "remainamt", new BigDecimal("700"));
        row(limit, "entryentity", "currency", cny, "limitamt", new BigDecimal("5000"),
                "useamt", BigDecimal.ZERO, "remainamt", new BigDecimal("5000"));
        TmcDataServiceHelper.save(new DynamicObject[]{limit});
    }

    private static DynamicObject note(String billno) {
        // The 01FOREXSPOT product type set here is copied into the use rows.
        return saved("tm_reqnote_spot", "billno", billno, "producttype", saved("tbd_producttype", "number", "01FOREXSPOT"));
    }

    private DynamicObject loadLimit() {
        // A reload, so each call sees the stored amounts rather than an earlier in-memory copy.
        return TmcDataServiceHelper.loadSingle(limit.getPkValue(), "tm_reqlimit");
    }

    private static Map<Long, BigDecimal> amt(DynamicObject curr, String amt) {
        // Amount map keyed by currency id, the form occLimitAmt and returnLimitAmt take.
        Map<Long, BigDecimal> map = new HashMap<>();
        map.put(curr.getLong("id"), new BigDecimal(amt));
        return map;
    }

    /** "use/remain" of the stored limit's USD entry. */
    private String usdUseRemain() {
        for (DynamicObject e : loadLimit().getDynamicObjectCollection("entryentity")) {
            if (e.getLong("currency.id") == usd.getLong("id")) {
                return e.getBigDecimal("useamt").toPlainString() + "/" + e.getBigDecimal("remainamt").toPlainString();
            }
        }
        // Reached only when the limit has no USD entry.
        return null;
    }

    private static DynamicObject[] uses() {
        // Loads every use record with no filter, so the length checks count all of them.
        return TmcDataServiceHelper.load("tm_reqlimit_use", "limitid,currency,limitamt,useamt,remainamt,entryentity.bill,"
                + "entryentity.billtype,entryentity.producttype,entryentity.billuseamt,entryentity.useamtratio", new QFilter[0]);
    }

    /** bill:billuseamt:useamtratio of each row. */
    private static String useRows(DynamicObject use) {
        StringBuilder sb = new StringBuilder();
        for (DynamicObject r : use.getDynamicObjectCollection("entryentity")) {
            sb.append(r.getString("bill")).append(':').append(r.getBigDecimal("billuseamt").toPlainString())
                    .append(':').append(r.getBigDecimal("useamtratio").toPlainString()).append(' ');
        }
        // trim removes the space left after the last row.
        return sb.toString().trim();
    }

    @Test
    public void occupyingAndReturningMoveAmountsAndUseRows() {
        DynamicObject n1 = note("N1");
        ReqLimitHelper.occLimitAmt(n1, loadLimit(), amt(usd, "100"));
        assertEquals("400/600", usdUseRemain()); // 300+100, 700-100
        DynamicObject use = uses()[0];
        assertEquals(limit.getLong("id"), use.getLong("limitid"));
        // The use record is per currency; here only USD was occupied.
        assertEquals("USD", use.getString("currency.number"));
        DynamicObject r = use.getDynamicObjectCollection("entryentity").get(0);
        assertEquals("tm_reqnote_spot", r.getString("billtype"));
        assertEquals("01FOREXSPOT", r.getString("producttype.number"));

        // second bill: the existing use record is updated by SQL and gets a row
        ReqLimitHelper.occLimitAmt(note("N2"), loadLimit(), amt(usd, "250"));
        assertEquals("650/350", usdUseRemain()); // 400+250, 600-250
        assertEquals(1, uses().length);
        assertEquals(0, new BigDecimal("1000").compareTo(uses()[0].getBigDecimal("limitamt")));
        assertEquals("N1:100:10.00 N2:250:25.00", useRows(uses()[0])); // 100*100/1000, 250*100/1000
        // the use record takes the limit's amounts with this occupation, and keeps them when saved again
        same("650", uses()[0].getBigDecimal("useamt"));
        same("350", uses()[0].getBigDecimal("remainamt"));
        ReqLimitHelper.occLimitAmt(note("N3"), loadLimit(), amt(usd, "50"));
        // 650 + 50 = 700: the record followed the third occupation.
        same("700", uses()[0].getBigDecimal("useamt"));

        // Returning N1 restores its 100 and removes its use row.
        ReqLimitHelper.returnLimitAmt(n1, loadLimit(), amt(usd, "100"));
        assertEquals("600/400", usdUseRemain()); // 700-100, 300+100
        assertEquals("N2:250:25.00 N3:50:5.00", useRows(uses()[0]));
    }

    @Test
    public void currencyNotOnTheLimitIsSkipped() {
        DynamicObject eur = saved("bd_currency", "number", "EUR");
        // EUR has no entry on the limit, so its 50 is skipped and only USD is occupied.
        Map<Long, BigDecimal> map = amt(usd, "100");
        map.put(eur.getLong("id"), new BigDecimal("50"));
        ReqLimitHelper.occLimitAmt(note("N1"), loadLimit(), map);
        assertEquals("400/600", usdUseRemain());
        assertEquals(1, uses().length);
        assertEquals("USD", uses()[0].getString("currency.number"));
    }

    @Test
    public void limitChangedSinceLoadedThrowsAndWritesNothing() {
        // Two copies of the limit are loaded; saving a change through other leaves stale behind
        // the store.
        DynamicObject stale = loadLimit();
        DynamicObject other = loadLimit();
        put(other.getDynamicObjectCollection("entryentity").get(0), "useamt", new BigDecimal("350"));
        DynamicObject n1 = note("N1");
        // The stale copy's 300 no longer matches the stored 350, so occupation throws.
        assertThrows(KDBizException.class, () -> ReqLimitHelper.occLimitAmt(n1, stale, amt(usd, "100")));
        // Only other's change shows: remaining is still 700, and no use record was written.
        assertEquals("350/700", usdUseRemain());
        assertEquals(0, uses().length);
        // the locks were released: a fresh load occupies
        ReqLimitHelper.occLimitAmt(n1, loadLimit(), amt(usd, "100"));
        assertEquals("450/600", usdUseRemain()); // 350+100, 700-100
    }

    @Test
    public void lockHeldElsewhereThrowsAndReleasesTheLocksGranted() {
        // Lock keys are the limit's primary key followed by the currency's, joined as strings.
        String usdKey = limit.getPkValue() + "" + usd.getPkValue();
        String cnyKey = limit.getPkValue() + "" + cny.getPkValue();
        List<String> held = Collections.singletonList(usdKey);
        // The USD lock is taken here first, so the helper cannot obtain it.
        assertTrue(MutexServiceHelper.batchRequest(held, "reqlimit_lock", "reqlimit").get(usdKey));
        try {
            DynamicObject n1 = note("N1");
            assertThrows(KDBizException.class, () -> ReqLimitHelper.occLimitAmt(n1, loadLimit(), amt(usd, "100")));
        } finally {
            // Released in finally, so the lock does not outlive a failing assertion.
            MutexServiceHelper.batchRelease(held, "reqlimit_lock", "reqlimit");
        }
        // The failed occupation left the amounts untouched.
        assertEquals("300/700", usdUseRemain());
        List<String> cnyLock = Collections.singletonList(cnyKey);
        // Taking the CNY lock succeeds, so no lock on it was left behind.
        assertTrue(MutexServiceHelper.batchRequest(cnyLock, "reqlimit_lock", "reqlimit").get(cnyKey));
        MutexServiceHelper.batchRelease(cnyLock, "reqlimit_lock", "reqlimit");
    }
}
