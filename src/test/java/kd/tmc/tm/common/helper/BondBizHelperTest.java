/*
 * Tests the bond helpers on bonds built by CashFlowHelperTest.bond: ex-dividend dates under each
 * accrual method, accrued interest around the ex-dividend date, theoretical dirty and clean prices
 * from stored cash flows, and a forward price with a funding rate taken from a discount curve.
 * Holidays are passed to the bond builder as date text. Cash flows are saved through flow and cf
 * from the same test class and read back with CashFlowHelper.queryCashFlow. same compares figures
 * by value, so scale does not matter.
 */
package kd.tmc.tm.common.helper;

import static kd.tmc.tm.common.helper.CashFlowHelperTest.bond;
import static kd.tmc.tm.common.helper.CashFlowHelperTest.flow;
import static kd.tmc.tm.common.helper.CashFlowHelperTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.TcDateUtils;

public class BondBizHelperTest extends StoreTestBase {

    /**
     * Prices are expressed per 100 of this face amount, so a flow total of 1017000 gives 1017000 /
     * 1000000 * 100 = 101.7.
     */
    private static final BigDecimal FACE = new BigDecimal(1000000);

    // C6
    @Test
    public void exDividendTest() {
        // Aus.Domestic: 7 days before the coupon of 2021-07-15, so from 2021-07-08 on
        DynamicObject b = bond("accrualexdivmethod", "AusDomestic");
        assertEquals(date("2021-07-08"), BondIssueBizHelper.getAccrualExDivDate(b, date("2021-07-15")));
        // The ex-dividend day itself already counts as on or after it, unlike with isAfter below.
        assertFalse(BondBizHelper.isEqualsOrAfterExdivdate(b, date("2021-07-07"), date("2021-07-15")));
        assertTrue(BondBizHelper.isEqualsOrAfterExdivdate(b, date("2021-07-08"), date("2021-07-15")));
        assertTrue(BondBizHelper.isEqualsOrAfterExdivdate(b, date("2021-07-09"), date("2021-07-15")));
        assertTrue(BondBizHelper.isAfter(b, date("2021-07-09"), date("2021-07-15")));
        assertFalse(BondBizHelper.isAfter(b, date("2021-07-07"), date("2021-07-15")));
        // a coupon date is never after, nor is any date without an ex-dividend method
        assertFalse(BondBizHelper.isAfter(b, date("2021-07-15"), date("2021-07-15")));
        assertFalse(BondBizHelper.isEqualsOrAfterExdivdate(bond(), date("2021-07-14"), date("2021-07-15")));
    }

    @Test
    public void exDividendDateOfEachMethod() {
        // coupon Thu 2021-07-15; 5 working days back past the holiday Tue 07-13: 14, 12, 9, 8, 7
        String[][] cases = {
            {"None", "0", "", "2021-07-15", null},
            {"CouponMonthFirstDay", "0", "", "2021-07-15", "2021-07-01"},
            {"LastMonthEndDay", "0", "", "2021-07-15", "2021-06-30"},
            {"LastMonth", "0", "", "2021-07-15", "2021-06-15"},
            {"AusDomestic", "0", "", "2021-07-15", "2021-07-08"},
            {"Bund", "0", "", "2021-07-15", "2021-07-01"},
            {"Bund", "0", "", "2021-07-20", "2021-07-15"},
            {"CouponMonth", "10", "", "2021-07-15", "2021-07-10"},
            {"CouponMonth", "20", "", "2021-07-15", "2021-07-15"},
            {"BeforeDay", "5", "workday", "2021-07-15", "2021-07-07"},
            {"BeforeDay", "5", "natural", "2021-07-15", "2021-07-10"},
            {"Gilt", "0", "", "2021-07-15", "2021-06-08"},
            {"IrishGilt", "0", "", "2021-07-15", "2021-06-24"},
        };
        for (String[] c : cases) {
            // Every case shares the holiday 2021-07-13, which only the workday count has to skip;
            // exdivdays and daystype matter only for the methods that read them.
            DynamicObject b = bond("accrualexdivmethod", c[0], "exdivdays", Integer.valueOf(c[1]), "daystype", c[2],
                    "holiday", "2021-07-13");
            // A null result marks a method with no ex-dividend date, like None.
            Date d = BondIssueBizHelper.getAccrualExDivDate(b, date(c[3]));
            // The date is formatted so that a null result compares as null and a failure names the
            // method, the day count and the day type.
            assertEquals(c[0] + " " + c[1] + " " + c[2], c[4], d == null ? null : TcDateUtils.formatString(d, "yyyy-MM-dd"));
        }
    }

    // C7
    @Test
    public void accruedInterest() {
        // ex-dividend 18 calendar days before the coupon of 2021-07-15: 2021-06-27; coupon amount 50, half-yearly (x2)
        DynamicObject b = bond("accrualexdivmethod", "BeforeDay", "exdivdays", 18, "daystype", "natural");
        // before: 2021-01-15..06-26 = 162 days, 50 * 162/360 * 2 = 45, paid by the buyer
        same("-45", accrual(b, "buy", "2021-06-26"));
        // The seller receives the same 45, so the sign flips.
        same("45", accrual(b, "sell", "2021-06-26"));
        // on: 06-27..07-15 = 18 days, 50 * 18/360 * 2 = 5, paid back to the buyer
        same("5", accrual(b, "buy", "2021-06-27"));
        // The seller's side again has the opposite sign.
        same("-5", accrual(b, "sell", "2021-06-27"));
        // after: 07-06..07-15 = 9 days, 50 * 9/360 * 2 = 2.5
        same("2.5", BondBizHelper.getAccrual_Theory_FixAndFloat(b, "buy", date("2021-07-06"),
                date("2021-01-15"), date("2021-07-15"), new BigDecimal(50)));
        // On the coupon date itself nothing accrues.
        same("0", accrual(b, "buy", "2021-07-15"));
        // A null direction gives 0 instead of a signed amount.
        same("0", accrual(b, null, "2021-06-26"));
        // Null dates and a null coupon give 0 rather than an exception.
        same("0", BondBizHelper.getAccrual_FixAndFloat(b, "buy", null, null, null, null));
        // Zero-coupon bonds accrue nothing in either the actual or the theoretical variant.
        same("0", BondBizHelper.getAccrual_Zero().add(BondBizHelper.getAccrual_Theory_Zero()));
    }

    @Test
    public void accrualFromTheAdjustedLastCouponWhenTheDateIsTheLastPaydate() {
        // 2021-01-15 and the 6 working days before it are holidays: the coupon moves back to Wed 2021-01-06;
        // from 01-06 to 01-15 = 9 days, 50 * 9/360 * 2 = 2.5, paid by the buyer
        DynamicObject b = bond("adjustmethod", "backward",
                "holiday", "2021-01-07 2021-01-08 2021-01-11 2021-01-12 2021-01-13 2021-01-14 2021-01-15");
        // Only adjustmethod and the holidays differ from the default bond; the date passed equals
        // the unadjusted coupon date.
        same("-2.5", BondBizHelper.getAccrual_FixAndFloat(b, "buy", date("2021-01-15"), date("2021-01-15"),
                date("2021-07-15"), new BigDecimal(50)));
    }

    private static BigDecimal accrual(DynamicObject b, String dir, String day) {
        // Every accrual case shares the coupon period 2021-01-15 to 2021-07-15 and the coupon
        // amount of 50.
        return BondBizHelper.getAccrual_FixAndFloat(b, dir, date(day), date("2021-01-15"), date("2021-07-15"), new BigDecimal(50));
    }

    /** Flows of bill 5 with their present values, read back as a plugin reads them. */
    private static DynamicObjectCollection flows() {
        flow(5, "capital", "2020-01-15", "cfpv", -1000000);
        // Saved through cf rather than flow so that the flow also carries cfuserate 3.
        CashFlowHelperTest.cf(v("billid", 5L, "cftype", "fixedrate", "cfpaydate", "2020-07-15", "cfpv", 14000), v("cfuserate", 3));
        flow(5, "fixedrate", "2021-01-15", "cfpv", 13000);
        flow(5, "capital", "2021-01-15", "cfpv", 990000);
        // Read back by bill id 5, so the prices are computed from stored flows.
        return CashFlowHelper.queryCashFlow(5L);
    }

    // C8
    @Test
    public void theoreticalPrices() {
        DynamicObjectCollection cfs = flows();
        // flows after 2020-05-01: 14000 + 13000 + 990000 = 1017000 per 1000000 -> 101.7; sold -> -101.7;
        // on or after ex-dividend the coming coupon 14000 is left out -> 100.3
        same("101.7", BondBizHelper.getDP_Theory_FixAndFloat(bond(), "buy", false, date("2020-05-01"), FACE, cfs));
        same("-101.7", BondBizHelper.getDP_Theory_FixAndFloat(bond(), "sell", false, date("2020-05-01"), FACE, cfs));
        same("100.3", BondBizHelper.getDP_Theory_FixAndFloat(bond(), "buy", true, date("2020-05-01"), FACE, cfs));
        // A null valuation date gives 0.
        same("0", BondBizHelper.getDP_Theory_FixAndFloat(bond(), "buy", true, null, FACE, cfs));
        // accrued 20000 per 1000000 = 2: clean = 101.7 - 2 for the buyer (accrual -20000) and the seller (+20000)
        same("99.7", BondBizHelper.getCP_FixAndFloat("buy", FACE, new BigDecimal("101.7"), new BigDecimal(-20000)));
        same("99.7", BondBizHelper.getCP_Theory_FixAndFloat("sell", FACE, new BigDecimal("101.7"), new BigDecimal(20000)));
        // getDPByCP undoes getCP: 99.7 plus the 2 of accrual gives 101.7 for either side, because
        // the accrual's sign follows the side.
        same("101.7", BondBizHelper.getDPByCP_Theory_FixAndFloat("buy", FACE, new BigDecimal("99.7"), new BigDecimal(-20000)));
        same("101.7", BondBizHelper.getDPByCP_Theory_FixAndFloat("sell", FACE, new BigDecimal("99.7"), new BigDecimal(20000)));
        // zero coupon: 100 * discount factor 0.97
        same("97", BondBizHelper.getDP_Theory_Zero(new BigDecimal("0.97")));
        same("97", BondBizHelper.getCP_Theory_Zero(new BigDecimal("0.97")));
        same("0", BondBizHelper.getDP_Theory_Zero(null).add(BondBizHelper.getCP_Theory_Zero(null)));
    }

    // C9
    @Test
    public void forwardPrice() {
        DynamicObject market = saved("md_market", "number", "CIBM");
        // The curve is tied to the bond through the market key; getFundRate reads its points by
        // day count from the reference date.
        DynamicObject curve = record("md_yieldcurve", "market", market.getPkValue(), "yieldtype", "disc",
                "referdate", date("2020-01-01"));
        row(curve, "points", "days", 30, "rate", new BigDecimal("2.0"));
        row(curve, "points", "days", 180, "rate", new BigDecimal("3.0"));
        TmcDataServiceHelper.save(new DynamicObject[]{curve});
        // A bare price rule; only its id is passed to getFundRate.
        DynamicObject rule = saved("md_pricerule", "number", "P1");
        DynamicObject b = bond("market", market.getPkValue(), "accrualbasis", "Actual_365");
        // 2020-01-01 -> 2020-04-15 = 105 days: 2.0 + (3.0 - 2.0) * 75/150 = 2.5% -> 0.025
        BigDecimal rate = BondBizHelper.getFundRate(b, date("2020-01-01"), rule.getLong("id"), date("2020-04-15"));
        same("0.025", rate);

        // 2020-01-01 -> 2024-01-01 = 1461 days, T = 4; only the accrued flow paid in between counts:
        // 2 * 1.025^(365/365) = 2.05; (99.7 + 0.3) * (1 + 0.025 * 4) - 2.05 = 107.95; clean 107.95 - 0.3 = 107.65
        flow(6, "accrued", "2019-12-01", "cfpayamount", 1);
        flow(6, "accrued", "2023-01-01", "cfpayamount", 2);
        flow(6, "fixedrate", "2023-01-01", "cfpayamount", 5);
        flow(6, "accrued", "2024-06-01", "cfpayamount", 3);
        BigDecimal fdp = BondBizHelper.calFDP(b, date("2020-01-01"), date("2024-01-01"), CashFlowHelper.queryCashFlow(6L),
                new BigDecimal("0.3"), new BigDecimal("99.7"), rate);
        same("107.95", fdp);
        // calFCP takes off the same 0.3 of accrual that calFDP added to the clean price of 99.7.
        same("107.65", BondBizHelper.calFCP(fdp, new BigDecimal("0.3")));
    }
}
