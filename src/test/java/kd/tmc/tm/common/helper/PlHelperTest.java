/*
 * Checks PlHelper's P&L calculations for forex forwards, options and swap business bills, using
 * the market and fixtures imported statically from PlInfoCalculateHelperTest. The cases cover
 * reference rates by side and leg, floating P&L and its local-currency value, buy and sell amounts
 * and copying, realised P&L of business bills, option exercise and give-up, swap bill P&L and P&L
 * confirmation. Each test builds fresh stored records through fwd, plInfo and bizBill after setUp
 * rebuilds the market. Most worked numbers rest on the USD/CNY quote of bid 7.18, ask 7.22 and
 * middle 7.20.
 */
package kd.tmc.tm.common.helper;

import static kd.tmc.tbo.common.helper.PlInfoCalculateHelperTest.*;
import static kd.tmc.tm.common.helper.PlHelper.*;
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
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;

public class PlHelperTest extends StoreTestBase {

    @Before
    public void setUp() {
        market();
    }

    /**
     * A stored forward of the given direction and pair, always quoted USD/CNY, with currency USD,
     * sell currency CNY and the shared price rule; only direction and pair vary.
     */
    private static DynamicObject fwd(String dir, String pair) {
        return stored("tm_forex_forward", "org", org, "tradedirect", dir, "pair", pair, "fxquote", "USD/CNY",
                "currency", usd, "sellcurrency", cny, "pricerule", rule);
    }

    /**
     * A stored P&L info dated 2024-06-10 on the shared quote, with P&L currency USD and CNY on the
     * settle side and as local currency. The name/value pairs are set on the returned object after
     * it is stored. An odd count of arguments throws ArrayIndexOutOfBoundsException.
     */
    private static DynamicObject plInfo(Object... nameValues) {
        DynamicObject info = stored("tbo_plinfo", "org", org, "forexquote", fq, "updatedate", date("2024-06-10"),
                "plcurrency", usd, "plcurrency_s", cny, "localcurrency", cny);
        for (int i = 0; i < nameValues.length; i += 2) {
            info.set((String) nameValues[i], nameValues[i + 1]);
        }
        return info;
    }

    /**
     * bizBill() with no arguments gives a bill holding none of the fields the helpers read, which
     * the empty-result cases use.
     */
    private static DynamicObject bizBill(Object... nameValues) {
        return stored("tm_businessbill", nameValues);
    }

    @Test
    public void referenceRateBySideAndLeg() {
        ForexQuoteInfo q = quote("USD/CNY");
        // buy on the quoted pair: spot the ask 7.22, forward leg the bid 7.18; sell or an inverted pair: the reverse
        eq("7.22", getReferExrate("spot", fwd("buy", "USD/CNY"), q));
        eq("7.18", getReferExrate("forw", fwd("buy", "USD/CNY"), q));
        eq("7.18", getReferExrate("spot", fwd("sell", "USD/CNY"), q));
        eq("7.18", getReferExrate("spot", fwd("buy", "CNY/USD"), q));
        eq("7.22", getReferExrate("spot", fwd("sell", "CNY/USD"), q));
    }

    @Test
    public void floatPlBySideLegAndCurrency() {
        // A business record bought at 7.0 with 1000 still open.
        DynamicObject rec = stored("tm_bizrecord", "exrate", 7.0, "restamt", 1000);
        DynamicObject info = plInfo("referexrate", 7.2, "plcurrency", cny);
        // (7.2-7.0)*1000 = 200; spot sell and forward buy flip the sign
        eq("200", calFloatPlAmt("spot", fwd("buy", "USD/CNY"), info, rec));
        eq("-200", calFloatPlAmt("spot", fwd("sell", "USD/CNY"), info, rec));
        eq("-200", calFloatPlAmt("forw", fwd("buy", "USD/CNY"), info, rec));
        eq("200", calFloatPlAmt("forw", fwd("sell", "USD/CNY"), info, rec));
        // P&L in USD, settled in CNY (not the base): 200 / middle 7.20 = 27.7777777778
        eq("27.7777777778", calFloatPlAmt("spot", fwd("buy", "USD/CNY"), plInfo("referexrate", 7.2), rec));
        // inverted: (1/8-1/10)*1000 = 25
        info.set("referexrate", 8);
        rec.set("exrate", 10);
        eq("25", calFloatPlAmt("spot", fwd("buy", "CNY/USD"), info, rec));
    }

    @Test
    public void localCurrencyPl() {
        // The exratedir parameter is set to buy_or_sell_price, and the bid-based figures below are
        // traced under that setting.
        param("exratedir", "buy_or_sell_price");
        DynamicObject info = plInfo();
        // The local fields come back as a map, and setValue writes them onto info so they can be
        // read back.
        Map<String, Object> local = calcLocalInfo_PlInfo(info, fwd("buy", "USD/CNY"), d(100));
        setValue(info, local);
        // USD is the base of USD/CNY: 100 * bid 7.18 = 718
        assertEquals("USD/CNY", info.get("fxquote_local"));
        eq("7.18", info.get("exrate_local"));
        eq("718", info.get("floatpllocalamt"));
        // The issue date differs from the info's update date of 2024-06-10.
        assertEquals(date("2024-06-03 10:00:00"), info.get("issuedate_local"));
        // calFloatPlLocalAmt reads exrate_local and fxquote_local from info, which is why flipping
        // fxquote_local below changes the result from a product to a quotient.
        eq("718", calFloatPlLocalAmt(info, d(100)));
        // held the other way: 100/7.18 = 13.9275766017
        info.set("fxquote_local", "CNY/USD");
        eq("13.9275766017", calFloatPlLocalAmt(info, d(100)));
        // no quote of HKD/CNY: null; P&L in local currency: nothing to do; no price rule: error
        assertNull(calcLocalInfo_PlInfo(plInfo("plcurrency", saved("bd_currency", "number", "HKD")), fwd("buy", "USD/CNY"), d(1)));
        info.set("plcurrency", cny);
        assertTrue(calcLocalInfo_PlInfo(info, fwd("buy", "USD/CNY"), d(1)).isEmpty());
        assertNull(calFloatPlLocalAmt(info, d(1)));
        // A trade without a price rule raises KDBizException, and its message names the trade
        // number.
        try {
            calcLocalInfo_PlInfo(info, record("tm_forex_forward", "billno", "FF-001"), d(1));
            fail();
        } catch (KDBizException e) {
            assertTrue(e.getMessage().contains("交易FF-001未设置定价规则"));
        }
    }

    @Test
    public void buySellAmountsAndCopy() {
        // 1000 bought at 7.0, USD as the buy currency, with USD also as the standard currency at
        // first.
        DynamicObject info = plInfo("bizrestamt", 1000, "exrate", 7.0, "buycurrency", usd, "standardcurrency", usd);
        calcPLBuySellAmount(fwd("buy", "USD/CNY"), info);
        // standard USD, the base: sell 1000*7.0 = 7000
        eq("1000", info.get("buyamount"));
        eq("7000", info.get("sellamount"));
        // standard CNY, bought USD: 1000/7.0 = 142.857143
        info.set("standardcurrency", cny);
        calcPLBuySellAmount(fwd("buy", "USD/CNY"), info);
        eq("142.857143", info.get("buyamount"));
        eq("1000", info.get("sellamount"));
        // The copy target starts with referexrate 7.2 and no org. Afterwards it has info's org and
        // CNY standard currency but keeps 7.2, info having no referexrate set.
        DynamicObject copy = plInfo("referexrate", 7.2, "org", null);
        copyPlInfo(info, copy);
        assertEquals(org.getPkValue(), copy.getDynamicObject("org").getPkValue());
        assertEquals(cny, copy.get("standardcurrency"));
        eq("7.2", copy.get("referexrate"));
    }

    @Test
    public void realisedPlOfABusinessBill() {
        // Bill with bizamt1 of 1000, P&L in USD, base currency CNY and a plamt of 100, which is
        // the figure the base conversion below starts from.
        DynamicObject bill = bizBill("bizamt1", 1000, "plcurrency", usd, "basecurrency", cny, "plamt", 100, "bizdate", date("2024-06-10"));
        DynamicObject trade = fwd("buy", "USD/CNY");
        // Selling on the inverted pair CNY/USD.
        DynamicObject inverted = fwd("sell", "CNY/USD");
        // (7.2-7.0)*1000 = 200; inverted and sold: -(1/8-1/10)*1000 = -25
        eq("200", calAmt_PL(bill, trade, d(7.2), d(7.0)));
        eq("-25", calAmt_PL(bill, inverted, d(8), d(10)));
        // P&L in the bought USD: 200/7.2 = 27.7777777778; inverted: -25*8 = -200
        eq("27.7777777778", calPlAmtWithPlCurrency(bill, trade, d(7.2), d(7.0)));
        eq("-200", calPlAmtWithPlCurrency(bill, inverted, d(8), d(10)));
        // USD is not the sold CNY: 200 / ask 7.22 = 27.7008310249
        eq("27.7008310249", dealPlAmt_PlCurrencyNotSrc(bill, trade, d(200)));
        // base CNY: pair CNY/USD held as USD/CNY, USD its base: 100 * bid 7.18 = 718
        setBaseInfo_PlForBizUpdate(bill, trade);
        eq("7.18", bill.get("baseexrate"));
        eq("718", bill.get("baseplamt"));
        // With P&L in CNY, the sold currency, both calculations return the CNY figure of 200
        // unconverted.
        bill.set("plcurrency", cny);
        eq("200", calPlAmtWithPlCurrency(bill, trade, d(7.2), d(7.0)));
        eq("200", dealPlAmt_PlCurrencyNotSrc(bill, trade, d(200)));
    }

    @Test
    public void optionExerciseAndGiveUp() {
        // A bought option on 100000 with a premium of 500 CNY. The bill exercises 40000, so 40% of
        // the premium counts.
        DynamicObject option = stored("tm_forex_options", "tradedirect", "buy", "amount", 100000, "premium", 500,
                "premiumcurrency", cny, "pricerule", rule);
        DynamicObject bill = bizBill("plcurrency", cny, "settleamount", 1000, "bizamt1", 40000, "bizdate", date("2024-06-10"));
        // bought: premium 500*40000/100000 = 200 is paid: 1000-200 = 800; given up: -200
        Map<String, Object> ex = calPlAmt_Ex_ForexOptionForBusinessBill(option, bill);
        // assertEquals on BigDecimal also compares scale, so plamt must come back with exactly two
        // decimal places.
        assertEquals(new BigDecimal("800.00"), ex.get("plamt"));
        // With the premium in CNY, the P&L currency, the premium quote field is empty.
        assertEquals("", ex.get("premium_pl_fq"));
        eq("-200", calPlAmt_GiveUp_ForexOptionForBusinessBill(option, bill).get("plamt"));
        // premium 10 USD; CNY/USD held as USD/CNY: 10 * bid 7.18 = 71.8, *0.4 = 28.72; sold and given up: +28.72
        option.set("premium", 10);
        option.set("premiumcurrency", usd);
        ex = calPlAmt_Ex_ForexOptionForBusinessBill(option, bill);
        eq("971.28", ex.get("plamt"));
        assertEquals("USD/CNY", ex.get("premium_pl_fq"));
        eq("71.8", ex.get("premium_pl"));
        option.set("tradedirect", "sell");
        eq("28.72", calPlAmt_GiveUp_ForexOptionForBusinessBill(option, bill).get("plamt"));
        // A bill without amounts gives an empty map on give-up.
        assertTrue(calPlAmt_GiveUp_ForexOptionForBusinessBill(option, bizBill()).isEmpty());
    }

    @Test
    public void swapBusinessBillPl() {
        // With both cash-flow ids set, the result is the settleamount. With only the pay side it
        // is minus bizamt1, with only the receive side it is bizamt2, and with neither it is 0.
        assertEquals(d(30), calPlAmt_Rate_RateSwapForBusinessBill(bizBill("cashflow_pay", 1L, "cashflow_rec", 2L, "settleamount", 30)));
        eq("-100", calPlAmt_Rate_RateSwapForBusinessBill(bizBill("cashflow_pay", 1L, "bizamt1", 100)));
        eq("792", calPlAmt_Rate_RateSwapForBusinessBill(bizBill("cashflow_rec", 2L, "bizamt2", 792)));
        eq("0", calPlAmt_Rate_RateSwapForBusinessBill(bizBill()));
        // The swap pays USD, which makes USD the pay currency in the currency cases below.
        DynamicObject swap = saved("tm_rateswap", "currency", usd);
        Object[] net = {"tradebill", swap, "cashflow_pay", 1L, "cashflow_rec", 2L, "bizamt1", 100, "bizamt2", 792,
                "fxquotetype", "USD/CNY", "execexrate", 7.2};
        DynamicObject bill = bizBill(net);
        // P&L in the paid USD, the base: 792/7.2 - 100 = 10; in CNY: 792 - 100*7.2 = 72
        bill.set("plcurrency", usd);
        eq("10", calPlAmt_Currency_RateSwapForBusinessBill(bill));
        bill.set("plcurrency", cny);
        eq("72", calPlAmt_Currency_RateSwapForBusinessBill(bill));
        // paying USD only, or receiving CNY only: as they stand
        eq("-100", calPlAmt_Currency_RateSwapForBusinessBill(bizBill("tradebill", swap, "cashflow_pay", 1L, "bizamt1", 100, "plcurrency", usd)));
        eq("792", calPlAmt_Currency_RateSwapForBusinessBill(bizBill("tradebill", swap, "cashflow_rec", 2L, "bizamt2", 792, "plcurrency", cny)));
        // The same net bill without a plcurrency gives 0.
        eq("0", calPlAmt_Currency_RateSwapForBusinessBill(bizBill(net)));
    }

    @Test
    public void plConfirmation() {
        // An audited bill qualifies. A settle_done bill already confirmed does not, and neither
        // does a saved bill.
        assertTrue(isEnableCommonForPlConfirm(bizBill("billstatus", "audit")));
        assertFalse(isEnableCommonForPlConfirm(bizBill("billstatus", "settle_done", "isplconfirm", true)));
        assertFalse(isEnableCommonForPlConfirm(bizBill("billstatus", "save")));
        DynamicObject bill = bizBill("plamt", 100, "plcurrency", usd, "basecurrency", cny, "baseplamt", 720);
        // P&L info with two rows: one points at the bill, the other at bill id 9 with plamt 7 and
        // local amount 50. It is saved so the lookup by bill id can find it.
        DynamicObject info = record("tbo_plinfo");
        row(info, "entrys", "bizbillid", bill.getPkValue());
        row(info, "entrys", "bizbillid", 9L, "plamt", 7, "pllocalamt", 50);
        TmcDataServiceHelper.save(new DynamicObject[]{info});
        // the bill's row takes plamt 100 and base 720: sums 100+7 = 107 and 720+50 = 770; in base currency: 100+50 = 150
        DynamicObject pl = getPlInfoForPlConfirm(bill);
        eq("100", pl.getDynamicObjectCollection("entrys").get(0).get("plamt"));
        eq("107", pl.get("plamt_sum"));
        eq("770", pl.get("pllocalamt_sum"));
        bill.set("plcurrency", cny);
        eq("150", getPlInfoForPlConfirm(bill).get("pllocalamt_sum"));
        // no P&L for spot-to-spot swaps, nor for the near leg of spot-to-forward ones
        long s2s = (Long) saved("tm_forex_swaps", "swaptype", "SpotToSpot").getPkValue();
        long s2f = (Long) saved("tm_forex_swaps", "swaptype", "SpotToFwd").getPkValue();
        assertFalse(isNeedPl_ForexSwapExpireDey(s2s, "expiredey_f"));
        assertFalse(isNeedPl_ForexSwapExpireDey(s2f, "expiredey_n"));
        assertTrue(isNeedPl_ForexSwapExpireDey(s2f, "expiredey_f"));
    }
}
