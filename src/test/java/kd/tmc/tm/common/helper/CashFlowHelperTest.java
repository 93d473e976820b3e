/*
 * Tests CashFlowHelper on saved bond issues and cash flow records. bond() builds a half-yearly
 * fixed bond whose defaults each test can override, optionally with a holiday calendar, and reads
 * it back by key. cf() and flow() save cash flow headers with optional entry rows under a billid,
 * which queryCashFlow reads back. The tests cover pay date schedules with stubs, adjustment and
 * compression, where a date sits in a schedule, the search for accrual periods and the filters
 * over queried flows, compounded reset rates, and the backup and restore of cash flows. v() lets
 * every case write dates as text.
 */
package kd.tmc.tm.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.Pair;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.TcDateUtils;
import kd.tmc.tm.common.enums.BondBizTypeEnum;
import kd.tmc.tm.common.enums.CashFlowTypeEnum;

public class CashFlowHelperTest extends StoreTestBase {

    /** The name/value pairs with "20yy-MM-dd" texts made dates. */
    static Object[] v(Object... nv) {
        // Changes the given array in place and only at odd indexes, the values; any String value
        // beginning with "20" is parsed as a date, and every other value is left as it is.
        for (int i = 1; i < nv.length; i += 2) {
            nv[i] = nv[i] instanceof String && ((String) nv[i]).startsWith("20") ? date((String) nv[i]) : nv[i];
        }
        return nv;
    }

    /**
     * A fixed half-yearly bond 2020-01-15..2022-01-15 (no stub, no adjustment, Actual/360, no ex-dividend) with
     * the given changes; "holiday" gives it a work calendar with those dates. Saved, and loaded back.
     */
    static DynamicObject bond(Object... nv) {
        // The defaults: fixed coupon, half-yearly, no date adjustment, Actual/360, running from
        // 2020-01-15 to 2022-01-15.
        DynamicObject b = record("tm_bondissue", v("biztype", "fixBond", "payfreq", "halfyear", "adjustmethod", "no_adjust",
                "bizdate", "2020-01-15", "maturitydate", "2022-01-15", "accrualbasis", "Actual_360", "accrualexdivmethod", "None"));
        for (int i = 0; i < nv.length; i += 2) {
            // "holiday" takes space-separated dates into a new saved calendar, linked to the bond
            // by key; every other name is set directly.
            if ("holiday".equals(nv[i])) {
                DynamicObject cal = record("tbd_workcalendar");
                for (String d : ((String) nv[i + 1]).split(" ")) {
                    row(cal, "holidays", "holiday", date(d));
                }
                row(b, "calendars", "fbasedataid", put(cal).getPkValue());
            } else {
                // Runs v over a two-element pair, so only this one value is turned into a date.
                b.set((String) nv[i], v(nv[i], nv[i + 1])[1]);
            }
        }
        return TmcDataServiceHelper.loadSingle(put(b).getPkValue(), "tm_bondissue");
    }

    /** A saved cash flow with the given header values and entry rows. */
    static DynamicObject cf(Object[] head, Object[]... rows) {
        // Dates in the header and in each row are converted before the rows are added to "entrys".
        DynamicObject h = record("tm_cashflow", v(head));
        for (Object[] r : rows) {
            row(h, "entrys", v(r));
        }
        return put(h);
    }

    /**
     * A header with one extra field and no entry rows.
     */
    static DynamicObject flow(long billid, String type, String paydate, String field, Object value) {
        return cf(new Object[]{"billid", billid, "cftype", type, "cfpaydate", paydate, field, value});
    }

    /**
     * Joins the dates as yyyy-MM-dd with single spaces; an empty list gives "".
     */
    static String fmt(List<Date> dates) {
        StringBuilder s = new StringBuilder();
        for (Date d : dates) {
            s.append(s.length() == 0 ? "" : " ").append(TcDateUtils.formatString(d, "yyyy-MM-dd"));
        }
        return s.toString();
    }

    // C1
    @Test
    public void scheduleOfABond() {
        // 2021-01-15 a holiday, 2022-01-15 a Saturday: forward to Mon 2021-01-18 and Mon 2022-01-17
        DynamicObject b = bond("adjustmethod", "forward", "holiday", "2021-01-15");
        // As the expected lists encode, a schedule starts with the start date and ends with the
        // maturity date twice, here both moved to 2022-01-17.
        assertEquals("2020-01-15 2020-07-15 2021-01-18 2021-07-15 2022-01-17 2022-01-17", fmt(CashFlowHelper.getPaydateList(b)));
        assertTrue(CashFlowHelper.isCouponPaydate(b, date("2021-01-18")));
        assertFalse(CashFlowHelper.isCouponPaydate(b, date("2021-01-15")));
        // getAdjDate applies the bond's own method and calendar; the default bond has no_adjust,
        // so the Saturday stays.
        assertEquals(date("2022-01-17"), CashFlowHelper.getAdjDate(date("2022-01-15"), b));
        assertEquals(date("2022-01-15"), CashFlowHelper.getAdjDate(date("2022-01-15"), bond()));
    }

    @Test
    public void unadjustedDatesByStubAndMonthDay() {
        // maturity 2022-01-15, first coupon 2020-03-15, penultimate 2021-11-15, half-yearly; start 01-15 (same
        // month-day) or 01-10; fixed bonds step back from maturity/penultimate, floating ones forward
        String[][] cases = {
            {"fixBond", null, "2020-01-15", "2020-01-15 2020-07-15 2021-01-15 2021-07-15 2022-01-15 2022-01-15"},
            {"zeroBond", null, "2020-01-15", "2020-01-15 2020-07-15 2021-01-15 2021-07-15 2022-01-15 2022-01-15"},
            {"fixBond", "start", "2020-01-15", "2020-01-15 2020-03-15 2020-07-15 2021-01-15 2021-07-15 2022-01-15 2022-01-15"},
            {"floatBond", "start", "2020-01-15", "2020-01-15 2020-03-15 2020-09-15 2021-03-15 2021-09-15 2022-01-15 2022-01-15"},
            {"fixBond", "end", "2020-01-15", "2020-01-15 2020-05-15 2020-11-15 2021-05-15 2021-11-15 2022-01-15 2022-01-15"},
            {"floatBond", "end", "2020-01-15", "2020-01-15 2020-07-15 2021-01-15 2021-07-15 2021-11-15 2022-01-15 2022-01-15"},
            {"fixBond", "start2end", "2020-01-15", "2020-01-15 2020-03-15 2020-09-15 2021-03-15 2021-09-15 2021-11-15 2022-01-15 2022-01-15"},
            {"zeroBond", "start", "2020-01-15", ""},
            {"fixBond", null, "2020-01-10", "2020-01-10 2020-01-15 2020-07-15 2021-01-15 2021-07-15 2022-01-15 2022-01-15"},
            {"floatBond", null, "2020-01-10", "2020-01-10 2020-07-10 2021-01-10 2021-07-10 2022-01-10 2022-01-15 2022-01-15"},
            {"fixBond", "start", "2020-01-10", "2020-01-10 2020-03-15 2020-07-15 2021-01-15 2021-07-15 2022-01-15 2022-01-15"},
            {"floatBond", "start", "2020-01-10", "2020-01-10 2020-03-15 2020-09-15 2021-03-15 2021-09-15 2022-01-15 2022-01-15"},
            {"fixBond", "end", "2020-01-10", "2020-01-10 2020-05-15 2020-11-15 2021-05-15 2021-11-15 2022-01-15 2022-01-15"},
            {"floatBond", "end", "2020-01-10", "2020-01-10 2020-07-10 2021-01-10 2021-07-10 2021-11-15 2022-01-15 2022-01-15"},
            {"floatBond", "start2end", "2020-01-10", "2020-01-10 2020-03-15 2020-09-15 2021-03-15 2021-09-15 2021-11-15 2022-01-15 2022-01-15"},
        };
        // Each case holds the bond type, the stub type (null for no stub), the start date and the
        // expected unadjusted list; the one zero-coupon bond with a front stub yields "".
        for (String[] c : cases) {
            // isstub is set true only when a stub type is given.
            DynamicObject b = bond("biztype", c[0], "isstub", c[1] != null, "stubtype", c[1], "bizdate", c[2],
                    "firstcoupon", "2020-03-15", "penucoupon", "2021-11-15");
            assertEquals(c[0] + " " + c[1] + " " + c[2], c[3], fmt(CashFlowHelper.getUnAdjPayDateList(b)));
        }
        // a front stub without its first coupon date: no list, and no pay dates
        DynamicObject b = bond("isstub", true, "stubtype", "start");
        // With no first coupon date the unadjusted list is null and the pay date list is empty
        // rather than null.
        assertNull(CashFlowHelper.getUnAdjPayDateList(b));
        assertEquals("", fmt(CashFlowHelper.getPaydateList(b)));
    }

    @Test
    public void compressedDates() {
        // quarterly dates 2020-01-15..2022-01-15, yearly compression (every 4th) from 2020-04-15 to 2021-10-15:
        // 2020-04-15 and 2021-04-15, and the first coupon 2020-10-15 between them
        DynamicObject b = bond("payfreq", "quarter", "freq4aa", "year", "firstdate4aa", "2020-04-15",
                "lastdate4aa", "2021-10-15", "firstcoupon", "2020-10-15");
        // From the quarterly dates, only every fourth one inside the range is kept, plus the first
        // coupon lying between them.
        assertEquals("2020-04-15 2020-10-15 2021-04-15", fmt(CashFlowHelper.getNeedAADateList(b)));
    }

    // C2
    @Test
    public void positionInSchedule() {
        List<Date> dates = CashFlowHelper.getPaydateList(bond());
        assertEquals("2020-01-15 2020-07-15 2021-01-15", period(dates, "2020-07-15"));
        assertEquals("2020-01-15 - 2020-07-15", period(dates, "2020-03-01"));
        assertEquals("- - 2020-01-15", period(dates, "2020-01-01"));
        assertEquals("2021-07-15 2022-01-15 2022-01-15", period(dates, "2022-01-15"));
        assertEquals("", period(dates, "2022-02-01"));
        assertEquals(date("2020-07-15"), CashFlowHelper.getNearAfterDate(dates, date("2020-07-15")));
        assertEquals(date("2020-07-15"), CashFlowHelper.getNearAfterDate(dates, date("2020-03-01")));
        assertNull(CashFlowHelper.getNearAfterDate(dates, date("2022-02-01")));
    }

    /**
     * Formats the last, current and next pay dates, with "-" for a missing one; a day past
     * maturity gives an empty map and so "".
     */
    private static String period(List<Date> dates, String day) {
        Map<String, Date> m = CashFlowHelper.getPayPeriodDay(dates, date(day));
        if (m.isEmpty()) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (String k : new String[]{"lastPaydate", "curPaydate", "nextPaydate"}) {
            Date d = m.get(k);
            s.append(s.length() == 0 ? "" : " ").append(d == null ? "-" : TcDateUtils.formatString(d, "yyyy-MM-dd"));
        }
        return s.toString();
    }

    // C3
    @Test
    public void accrualPeriodAndCashFlowFilters() {
        // Five headers under bill 7; only the 2020-07-15 coupon has an entry row, and
        // queryCashFlow lists that row right after its header.
        flow(7, "capital", "2020-01-15", "cfpv", 1);
        cf(v("billid", 7L, "cftype", "fixedrate", "cfpaydate", "2020-07-15"), v("cfuserate", 3));
        flow(7, "accrued", "2020-10-15", "cfpv", 1);
        flow(7, "fixedrate", "2021-01-15", "cfpv", 1);
        flow(7, "capital", "2021-01-15", "cfpv", 1);
        DynamicObjectCollection list = CashFlowHelper.queryCashFlow(7L);
        // before or on the first coupon: from accrueFrom; later: from the last coupon paid before the date
        assertEquals("2020-01-20 2020-07-15", param(list, "2020-05-01"));
        assertEquals("2020-01-20 2020-07-15", param(list, "2020-07-15"));
        assertEquals("2020-07-15 2021-01-15", param(list, "2020-10-01"));
        // After the last coupon on 2021-01-15 there is no period, so the result is null.
        assertNull(CashFlowHelper.getParam_CalAccrual(list, date("2021-02-01"), date("2020-01-20")));

        // The same search over plain maps holding only cftype and cfpaydate gives the same period,
        // with the map as the pair's second value.
        List<Map<String, Object>> maps = new ArrayList<>();
        for (DynamicObject r : list) {
            Map<String, Object> m = new HashMap<>();
            m.put("cftype", r.get("cftype"));
            m.put("cfpaydate", r.get("cfpaydate"));
            maps.add(m);
        }
        Pair<Date, Map<String, Object>> p = CashFlowHelper.getParam_CalAccrual(maps, date("2020-10-01"), date("2020-01-20"));
        assertEquals(date("2020-07-15"), p.getFirst());
        assertEquals(date("2021-01-15"), p.getSecond().get("cfpaydate"));

        // after 2020-07-15: the coupon and the capital of 2021-01-15, not the accrued flow nor detail rows
        StringBuilder kept = new StringBuilder();
        // Keeps the fixedrate and capital flows paid after the date; the accrued flow and the
        // entry rows are dropped.
        for (DynamicObject r : CashFlowHelper.getAfterSettleNoRestCash(list, date("2020-07-15"))) {
            kept.append(r.getString("cftype")).append(' ');
        }
        assertEquals("fixedrate capital ", kept.toString());
        assertEquals(CashFlowTypeEnum.fixedrate, CashFlowHelper.getCashFlowTypeEnum(BondBizTypeEnum.fixBond));
        assertEquals(CashFlowTypeEnum.floatrate, CashFlowHelper.getCashFlowTypeEnum(BondBizTypeEnum.floatBond));
    }

    private static String param(DynamicObjectCollection list, String day) {
        Pair<Date, DynamicObject> p = CashFlowHelper.getParam_CalAccrual(list, date(day), date("2020-01-20"));
        return TcDateUtils.formatString(p.getFirst(), "yyyy-MM-dd") + " "
                + TcDateUtils.formatString(p.getSecond().getDate("cfpaydate"), "yyyy-MM-dd");
    }

    // C4
    @Test
    public void compoundedResetRates() {
        // Actual/360 coupon basis with a margin of 0.2, which the traces below subtract from each
        // rate.
        DynamicObject b = bond("couponbasis", "Actual_360", "ratemargin", new BigDecimal("0.2"));
        // 90 + 90 days at 3.2 - 0.2: 1.0075 * 1.0075 = 1.01505625 -> 1.505625
        cf(v("id", 1L, "billid", 8L, "cftype", "floatrate", "cfpaydate", "2020-07-01"),
                v("pid", 1L, "cfadjstartdate", "2020-01-01", "cfadjenddate", "2020-03-31", "cfuserate", 3.2),
                v("pid", 1L, "cfadjstartdate", "2020-03-31", "cfadjenddate", "2020-06-29", "cfuserate", 3.2));
        // A capital header sharing the pay date adds no rate, so the map holds two entries, one
        // per floatrate header.
        cf(v("id", 2L, "billid", 8L, "cftype", "capital", "cfpaydate", "2020-07-01"));
        // the last header's detail runs to the end of the list: 180 days at 4.2 - 0.2: 1 + 0.04 * 0.5 -> 2
        cf(v("id", 3L, "billid", 8L, "cftype", "floatrate", "cfpaydate", "2021-01-01"),
                v("pid", 3L, "cfadjstartdate", "2020-07-01", "cfadjenddate", "2020-12-28", "cfuserate", 4.2));
        // Each 90-day piece at 3% grows by 0.03 * 90 / 360 = 0.0075; two pieces compound to
        // 1.01505625, which comes back as 1.505625.
        Map<Date, BigDecimal> rates = CashFlowHelper.resetRate(b, CashFlowHelper.queryCashFlow(8L));
        assertEquals(2, rates.size());
        same("1.505625", rates.get(date("2020-07-01")));
        same("2", rates.get(date("2021-01-01")));
    }

    // C5
    @Test
    public void readBackUpAndRestoreCashFlows() {
        // One header with one entry row; the query lists the header first and then its row.
        DynamicObject h = cf(v("billid", 9L, "cftype", "fixedrate", "cfpaydate", "2020-07-15", "cfpayamount", 50), v("cfuserate", 3));
        DynamicObjectCollection list = CashFlowHelper.queryCashFlow(9L);
        assertEquals(2, list.size());
        assertEquals(h.getPkValue(), list.get(0).getPkValue());
        same("3", list.get(1).getBigDecimal("cfuserate"));

        QFilter[] own = {new QFilter("billid", "=", 9L)};
        // copyCashFlow builds backup records from bill 9's flows, tagged with 77 as cfbizbillid;
        // they are saved here.
        TmcDataServiceHelper.save(CashFlowHelper.copyCashFlow(own, 77L));
        QFilter[] bak = {new QFilter("cfbizbillid", "=", 77L)};
        DynamicObject copy = TmcDataServiceHelper.loadSingle("tm_cashflow_bak", "usedid,cfpayamount,entrys.usedentryid", bak);
        // The backup keeps the original header and entry ids in usedid and usedentryid.
        assertEquals(h.getLong("id"), copy.getLong("usedid"));
        assertEquals(h.getDynamicObjectCollection("entrys").get(0).getLong("id"),
                copy.getDynamicObjectCollection("entrys").get(0).getLong("usedentryid"));

        // The stored flow is changed to 60 with a second entry row; restoring from the backup
        // brings back 50 and the single entry.
        DynamicObject changed = TmcDataServiceHelper.loadSingle(h.getPkValue(), "tm_cashflow");
        changed.set("cfpayamount", 60);
        row(changed, "entrys", "cfuserate", 4);
        TmcDataServiceHelper.save(new DynamicObject[]{changed});
        TmcDataServiceHelper.save(CashFlowHelper.returnCashFlow(bak));
        DynamicObject back = TmcDataServiceHelper.loadSingle(h.getPkValue(), "tm_cashflow");
        same("50", back.getBigDecimal("cfpayamount"));
        assertEquals(date("2020-07-15"), back.getDate("cfpaydate"));
        assertEquals(1, back.getDynamicObjectCollection("entrys").size());
        same("3", back.getDynamicObjectCollection("entrys").get(0).getBigDecimal("cfuserate"));
    }
}
