/*
 * Checks the foreign-exchange cash-flow and currency helpers against the market that
 * BusinessBillHelperTest builds. The cases cover market rates by trade side, the payoffs of
 * non-deliverable forwards and options, reverse-pair arithmetic, the exchanged-currency lookup,
 * the default P&L currency and the filling of buy and sell sides. Each test builds trades or bills
 * through the shared trade and bill factories, calls a static helper and compares the result with
 * an amount traced by hand in the comment above it. setUp has to run first: it builds the market
 * and the second, inverted price source that several cases switch to through the pricerule field.
 */
package kd.tmc.tm.common.helper;

import static kd.tmc.fbp.common.enums.ProductTypeEnum.FOREXFORWARD;
import static kd.tmc.fbp.common.enums.ProductTypeEnum.FOREXOPTION;
import static kd.tmc.fbp.common.enums.ProductTypeEnum.FOREXSPOT;
import static kd.tmc.fbp.common.enums.ProductTypeEnum.FOREXSWAPS;
import static kd.tmc.tm.common.helper.BusinessBillHelperTest.bill;
import static kd.tmc.tm.common.helper.BusinessBillHelperTest.market;
import static kd.tmc.tm.common.helper.BusinessBillHelperTest.rule;
import static kd.tmc.tm.common.helper.BusinessBillHelperTest.trade;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.ModelAgent;

/** Market as in BusinessBillHelperTest; a second source holds CNY/USD bid 0.125 ask 0.16 (USD/CNY 8 and 6.25). */
public class ForexCashFlowHelperTest extends StoreTestBase {

    /**
     * These are copied from BusinessBillHelperTest after market() has built them, and the inverted
     * source is created anew in each setUp.
     */
    private DynamicObject usd, cny, inverted;

    @Before
    public void setUp() {
        // This is called before usd and cny are copied, so the copies are taken from the market
        // just built.
        market();
        usd = BusinessBillHelperTest.usd;
        cny = BusinessBillHelperTest.cny;
        // This source quotes CNY/USD at bid 0.125 and ask 0.16. Its reciprocals, 8 and 6.25, are
        // the USD/CNY figures the inverted cases expect, so the bid turns into the higher rate.
        inverted = rule("CNY/USD", 0.125, 0.16, 0.125, 0.16);
    }

    /**
     * The notional for every payoff case, so a rate difference of 0.36 becomes 360.
     */
    private static final BigDecimal P = new BigDecimal(1000);

    /**
     * The value is built from its string form, so a double literal such as 7.36 gives exactly 7.36
     * rather than its binary expansion.
     */
    private static BigDecimal n(Object v) {
        return new BigDecimal(v.toString());
    }

    @Test // B6
    public void marketRateOfATradeOrSwapLegIsTakenOnTheTradesSide() {
        // 03-05 is day 4: bid 7.14, ask 7.24
        Object[][] cases = { // direction, source, queryExRate, swap near, swap far
                {"buy", null, "7.24", "7.24", "7.14"}, {"sell", null, "7.14", "7.14", "7.24"},
                {"buy", inverted, "8", "8", "6.25"}, {"sell", inverted, "6.25", "6.25", "8"}};
        // In each row, the forward and the swap's near leg follow the trade side: a buy takes ask
        // 7.24, or 8 from the inverted source. The far leg takes the other side.
        for (Object[] c : cases) {
            // A null source in the table stands for the default rule held by
            // BusinessBillHelperTest.
            Object rule = c[1] == null ? BusinessBillHelperTest.rule : c[1];
            DynamicObject fwd = trade(FOREXFORWARD, "tradedirect", c[0], "pricerule", rule);
            DynamicObject swap = trade(FOREXSWAPS, "tradedirect", c[0], "pricerule", rule);
            same(c[2], ForexCashFlowHelper.queryExRate(fwd, date("2024-03-05")));
            same(c[3], ForexCashFlowHelper.queryExRate_forexSwap(swap, date("2024-03-05"), true));
            same(c[4], ForexCashFlowHelper.queryExRate_forexSwap(swap, date("2024-03-05"), false));
        }
    }

    @Test // B7
    public void nonDeliverableForwardPaysTheRateDifferenceInTheSettlementCurrency() {
        // settled in USD: (7.36 - 7.00) * 1000 = 360 CNY / spot ask 7.20 = 50; in CNY 360; sold -50
        DynamicObject t = trade(FOREXFORWARD, "deliveryway", "non-deliverable", "settlecurrency", usd);
        same("50", ForexCashFlowHelper.calcPayAmount_fwd(t, P, n(7), n(7.36)));
        t.set("settlecurrency", cny);
        same("360", ForexCashFlowHelper.calcPayAmount_fwd(t, P, n(7), n(7.36)));
        // A settlement currency that is on neither side of the pair gives 0.
        t.set("settlecurrency", saved("bd_currency", "number", "EUR"));
        same("0", ForexCashFlowHelper.calcPayAmount_fwd(t, P, n(7), n(7.36)));
        // The trade is now deliverable with EUR still set, and the result stays 0.
        t.set("deliveryway", "deliverable");
        same("0", ForexCashFlowHelper.calcPayAmount_fwd(t, P, n(7), n(7.36)));
        // calcBuyPayAmount_fwd still gives 50 in the bought USD, with a minus sign for the sale,
        // even though the trade is now deliverable and settled in EUR.
        t.set("tradedirect", "sell");
        same("-50", ForexCashFlowHelper.calcBuyPayAmount_fwd(t, P, n(7), n(7.36)));
    }

    @Test
    public void reversePairUsesReciprocalsAndAnInvertedSpot() {
        // pair CNY/USD, quote USD/CNY: (1/8 - 1/6.25) * 1000 = -35; buy currency * spot bid 7.10 = -248.5
        DynamicObject t = trade(FOREXFORWARD, "pair", "CNY/USD", "deliveryway", "non-deliverable");
        same("-35", ForexCashFlowHelper.calcSellPayAmount_fwd(t, P, n(6.25), n(8)));
        same("-248.5", ForexCashFlowHelper.calcBuyPayAmount_fwd(t, P, n(6.25), n(8)));
        // spot held CNY/USD: bid 1 / 0.125 = 8 -> -280; same pair: 360 / (1 / ask 0.16 = 6.25) = 57.6
        t = trade(FOREXFORWARD, "pair", "CNY/USD", "pricerule", inverted);
        same("-280", ForexCashFlowHelper.calcBuyPayAmount_fwd(t, P, n(6.25), n(8)));
        t.set("pair", "USD/CNY");
        same("57.6", ForexCashFlowHelper.calcBuyPayAmount_fwd(t, P, n(7), n(7.36)));
    }

    @Test // B8
    public void optionPaysItsIntrinsicValueAtTheMarketRate() {
        // bought call, market ask 7.24 on the settle date 03-05: (7.24 - 7.00) * 1000 = 240 CNY; in USD / ask 7.20
        DynamicObject t = trade(FOREXOPTION, "adjustsettledate", date("2024-03-05"), "settlecurrency", cny);
        // A bought call on the settle date reads the ask.
        same("7.24", ForexCashFlowHelper.getMarketRate(t));
        same("240", ForexCashFlowHelper.calPayAmt_ForexOption(t, P));
        t.set("settlecurrency", usd);
        // Settled in USD, the 240 CNY is divided by the spot ask 7.20, giving 33.333333 to six
        // decimal places.
        same("33.333333", ForexCashFlowHelper.calPayAmt_ForexOption(t, P));
        t.set("tradetype", "put");
        // A bought put reads the bid instead.
        same("7.14", ForexCashFlowHelper.getMarketRate(t));
        // A put struck at 7.00, with the market rate passed in as 7.24, pays nothing, so the
        // payoff floors at 0.
        same("0", ForexCashFlowHelper.calPayAmt_ForexOption(t, P, n(7.24)));
        // held CNY/USD: bought call bid -> 8, bought put ask -> 6.25
        t = trade(FOREXOPTION, "adjustsettledate", date("2024-03-05"), "pricerule", inverted);
        same("8", ForexCashFlowHelper.getMarketRate(t));
        t.set("tradetype", "put");
        same("6.25", ForexCashFlowHelper.getMarketRate(t));
        // pair CNY/USD, sold call: max(1/6.25 - 1/8, 0) * 1000 * -1 = -35, settled in CNY as it is
        t = trade(FOREXOPTION, "pair", "CNY/USD", "tradedirect", "sell", "exchangerate", 8, "settlecurrency", cny);
        same("-35", ForexCashFlowHelper.calPayAmt_ForexOption(t, P, n(6.25)));
    }

    @Test
    public void optionSidesAndPayoffFloors() {
        // Direction and option type are checked together. A sold put counts as call-and-buy or
        // put-and-sell, and a bought put counts as call-and-sell or put-and-buy. An unknown
        // direction such as "x" gives false.
        assertEquals(true, ForexOptionsHelper.callAndBuyORPutAndsell("sell", "put"));
        assertEquals(false, ForexOptionsHelper.callAndBuyORPutAndsell("sell", "call"));
        assertEquals(true, ForexOptionsHelper.callAndSellORPutAndBuy("buy", "put"));
        assertEquals(false, ForexOptionsHelper.callAndSellORPutAndBuy("x", "call"));
        // The unsaved option record is wrapped so that the amount helpers read its tradedirect of
        // sell, which makes the forward-direction payoff negative.
        ModelAgent sold = new ModelAgent(record("tm_forex_options", "tradedirect", "sell"));
        // (7.3 - 7.1) * 100000 * -1 = -20000; max(1/0 -> 0 - 1/8, 0) = 0
        same("-20000", ForexOptionsHelper.calAmountForwardDirection(n(7.3), n(7.1), n(100000), sold));
        same("0", ForexOptionsHelper.calAmountReverseDirection(BigDecimal.ZERO, n(8), P, sold));
    }

    @Test // B9
    public void forexCurrencyHelpers() {
        DynamicObject org = saved("bos_org");
        // The exchanged-currency record is enabled for org and holds USD and CNY as rows; it is
        // saved once both rows are added.
        DynamicObject ex = record("tbd_excurrency", "org", org, "enable", true);
        row(ex, "excurrency", "fbasedataid", usd);
        row(ex, "excurrency", "fbasedataid", cny);
        TmcDataServiceHelper.save(new DynamicObject[]{ex});
        // A disabled record on a different org, which must not show up in the lookup for the first
        // org.
        saved("tbd_excurrency", "org", saved("bos_org"), "enable", false);
        assertEquals(new HashSet<>(Arrays.asList(usd.getPkValue(), cny.getPkValue())), ForexHelper.getExCurrency(org.getLong("id")));
        // An org id with no record gives null, not an empty set.
        assertNull(ForexHelper.getExCurrency(org.getLong("id") + 1));
        // 100 at 2 on " USD/CNY ": to USD * 2, to CNY / 2
        same("200", ForexHelper.exchangeAmount(usd, n(100), " USD/CNY ", n(2)));
        same("50", ForexHelper.exchangeAmount(cny, n(100), "USD/CNY", n(2)));
        // A null rate leaves the amount unchanged.
        same("100", ForexHelper.exchangeAmount(cny, n(100), "USD/CNY", null));
    }

    @Test
    public void defaultPlCurrencyBySettlementOperationAndProduct() {
        DynamicObject ndf = trade(FOREXFORWARD, "deliveryway", "non-deliverable", "settlecurrency", usd);
        DynamicObject fwd = trade(FOREXFORWARD), spot = trade(FOREXSPOT), opt = trade(FOREXOPTION);
        DynamicObject swap = trade(FOREXSWAPS, "deliveryway", "non-deliverable", "settlecurrency", usd);
        // Each row holds a trade, a bill operation, a rate calculation method and the expected P&L
        // currency, or null for none. Non-deliverable trades take their USD settlement currency.
        // Deliverable forward expiry, spot flat and option exercise take CNY. Spot expiry, give-up
        // and a deferral by SrcPlusSwapPips take none.
        Object[][] cases = {{ndf, "expiredey", null, usd}, {fwd, "expiredey", null, cny}, {spot, "expiredey", null, null},
                {spot, "flat", null, cny}, {swap, "bdelivery_n", null, usd}, {ndf, "defer", "RatePlusFwdPips", usd},
                {fwd, "defer", "SrcPlusSwapPips", null}, {opt, "exercise", null, cny}, {fwd, "giveup", null, null}};
        for (Object[] c : cases) {
            DynamicObject t = (DynamicObject) c[0];
            // The bill carries the trade's protecttype along with the operation and exratecalmtd
            // under test.
            DynamicObject b = bill(t, (String) c[1], "exratecalmtd", c[2], "protecttype", t.getLong("protecttype"));
            DynamicObject pl = ForexHelper.getDefaultPlCurrency(b);
            // The failure message names the operation and method, so a failing row can be found.
            assertEquals(c[1] + " " + c[2], c[3] == null ? null : ((DynamicObject) c[3]).getPkValue(), pl == null ? null : pl.getPkValue());
        }
    }

    @Test
    public void buyAndSellSidesOfATrade() {
        DynamicObject t = trade(FOREXFORWARD, "tradedirect", "sell", "sellamount", 7000);
        // For a sold forward, the sell currency becomes USD and buy_amount takes the sellamount of
        // 7000.
        ForexHelper.setBuyAmtAndSellAmtInfo(t);
        assertEquals(usd.getPkValue(), t.getDynamicObject("sell_currency").getPkValue());
        same("7000", t.get("buy_amount"));
        // A swap fills both legs: the near leg buys USD, and the far leg buys CNY for 7100 and
        // sells USD.
        t = trade(FOREXSWAPS, "sellamount", 7000, "sellamount_far", 7100, "buyamount_far", 1000);
        ForexHelper.setBuyAmtAndSellAmtInfo(t);
        assertEquals(usd.getPkValue(), t.getDynamicObject("buy_currency").getPkValue());
        assertEquals(cny.getPkValue(), t.getDynamicObject("far_buy_currency").getPkValue());
        same("7100", t.get("far_buy_amount"));
        assertEquals(usd.getPkValue(), t.getDynamicObject("far_sell_currency").getPkValue());
        // A bought put buys CNY.
        t = trade(FOREXOPTION, "tradetype", "put");
        ForexHelper.setBuyAmtAndSellAmtInfo(t);
        assertEquals(cny.getPkValue(), t.getDynamicObject("buy_currency").getPkValue());
        // With no trade direction, the buy currency stays null.
        t = trade(FOREXSPOT, "tradedirect", null);
        ForexHelper.setBuyAmtAndSellAmtInfo(t);
        assertNull(t.get("buy_currency"));
    }
}
