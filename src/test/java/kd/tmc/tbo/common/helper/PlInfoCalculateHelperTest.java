/*
 * Tests PlInfoCalculateHelper's floating P&L arithmetic against a small fixed market: one quote
 * source with USD/CNY spot 7.18/7.22/7.20 and 3m 7.08/7.12/7.10, plus EUR/USD and EUR/CNY spot
 * rows. StoreTestBase empties the store before each test, and setUp then rebuilds the currencies,
 * org, quote and price rule. The helpers below save a bill, a business record and a P&L row and
 * load them back, so the code under test reads persisted records. Organisation parameters saved
 * through param switch the rate side (exratedir) and spot versus forward rates (useexrate) for a
 * single test.
 */
package kd.tmc.tbo.common.helper;

import static kd.tmc.tbo.common.helper.PlInfoCalculateHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.enums.ProductTypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.service.MarketDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.tm.common.helper.PlHelper;

public class PlInfoCalculateHelperTest extends StoreTestBase {

    /**
     * Reassigned by market() before every test, so the values hold only within one test; quote()
     * looks pairs up by fq's id.
     */
    public static DynamicObject usd, cny, eur, org, fq, rule;

    @Before
    public void setUp() {
        // JUnit 4 runs the superclass's @Before methods first, so this market is built into a
        // store that clearStore has just emptied.
        market();
    }

    /** USD, CNY, EUR (2 places), an org, a quote source issued 2024-06-03 10:00 and a price rule on it. */
    public static void market() {
        usd = saved("bd_currency", "number", "USD", "amtprecision", 2);
        cny = saved("bd_currency", "number", "CNY", "amtprecision", 2);
        eur = saved("bd_currency", "number", "EUR", "amtprecision", 2);
        org = saved("bos_org", "basecurrency", cny);
        // Built unsaved so that its rows can be added first; it is then saved once, rows included.
        fq = record("md_forexquote", "issuetime", date("2024-06-03 10:00:00"));
        // Each row gives pair, term, bid (buyprice), ask (sellprice) and middle. The 3m USD/CNY
        // row feeds the forward-rate test, and EUR/CNY feeds the voucher P&L of the EUR/USD trade.
        String[][] rows = {{"USD/CNY", "Spot", "7.18", "7.22", "7.20"}, {"USD/CNY", "3m", "7.08", "7.12", "7.10"},
                {"EUR/USD", "Spot", "1.08", "1.10", "1.09"}, {"EUR/CNY", "Spot", "7.80", "7.84", "7.82"}};
        for (String[] r : rows) {
            row(fq, "quoteinput", "input_quotetype", r[0], "term", r[1], "buyprice", d(r[2]), "sellprice", d(r[3]), "midprice", d(r[4]));
        }
        TmcDataServiceHelper.save(new DynamicObject[]{fq});
        // Saved after fq, so it refers to a quote that is already persisted.
        rule = saved("md_pricerule", "forexquote", fq);
    }

    public static void param(String key, String value) {
        // Saves one tm parameter row for the test org; later results in the same test show the
        // helper picking the value up.
        saved("tbd_appparam", "app", "tm", "org", org, "param", key, "value", value);
    }

    /** Saved, then loaded back as a plugin would. */
    public static DynamicObject stored(String entity, Object... nameValues) {
        // Returns the record as read back by its primary key, not the object that was passed to
        // save.
        return TmcDataServiceHelper.loadSingle(saved(entity, nameValues).getPkValue(), entity);
    }

    public static BigDecimal d(Object v) {
        // Goes through String.valueOf, so a double such as 7.2 becomes exactly 7.2 and not the
        // binary expansion that new BigDecimal(double) would give.
        return new BigDecimal(String.valueOf(v));
    }

    public static void eq(String expected, Object actual) {
        // Compares without regard to scale, since stripTrailingZeros and toPlainString turn 200.00
        // into "200" and 7.20 into "7.2". Asserts that must check rounding to two places use
        // assertEquals with d instead.
        assertEquals(expected, ((BigDecimal) actual).stripTrailingZeros().toPlainString());
    }

    public static ForexQuoteInfo quote(String pair) {
        // Both trailing arguments are null; a later test shows that asking for CNY/USD still
        // returns the info held as USD/CNY.
        return MarketDataServiceHelper.getForexQuoteInfo(fq.getLong("id"), pair, null, null);
    }

    private static DynamicObject fwd(String dir, String pair, Object... more) {
        // fxquote defaults to the pair itself; a caller can override it through more, as forexPl
        // does.
        DynamicObject bill = record("tm_forex_forward", "org", org, "tradedirect", dir, "pair", pair, "fxquote", pair);
        // put sets the extra fields and performs the bill's first save.
        put(bill, more);
        return TmcDataServiceHelper.loadSingle(bill.getPkValue(), "tm_forex_forward");
    }

    /**
     * Returns the key of a business record that holds the deal rate and remaining amount. Its end
     * date, 2024-09-03, is exactly three months after the quote's issue day 2024-06-03, which the
     * forward-rate test relies on.
     */
    private static long bizRecord(Object exrate, Object restamt) {
        return (Long) saved("tm_bizrecord", "exrate", exrate, "restamt", restamt, "bizdate", date("2024-06-05"),
                "enddate", date("2024-09-03")).getPkValue();
    }

    private static DynamicObject plInfo(DynamicObject bill, Object... more) {
        // Defaults: quote source fq, valuation day 2024-06-10, and CNY as P&L, settlement and
        // local currency, so the plain forward cases need no conversion.
        DynamicObject info = record("tbo_plinfo", "tradebill", bill, "org", org, "forexquote", fq, "updatedate", date("2024-06-10"),
                "plcurrency", cny, "plcurrency_s", cny, "localcurrency", cny);
        // The extra fields override these defaults before the single save.
        put(info, more);
        return TmcDataServiceHelper.loadSingle(info.getPkValue(), "tbo_plinfo");
    }

    @Test
    public void intrinsicValueAndDirection() {
        // max(7.2-7.0,0)*1000*-1 = -200; a negative difference counts 0
        eq("-200", calAmountForwardDirection(d(7.2), d(7.0), d(1000), "sell"));
        // With the reference below the deal rate, the negative difference is clamped to 0 before
        // the direction's sign is applied.
        eq("0", calAmountForwardDirection(d(7.0), d(7.2), d(1000), "buy"));
        // (1/8-1/10)*1000 = 25; a zero rate's reciprocal is 0: (1/8-0)*1000 = 125
        eq("25", calAmountReverseDirection(d(8), d(10), d(1000), "buy"));
        eq("125", calAmountReverseDirection(d(8), d(0), d(1000), null));
        // Buy maps to +1 as a double, and the delta of 0 demands an exact match.
        assertEquals(1d, getFLagByTradeDirect("buy"), 0);
        // The two predicates split the four side/type pairs: buy call and sell put on one side,
        // sell call and buy put on the other.
        assertTrue(callAndBuyORPutAndsell("buy", "call") && callAndBuyORPutAndsell("sell", "put"));
        assertFalse(callAndBuyORPutAndsell("buy", "put"));
        assertTrue(callAndSellORPutAndBuy("sell", "call") && callAndSellORPutAndBuy("buy", "put"));
        assertFalse(callAndSellORPutAndBuy("sell", "put"));
    }

    @Test
    public void referenceRateBySideLegAndQuoteDirection() {
        ForexQuoteInfo held = quote("USD/CNY");
        // The lookup for the reversed pair still returns the quote held as USD/CNY, so the bills
        // below on CNY/USD are inverse to it.
        ForexQuoteInfo inverted = quote("CNY/USD");
        assertEquals("USD/CNY", inverted.getFxquote());
        // These unsaved rows are used only for their swapdir value.
        DynamicObject near = record("tbo_plinfo", "swapdir", "isnear");
        DynamicObject far = record("tbo_plinfo", "swapdir", "isfar");
        // held pair: buy takes the ask 7.22 (far leg the bid 7.18), sell the reverse; inverted pair: sides swap
        eq("7.22", getReferExRate(held, fwd("buy", "USD/CNY"), near));
        eq("7.18", getReferExRate(held, fwd("buy", "USD/CNY"), far));
        eq("7.18", getReferExRate(held, fwd("sell", "USD/CNY"), near));
        eq("7.22", getReferExRate(held, fwd("sell", "USD/CNY"), far));
        eq("7.18", getReferExRate(inverted, fwd("buy", "CNY/USD"), near));
        eq("7.22", getReferExRate(inverted, fwd("sell", "CNY/USD"), near));
        // options: ask for call-buy/put-sell on the held pair, for call-sell/put-buy on the inverted one
        eq("7.22", getReferExRate_ForexOptions(held, record("tm_forex_options", "tradedirect", "sell", "tradetype", "put", "pair", "USD/CNY")));
        eq("7.18", getReferExRate_ForexOptions(held, record("tm_forex_options", "tradedirect", "sell", "tradetype", "call", "pair", "USD/CNY")));
        eq("7.22", getReferExRate_ForexOptions(inverted, record("tm_forex_options", "tradedirect", "buy", "tradetype", "put", "pair", "CNY/USD")));
        eq("7.18", getReferExRate_ForexOptions(inverted, record("tm_forex_options", "tradedirect", "buy", "tradetype", "call", "pair", "CNY/USD")));
        // no exratedir: middle; bid/ask: selling the quote's base takes the bid, else the ask; one currency gives 0
        eq("7.2", getRateByParam(org, usd, cny, held));
        param("exratedir", "buy_or_sell_price");
        eq("7.18", getRateByParam(org, usd, cny, held));
        eq("7.22", getRateByParam(org, cny, usd, held));
        // When both currencies are the same, 0 is returned rather than a rate of 1.
        eq("0", getRateByParam(org, usd, usd, held));
    }

    @Test
    public void bizRecordAndReferenceDate() {
        DynamicObject rec = saved("tm_bizrecord", "srcbizbill", 77L, "bizdate", date("2024-06-05"), "enddate", date("2024-09-03"));
        // The record is found through the bizrecord key that the P&L row holds.
        assertEquals(77L, getBizBillBizRecord(record("tbo_plinfo", "bizrecord", rec.getPkValue())).getLong("srcbizbill"));
        // Without a bizrecord key, the record is looked up by the row's srcbizbill value instead.
        DynamicObject bySource = getBizBillBizRecord(record("tbo_plinfo", "srcbizbill", 77L));
        assertEquals(rec.getPkValue(), bySource.getPkValue());
        assertEquals(0L, bySource.getLong("srcbizbill"));
        // forward: end date, else biz date; swap: biz date; option: none
        DynamicObject info = record("tbo_plinfo", "srcbizbill", 77L,
                "tradetype", saved("tbd_producttype", "number", ProductTypeEnum.FOREXFORWARD.getValue()));
        // tradetype points at a saved product type numbered as a forward; the date comes from the
        // record found through srcbizbill 77.
        assertEquals(date("2024-09-03"), getDeyDateForReferExRate(info));
        // put saves the cleared end date, and the lookup, which reads the store, falls back to the
        // business date.
        put(rec, "enddate", null);
        assertEquals(date("2024-06-05"), getDeyDateForReferExRate(info));
        // info itself is never saved; only its tradetype changes between the calls.
        info.set("tradetype", saved("tbd_producttype", "number", ProductTypeEnum.FOREXSWAPS.getValue()));
        assertEquals(date("2024-06-05"), getDeyDateForReferExRate(info));
        info.set("tradetype", saved("tbd_producttype", "number", ProductTypeEnum.FOREXOPTION.getValue()));
        assertNull(getDeyDateForReferExRate(info));
    }

    private static Map<String, Object> forexPl(String dir, String pair, Object refer, Object exrate, BigDecimal spot, Object... more) {
        // The business record holds restamt 1, while the row's bizrestamt is 1000; the expected
        // results scale with 1000, so bizrestamt is the amount used.
        DynamicObject info = plInfo(null, "bizrecord", bizRecord(exrate, 1), "referexrate", refer, "bizrestamt", 1000);
        // These fields are set after loading and are not saved, so only the in-memory row carries
        // them.
        for (int i = 0; i < more.length; i += 2) {
            info.set((String) more[i], more[i + 1]);
        }
        // The bill's fxquote is forced to USD/CNY whatever its pair, so a CNY/USD bill is valued
        // as inverse to the quote. When spot is not null, the test expects it back as spotexrate.
        return calFloatPlAmt_Forex(info, fwd(dir, pair, "fxquote", "USD/CNY"), true, spot);
    }

    @Test
    public void forexFloatPlBySideLegAndQuoteDirection() {
        // (7.2-7.0)*1000 = 200; sell, near sell and far buy flip the sign
        assertEquals(d("200.00"), forexPl("buy", "USD/CNY", 7.2, 7.0, null).get("floatplamt"));
        eq("-200", forexPl("sell", "USD/CNY", 7.2, 7.0, null).get("floatplamt"));
        eq("200", forexPl("buy", "USD/CNY", 7.2, 7.0, null, "swapdir", "isnear").get("floatplamt"));
        eq("-200", forexPl("sell", "USD/CNY", 7.2, 7.0, null, "swapdir", "isnear").get("floatplamt"));
        eq("-200", forexPl("buy", "USD/CNY", 7.2, 7.0, null, "swapdir", "isfar").get("floatplamt"));
        eq("200", forexPl("sell", "USD/CNY", 7.2, 7.0, null, "swapdir", "isfar").get("floatplamt"));
        // pair inverted to the quote: (1/8-1/10)*1000 = 25
        eq("25", forexPl("buy", "CNY/USD", 8, 10, null).get("floatplamt"));
        // P&L in USD, settled in CNY: a spot rate given is reused, 200/8 = 25
        Map<String, Object> r = forexPl("buy", "USD/CNY", 7.2, 7.0, d(8), "plcurrency", usd);
        eq("25", r.get("floatplamt"));
        eq("8", r.get("spotexrate"));
        // settled in USD, the quote's base, P&L in CNY: 25 USD * bid 7.18 = 179.50
        param("exratedir", "buy_or_sell_price");
        // With exratedir saved, the bid side is used. The inverse amount 0.025 per unit times 1000
        // gives 25 USD before conversion.
        r = forexPl("buy", "CNY/USD", 8, 10, null, "plcurrency", cny, "plcurrency_s", usd);
        // The scale is checked here too: 179.5 comes back as 179.50.
        assertEquals(d("179.50"), r.get("floatplamt"));
        eq("7.18", r.get("spotexrate"));
    }

    @Test
    public void updatesForwardPlInfoFromTheStoredQuote() {
        DynamicObject bill = fwd("buy", "USD/CNY", "currency", usd, "sellcurrency", cny);
        DynamicObject info = plInfo(bill, "bizrecord", bizRecord(7.0, 1000), "plcurrency", usd);
        // No spot rate is passed, so the reference rate is taken from fq. With no exratedir
        // parameter it is the middle 7.20.
        PlInfoCalculateHelper.updatePlInfo_Forex(info, bill);
        // middle spot 7.20: (7.20-7.00)*1000 = 200 CNY, /7.20 = 27.78 USD; local 27.78*7.20 = 200.016 = 200.02 CNY
        eq("7.2", info.get("referexrate"));
        // issuedate is taken from the quote source's issuetime, including its time of day.
        assertEquals(date("2024-06-03 10:00:00"), info.get("issuedate"));
        assertEquals(d("27.78"), info.get("floatplamt"));
        eq("7.2", info.get("spotexrate"));
        // The local conversion pair is recorded because the P&L currency (USD) differs from the
        // local one (CNY).
        assertEquals("USD/CNY", info.get("fxquote_local"));
        assertEquals(d("200.02"), info.get("floatpllocalamt"));
        assertNull(info.get("voucher_pl"));
    }

    @Test
    public void bidAskAndForwardRateByParameters() {
        param("exratedir", "buy_or_sell_price");
        param("useexrate", "forward");
        DynamicObject bill = fwd("buy", "USD/CNY");
        // fxquote_local is seeded with "old" so the test can see the update overwrite it.
        DynamicObject info = plInfo(bill, "bizrecord", bizRecord(7.0, 1000), "fxquote_local", "old",
                "tradetype", saved("tbd_producttype", "number", ProductTypeEnum.FOREXFORWARD.getValue()));
        PlInfoCalculateHelper.updatePlInfo_Forex(info, bill);
        // ask of the 3m row, valued at the end date 2024-09-03 = issue day + 3m: (7.12-7.00)*1000 = 120
        eq("7.12", info.get("referexrate"));
        eq("120", info.get("floatplamt"));
        // The seeded "old" becomes null; in this row the P&L and local currency are both CNY.
        assertNull(info.get("fxquote_local"));
    }

    @Test
    public void quoteHeldInverselyToTheBillThrows() {
        // fxquote stays CNY/USD because no override is passed, the reverse of how fq holds the
        // pair.
        DynamicObject bill = fwd("buy", "CNY/USD");
        try {
            PlInfoCalculateHelper.updatePlInfo_Forex(plInfo(bill), bill);
            fail();
        } catch (KDBizException e) {
            // Only the start of the message is fixed by the test.
            assertTrue(e.getMessage().startsWith("报价来源的外汇报价方式与交易单据的外汇报价方式不一致"));
        }
    }

    @Test
    public void voucherPlOfACrossCurrencyTrade() {
        // EUR/USD has no CNY side, so each leg needs its own local rate: EUR/CNY 7.82 for the
        // bought euros and USD/CNY 7.20 for the sold dollars.
        DynamicObject bill = fwd("buy", "EUR/USD", "currency", eur, "sellcurrency", usd, "deliveryway", "deliverable");
        // P&L and settlement are in USD; buyamount and sellamount are the leg amounts that the
        // voucher figure converts to CNY.
        DynamicObject info = plInfo(bill, "bizrecord", bizRecord(1.05, 1000), "plcurrency", usd, "plcurrency_s", usd,
                "buycurrency", eur, "sellcurrency", usd, "buyamount", 1000, "sellamount", 1050);
        PlInfoCalculateHelper.updatePlInfo_Forex(info, bill);
        // (1.09-1.05)*1000 = 40 USD; local 40*7.20 = 288; voucher 1000*7.82 - 1050*7.20 = 7820-7560 = 260
        assertEquals(d("40.00"), info.get("floatplamt"));
        assertEquals(d("288.00"), info.get("floatpllocalamt"));
        eq("260", info.get("voucher_pl"));
        assertEquals("EUR/CNY", info.get("buy_local_fq"));
        eq("7.2", info.get("sell_local_exrate"));
        // shown only when neither side is local; this helper asks deliverable too
        long cnyId = cny.getLong("id");
        // With USD as the local currency, one side of the trade is local, so the panel stays
        // hidden.
        assertFalse(PlInfoCalculateHelper.isShowVoucherPlPanel(bill, usd.getLong("id")));
        bill.set("deliveryway", "non_deliverable");
        // For a non-deliverable trade this helper hides the panel, while PlHelper on the next line
        // shows it with CNY as local.
        assertFalse(PlInfoCalculateHelper.isShowVoucherPlPanel(bill, cnyId));
        assertTrue(PlHelper.isShowVoucherPlPanel(bill, cnyId));
        bill.set("sellcurrency", null);
        // Once the sell currency is missing, PlHelper hides the panel as well.
        assertFalse(PlHelper.isShowVoucherPlPanel(bill, cnyId));
    }

    private static Object optionPl(boolean byPremium, String dir, String type, Object premium, DynamicObject premiumCur, Object... more) {
        // The option is stored and read back; the premium is paid in premiumCur against a strike
        // of 7.0 on an amount of 1000.
        DynamicObject bill = stored("tm_forex_options", "org", org, "tradedirect", dir, "tradetype", type, "pair", "USD/CNY",
                "fxquote", "USD/CNY", "exchangerate", 7.0, "amount", 1000, "premium", premium, "premiumcurrency", premiumCur);
        // The business record's restamt of 600 against the option amount of 1000 scales the
        // premium by 600/1000 = 0.6.
        DynamicObject info = plInfo(bill, "bizrecord", bizRecord(0, 600), "referpremium", 450, "referexrate", 7.2);
        // Each extra field is set on both the bill and the P&L row, unsaved, so an override such
        // as a null forexquote reaches whichever of them the helper reads.
        for (int i = 0; i < more.length; i += 2) {
            bill.set((String) more[i], more[i + 1]);
            info.set((String) more[i], more[i + 1]);
        }
        // The premium variant returns the amount itself; the exchange-rate variant returns a map
        // with floatplamt and spotexrate.
        return byPremium ? calFloatPl_ForexOption_byReferPremium(info, bill, false) : calFloatPl_ForexOption_byExRate(info, bill, false, null);
    }

    @Test
    public void optionFloatPlByReferencePremium() {
        // 450 - 500*600/1000 = 150; sold: -150
        assertEquals(d("150.00"), optionPl(true, "buy", "call", 500, cny));
        eq("-150", optionPl(true, "sell", "call", 500, cny));
        // premium 100 USD * bid 7.18 (CNY/USD held as USD/CNY) = 718 CNY: 450 - 718*0.6 = 19.20
        eq("19.2", optionPl(true, "buy", "call", 100, usd));
        // With no quote source, the premium path gives 0 instead of failing.
        eq("0", optionPl(true, "buy", "call", 500, cny, "forexquote", null));
    }

    @Test
    public void optionFloatPlByExchangeRate() {
        // call: max(7.2-7.0,0)*600 = 120, less premium 50*600/1000 = 30: 90; put: 0-30; sold call: -120+30
        assertEquals(d("90.00"), ((Map<?, ?>) optionPl(false, "buy", "call", 50, cny)).get("floatplamt"));
        // The put has no intrinsic value because the reference of 7.2 is above the strike of 7.0,
        // so only the premium share of 30 remains, as a cost.
        eq("-30", ((Map<?, ?>) optionPl(false, "buy", "put", 50, cny)).get("floatplamt"));
        eq("-90", ((Map<?, ?>) optionPl(false, "sell", "call", 50, cny)).get("floatplamt"));
        // inverted: (1/8-1/10)*600 = 15 USD; P&L in CNY, not the quote's base: *bid 7.18 = 107.70, less 10*0.6 = 101.70
        param("exratedir", "buy_or_sell_price");
        // The pair is reversed against the quote: reference 8 against strike 10, with P&L in CNY
        // and settlement in USD.
        Map<?, ?> r = (Map<?, ?>) optionPl(false, "buy", "call", 10, cny, "pair", "CNY/USD", "referexrate", 8,
                "exchangerate", 10, "plcurrency_s", usd);
        eq("101.7", r.get("floatplamt"));
        eq("7.18", r.get("spotexrate"));
        // Without a quote source, the exchange-rate path returns an empty map rather than a map of
        // zeros.
        assertTrue(((Map<?, ?>) optionPl(false, "buy", "call", 50, cny, "forexquote", null)).isEmpty());
    }

    @Test
    public void forwardRateAgreementFloatPl() {
        // The rates are percentages: contract 4 and reference 5 are divided by 100, and Actual_360
        // turns 90 days into 0.25 of a year.
        DynamicObject fra = saved("tm_forwrateagree", "contractrate", 4, "amount", 1000000, "tradedirect", "buy",
                "basis", "Actual_360", "payrule", "arrears");
        // The cash-flow record links to the agreement through billid; its one entry row supplies
        // the 90-day period.
        DynamicObject cf = record("tm_cashflow", "billid", fra.getPkValue());
        row(cf, "entrys", "cfperioddays", 90);
        TmcDataServiceHelper.save(new DynamicObject[]{cf});
        // An unsaved row carrying only the reference rate; the agreement is passed by its key.
        DynamicObject info = record("tbo_plinfo", "referexrate", 5);
        // (5-4)*1000000/100*(90/360) = 2500
        eq("2500", calFloatPlAmt_ForwRateAgree(info, (Long) fra.getPkValue()));
        // paid in advance, sold: -2500/(5/100*0.25+1) = -2500/1.0125 = -2469.1358024691
        put(fra, "payrule", "advance", "tradedirect", "sell");
        eq("-2469.1358024691", calFloatPlAmt_ForwRateAgree(info, (Long) fra.getPkValue()));
    }

    @Test
    public void historyCopiesHeaderFieldsOnly() {
        DynamicObject info = record("tbo_plinfo", "org", org, "plcurrency", usd, "floatplamt", 200, "referexrate", 7.2,
                "updatedate", date("2024-06-10"), "srcbizbill", 5L, "billstatus", "audit");
        row(info, "entrys", "plamt", 1);
        // Saved with an entry row, so the history's empty entrys shows that entry rows are not
        // carried over.
        TmcDataServiceHelper.save(new DynamicObject[]{info});
        info = TmcDataServiceHelper.loadSingle(info.getPkValue(), "tbo_plinfo");
        // Set after loading, so provision fields are shown to be dropped even when they hold a
        // value.
        info.set("plprovisionamt", 9);
        DynamicObject h = buildPlHistory(info);
        assertEquals(info.getPkValue(), h.get("plbill"));
        // The history always starts in status "save", whatever the source's status was ("audit"
        // here).
        assertEquals("save", h.get("billstatus"));
        assertEquals(usd.getPkValue(), h.getDynamicObject("plcurrency").getPkValue());
        eq("200", h.get("floatplamt"));
        assertEquals(date("2024-06-10"), h.get("updatedate"));
        // left out: id, long fields, provision fields, entries
        assertNull(h.get("id"));
        assertNull(h.get("srcbizbill"));
        assertNull(h.get("plprovisionamt"));
        assertTrue(h.getDynamicObjectCollection("entrys").isEmpty());
    }
}
