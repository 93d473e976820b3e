/*
 * Tests StructDepositHelper on structured deposit bills. The areas covered are form setup of
 * observation and redeem dates, reading the hooked market price for index, rate, goods and FX
 * hooks, and rate and interest predictions for range ("total") and knock-out ("break") deposits.
 * Bills are built with deposit() and zone(). They are then either wrapped in a DataModel and
 * FormView for the form calls, or saved and reloaded through agent() so the helper reads stored
 * data. Market data is saved inside each test, and index() reuses an existing reference index of
 * the same number. The worked sums sit beside the assertions.
 */
package kd.tmc.tm.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.DateEdit;
import kd.bos.orm.query.QFilter;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.exception.TmcBizException;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.ModelAgent;
import kd.tmc.fbp.common.util.TcDateUtils;

public class StructDepositHelperTest extends StoreTestBase {

    /**
     * One hour in milliseconds, used to place quotes at exact instants after midnight.
     */
    private static final long H = 3600000L;

    private static BigDecimal n(String v) {
        return new BigDecimal(v);
    }

    /**
     * Returns an unsaved tm_structdeposit record with the given name/value pairs.
     */
    private static DynamicObject deposit(Object... nameValues) {
        return record("tm_structdeposit", nameValues);
    }

    /** The bill saved, then loaded back as a plugin gets it. */
    private static ModelAgent agent(DynamicObject bill) {
        // Saving gives the bill its key. The agent wraps the reloaded copy, so later setValue
        // calls in a test act on that copy, not on the record passed in.
        TmcDataServiceHelper.save(new DynamicObject[]{bill});
        return new ModelAgent(TmcDataServiceHelper.loadSingle(bill.getPkValue(), "tm_structdeposit"));
    }

    /**
     * A null bound leaves that side of the zone open-ended. The begin and end values say whether
     * the lower and upper bounds are closed ("equal") or open ("not_equal"). Each call saves a
     * fresh tbd_bwsymbol for its row.
     */
    private static void zone(DynamicObject bill, String x, String y, String rate, String begin, String end, boolean obstacle) {
        row(bill, "zone", "pricex", x == null ? null : n(x), "pricey", y == null ? null : n(y), "rate", n(rate),
                "obstacle", obstacle, "bwsymbol", saved("tbd_bwsymbol", "begin", begin, "end", end));
    }

    /**
     * Returns a saved calendar whose only holiday is the given day.
     */
    private static DynamicObject calendar(String holiday) {
        DynamicObject cal = record("tbd_workcalendar");
        row(cal, "holidays", "holiday", date(holiday));
        TmcDataServiceHelper.save(new DynamicObject[]{cal});
        return cal;
    }

    /**
     * Looks up the reference index by number and creates it only when absent, so several quotes of
     * one number share one reference. The price is stored under whichever field name is given.
     */
    private static DynamicObject index(String number, Date bizDate, String quoteType, String field, String price) {
        DynamicObject ref = TmcDataServiceHelper.loadSingle("tbd_referindex", "id",
                new QFilter("number", "=", number).toArray());
        return saved("md_dataindex", "referindex", ref == null ? saved("tbd_referindex", "number", number) : ref,
                "enable", true, "bizdate", bizDate, "quotetype", quoteType, field, n(price));
    }

    /**
     * The mark price argument is the name of the quote field to read, not a number.
     */
    private static DynamicObject hooked(String type, String mark, String price) {
        return deposit("hooktype", type, "hookmark", mark, "markprice", price);
    }

    @Test
    public void formSetsObservationDatesOfOneOffAndPeriodicObservation() {
        // Fri 2024-06-14 is a holiday; 2 working days before Mon 06-17: 06-13, 06-12.
        DynamicObject rec = deposit("intdate", date("2024-06-03"), "settledate", date("2024-06-17"),
                "structtype", "break", "obsfreq", "one", "settledelay", 2);
        // Observation dates are counted on the markcalender calendar.
        row(rec, "markcalender", "fbasedataid", calendar("2024-06-14"));
        DataModel model = new DataModel(rec);
        FormView view = new FormView(model);
        StructDepositHelper.initFirstObsDate(model, view, true);
        StructDepositHelper.initLastObsDate(model, view, true);
        assertEquals(date("2024-06-12"), model.getValue("firstobsdate"));
        DateEdit first = (DateEdit) view.getControl("firstobsdate");
        // The first date may lie anywhere from the interest date up to the shifted settle date.
        assertEquals(date("2024-06-03"), first.getMinDate());
        assertEquals(date("2024-06-12"), first.getMaxDate());
        // one-off: the last date is the unshifted settle date and not required
        assertEquals(date("2024-06-17"), model.getValue("lastobsdate"));
        DateEdit last = (DateEdit) view.getControl("lastobsdate");
        // The last observation may not come before the first.
        assertEquals(date("2024-06-12"), last.getMinDate());
        assertFalse(last.isMustInput());
        // periodic range deposit: first = intdate; last = settle date shifted, locked, required
        model.setValue("obsfreq", "month");
        model.setValue("structtype", "total");
        StructDepositHelper.initFirstObsDate(model, view, true);
        StructDepositHelper.initLastObsDate(model, view, true);
        assertEquals(date("2024-06-03"), model.getValue("firstobsdate"));
        assertEquals(date("2024-06-12"), model.getValue("lastobsdate"));
        assertFalse(last.isEnable());
        assertTrue(last.isMustInput());
        // Switching back to a knock-out deposit and calling with false unlocks the last date again
        // while keeping its upper limit at the shifted settle date.
        model.setValue("structtype", "break");
        StructDepositHelper.initLastObsDate(model, view, false);
        assertTrue(last.isEnable());
        assertEquals(date("2024-06-12"), last.getMaxDate());
    }

    @Test
    public void formOffersRedeemDatesOfOneOffAndPeriodicObservation() {
        // Fri 07-12 + 1 working day = Mon 07-15; Mon 08-12 + 1 = 08-13; latest first, empty dates skipped
        DynamicObject rec = deposit("obsfreq", "month", "settledelay", 1, "firstobsdate", date("2024-06-20"));
        row(rec, "observe", "obsdate", date("2024-07-12"));
        // This row has no date, so it yields no redeem option.
        row(rec, "observe");
        row(rec, "observe", "obsdate", date("2024-08-12"));
        DataModel model = new DataModel(rec);
        FormView view = new FormView(model);
        List<ComboItem> items = StructDepositHelper.initRedeemDateBox(model, view);
        // The helper both returns the items and installs them on the redeemdate2 combo.
        ComboEdit combo = (ComboEdit) view.getControl("redeemdate2");
        assertEquals(items, combo.getComboItems());
        assertEquals(2, items.size());
        // Item values and captions both hold the day as yyyy-MM-dd text.
        assertEquals("2024-08-13", items.get(0).getValue());
        assertEquals("2024-07-15", items.get(1).getCaption().toString());
        // For a one-off observation the single offer is the first observation date itself, with no
        // settle-delay shift.
        model.setValue("obsfreq", "one");
        items = StructDepositHelper.initRedeemDateBox(model, view);
        assertEquals("2024-06-20", items.get(0).getValue());
        assertEquals(1, combo.getComboItems().size());
        // Daily observation gives no items and leaves the combo holding its previous single item.
        model.setValue("obsfreq", "day");
        assertTrue(StructDepositHelper.initRedeemDateBox(model, view).isEmpty());
        assertEquals(1, combo.getComboItems().size());
    }

    @Test
    public void indexPriceIsNewestOrOfTheDate() {
        index("IDX", date("2024-06-03"), "day", "end_price", "3100");
        index("IDX", date("2024-06-04"), "day", "end_price", "3150");
        // A newer quote of another index, which must not be picked up.
        index("OTHER", date("2024-06-05"), "day", "end_price", "9999");
        ModelAgent bill = agent(hooked("referindex", "IDX", "end_price"));
        same("3150", StructDepositHelper.getMarketMarkPrice(bill, true, true, null));
        same("3100", StructDepositHelper.getMarketMarkPrice(bill, true, false, date("2024-06-03")));
        // No quote exists for 06-05. With the first flag false the result is null; with it true
        // the call throws KDBizException.
        assertNull(StructDepositHelper.getMarketMarkPrice(bill, false, false, date("2024-06-05")));
        try {
            StructDepositHelper.getMarketMarkPrice(bill, true, false, date("2024-06-05"));
            fail();
        } catch (KDBizException expected) {
        }
    }

    @Test
    public void rateGoodsAndFxHooksReadTheirMarketData() {
        // The rate hook takes its mark from tbd_referrate, and each daily rate sits in md_datarate
        // under endprice.
        DynamicObject shibor = saved("tbd_referrate", "number", "SHIBOR3M");
        saved("md_datarate", "referrate", shibor, "enable", true, "bizdate", date("2024-06-03"), "endprice", n("1.95"));
        saved("md_datarate", "referrate", shibor, "enable", true, "bizdate", date("2024-06-04"), "endprice", n("2.05"));
        ModelAgent rate = agent(hooked("referrate", "SHIBOR3M", "end_price"));
        same("2.05", StructDepositHelper.getMarketMarkPrice(rate, true, true, null));
        same("1.95", StructDepositHelper.getMarketMarkPrice(rate, true, false, date("2024-06-03")));

        // Goods quotes are keyed by number and stamped 15:00; the date-only lookup of 06-03 still
        // finds the first one.
        saved("md_datagoods", "number", "AU", "enable", true, "bizdate", date("2024-06-03 15:00:00"), "settleprice", n("480"));
        saved("md_datagoods", "number", "AU", "enable", true, "bizdate", date("2024-06-04 15:00:00"), "settleprice", n("485"));
        ModelAgent goods = agent(hooked("goods", "AU", "settle_price"));
        same("485", StructDepositHelper.getMarketMarkPrice(goods, true, true, null));
        same("480", StructDepositHelper.getMarketMarkPrice(goods, true, false, date("2024-06-03")));

        // newest FX: the Spot row of the rule's quote, quoted either way round, as stored
        DynamicObject fq = record("md_forexquote");
        row(fq, "quoteinput", "input_quotetype", "CNY/USD", "term", "1M", "midprice", n("0.1401"));
        row(fq, "quoteinput", "input_quotetype", "CNY/USD", "term", "Spot", "midprice", n("0.1408"));
        TmcDataServiceHelper.save(new DynamicObject[]{fq});
        DynamicObject fx = hooked("exrate", "USD/CNY", "end_price");
        // The FX hook reads its quote through the price rule set on the bill.
        fx.set("pricerule", saved("md_pricerule", "forexquote", fq));
        same("0.1408", StructDepositHelper.getMarketMarkPrice(agent(fx), true, true, null));
    }

    @Test
    public void timePointPriceMatchesTheInstantAcrossTimeZones() {
        // 10:00 in a GMT+8 zone is 02:00 in a GMT+0 zone: d + 10h - 8h = d + 2h (instants, so any JVM zone)
        DynamicObject gmt8 = saved("inte_timezone", "timedif", 8);
        DynamicObject gmt0 = saved("inte_timezone", "timedif", 0);
        Date d = date("2024-06-12");
        // The reference index is saved first with a GMT+0 issue zone, so index() below finds and
        // reuses it.
        saved("tbd_referindex", "number", "IDX", "issuezone", gmt0);
        // Two quotes on the same day, two and ten hours after midnight. Only the first matches
        // 10:00 at GMT+8.
        index("IDX", new Date(d.getTime() + 2 * H), "time", "spec_point", "3120");
        index("IDX", new Date(d.getTime() + 10 * H), "time", "spec_point", "3130");
        DynamicObject bill = hooked("referindex", "IDX", "spec_point");
        // The mark time is given in seconds, 36000 being 10:00, read in the bill's own GMT+8 zone.
        put(bill, "marktime", 36000, "markzone", gmt8);
        DynamicObject stored = TmcDataServiceHelper.loadSingle(bill.getPkValue(), "tm_structdeposit");
        // This overload takes the stored record directly rather than a ModelAgent.
        same("3120", StructDepositHelper.getMarketMarkPrice(stored, true, false, d));

        // FX: the current issue (next day 10:00 at GMT+8) misses; the history issue at 02:00 GMT+0 matches
        DynamicObject fq = record("md_forexquote", "issuezone", gmt8, "issuetime", new Date(d.getTime() + 34 * H));
        row(fq, "quoteinput", "input_quotetype", "USD/CNY", "term", "Spot", "midprice", n("7.11"));
        TmcDataServiceHelper.save(new DynamicObject[]{fq});
        // The history issue points back at the current quote through sourcebillid and carries its
        // own issue zone and time.
        DynamicObject h = record("md_forexquote_h", "sourcebillid", fq.getPkValue(), "issuezone", gmt0,
                "issuetime", new Date(d.getTime() + 2 * H));
        row(h, "quoteinput", "input_quotetype", "USD/CNY", "term", "Spot", "midprice", n("7.08"));
        TmcDataServiceHelper.save(new DynamicObject[]{h});
        // The hook is switched to FX in memory only; the stored record is not saved again.
        stored.set("hooktype", "exrate");
        stored.set("hookmark", "USD/CNY");
        stored.set("pricerule", saved("md_pricerule", "forexquote", fq));
        same("7.08", StructDepositHelper.getMarketMarkPrice(new ModelAgent(stored), true, false, d));
        // Asking for the next day, d + 24h, finds the current issue instead of the history one.
        same("7.11", StructDepositHelper.getMarketMarkPrice(new ModelAgent(stored), true, false,
                new Date(d.getTime() + 24 * H)));
    }

    /**
     * A range deposit from 2024-01-01 to 03-31 counted in calendar days, expecting the index on 30
     * of them. The amount is 1,000,000 on Actual/360, shown as interest. It has a closed zone
     * [3000, 3500] paying 4 and a zone with only an upper bound of 3000 paying 1.5.
     */
    private static DynamicObject totalDeposit() {
        DynamicObject bill = deposit("structtype", "total", "daytype", "calendar", "intdate", date("2024-01-01"),
                "settledate", date("2024-03-31"), "predictmark", n("30"), "amount", n("1000000"),
                "basis", "Actual_360", "displayform", "intest", "hooktype", "referindex", "hookmark", "IDX",
                "markprice", "end_price");
        zone(bill, "3000", "3500", "4", "equal", "equal", false);
        zone(bill, null, "3000", "1.5", "equal", "equal", false);
        return bill;
    }

    @Test
    public void rangeDepositPredictsRateAndInterest() {
        ModelAgent bill = agent(totalDeposit());
        // D = 31 + 29 + 30 = 90; 4*30/90 = 1.333333; 1.5*(1 - 0.333333) = 1.0000005
        assertEquals(90, StructDepositHelper.getD(bill));
        same("2.3333335", StructDepositHelper.callTotalPredictRate(bill));
        // 2.3333335 * 1000000 * 90 / 100 / 360 = 5833.33375
        same("5833.333750", StructDepositHelper.callTotalPredictResult(bill));
    }

    @Test
    public void rangeObservationHoldsOnClosedZoneBoundsOnly() {
        // today's index close against the closed zone [3000, 3500]; the one-bound zone is skipped
        ModelAgent bill = agent(totalDeposit());
        // The quote is dated today, and its end price starts exactly on the zone's upper bound
        // 3500.
        DynamicObject quote = index("IDX", TcDateUtils.getCurrentDate(), "day", "end_price", "3500");
        assertTrue(StructDepositHelper.isObsTotalPredictRate(bill));
        for (String price : new String[]{"3000", "3500.01", "2999"}) {
            put(quote, "end_price", n(price));
            // The price doubles as the failure message. Of the three, only 3000, the closed lower
            // bound, counts as inside.
            assertEquals(price, "3000".equals(price), StructDepositHelper.isObsTotalPredictRate(bill));
        }
    }

    @Test
    public void workDayAndCalendarDayCounts() {
        // Mon 06-03 to Mon 06-17: 14 calendar days; working days after 06-03 up to 06-17 are
        // 06-04..07 (4), 06-10..14 (5), 06-17 (1) = 10, less the holiday 06-10 = 9
        DynamicObject rec = deposit("daytype", "calendar", "intdate", date("2024-06-03"), "settledate", date("2024-06-17"));
        row(rec, "workcalendar", "fbasedataid", calendar("2024-06-10"));
        ModelAgent bill = agent(rec);
        assertEquals(14, StructDepositHelper.getD(bill));
        // The day type is changed on the loaded copy only, and getD recounts on the working-day
        // basis.
        bill.setValue("daytype", "work");
        assertEquals(9, StructDepositHelper.getD(bill));
        // a range observation on a non-working day is no observation (no market data read)
        DynamicObject today = deposit("daytype", "work");
        // The calendar's one holiday is today's date, so today is not a working day.
        row(today, "workcalendar", "fbasedataid", calendar(TcDateUtils.formatString(TcDateUtils.getCurrentDate(), "yyyy-MM-dd")));
        assertFalse(StructDepositHelper.isObsTotalPredictRate(agent(today)));
    }

    /**
     * A knock-out deposit on gold with three zones: up to but not including 3000 pays 1, [3000,
     * 3300) pays 3, and above 3300 pays 5.
     */
    private static DynamicObject breakDeposit() {
        DynamicObject bill = deposit("structtype", "break", "displayform", "rate", "hooktype", "goods",
                "hookmark", "AU", "markprice", "end_price");
        zone(bill, null, "3000", "1", "equal", "not_equal", false);
        zone(bill, "3000", "3300", "3", "equal", "not_equal", false);
        zone(bill, "3300", null, "5", "not_equal", "equal", false);
        return bill;
    }

    @Test
    public void knockOutDepositPredictsRateFromNewestPrice() {
        // Goods prices sit under endprice, and the 06-04 row is the newest.
        saved("md_datagoods", "number", "AU", "enable", true, "bizdate", date("2024-06-03"), "endprice", n("3350"));
        saved("md_datagoods", "number", "AU", "enable", true, "bizdate", date("2024-06-04"), "endprice", n("3150"));
        ModelAgent bill = agent(breakDeposit());
        // The first element is the price used and the second the rate of the zone it falls in.
        BigDecimal[] result = StructDepositHelper.callBreakPredictResult(bill, true);
        same("3150", result[0]);
        same("3", result[1]);
        same("3", StructDepositHelper.callBreakPredictRate(bill, true));
    }

    @Test
    public void knockOutZonesHonourOpenAndClosedBounds() {
        ModelAgent bill = agent(breakDeposit());
        same("1", StructDepositHelper.callBreakPredictRate(bill, n("2999")));
        same("3", StructDepositHelper.callBreakPredictRate(bill, n("3000")));
        // 3300 is open on both sides: no zone holds it
        assertNull(StructDepositHelper.callBreakPredictRate(bill, n("3300")));
        same("5", StructDepositHelper.callBreakPredictRate(bill, n("3300.01")));
        // A null price gives a rate of 0, where a price in no zone gives null.
        same("0", StructDepositHelper.callBreakPredictRate(bill, null));
    }

    @Test
    public void knockOutZoneAtRateZeroMatchesAndBoundsKeepEveryDigit() {
        DynamicObject rec = deposit("structtype", "break");
        // A matched zone whose rate is 0 yields 0, not the null of no match.
        zone(rec, null, "6.90", "0", "equal", "equal", false);
        zone(rec, "6.90", "7.1234", "2.5", "not_equal", "equal", false);
        zone(rec, "7.1234", null, "4", "not_equal", "equal", false);
        ModelAgent bill = agent(rec);
        same("0", StructDepositHelper.callBreakPredictRate(bill, n("6.85")));
        // 7.1232 lies just under the bound 7.1234, so the bound's fourth decimal decides the zone.
        same("2.5", StructDepositHelper.callBreakPredictRate(bill, n("7.1232")));
    }

    @Test
    public void percentPriceMethodScalesBoundsByInitialPrice() {
        // 100% and 110% of 3200 = 3200 and 3520; 105% = 3360; a missing bound counts as 0
        DynamicObject rec = deposit("pricemethod", "precent", "initialprice", n("3200"));
        zone(rec, "100", "110", "3", "equal", "equal", false);
        ModelAgent bill = agent(rec);
        same("3360", StructDepositHelper.callMarkPrice(bill, n("105")));
        same("0", StructDepositHelper.callMarkPrice(bill, null));
        // Each zone comes back as a map whose x and y are the bounds already scaled to prices.
        List<Map<String, Object>> zones = StructDepositHelper.transBreakMarkPriceZone(bill);
        same("3200", (BigDecimal) zones.get(0).get("x"));
        same("3520", (BigDecimal) zones.get(0).get("y"));
        // The upper bound 3520 is closed, so it is inside; 3521 falls in no zone.
        same("3", StructDepositHelper.callBreakPredictRate(bill, n("3520")));
        assertNull(StructDepositHelper.callBreakPredictRate(bill, n("3521")));
    }

    @Test
    public void obstaclesBreakBeyondTheirBoundAndPickTheContinuousPrice() {
        // The mark price is the continuous price, which obstacles replace with the day's low or
        // high.
        DynamicObject rec = deposit("hooktype", "referindex", "hookmark", "IDX", "markprice", "ctu_price");
        zone(rec, null, "3000", "1", "equal", "equal", true);
        zone(rec, "3000", "3300", "3", "equal", "equal", false);
        zone(rec, "3300", null, "5", "equal", "equal", false);
        ModelAgent bill = agent(rec);
        // The obstacle on the lowest zone is broken only strictly below its bound 3000; the bound
        // itself and prices in other zones are not.
        assertTrue(StructDepositHelper.isBreakRateObstacle(bill, n("2999")));
        assertFalse(StructDepositHelper.isBreakRateObstacle(bill, n("3000")));
        assertFalse(StructDepositHelper.isBreakRateObstacle(bill, n("3400")));
        // The quote has only a low and a high, so any value read must be one of these.
        DynamicObject quote = index("IDX", date("2024-06-04"), "day", "min_price", "2950");
        put(quote, "max_price", n("3350"));
        // obstacle on the first zone: the low of the day
        same("2950", StructDepositHelper.getMarketMarkPrice(bill, true, true, null));
        // obstacle on the last zone (too): the high; 3301 is above it
        bill.getEntryEntity("zone").get(2).set("obstacle", true);
        same("3350", StructDepositHelper.getMarketMarkPrice(bill, true, true, null));
        assertTrue(StructDepositHelper.isBreakRateObstacle(bill, n("3301")));
        // With no obstacle left, a continuous-price hook has no price to read and the call throws
        // TmcBizException.
        for (DynamicObject z : bill.getEntryEntity("zone")) {
            z.set("obstacle", false);
        }
        try {
            StructDepositHelper.getMarketMarkPrice(bill, true, true, null);
            fail();
        } catch (TmcBizException expected) {
        }
    }

    @Test
    public void interestCountsBasisDaysOrDaysToTheRedeemDate() {
        // 2024-01-01..07-01: 182 days; 3.65 * 1000000 * 182 / 100 / 365 = 18200
        DynamicObject rec = deposit("displayform", "intest", "amount", n("1000000"), "basis", "Actual_365",
                "intdate", date("2024-01-01"), "settledate", date("2024-07-01"), "redeemdate", date("2024-04-01"));
        ModelAgent bill = agent(rec);
        // Actual/365 gives a year basis of 365.
        assertEquals(365, StructDepositHelper.getyrbasis(bill));
        same("18200", StructDepositHelper.callBreakPredictIntest(bill, n("3.65")));
        // auto redemption: 31 + 29 + 31 = 91 calendar days; 3.65 * 1000000 * 91 / 100 / 365 = 9100
        bill.setValue("redeemtype", "auto_redeem");
        same("91", StructDepositHelper.getBreakPeriodDays(bill));
        same("9100", StructDepositHelper.callBreakPredictIntest(bill, n("3.65")));
        // A null rate gives null interest.
        assertNull(StructDepositHelper.callPredictIntest(bill, null, n("91")));
        // 30/360: 6 months = 180 days over 360
        bill.setValue("basis", "Thirty_360");
        assertEquals(180, StructDepositHelper.getPeriodDays(bill));
        assertEquals(360, StructDepositHelper.getyrbasis(bill));
        // With the rate display form the predicted value is the rate itself, unchanged.
        bill.setValue("displayform", "rate");
        same("3.65", StructDepositHelper.callBreakPredictIntest(bill, n("3.65")));
    }
}
