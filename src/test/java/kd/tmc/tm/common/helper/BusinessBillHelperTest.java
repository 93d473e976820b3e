/*
 * Tests BusinessBillHelper against one fixed market that setUp rebuilds before every test: two
 * currencies, a price rule over a dated quote source, a work calendar with one holiday, and a
 * stored record for each product type. trade() saves a forex trade with defaults that each test
 * can override, and reads it back by key. bill() builds an unsaved business bill tied to a
 * business record holding rate 7.00. push() then runs buildOtherForPush, and the tests check the
 * rates, pips, dates and P&L it writes onto that same bill. The remaining tests call the rate,
 * settlement, P&L and operation-type helpers directly. The B1 to B5 tags group the tests by helper
 * area.
 */
package kd.tmc.tm.common.helper;

import static kd.tmc.fbp.common.enums.ProductTypeEnum.FOREXFORWARD;
import static kd.tmc.fbp.common.enums.ProductTypeEnum.FOREXOPTION;
import static kd.tmc.fbp.common.enums.ProductTypeEnum.FOREXSPOT;
import static kd.tmc.fbp.common.enums.ProductTypeEnum.FOREXSWAPS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.enums.ProductTypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.fbp.common.util.TcDateUtils;

/**
 * Market of every test: a quote source issued Fri 2024-03-01 holding USD/CNY spot bid 7.10 ask 7.20 and 1w
 * 7.17/7.27, so day d after the issue quotes 7.10+0.01d / 7.20+0.01d; trade calendars close weekends and 03-04.
 */
public class BusinessBillHelperTest extends StoreTestBase {

    /**
     * Static and shared by the helper methods: trade() reads rule, cny and usd, and bill() reads
     * cny, so market() must run before either of them is called.
     */
    static DynamicObject usd, cny, rule, cal;

    @Before
    public void setUp() {
        market();
    }

    static void market() {
        // Both currencies keep two decimals, which is the precision behind the rounded premium of
        // 6.94 and the P&L of -1.39 expected below.
        usd = saved("bd_currency", "number", "USD", "amtprecision", 2);
        cny = saved("bd_currency", "number", "CNY", "amtprecision", 2);
        rule = rule("USD/CNY", 7.10, 7.20, 7.17, 7.27);
        cal = record("tbd_workcalendar");
        // The one holiday row for 03-04 is what pushes dates on: two working days from Fri 03-01
        // skip the weekend and 03-04 and land on 03-06.
        row(cal, "holidays", "holiday", date("2024-03-04"));
        TmcDataServiceHelper.save(new DynamicObject[]{cal});
        // One tbd_producttype per enum constant, keyed by the enum's id, so the protecttype id set
        // on each trade refers to a stored record.
        for (ProductTypeEnum t : ProductTypeEnum.values()) {
            saved("tbd_producttype", "id", t.getId(), "number", t.getValue());
        }
    }

    /** A price rule on a new quote source holding the pair: spot bid, ask, then 1w bid, ask. */
    static DynamicObject rule(String held, double... p) {
        DynamicObject fq = record("md_forexquote", "issuetime", date("2024-03-01"));
        // i takes only the values 0 and 2, giving one Spot row from p[0],p[1] and one 1w row from
        // p[2],p[3]; fewer than four prices throws an index error.
        for (int i = 0; i < 4; i += 2) {
            row(fq, "quoteinput", "input_quotetype", held, "term", i == 0 ? "Spot" : "1w", "buyprice", p[i], "sellprice", p[i + 1]);
        }
        TmcDataServiceHelper.save(new DynamicObject[]{fq});
        // The rule refers to the quote source by primary key, which exists only after the save on
        // the line above.
        return saved("md_pricerule", "forexquote", fq.getPkValue());
    }

    /** A saved trade, loaded back: buys 1000 USD for CNY (pair and quote USD/CNY) for an org keeping CNY. */
    static DynamicObject trade(ProductTypeEnum type, Object... nv) {
        // Each call saves a new bos_org with base currency CNY; the listed pairs are defaults that
        // nv can replace.
        DynamicObject t = record(type.getEntity(), "org", saved("bos_org", "basecurrency", cny), "protecttype", type.getId(),
                "pricerule", rule, "pair", "USD/CNY", "fxquote", "USD/CNY", "tradedirect", "buy", "currency", usd,
                "sellcurrency", cny, "amount", 1000, "settledelay", 2, "dateadjustmethod", "forward", "tradetype", "call",
                "deliveryway", "deliverable", "premiumcurrency", cny, "premium", 50, "exchangerate", 7);
        row(t, "workcalendar", "fbasedataid", cal);
        // Applied after the defaults, so a name given in nv replaces its default; tests pass
        // "swaptype" as null for non-swap products.
        put(t, nv);
        // Returns the record read back by key, not t, so the helpers see the trade as it is
        // stored.
        return TmcDataServiceHelper.loadSingle(t.getPkValue(), type.getEntity());
    }

    /** A business bill of 1000 on 2024-03-01, P&L in CNY; its business record: rate 7.00 on 2024-03-04 (day 3). */
    static DynamicObject bill(DynamicObject trade, String op, Object... nv) {
        // The business record holds rate 7.00 dated 03-04, which is day 3 of the market; this is
        // the recorded rate and record date the P&L and pip traces start from.
        DynamicObject rec = saved("tm_bizrecord", "exrate", 7, "bizdate", date("2024-03-04"));
        DynamicObject b = record("tm_businessbill", "tradebill", trade, "operate", op, "bizrecordid", rec.getPkValue(),
                "bizdate", date("2024-03-01"), "bizamt1", 1000, "plcurrency", cny);
        // Overrides are set straight onto the bill as name/value pairs; an odd count leaves nv[i +
        // 1] out of range.
        for (int i = 0; i < nv.length; i += 2) {
            b.set((String) nv[i], nv[i + 1]);
        }
        return b;
    }

    private static DynamicObject push(DynamicObject trade, String op, Object... nv) {
        DynamicObject b = bill(trade, op, nv);
        // buildOtherForPush writes its results onto b in place, and the tests read them from the
        // returned object; the bill itself is never saved here.
        BusinessBillHelper.buildOtherForPush(b);
        return b;
    }

    @Test // B1
    public void flatClosesAForwardAtTheBidOfTheRecordedDate() {
        // record date 03-04 = day 3, bid 7.13; P&L (7.13 - 7.00) * 1000 = 130 CNY
        DynamicObject b = push(trade(FOREXFORWARD), "flat");
        same("7.13", b.get("execexrate"));
        same("130", b.get("plamt"));
        // The P&L settle date is the bill's own date 03-01, not the record date 03-04.
        assertEquals(date("2024-03-01"), b.getDate("plsettledate"));
    }

    @Test
    public void flatSpotInTheBoughtCurrencyIsTakenToTheBaseCurrency() {
        // spot bid 7.10: (7.10 - 7.00) * 1000 = 100 CNY, / 7.10 = 14.0845070423 USD; base: * bid 7.10
        DynamicObject b = push(trade(FOREXSPOT), "flat", "plcurrency", usd);
        same("7.10", b.get("execexrate"));
        same("14.0845070423", b.get("plamt"));
        assertEquals(cny.getPkValue(), b.getDynamicObject("basecurrency").getPkValue());
        assertEquals("USD/CNY", b.get("basefq"));
        same("7.10", b.get("baseexrate"));
        // The base amount is built from the rounded USD amount: 14.0845070423 * 7.10 =
        // 100.00000000033, not exactly 100.
        same("100.00000000033", b.get("baseplamt"));
    }

    @Test
    public void flatOptionBooksSettlementLessItsPremiumShare() {
        // 300 - premium 50 * 500 / 1000 = 275, in the premium currency
        DynamicObject b = push(trade(FOREXOPTION, "adjexpiredate", date("2024-06-03")), "flat",
                "settleamount", 300, "bizamt1", 500);
        same("275", b.get("plamt"));
        assertEquals(cny.getPkValue(), b.getDynamicObject("plcurrency").getPkValue());
        // The option's adjusted expiry is copied to expireddate; in this case, with premium and
        // P&L both in CNY, premium_pl_fq is an empty string rather than null.
        assertEquals(date("2024-06-03"), b.getDate("expireddate"));
        assertEquals("", b.get("premium_pl_fq"));
    }

    @Test
    public void expiryBooksPlExceptOnSpotSpotToSpotAndTheSpotToForwardNearLeg() {
        // value date 03-01 + 2 working days past the weekend and the 03-04 holiday = 03-06 (day 5): ask 7.25;
        // P&L (7.25 - 7.00) * 1000 = 250
        Object[][] cases = {{FOREXFORWARD, null, "expiredey", 250}, {FOREXSPOT, null, "expiredey", null},
                {FOREXSWAPS, "SpotToSpot", "expiredey_f", null}, {FOREXSWAPS, "SpotToFwd", "expiredey_n", null},
                {FOREXSWAPS, "SpotToFwd", "expiredey_f", 250}, {FOREXSWAPS, "FwdToFwd", "expiredey_n", 250}};
        // Each case holds the product, swap type, expiry operation and expected P&L, where null
        // means no P&L is written; all cases share the 03-06 ask of 7.25.
        for (Object[] c : cases) {
            DynamicObject b = push(trade((ProductTypeEnum) c[0], "swaptype", c[1]), (String) c[2]);
            same("7.25", b.get("execexrate"));
            if (c[3] == null) {
                assertNull(b.get("plamt"));
            } else {
                same(c[3], b.get("plamt"));
            }
        }
    }

    @Test
    public void deferAddsAndEarlyDeliverySubtractsTheSwapPips() {
        // defer to a range ending Sun 03-03, moved forward past the holiday to 03-05 (day 4):
        // pips (ask 7.24 there - bid 7.13 at the record date) * 10000 = 1100; 7.00 + 0.11 = 7.11
        DynamicObject b = push(trade(FOREXFORWARD), "defer", "isdaterange", true, "expired_end", date("2024-03-03"));
        assertEquals(date("2024-03-05"), b.getDate("deydate_end"));
        assertEquals("SrcPlusSwapPips", b.get("exratecalmtd"));
        same("1100", b.get("pips"));
        same("7.11", b.get("spotrate_dey"));
        assertNull(b.get("plamt"));
        // swap near leg brought to Fri 03-01 (day 0): pips (bid 7.13 - ask 7.20) * 10000 = -700; 7.00 + 0.07 = 7.07;
        // P&L at the execution rate (ask 7.25, see expiry): 250
        b = push(trade(FOREXSWAPS, "swaptype", "FwdToFwd"), "maudate_n", "expireddate", date("2024-03-01"));
        assertEquals(date("2024-03-01"), b.getDate("deliverydate"));
        assertEquals("SrcMinusSwapPips", b.get("exratecalmtd"));
        same("-700", b.get("pips"));
        same("7.07", b.get("spotrate_dey"));
        same("250", b.get("plamt"));
    }

    @Test
    public void deliveryBeforeDueTakesForwardPipsOffTheRecordedRate() {
        // execution at ask 7.24 on delivery 03-05; pips (bid 7.13 at the record date - ask 7.24) * 10000 = -1100;
        // 7.00 + 0.11 = 7.11; P&L (7.24 - 7.11) * 1000 = 130 CNY, in USD / execution rate 7.24 = 17.9558011050
        DynamicObject b = push(trade(FOREXSWAPS, "swaptype", "FwdToFwd"), "bdelivery_f", "deliverydate",
                date("2024-03-05"), "plcurrency", usd);
        same("7.24", b.get("execexrate"));
        assertEquals("SrcMinusFwdPips", b.get("exratecalmtd"));
        same("-1100", b.get("pips"));
        same("7.11", b.get("spotrate_dey"));
        same("17.9558011050", b.get("plamt"));
    }

    @Test
    public void exerciseSettlesByDeliveryWay() {
        // bought call delivered: ask 7.24 on 03-05; (7.24 - 7.00) * 1000 = 240 CNY; P&L 240 - premium 50 = 190
        DynamicObject b = push(trade(FOREXOPTION), "exercise", "deliverydate", date("2024-03-05"));
        same("7.24", b.get("execexrate"));
        assertEquals(usd.getPkValue(), b.getDynamicObject("reccurrency").getPkValue());
        assertEquals(cny.getPkValue(), b.getDynamicObject("paycurrency").getPkValue());
        same("240", b.get("settleamount"));
        same("190", b.get("plamt"));
        // sold put, non-deliverable in USD, strike 7.30: -(7.30 - 7.24) * 1000 = -60 CNY, / spot ask 7.20 = -8.3333333333;
        // premium 50 / 7.20 = 6.9444444444 kept; P&L -1.3888888889 -> -1.39 USD; base * bid 7.10 = -9.869 CNY
        b = push(trade(FOREXOPTION, "tradetype", "put", "tradedirect", "sell", "exchangerate", 7.3,
                "deliveryway", "non-deliverable", "settlecurrency", usd), "exercise", "deliverydate", date("2024-03-05"));
        assertEquals(usd.getPkValue(), b.getDynamicObject("paycurrency").getPkValue());
        same("-8.3333333333", b.get("settleamount"));
        same("7.20", b.get("premium_pl_exrate"));
        same("-1.39", b.get("plamt"));
        same("-9.869", b.get("baseplamt"));
    }

    @Test
    public void giveUpWithinTheOptionsLifeTakesTodayAndLosesThePremiumShare() {
        // Uses the real current date because giveup takes today as its date; the trade starts
        // yesterday and expires in 30 days, so today falls within the option's life.
        Date today = TcDateUtils.getCurrentDate();
        DynamicObject t = trade(FOREXOPTION, "bizdate", TcDateUtils.getNextDay(today, -1),
                "adjexpiredate", TcDateUtils.getNextDay(today, 30));
        // A saved P&L info record for the trade, in CNY, stored before the push.
        saved("tbo_plinfo", "tradebill", t.getPkValue(), "plcurrency", cny);
        // spot ask 7.20 (latest issue); P&L -50 * 500 / 1000 = -25
        DynamicObject b = push(t, "giveup", "bizamt1", 500);
        assertEquals(today, b.getDate("bizdate"));
        same("7.20", b.get("execexrate"));
        assertEquals(cny.getPkValue(), b.getDynamicObject("reccurrency").getPkValue());
        same("-25", b.get("plamt"));
    }

    @Test // B2
    public void ratesComeFromThePriceRulesSourceOnTheSideOfTheTrade() {
        DynamicObject t = trade(FOREXFORWARD);
        // Between 03-01 and 03-05 (day 4) the bid is 7.10 + 0.04 = 7.14, with the source and quote
        // name taken from the trade's price rule.
        ForexQuoteInfo q = BusinessBillHelper.getForexQuoteInfo(t, date("2024-03-01"), date("2024-03-05"));
        assertEquals("USD/CNY", q.getFxquote());
        same("7.14", q.getBuyPrice());
        same("7.14", BusinessBillHelper.getExRate(t, date("2024-03-01"), date("2024-03-05"), true));
        same("7.24", BusinessBillHelper.getExRate(t, date("2024-03-01"), date("2024-03-05"), false));
    }

    @Test
    public void sideFollowsDirectionOptionTypeAndTheHeldDirection() {
        // spot; held CNY/USD bid 0.125 ask 0.16 turned to USD/CNY: 1 / 0.125 = 8, 1 / 0.16 = 6.25
        DynamicObject inverted = rule("CNY/USD", 0.125, 0.16, 0.125, 0.16);
        // The first four cases use the USD/CNY rule and the last four the inverted CNY/USD rule,
        // whose prices become 6.25 and 8 once turned.
        String[][] cases = { // direction, option type, getExRate same side, other side, getExRateOption
                {"buy", "call", "7.10", "7.20", "7.20"}, {"sell", "put", "7.20", "7.10", "7.20"},
                {"sell", "call", "7.20", "7.10", "7.10"}, {"buy", "put", "7.10", "7.20", "7.10"},
                {"buy", "call", "6.25", "8", "8"}, {"sell", "put", "8", "6.25", "8"},
                {"sell", "call", "8", "6.25", "6.25"}, {"buy", "put", "6.25", "8", "6.25"}};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            DynamicObject t = trade(FOREXOPTION, "tradedirect", c[0], "tradetype", c[1], "pricerule", i < 4 ? rule : inverted);
            // With both dates null, every expected rate is a spot quote.
            same(c[2], BusinessBillHelper.getExRate(t, null, null, true));
            same(c[3], BusinessBillHelper.getExRate(t, null, null, false));
            same(c[4], BusinessBillHelper.getExRateOption(t, null, null));
        }
    }

    @Test // B3
    public void optionSettlementOnAReverseQuoteAndInTheFirstCurrency() {
        // buys CNY, quote USD/CNY: reciprocals; call (1/8 - 1/6.25) * 1000 = -35, put 35, sold put -35
        DynamicObject b = bill(trade(FOREXOPTION, "currency", cny, "sellcurrency", usd, "exchangerate", 6.25), "exercise",
                "execexrate", 8);
        DynamicObject t = b.getDynamicObject("tradebill");
        // In the reverse quote both rates become reciprocals: (1/8 - 1/6.25) * 1000 = 0.125*1000 -
        // 0.16*1000 = -35 for the bought call.
        same("-35", BusinessBillHelper.calSettleAmount_ForexOptionForBusinessBill(t, b));
        t.set("tradetype", "put");
        same("35", BusinessBillHelper.calSettleAmount_ForexOptionForBusinessBill(t, b));
        // settled in CNY, the first currency, at spot bid 7.10: 35 * 7.10 = 248.5; USD leaves it
        b.set("settlecurrency", cny);
        same("248.5", BusinessBillHelper.calSettleAmount_ForexOptionForBusinessBill(t, b));
        b.set("settlecurrency", usd);
        t.set("tradedirect", "sell");
        // Back in USD settlement, a sold put flips the bought put's 35 to -35.
        same("-35", BusinessBillHelper.calSettleAmount_ForexOptionForBusinessBill(t, b));
        // a non-positive rate counts as a zero reciprocal: (0 - 1/6.25) * 1000 = -160
        same("-160", BusinessBillHelper.calAmountReverseDirection(BigDecimal.ZERO, new BigDecimal("6.25"), new BigDecimal(1000)));
    }

    @Test
    public void premiumIsConvertedIntoThePlCurrency() {
        // P&L in USD: 50 CNY / ask 7.20 of USD/CNY = 6.9444444444 -> 6.94 (CNY precision); 300 - 6.94 * 500 / 1000
        // = 296.53, sold: -296.53
        DynamicObject b = bill(trade(FOREXOPTION, "tradedirect", "sell"), "flat", "plcurrency", usd, "premcurrency_src", cny,
                "settleamount", 300, "bizamt1", 500);
        // calPlAmtValue fills premium_pl_fq, premium_pl and plamt on b from the trade's USD/CNY
        // quote.
        BusinessBillHelper.calPlAmtValue(b);
        assertEquals("USD/CNY", b.get("premium_pl_fq"));
        same("6.94", b.get("premium_pl"));
        same("-296.53", b.get("plamt"));
        // calPremium_PL: quote led by the P&L currency divides (50 / 7.20), else multiplies (50 * 0.125)
        same("6.9444444444", BusinessBillHelper.calPremium_PL(b));
        // With a quote led by CNY, the rate now multiplies: 50 * 0.125 = 6.25.
        b.set("premium_pl_fq", "CNY/USD");
        b.set("premium_pl_exrate", new BigDecimal("0.125"));
        same("6.25", BusinessBillHelper.calPremium_PL(b));
        // P&L in CNY, the premium's own currency: the premium comes back unchanged.
        b.set("plcurrency", cny);
        same("50", BusinessBillHelper.calPremium_PL(b));
        // With no premium rate, the premium comes back unchanged even with P&L in USD.
        b.set("premium_pl_exrate", null);
        b.set("plcurrency", usd);
        same("50", BusinessBillHelper.calPremium_PL(b));
    }

    @Test // B4
    public void plFormulaFollowsQuoteDirectionPlCurrencyAndSide() {
        DynamicObject t = trade(FOREXFORWARD);
        BigDecimal amt = new BigDecimal(1000);
        BigDecimal r1 = new BigDecimal("7.2");
        BigDecimal r2 = new BigDecimal("7");
        // The pair and the quote are both USD/CNY, so they count as the same.
        assertEquals(true, BusinessBillHelper.isSameFx(t));
        same("200", BusinessBillHelper.calPlAmt(t, cny, amt, r1, r2)); // (7.2 - 7) * 1000
        same("27.7777777778", BusinessBillHelper.calPlAmt(t, usd, amt, r1, r2)); // 200 / 7.2
        // A zero first rate gives 0 in USD rather than a division error.
        same("0", BusinessBillHelper.calPlAmt(t, usd, amt, BigDecimal.ZERO, r2));
        // pair CNY/USD against quote USD/CNY: (1/8 - 1/6.25) * 1000 = -35, in USD * 8 = -280; sold: signs turn
        t = trade(FOREXFORWARD, "pair", "CNY/USD", "tradedirect", "sell");
        assertEquals(false, BusinessBillHelper.isSameFx(t));
        r1 = new BigDecimal(8);
        r2 = new BigDecimal("6.25");
        same("35", BusinessBillHelper.calPlAmt(t, cny, amt, r1, r2));
        same("280", BusinessBillHelper.calPlAmt(t, usd, amt, r1, r2));
        // A null pair does not match the quote.
        t.set("pair", null);
        assertEquals(false, BusinessBillHelper.isSameFx(t));
    }

    @Test // B5
    public void plCannotBeConfirmedForRateConfirmationSpotExpiryAndPipOnlyOperations() {
        DynamicObject spot = trade(FOREXSPOT), fwd = trade(FOREXFORWARD);
        DynamicObject s2f = trade(FOREXSWAPS, "swaptype", "SpotToFwd"), s2s = trade(FOREXSWAPS, "swaptype", "SpotToSpot");
        // Each case holds the trade, the operation, the rate method set on the bill, and whether
        // P&L cannot be confirmed.
        Object[][] cases = {{spot, "ratecfg", null, true}, {spot, "expiredey", null, true}, {spot, "flat", null, false},
                {fwd, "defer", "SrcPlusSwapPips", true}, {fwd, "defer", "RatePlusFwdPips", false},
                {fwd, "maudate", "SrcMinusSwapPips", true}, {fwd, "expiredey", null, false},
                {s2f, "defer_n", "SrcPlusSwapPips", true}, {s2f, "maudate_f", "SrcMinusSwapPips", true},
                {s2f, "expiredey_n", null, true}, {s2f, "expiredey_f", null, false}, {s2s, "expiredey_f", null, true}};
        for (Object[] c : cases) {
            DynamicObject b = bill((DynamicObject) c[0], (String) c[1], "exratecalmtd", c[2]);
            // The message shows the operation and method, so a failing case names itself.
            assertEquals(c[1] + " " + c[2], c[3], BusinessBillHelper.cannotPlConfirm(b));
        }
        // Near and far legs are read from the operation name: _n is near, _f is far, and a plain
        // name is not far.
        assertEquals(true, BusinessBillHelper.isSwapNear("bdelivery_n"));
        assertEquals(false, BusinessBillHelper.isSwapNear("bdelivery_f"));
        assertEquals(true, BusinessBillHelper.isSwapFar("defer_f"));
        assertEquals(false, BusinessBillHelper.isSwapFar("defer"));
        // Without isdaterange the delivery date is returned; with it set, deydate_end is returned
        // instead.
        DynamicObject b = bill(fwd, "defer", "deliverydate", date("2024-03-05"), "deydate_end", date("2024-03-08"));
        assertEquals(date("2024-03-05"), BusinessBillHelper.getDeyDate_ForexFwd(b));
        b.set("isdaterange", true);
        assertEquals(date("2024-03-08"), BusinessBillHelper.getDeyDate_ForexFwd(b));
    }
}
