/*
 * Tests the rate swap helper against cash flows and swap bills built with the record helpers of
 * the test base. The tests cover which stored cash-flow row or rate reset each next operation
 * (rate confirmation, interest payment, capital payment) picks, and which message it returns when
 * none fits. They also cover the business state for a row, staged quarterly pay dates with stubs
 * and advance payment, and ICMA period lists. The rest check the profit-and-loss bill built from a
 * swap and the first fixing date written onto a form model. Small helpers reduce each result map
 * to one sorted string, so a single equality check covers the whole pick.
 */
package kd.tmc.tm.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static kd.tmc.tm.common.enums.BizOperateEnum.*;
import static kd.tmc.tm.common.helper.RateSwapHelper.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.bean.tc.FreqPeriodListBean;
import kd.tmc.fbp.common.enums.PayFrequeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.TcDateUtils;

public class RateSwapHelperTest extends StoreTestBase {

    /**
     * Message expected whenever the capital-payment lookup offers nothing, whether because of the
     * swap type, the end exchange type or capital rows already paid.
     */
    private static final String NO_CAPITAL = "该交易当前无需本金支付，请重新选择数据。";

    /** A saved cash flow; resets are pairs of fixing date and confirmed flag. */
    private static DynamicObject flow(long bill, int no, String dir, String type, boolean paid, String payDate, Object... resets) {
        // The bill number is stored as the string form of no, so sides prints a flow as its
        // direction plus that number, e.g. "buy1".
        DynamicObject cf = record("tm_cashflow", "billid", bill, "billno", "" + no, "cfdirection", dir, "cftype", type,
                "cfispay", paid, "cfpaydate", date(payDate));
        // resets is read in pairs, fixing-date string then confirmed flag, and each pair becomes
        // one row of the entrys collection; an odd-length array would fail on resets[i + 1].
        for (int i = 0; i < resets.length; i += 2) {
            row(cf, "entrys", "cfratefixdate", date((String) resets[i]), "cfisratecfg", resets[i + 1]);
        }
        // The returned object is the one later put calls change, so a test can alter a flow after
        // saving it.
        return put(cf);
    }

    private static DynamicObject reset(DynamicObject cf, int i) {
        // The index follows the order of the reset rows in the entrys collection.
        return cf.getDynamicObjectCollection("entrys").get(i);
    }

    /** The error, or each side with its row: a cash flow by bill number, a reset by fixing date. */
    private static String sides(Map<String, Object> r) {
        // An error key takes precedence over any sides; otherwise keys are sorted so buy comes
        // before sell, and the parts are joined with no separator, e.g. buy row 1 and sell row 2
        // give "buy1sell2".
        return r.containsKey("error") ? (String) r.get("error") : r.keySet().stream().sorted().map(k -> {
            DynamicObject o = (DynamicObject) r.get(k);
            // Rows with a billno property are cash flows and print it; other rows are resets and
            // print their fixing date as MM-dd, e.g. "buy03-28".
            return k + (o.containsProperty("billno") ? o.getString("billno") : TcDateUtils.formatString(o.getDate("cfratefixdate"), "MM-dd"));
        }).reduce("", String::concat);
    }

    /**
     * Each of these wrappers calls one lookup of the helper for the swap id and reduces its result
     * with sides.
     */
    private static String cfg(long id) {
        return sides(getCashFlowToRateCfg(id));
    }

    private static String interest(long id) {
        return sides(getCashFlowToInterestPay(id));
    }

    private static String capital(long id) {
        return sides(getCashFlowToCapitalPay(id));
    }

    @Test
    public void nextOperationRowsComeFromStoredFlows() {
        // A floating pay rate against a fixed receive rate on a rate swap, so only the buy leg has
        // a reset to confirm.
        long id = saved("tm_rateswap", "ratetype", "float", "recratetype", "fixed", "rateswaptype", "rate").getLong("id");
        DynamicObject buy = flow(id, 1, "buy", "floatrate", false, "2024-06-30", "2024-03-28", false);
        flow(id, 2, "sell", "fixedrate", false, "2024-06-30");
        assertEquals("buy03-28", cfg(id));
        // Interest payment is refused while the buy leg's 03-28 reset is unconfirmed.
        assertEquals("请确认支付方和收取方现金流都已利率确认。", interest(id));
        put(reset(buy, 0), "cfisratecfg", true);
        // Once that reset is confirmed, the rows of both legs with the same pay date are offered.
        assertEquals("buy1sell2", interest(id));
        // A swap of type rate gets the no-capital message.
        assertEquals(NO_CAPITAL, capital(id));
    }

    @Test
    public void rateConfirmationTakesEarliestUnconfirmedFloatingReset() {
        DynamicObject swap = saved("tm_rateswap", "ratetype", "float", "recratetype", "float");
        long id = swap.getLong("id");
        flow(id, 1, "buy", "floatrate", true, "2024-03-31", "2024-01-01", false);
        flow(id, 2, "buy", "floatrate", false, "2024-06-30", "2024-05-15", false, "2024-04-01", true, "2024-04-15", false);
        DynamicObject sell = flow(id, 3, "sell", "floatrate", false, "2024-06-30", "2024-04-20", false);
        // the paid row and the confirmed 04-01 reset are passed over; 04-15 comes before the sell leg's 04-20
        assertEquals("buy04-15", cfg(id));
        // Moving the sell reset to 04-15 ties both legs, and both are returned.
        put(reset(sell, 0), "cfratefixdate", date("2024-04-15"));
        assertEquals("buy04-15sell04-15", cfg(id));
        // An earlier sell reset, 04-10, now wins alone.
        put(reset(sell, 0), "cfratefixdate", date("2024-04-10"));
        assertEquals("sell04-10", cfg(id));
        // With both rate types fixed there is nothing to confirm, though unconfirmed resets
        // remain.
        put(swap, "ratetype", "fixed", "recratetype", "fixed");
        assertEquals("该交易当前无需利率确认，请重新选择数据。", cfg(id));
    }

    @Test
    public void interestPaymentTakesEarlierPayableRow() {
        long id = saved("tm_rateswap").getLong("id");
        // This paid buy row is passed over when the next payable row is chosen.
        flow(id, 1, "buy", "fixedrate", true, "2024-03-31");
        DynamicObject buy = flow(id, 2, "buy", "fixedrate", false, "2024-06-30");
        DynamicObject sell = flow(id, 3, "sell", "floatrate", false, "2024-06-30", "2024-03-28", true, "2024-04-28", false);
        // The sell row shares the buy row's pay date and has an unconfirmed 04-28 reset, so the
        // message covering both sides comes back.
        assertEquals("请确认支付方和收取方现金流都已利率确认。", interest(id));
        put(sell, "cfpaydate", date("2024-05-31"));
        // With the sell row now due first, on 05-31, only that leg is checked, and the message
        // names the receiving side.
        assertEquals("收取方现金流利率确认未完成。", interest(id));
        put(reset(sell, 1), "cfisratecfg", true);
        // After its 04-28 reset is confirmed, the earlier sell row is offered alone.
        assertEquals("sell3", interest(id));
        put(sell, "cfpaydate", date("2024-06-30"));
        // Equal pay dates again bring both legs' rows.
        assertEquals("buy2sell3", interest(id));
        put(sell, "cfispay", true);
        // A paid sell row leaves only the buy row.
        assertEquals("buy2", interest(id));
        put(buy, "cfispay", true);
        // With every row paid, the no-interest message is expected.
        assertEquals("该交易当前无需利息支付，请重新选择数据。", interest(id));
    }

    @Test
    public void capitalIsPaidOnlyOnCurrencySwapsExchangingItAfterAllInterest() {
        // endpriextype Actual is the end exchange of principal that the capital lookup requires.
        DynamicObject swap = saved("tm_rateswap", "rateswaptype", "rate", "endpriextype", "Actual");
        long id = swap.getLong("id");
        flow(id, 1, "buy", "fixedrate", true, "2024-06-30");
        DynamicObject buy = flow(id, 2, "buy", "capital", false, "2024-06-30");
        DynamicObject sellInt = flow(id, 3, "sell", "fixedrate", false, "2024-06-30");
        flow(id, 4, "sell", "capital", false, "2024-06-30");
        // Still a rate swap, so the no-capital message is expected despite the unpaid capital
        // rows.
        assertEquals(NO_CAPITAL, capital(id));
        put(swap, "rateswaptype", "currency");
        // As a currency swap, capital waits for the sell leg's unpaid interest row.
        assertEquals("收取方现金流有利息支付未完成。", capital(id));
        put(sellInt, "cfispay", true);
        // With all interest paid, both capital rows are offered.
        assertEquals("buy2sell4", capital(id));
        // A Nominal end exchange gives no capital payment.
        put(swap, "endpriextype", "Nominal");
        assertEquals(NO_CAPITAL, capital(id));
        put(swap, "endpriextype", "Actual");
        // Once the buy capital row is paid, the unpaid sell capital row is not offered either.
        put(buy, "cfispay", true);
        assertEquals(NO_CAPITAL, capital(id));
    }

    @Test
    public void bizStateFollowsTheRowOperatedOn() {
        // The flows are loaded by billid and passed to getBizOp directly, so no swap is saved for
        // this id.
        long id = 5L;
        flow(id, 1, "buy", "capital", false, "2024-01-02");
        flow(id, 2, "buy", "fixedrate", false, "2024-03-31");
        flow(id, 3, "buy", "floatrate", false, "2024-06-30", "2024-04-01", false, "2024-05-01", false);
        flow(id, 4, "buy", "fixedrate", false, "2024-09-30");
        flow(id, 5, "buy", "capital", false, "2024-09-30");
        // The indexes below take the rows in pay-date order: capital 01-02, fixed 03-31, floating
        // 06-30 with two resets, fixed 09-30, capital 09-30.
        DynamicObject[] rows = CashFlowDAOHelper.loadAsc("cftype,cfpaydate,entrys.cfratefixdate", new QFilter("billid", "=", id).toArray());
        long[] ids = Arrays.stream(rows).mapToLong(r -> r.getLong("id")).toArray();
        long e1 = reset(rows[2], 0).getLong("id");
        long e2 = reset(rows[2], 1).getLong("id");
        // Confirming the first reset keeps ratecfg; the second, later reset gives ratecfgWaitPay.
        assertEquals(ratecfg, getBizOp(ratecfg, e1, rows, false));
        assertEquals(ratecfgWaitPay, getBizOp(ratecfg, e2, rows, false));
        // With the last flag set, the first reset still gives ratecfg, but null when only the
        // floating row is passed.
        assertEquals(ratecfg, getBizOp(ratecfg, e1, rows, true));
        assertNull(getBizOp(ratecfg, e1, Arrays.copyOfRange(rows, 2, 3), true));
        // capital rows at both ends are left out: interest rows are 2..4
        assertEquals(interestpay, getBizOp(interestpay, ids[1], rows, false));
        // The last interest row followed by a capital row gives waitCapitalpay; without that
        // trailing capital row (rows 0 to 3) it gives interestpayAll.
        assertEquals(waitCapitalpay, getBizOp(interestpay, ids[3], rows, false));
        assertEquals(interestpayAll, getBizOp(interestpay, ids[3], Arrays.copyOfRange(rows, 0, 4), false));
        // A capital row id gives null for interest payment.
        assertNull(getBizOp(interestpay, ids[0], rows, false));
        // With the last flag set, the first interest row gives null, the last one interestpay and
        // the floating row ratecfgWaitPay.
        assertNull(getBizOp(interestpay, ids[1], rows, true));
        assertEquals(interestpay, getBizOp(interestpay, ids[3], rows, true));
        assertEquals(ratecfgWaitPay, getBizOp(interestpay, ids[2], rows, true));
        // Capital payment ignores the row id, and the flag alone picks between waitCapitalpay and
        // capitalpay.
        assertEquals(waitCapitalpay, getBizOp(capitalpay, 0L, rows, true));
        assertEquals(capitalpay, getBizOp(capitalpay, 0L, rows, false));
        // The floating row gets 03-31, the pay date of the fixed row before it; the first interest
        // row and a capital row get null.
        assertEquals(date("2024-03-31"), getLastPayDate(rows, ids[2]));
        assertNull(getLastPayDate(rows, ids[1]));
        assertNull(getLastPayDate(rows, ids[0]));
    }

    private static String dates(List<Date> list) {
        // Dates are formatted as MM-dd and joined with commas, giving an empty string for an empty
        // list.
        return list.stream().map(d -> TcDateUtils.formatString(d, "MM-dd")).reduce((a, b) -> a + "," + b).orElse("");
    }

    /** Quarterly pay dates from the model's start date. */
    private static String stages(DynamicObject m, boolean stub, boolean advance, String first, String penu) {
        // The flag passed before the first date is true exactly when a first date is given, and
        // the model goes in as the last argument.
        return dates(getDateList_PayStage("quarter", m.getDate("startdate"), stub, advance, first != null,
                first == null ? null : date(first), penu == null ? null : date(penu), m));
    }

    @Test
    public void stagedPaymentDatesWithStubsAndAdvancePayment() {
        // 1y is four quarters, while 18m is no whole number of years and 90d no whole number of
        // months, so both checks are false.
        assertTrue(isIntMultiple("1y", "quarter"));
        assertEquals(false, isIntMultiple("18m", "year") || isIntMultiple("90d", "month"));
        // whole periods from the start date
        DynamicObject whole = saved("tm_rateswap", "term", "1y", "startdate", date("2024-01-15"), "enddate", date("2025-01-15"));
        // Without advance payment the list holds period ends, 04-15 through 01-15; with it, the
        // list holds period starts, 01-15 through 10-15.
        assertEquals("04-15,07-15,10-15,01-15", stages(whole, false, false, null, null));
        assertEquals("01-15,04-15,07-15,10-15", stages(whole, false, true, null, null));
        // 10 months is no whole number of quarters: back from the end date while after the value date
        DynamicObject odd = saved("tm_rateswap", "term", "10m", "startdate", date("2024-02-01"), "enddate", date("2024-12-15"));
        assertEquals("03-15,06-15,09-15,12-15", stages(odd, false, false, null, null));
        // front stub to 04-15 drops 03-15; back stub rebuilds from the penultimate date 10-31 (07-31, 04-30 clamped)
        assertEquals("04-15,06-15,09-15,12-15", stages(odd, true, false, "2024-04-15", null));
        assertEquals("04-30,07-31,10-31,12-15", stages(odd, true, false, null, "2024-10-31"));
        // With advance payment and the back stub, the list starts at the start date 02-01, and
        // 12-15 drops out.
        assertEquals("02-01,04-30,07-31,10-31", stages(odd, true, true, null, "2024-10-31"));
    }

    @Test
    public void icmaPeriodListOnlyForStagedIcmaLegs() {
        // The calendar's only holiday, 07-15, is what the modify_forward adjustment moves off.
        DynamicObject cal = record("tbd_workcalendar");
        row(cal, "holidays", "holiday", date("2024-07-15"));
        TmcDataServiceHelper.save(new DynamicObject[]{cal});
        DynamicObject bill = record("tm_rateswap", "paytype", "stages", "basis", "ICMA_Actual_actual", "valuedate", date("2024-01-15"),
                "enddate", date("2025-01-15"), "payfrequency", "halfyear", "dateadjustmethod", "modify_forward",
                "recpaytype", "stages", "recbasis", "ICMA_Actual_actual", "recvaluedate", date("2024-01-15"), "recpayfrequency", "quarter",
                "recstub", true, "recstubtype", "back", "recpenupaycopdate", date("2024-11-15"));
        row(bill, "payworkcalendar", "fbasedataid", cal.getLong("id"));
        // The bill is reloaded so the calendar link and field values are read back from the store.
        bill = TmcDataServiceHelper.loadSingle(put(bill).getLong("id"), "tm_rateswap");
        // end date back by half years; 07-15 is a holiday, so the next working day
        FreqPeriodListBean pay = createFreqPeriodList(bill, true);
        // The pay leg (true) yields the half-year frequency of payfrequency.
        assertEquals(PayFrequeEnum.halfyear, pay.getFreqEnum());
        assertEquals("01-15,07-16,01-15", dates(pay.getPeriodDates()));
        // back stub: whole quarters around the penultimate date 11-15, from 2023-11-15 to 2025-02-15
        assertEquals("11-15,02-15,05-15,08-15,11-15,02-15", dates(createFreqPeriodList(bill, false).getPeriodDates()));
        // Actual_360 on the pay leg and a bullet receive leg both yield null.
        put(bill, "basis", "Actual_360", "recpaytype", "bullet");
        assertNull(createFreqPeriodList(bill, true));
        assertNull(createFreqPeriodList(bill, false));
    }

    private static String join(DynamicObject o, String... names) {
        // Joins the string values with "|"; get() requires at least one name.
        return Arrays.stream(names).map(o::getString).reduce((a, b) -> a + "|" + b).get();
    }

    @Test
    public void plBillOfConfirmedSwapTakesQuotesAndRoundsAmounts() {
        // Amount precision per currency drives rounding: two places for CNY and USD, none for JPY.
        long cny = saved("bd_currency", "number", "CNY", "amtprecision", 2).getLong("id");
        long usd = saved("bd_currency", "number", "USD", "amtprecision", 2).getLong("id");
        long jpy = saved("bd_currency", "number", "JPY", "amtprecision", 0).getLong("id");
        // One quote record with a USD/CNY spot row, reached from the swap through its price rule.
        DynamicObject fq = record("md_forexquote", "issuetime", date("2024-01-02 10:00:00"));
        row(fq, "quoteinput", "input_quotetype", "USD/CNY", "term", "Spot", "buyprice", 7.1, "sellprice", 7.2, "midprice", 7.15);
        // The organisation's base currency, CNY, becomes the local currency.
        DynamicObject swap = saved("tm_rateswap", "org", saved("bos_org", "basecurrency", cny).getLong("id"), "rateswaptype", "rate",
                "currency", usd, "reccurrency", usd, "amount", new BigDecimal("1000.555"), "recamount", new BigDecimal("150083.5"),
                "pricerule", saved("md_pricerule", "forexquote", put(fq).getLong("id")).getLong("id"),
                "plamt", new BigDecimal("12.345"), "baseplamt", new BigDecimal("88.888"), "protecttype", saved("tbd_producttype", "number", "IRS").getLong("id"));
        // rate swap, receive currency USD is not the local CNY: quote USD/CNY; 1000.555 at USD's 2 places
        DynamicObject pl = createSwapPlInfo(TmcDataServiceHelper.loadSingle(swap.getPkValue(), "tm_rateswap"));
        // The generated bill number carries the tbo_plinfo- prefix.
        assertTrue(pl.getString("billno").startsWith("tbo_plinfo-"));
        assertEquals("save|rate|IRS|USD|CNY|USD/CNY|" + fq.getPkValue() + "|1000.56", join(pl, "billstatus", "swaptype", "tradetype.number", "plcurrency.number",
                "localcurrency.number", "fxquote_local", "forexquote", "buyamount"));
        // currency swap with actual initial exchange: the trade's P&L currency; no USD/JPY quote, so none kept;
        // a buysettle row: plamt 12.345 -> 12.35 (USD), pllocalamt = baseplamt 88.888 -> 88.89 (CNY)
        put(swap, "rateswaptype", "currency", "initpriextype", "Actual", "reccurrency", jpy, "plcurrency", usd, "basecurrency", cny);
        pl = createSwapPlInfo(TmcDataServiceHelper.loadSingle(swap.getPkValue(), "tm_rateswap"));
        // sellamount 150083.5 rounds to 150084 at JPY's zero places.
        assertEquals("USD|null|1000.56|150084|88.89", join(pl, "plcurrency.number", "fxquote_local", "buyamount", "sellamount", "pllocalamt_sum"));
        assertEquals("buysettle|12.35|88.89", join(pl.getDynamicObjectCollection("entrys").get(0), "biztype", "plamt", "pllocalamt"));
        // with a USD/JPY quote too: the local pair's quote, and the pay/receive pair's quote type
        row(fq, "quoteinput", "input_quotetype", "USD/JPY", "term", "Spot", "buyprice", 150, "sellprice", 151, "midprice", 150.5);
        put(fq);
        pl = createSwapPlInfo(TmcDataServiceHelper.loadSingle(swap.getPkValue(), "tm_rateswap"));
        assertEquals("USD/CNY|USD/JPY", join(pl, "fxquote_local", "fxquotetype"));
        // An organisation saved without a base currency makes creation throw.
        put(swap, "org", saved("bos_org").getLong("id"));
        try {
            createSwapPlInfo(TmcDataServiceHelper.loadSingle(swap.getPkValue(), "tm_rateswap"));
            // Reached only when no exception is thrown.
            throw new AssertionError();
        } catch (KDBizException ex) {
            assertEquals("请设置当前交易主体的核算组织本位币后再进行交易确认。", ex.getMessage());
        }
    }

    /**
     * Builds a swap with two floating legs on a calendar whose holiday is 03-01, the pay leg
     * resetting 2 working days back and the receive leg 1, with value date Mon 03-04.
     */
    private static DynamicObject floatLeg(String quota, String resetType) {
        DynamicObject cal = record("tbd_workcalendar");
        row(cal, "holidays", "holiday", date("2024-03-01"));
        TmcDataServiceHelper.save(new DynamicObject[]{cal});
        DynamicObject bill = record("tm_rateswap", "ratetype", "float", "ratequotafreq", quota, "rateresettype", resetType,
                "rateresetoffset", 2, "valuedate", date("2024-03-04"), "recratetype", "float", "recratequotafreq", quota,
                "recrateresettype", resetType, "recrateresetoffset", 1);
        row(bill, "payworkcalendar", "fbasedataid", cal.getLong("id"));
        // Pay rows: a fixed row, a floating row at 2.6, and a reset row tied to it by pid 12 that
        // ends 04-08 at 2.5; the receive leg mirrors this with a floating row paying 05-06 and a
        // reset row ending 04-09 at 2.75.
        row(bill, "paycashflow", "id", 11L, "cftype", "fixedrate", "cfpaydate", date("2024-03-29"));
        row(bill, "paycashflow", "id", 12L, "cftype", "floatrate", "cfpaydate", date("2024-06-30"), "cffixrate", 2.6);
        row(bill, "paycashflow", "id", 13L, "pid", 12L, "cfadjenddate", date("2024-04-08"), "cffixrate", 2.5);
        row(bill, "reccashflow", "id", 21L, "cftype_s", "floatrate", "cfpaydate_s", date("2024-05-06"));
        row(bill, "reccashflow", "id", 22L, "pid", 21L, "cfadjenddate_s", date("2024-04-09"), "cffixrate_s", 2.75);
        return put(bill);
    }

    @Test
    public void firstFixingDateOnTheForm() {
        // forward reset: value date Mon 03-04 back 2 working days past the weekend and the 03-01 holiday
        DataModel model = new DataModel(floatLeg("month", "forward"));
        // true selects the pay leg, false the receive leg, as the later calls show.
        calFirstComfirmDate(model, new FormView(model), true, false, true);
        assertEquals(date("2024-02-28"), model.getValue("firstfixeddate"));
        // daily quoting: first reset row of the floating row ends Mon 04-08, back 2 -> Thu 04-04; its rate is copied
        model = new DataModel(floatLeg("day", "delay"));
        FormView view = new FormView(model);
        calFirstComfirmDate(model, view, true, false, true);
        assertEquals(date("2024-04-04") + "|2.5", model.getValue("firstfixeddate") + "|" + model.getValue("firstfixedrate"));
        // receive leg: 04-09 back 1 -> 04-08
        calFirstComfirmDate(model, view, false, false, true);
        assertEquals(date("2024-04-08") + "|2.75", model.getValue("recfirstfixeddate") + "|" + model.getValue("recfirstfixedrate"));
        // With the second flag set, the date comes out null.
        calFirstComfirmDate(model, view, true, true, true);
        assertNull(model.getValue("firstfixeddate"));
        // other quoting: pay date of the first floating row, Sun 06-30 back 2 -> Thu 06-27, its rate copied; receive Mon 05-06 back 1 -> Fri 05-03
        model = new DataModel(floatLeg("month", "delay"));
        calFirstComfirmDate(model, new FormView(model), true, false, true);
        // The floating row's rate, 2.6, is copied.
        same("2.6", model.getValue("firstfixedrate"));
        // The receive leg is calculated on the same model so both dates can be checked together.
        calFirstComfirmDate(model, new FormView(model), false, false, true);
        assertEquals(date("2024-06-27") + "|" + date("2024-05-03"), model.getValue("firstfixeddate") + "|" + model.getValue("recfirstfixeddate"));
    }

    @Test
    public void offThePageTheNoticeShowsOnceEveryPluginHasRun() {
        DataModel model = new DataModel(floatLeg("day", "delay"));
        FormView view = new FormView(model);
        List<String> plugins = Arrays.asList("A", "B", "C");
        // The longer overload also takes a side prefix, the page cache, the plugin list and the
        // current plugin; with a single plugin, the notice shows at once.
        calFirstComfirmDate(model, view, true, false, false, "支付方", view.getPageCache(), Arrays.asList("A"), "A");
        assertEquals(Arrays.asList("支付方首次利率确定日已根据现金流计算更新。"), view.getSuccessNotifications());
        view.getSuccessNotifications().clear();
        String[] prefix = {"支付方", "收取方", "支付方"};
        for (int i = 0; i < 3; i++) {
            // The pay date is cleared on passes 0 and 2, the receive date on pass 1.
            model.setValue(i == 1 ? "recfirstfixeddate" : "firstfixeddate", null);
            calFirstComfirmDate(model, view, i != 1, false, false, prefix[i], view.getPageCache(), plugins, plugins.get(i));
            // i / 2 is 0, 0, 1: nothing shows until the third plugin, C, has run.
            assertEquals(i / 2, view.getSuccessNotifications().size());
        }
        // the first prefix and the last one
        assertEquals("支付方、支付方首次利率确定日已根据现金流计算更新。", view.getSuccessNotifications().get(0));
        // The cache key tracking checked plugins is gone once the notice has shown.
        assertNull(view.getPageCache().get("comfirmDatecheckedPlugin"));
    }
}
