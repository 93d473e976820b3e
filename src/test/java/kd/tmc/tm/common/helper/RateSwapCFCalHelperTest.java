/*
 * Saves rate-swap and FRA records on flat yield curves together with hand-built cash flows, then
 * checks revaluation, discounting, swap floating P&L and FRA amounts against figures traced in the
 * comments. flow saves each cash flow with its rate resets, and flows reloads them with the SELECT
 * field list so that the tests can index them by number. calCashFlows_swap then writes amounts,
 * present values, theta and reset rates onto those loaded objects. Discount factors come either
 * from explicit date maps or from markets built by market(rate). The floating P&L and FRA cases
 * build their dates from TcDateUtils' current date, so their factors depend only on the distance
 * from today.
 */
package kd.tmc.tm.common.helper;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.ModelAgent;
import kd.tmc.fbp.common.util.TcDateUtils;

/** Revaluation of swap cash flows, swap floating P&L (RateSwapHelper, RateSwapPlHelper) and FRA amounts. */
public class RateSwapCFCalHelperTest extends StoreTestBase {

    /**
     * Each field the tests read back, including the reset-row fields, has to be listed here so the
     * reloaded flows carry it.
     */
    private static final String SELECT = "cfpaydate,cftype,cfispay,cfosprincipal,cfamount,cfpayamount,cfpv,cftheta,cfdiscfactor,"
            + "entrys.cfratefixindex,entrys.cfisratecfg,entrys.cfratefixdate,entrys.cfresetpredictrate,entrys.cfuserate,"
            + "entrys.cfadjstartdate,entrys.cfadjenddate";

    /** A market with flat disc and ref curves at the rate (%): df(d days) = 36500 / (36500 + rate * d). */
    private static long market(String rate) {
        long market = saved("md_market").getLong("id");
        // Both the discount and the reference curve get a single point at 365 days. At 25% the
        // factor a year on is 36500 / (36500 + 25 * 365) = 0.8, and at 100% it is 0.5.
        for (String type : new String[]{"disc", "ref"}) {
            DynamicObject curve = record("md_yieldcurve", "market", market, "yieldtype", type, "referdate", date("2000-01-01"));
            row(curve, "points", "days", 365, "rate", new BigDecimal(rate));
            TmcDataServiceHelper.save(new DynamicObject[]{curve});
        }
        return market;
    }

    /**
     * A string is turned into a date, while Date values and null pass through, so flow accepts
     * either form.
     */
    private static Object d(Object date) {
        return date instanceof String ? date((String) date) : date;
    }

    /** A saved cash flow; resets are {fixing date, confirmed, use rate, adjusted start, adjusted end[, index]}. */
    private static void flow(long bill, int no, String dir, String type, boolean paid, Object payDate, Object amount, Object[]... resets) {
        // Every flow has an outstanding principal of 1,000,000 and the same figure as both amount
        // and pay amount, and the paid argument is stored as cfispay.
        DynamicObject cf = record("tm_cashflow", "billid", bill, "billno", "" + no, "cfdirection", dir, "cftype", type, "cfispay", paid,
                "cfpaydate", d(payDate), "cfpayamount", amount, "cfamount", amount, "cfosprincipal", 1000000);
        for (Object[] r : resets) {
            // The sixth element of a reset is optional; without it the row has no rate index.
            row(cf, "entrys", "cfratefixdate", d(r[0]), "cfisratecfg", r[1], "cfuserate", r[2],
                    "cfadjstartdate", d(r[3]), "cfadjenddate", d(r[4]), "cfratefixindex", r.length > 5 ? r[5] : null);
        }
        TmcDataServiceHelper.save(new DynamicObject[]{cf});
    }

    /**
     * A varargs wrapper, so that each reset reads as one list of values at the call site.
     */
    private static Object[] reset(Object... v) {
        return v;
    }

    private static DynamicObject[] flows(long bill) {
        return CashFlowDAOHelper.loadAsc(SELECT, new QFilter("billid", "=", bill).toArray());
    }

    /**
     * Alternating date and value strings become a factor map, and the string values keep exact
     * decimal digits.
     */
    private static Map<Date, BigDecimal> dfs(Object... dateValue) {
        Map<Date, BigDecimal> dfs = new HashMap<>();
        for (int i = 0; i < dateValue.length; i += 2) {
            dfs.put(date((String) dateValue[i]), new BigDecimal((String) dateValue[i + 1]));
        }
        return dfs;
    }

    private static String vals(DynamicObject o, String... names) {
        return Arrays.stream(names).map(n -> ((BigDecimal) o.get(n)).stripTrailingZeros().toPlainString()).collect(Collectors.joining("|"));
    }

    /**
     * The swap is saved, a newly saved price rule is set on it with put, and the bill is reloaded
     * by its key for the helpers to use.
     */
    private static DynamicObject bill(Object... nv) {
        DynamicObject bill = saved("tm_rateswap", nv);
        return TmcDataServiceHelper.loadSingle(put(bill, "pricerule", saved("md_pricerule").getLong("id")).getPkValue(), "tm_rateswap");
    }

    @Test
    public void payLegFlowsAreRevaluedFromForwardRates() {
        // A reference index of term M3, shared by both resets of the third flow.
        long index = saved("tbd_referrate", "number", "I3M", "term", "M3").getLong("id");
        // Pay market at 25%, Actual/360 basis and a margin of 0.5.
        DynamicObject bill = bill("market", market("25"), "basis", "Actual_360", "ratemargin", 0.5, "ratequotafreq", "day");
        long id = bill.getLong("id");
        flow(id, 1, "buy", "floatrate", true, "2024-03-31", -3000);
        flow(id, 2, "buy", "fixedrate", false, "2024-06-30", -1000);
        // The first reset is confirmed at 2%. The second is unconfirmed, so its rate is forecast
        // from the reference curve.
        flow(id, 3, "buy", "floatrate", false, "2025-03-31", 0, reset("2024-09-27", true, 2, "2024-10-01", "2024-12-30", index),
                reset("2024-12-31", false, 0, "2024-12-31", "2025-03-31", index));
        // Factors on each pay date, and on the day before for the second and third flows; theta
        // compares the two.
        Map<Date, BigDecimal> dfs = dfs("2024-03-31", "0.99", "2024-06-30", "0.98", "2024-06-29", "0.9799", "2025-03-31", "0.9", "2025-03-30", "0.9001");
        DynamicObject[] cfs = flows(id);
        // With a null reference date, the fixed flow is given no present value.
        RateSwapCFCalHelper.calCashFlows_swap(cfs, null, bill, dfs, true);
        assertEquals(null, cfs[1].get("cfpv"));
        RateSwapCFCalHelper.calCashFlows_swap(cfs, date("2024-01-01"), bill, dfs, true);
        // paid: amount kept, pv -3000 * 0.99; no factor the day before, so theta = -(0.99 - 0) * -3000
        assertEquals("-3000|-2970|2970", vals(cfs[0], "cfamount", "cfpv", "cftheta"));
        // fixed: pv -1000 * 0.98; theta -(0.98 - 0.9799) * -1000 = 0.1
        assertEquals("-980|0.1|0.98", vals(cfs[1], "cfpv", "cftheta", "cfdiscfactor"));
        // the 12-31 reset fixes 365 days on: forward 25 * 36500 / (36500 + 25 * 365) = 20, + margin 0.5 = 20.5;
        // the confirmed reset keeps 2; 90/360 each: (1 + 0.02 * 0.25)(1 + 0.205 * 0.25) - 1 = 0.05650625 of 1,000,000, negative on the pay leg
        DynamicObject fl = cfs[2];
        assertEquals("20|20.5", vals(fl.getDynamicObjectCollection("entrys").get(1), "cfresetpredictrate", "cfuserate"));
        assertEquals("2", vals(fl.getDynamicObjectCollection("entrys").get(0), "cfuserate"));
        // pv -56506.25 * 0.9; theta -(0.9 - 0.9001) * -56506.25
        assertEquals("-56506.25|-56506.25|-50855.625|-5.650625", vals(fl, "cfamount", "cfpayamount", "cfpv", "cftheta"));
    }

    @Test
    public void advancePaymentWithDiscountingScalesByFactorRatio() {
        // Receive leg on Actual/360, with reset frequency 3, pay date type forward and recdiscount
        // turned on.
        DynamicObject bill = bill("recbasis", "Actual_360", "recrateresetfreq", 3, "recpaydatetype", "forward", "recdiscount", true);
        long id = bill.getLong("id");
        // each 4% over 90/360 of 1,000,000 = 10,000, received
        flow(id, 1, "sell", "floatrate", false, "2024-04-01", 0, reset("2023-12-28", true, 4, "2024-01-02", "2024-04-01"));
        flow(id, 2, "sell", "floatrate", false, "2024-07-01", 0, reset("2024-03-28", true, 4, "2024-04-02", "2024-07-01"));
        Map<Date, BigDecimal> dfs = dfs("2024-04-01", "0.96", "2024-07-01", "0.9");
        DynamicObject[] cfs = flows(id);
        RateSwapCFCalHelper.calCashFlows_swap(cfs, date("2024-01-01"), bill, dfs, false);
        // first 10000 * 0.96; second 10000 * 0.9 / 0.96 = 9375, pv 9375 * 0.9
        assertEquals("9600|9375|8437.5", vals(cfs[0], "cfamount") + "|" + vals(cfs[1], "cfamount", "cfpv"));
        // Without discounting, the second flow keeps its plain 10,000.
        bill.set("recdiscount", false);
        RateSwapCFCalHelper.calCashFlows_swap(cfs, date("2024-01-01"), bill, dfs, false);
        same("10000", cfs[1].get("cfamount"));
    }

    @Test
    public void stagedIcmaLegUsesCouponPeriodsWithFrontStub() {
        // A staged quarterly receive leg starting 2024-01-15, with a front stub that ends at the
        // first coupon date, 2024-03-15.
        DynamicObject bill = bill("recbasis", "ICMA_Actual_actual", "recrateresetfreq", 3, "recpaytype", "stages", "recpayfrequency", "quarter",
                "recvaluedate", date("2024-01-15"), "enddate", date("2025-01-15"), "recstub", true, "recstubtype", "front",
                "recfirstpaycopdate", date("2024-03-15"));
        long id = bill.getLong("id");
        flow(id, 1, "sell", "floatrate", false, "2024-06-17", 0, reset("2024-01-11", true, 4, "2024-01-15", "2024-03-15"),
                reset("2024-03-13", true, 4, "2024-03-15", "2024-06-15"));
        DynamicObject[] cfs = flows(id);
        RateSwapCFCalHelper.calCashFlows_swap(cfs, date("2024-01-01"), bill, dfs("2024-06-17", "1"), false);
        // stub 01-15..03-15 in the notional period 2023-12-15..03-15: 60 / (4 * 91) = 0.1648351648; then a whole quarter 0.25:
        // (1 + 0.04 * 0.1648351648)(1 + 0.04 * 0.25) - 1 = 1.006593406592 * 1.01 - 1 = 0.01665934065792 of 1,000,000
        same("16659.34065792", cfs[0].get("cfamount"));
    }

    @Test
    public void swapFloatPlFromStoredAndFromRevaluedFlows() {
        // a year on: df 0.8 on the pay market (25%), 0.5 on the receive market (100%)
        long usd = saved("bd_currency", "number", "USD", "amtprecision", 2).getLong("id");
        long cny = saved("bd_currency", "number", "CNY", "amtprecision", 2).getLong("id");
        DynamicObject bill = bill("rateswaptype", "rate", "currency", usd, "market", market("25"), "recmarket", market("100"),
                "basis", "Actual_360", "rateresetfreq", 3);
        long id = bill.getLong("id");
        // Pay dates are placed relative to today, because only flows from today on are counted.
        Date today = TcDateUtils.getCurrentDate();
        Date y = TcDateUtils.getNextDay(today, 365);
        // This flow was paid yesterday and is left out of both calculations.
        flow(id, 1, "buy", "fixedrate", true, TcDateUtils.getLastDay(today, 1), -9000);
        // This one is paid but due in a year, so it counts among the stored amounts and is left
        // out when the flows are revalued.
        flow(id, 2, "buy", "fixedrate", true, y, -7000);
        flow(id, 3, "buy", "fixedrate", false, y, -5000);
        // A floating flow confirmed at 4% over the 90 days before its pay date, which revalues to
        // 10,000.
        flow(id, 4, "buy", "floatrate", false, y, -8000, reset(today, true, 4, TcDateUtils.getLastDay(y, 90), y));
        flow(id, 5, "sell", "fixedrate", false, y, 30000);
        // P&L info dated today, in CNY, with pair USD/CNY at a reference rate of 7.5.
        DynamicObject pl = saved("tbo_plinfo", "updatedate", today, "plcurrency", cny, "fxquotetype", "USD/CNY", "referexrate", 7.5);
        // stored amounts from today on: pay (-7000 - 5000 - 8000) * 0.8 = -16000; receive 30000 * 0.5 = 15000
        same("-1000", RateSwapHelper.calFloatPlAmt(pl, id));
        same("-16000", RateSwapHelper.calPayFloatPlAmt(pl, id));
        same("15000", RateSwapHelper.calRecFloatPlAmt(pl, id));
        // revalued, paid rows left out: floating 1,000,000 * 4% * 90/360 = 10000; pay (-5000 - 10000) * 0.8 = -12000
        same("-12000", RateSwapPlHelper.calPayFloatPlAmt(pl, bill));
        same("15000", RateSwapPlHelper.calRecFloatPlAmt(pl, bill));
        // currency swap, P&L in CNY, second in USD/CNY and not the pay currency: pay * 7.5 (-16000 * 7.5 + 15000)
        put(bill, "rateswaptype", "currency");
        same("-105000", RateSwapHelper.calFloatPlAmt(pl, id));
        same("-90000", RateSwapPlHelper.calPayFloatPlAmt(pl, bill));
        // With the pair written CNY/USD, the pay side is divided instead: -12000 / 7.5 = -1600.
        put(pl, "fxquotetype", "CNY/USD");
        same("-1600", RateSwapPlHelper.calPayFloatPlAmt(pl, bill));
        // P&L in USD, the pay currency, first in USD/CNY: receive 15000 / 7.5 = 2000
        put(pl, "plcurrency", usd, "fxquotetype", "USD/CNY");
        same("-14000", RateSwapHelper.calFloatPlAmt(pl, id));
        same("-16000", RateSwapHelper.calPayFloatPlAmt(pl, id));
        same("2000", RateSwapPlHelper.calRecFloatPlAmt(pl, bill));
        // Without a reference rate the converted receive side is 0, so the total keeps only the
        // pay side of -16000.
        put(pl, "referexrate", null);
        same("0", RateSwapPlHelper.calRecFloatPlAmt(pl, bill));
        same("-16000", RateSwapHelper.calFloatPlAmt(pl, id));
    }

    @Test
    public void fraDiscountFactorsAndSettlementAmount() {
        // 2023-03-21 + 365 days = 2024-03-20; settle to end 2024-06-18 is 90 days
        DynamicObject fra = saved("tm_forwrateagree", "referdate", date("2023-03-21"), "pricerule", saved("md_pricerule").getLong("id"),
                "market", market("25"), "adjustsettledate", date("2024-03-20"), "adjustenddate", date("2024-06-18"), "payrule", "arrears",
                "tradedirect", "buy", "contractrate", 2.5, "amount", 1000000, "basis", "Actual_360");
        // getDFs takes both a ModelAgent over the reloaded FRA and a FormView over the in-memory
        // record.
        ModelAgent agent = new ModelAgent(TmcDataServiceHelper.loadSingle(fra.getPkValue(), "tm_forwrateagree"));
        FormView view = new FormView(new DataModel(fra));
        Map<Date, BigDecimal> dfs = ForwRateAgreeCFBizHelper.getDFs(view, agent, date("2023-03-21"), null);
        // settle, the day before, end, the day before, pay date; df = 36500 / (36500 + 25 * 365) = 0.8
        assertEquals(5, dfs.size());
        same("0.8", dfs.get(date("2024-03-20")));
        same("1", dfs.get(date("2023-03-21")));
        // 1,000,000 * (3 - 2.5)% * 90/360 = 1250; sold -1250; in advance 1250 / (1 + 3% * 0.25) = 1240.694789
        BigDecimal three = new BigDecimal("3");
        same("1250", ForwRateAgreeCFBizHelper.getPayAmount(three, agent));
        // A null fixing rate gives 0.
        same("0", ForwRateAgreeCFBizHelper.getPayAmount(null, agent));
        agent.setValue("tradedirect", "sell");
        same("-1250", ForwRateAgreeCFBizHelper.getPayAmount(three, agent));
        agent.setValue("tradedirect", "buy");
        agent.setValue("payrule", "advance");
        same("1240.694789", ForwRateAgreeCFBizHelper.getPayAmount(three, agent));
        // actual/actual takes the days of the pay date's year, 2024: 90/366 = 0.245902; 1,000,000 * 0.5% * 0.245902
        agent.setValue("payrule", "arrears");
        agent.setValue("basis", "Actual_actual");
        same("1229.51", ForwRateAgreeCFBizHelper.getPayAmount(three, agent));
        // no reference date: today
        agent.setValue("referdate", null);
        // Settle and end dates are moved to a year from today, so the factor is 0.8 whatever day
        // the test runs.
        Date later = TcDateUtils.getNextDay(TcDateUtils.getCurrentDate(), 365);
        agent.setValue("adjustsettledate", later);
        agent.setValue("adjustenddate", later);
        same("0.8", ForwRateAgreeCFBizHelper.getDFs(view, agent, null, null).get(later));
    }
}
