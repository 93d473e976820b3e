/*
 * Prices bonds from a bond-issue record and its cash-flow entries. It covers accrued interest,
 * theoretical dirty and clean prices per 100 of face value, and forward dirty and clean prices.
 * Ex-dividend logic runs through isEqualsOrAfterExdivdate, which takes the ex-dividend date of a
 * coupon date from BondIssueBizHelper. Accrual uses it to pick which side of the coupon period to
 * count, and the isAfter flag of getDP_Theory_FixAndFloat makes sumPV drop the first remaining
 * cash flow. Clean and dirty prices convert into each other with the same direction sign. calFDP
 * adds forward carry at a fund rate, less the future value of coupons paid before settlement.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.common.bean.tc.PriceRuleInfo;
import kd.tmc.fbp.common.bean.tc.YieldCurveInfo;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.PayFrequeEnum;
import kd.tmc.fbp.common.enums.ReturnValTypeEnum;
import kd.tmc.fbp.common.enums.YieldTypeEnum;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.helper.service.MarketDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;
import kd.tmc.tm.common.enums.AccrualExDivMethodEnum;
import kd.tmc.tm.common.enums.CashFlowTypeEnum;

public class BondBizHelper {
    private final static Log logger = LogFactory.getLog(BondBizHelper.class);


    /**
     * Returns true only when basedate is not a coupon pay date and lies on or after the
     * ex-dividend date of nextPaydateAfterBasedate.
     */
    public static boolean isAfter(DynamicObject bondIssue, Date basedate, Date nextPaydateAfterBasedate) {
        // 是票面利率日 => false
        if (!(CashFlowHelper.isCouponPaydate(bondIssue, basedate))) {
            /** 非票面利率日：
                  在除息日或除息日之后 => 返回 true
                  在除息日之前 => 返回 false
             */
            return isEqualsOrAfterExdivdate(bondIssue, basedate, nextPaydateAfterBasedate);
        }

        //不满足上面的条件（是票面利率日），直接返回 false
        return false;

    }



    /**
     * 获取债券使用的交易日历
     *
     * @param bondIssue
     * @return
     */
    private static DynamicObject[] getWorkCalendar(DynamicObject bondIssue) {

        // Returns null, not an empty array, when the issue has no calendars; otherwise toArray
        // fills a new array with the collection's rows.
        DynamicObjectCollection calendars = bondIssue.getDynamicObjectCollection("calendars");
        if (EmptyUtil.isEmpty(calendars)) {
            return null;
        }
        DynamicObject[] workCalendar = new DynamicObject[]{};
        workCalendar = calendars.toArray(workCalendar);

        return workCalendar;
    }

    /**
     * 判断日期是否在除息日之后或相等
     *
     * @param bondIssue
     * @param comparedate 需要判断的日期
     * @param coupondate  票面利率日
     * @return
     */
    public static boolean isEqualsOrAfterExdivdate(DynamicObject bondIssue, Date comparedate, Date coupondate) {
        boolean isAfter = false;
        String exdiv = (String) bondIssue.get("accrualexdivmethod");
        // Enum valueOf throws IllegalArgumentException for a string that names no
        // AccrualExDivMethodEnum constant, and NullPointerException for null.
        AccrualExDivMethodEnum exdivEnum = AccrualExDivMethodEnum.valueOf(exdiv);
        if (exdivEnum == AccrualExDivMethodEnum.None) {
            isAfter = false;    //不设置除息方式时不存在除息日
        } else {
            //比较日期不早于票面利率日对应的除息日即视为在除息日之后
            Date exdivdate = BondIssueBizHelper.getAccrualExDivDate(bondIssue, coupondate);
            // Equality counts as after: only a comparedate strictly before the ex-dividend date
            // gives false.
            if (comparedate.before(exdivdate)) {
                isAfter = false;
            } else {
                isAfter = true;
            }
        }
        return isAfter;
    }

    /**
     * 计算应计利息【带息债（固定+浮动）】
     * 上一付息日：调用 lastPaydate 传入值
     * 下一付息日：调用 nextPaydate 传入值
     *
     * @param bondIssue
     * @param tradedirect
     * @param date
     * @param lastPaydate
     * @param nextPaydate
     * @param nextPayAmount
     * @return
     */
    public static BigDecimal getAccrual_FixAndFloat(DynamicObject bondIssue, String tradedirect, Date date, Date lastPaydate, Date nextPaydate, BigDecimal nextPayAmount) {
        // An empty date returns zero before any bond field is read.
        if (EmptyUtil.isEmpty(date)) return BigDecimal.ZERO;
        BigDecimal accrual = BigDecimal.ZERO;
        // On a coupon pay date accrual stays zero, and the frequency multiplication at the end
        // keeps it zero.
        if (!CashFlowHelper.isCouponPaydate(bondIssue, date)) {
            //非付息日
            if (EmptyUtil.isEmpty(tradedirect)) return BigDecimal.ZERO;
            BasisEnum accrualBasisEnum = BasisEnum.valueOf(bondIssue.getString("accrualbasis"));
            DynamicObject[] calendars = getWorkCalendar(bondIssue);
            BigDecimal basis;
            BigDecimal dir = BigDecimal.ONE;
            // On or after the ex-dividend date the basis runs from date forward to nextPaydate,
            // otherwise from lastPaydate up to date. The sign rule differs per branch: after
            // ex-dividend a sell is negated, before it a buy is negated.
            boolean isAfterExdiv = isEqualsOrAfterExdivdate(bondIssue, date, nextPaydate);
            if (isAfterExdiv) {
                basis = TradeBusinessHelper.getBaseBasis(date, nextPaydate, accrualBasisEnum, calendars, CashFlowHelper.getPaydateList(bondIssue), PayFrequeEnum.valueOf(bondIssue.getString("payfreq")));
                if (!tradedirect.equals("buy")) {
                    dir = dir.negate();
                }
            } else {
                if (lastPaydate.compareTo(date) == 0) {
                    //当前付息日，应计利息的计息起始日等于当前付息日，除以基准天数为0，这时lastPaydate需取上一付息日
                    List<Date> paydateList = CashFlowHelper.getPaydateList(bondIssue);
                    // The shift requires the truncated nextPaydate to be in the pay-date list at
                    // index 1 or later; at index 0, or when indexOf returns -1, get throws
                    // IndexOutOfBoundsException.
                    int nextIndex = paydateList.indexOf(TcDateUtils.truncateDate(nextPaydate));
                    lastPaydate = paydateList.get(nextIndex - 1);
                }
                basis = TradeBusinessHelper.getBaseBasis(lastPaydate, date, accrualBasisEnum, calendars, CashFlowHelper.getPaydateList(bondIssue), PayFrequeEnum.valueOf(bondIssue.getString("payfreq")));
                if (tradedirect.equals("buy")) {
                    dir = dir.negate();
                }
            }
            // Trace: nextPayAmount 25,000 and basis 0.25 give 6,250, signed by dir; times a
            // frequency of 2 below, that gives 12,500.
            accrual = nextPayAmount.multiply(basis).multiply(dir);
        } else {
            accrual = BigDecimal.ZERO;
        }
        String payFreq = bondIssue.getString("payfreq");
        // payfreq is parsed here for every non-empty date, so it must name a PayFrequeEnum
        // constant even on coupon pay dates.
        BigDecimal freque = BigDecimal.valueOf(PayFrequeEnum.valueOf(payFreq).getFreque());
        accrual = accrual.multiply(freque);

        return accrual;
    }

    /**
     * 计算应计利息(理论值)【带息债（固定+浮动）】
     *
     * @param bondIssue
     * @param tradedirect
     * @param date         把此日带入用于计息
     * @param lastPaydate
     * @param nextPaydate
     * @param nextPayAmount
     * @return
     */
    public static BigDecimal getAccrual_Theory_FixAndFloat(DynamicObject bondIssue, String tradedirect, Date date, Date lastPaydate, Date nextPaydate, BigDecimal nextPayAmount) {
        // Delegates unchanged, so theoretical and actual accrual match for the same inputs.
        return getAccrual_FixAndFloat(bondIssue, tradedirect, date, lastPaydate, nextPaydate, nextPayAmount);
    }

    /**
     * 计算应计利息【纯贴现】
     *
     * @return
     */
    public static BigDecimal getAccrual_Zero() {
        return BigDecimal.ZERO;
    }

    /**
     * 计算应计利息(理论值)【纯贴现】
     *
     * @return
     */
    public static BigDecimal getAccrual_Theory_Zero() {
        return BigDecimal.ZERO;
    }


    /**
     * 【理论全价】制定日期【固定+浮动】
     *
     * @param bondIssue
     * @param tradedirect
     * @param isAfter             是否在除息日及之后（为 true 时跳过 referdate 之后的第一期现金流）
     * @param referdate           计息日期
     * @param amount              债券面值
     * @param biCashFlowData      债券现金流分录
     * @return
     */
    public static BigDecimal getDP_Theory_FixAndFloat(DynamicObject bondIssue, String tradedirect,
                                                      boolean isAfter, Date referdate, BigDecimal amount,
                                                      DynamicObjectCollection biCashFlowData) {
        // Returns zero when referdate or amount is empty; beyond this check tradedirect must be
        // non-null for equals.
        if (EmptyUtil.isAnyoneEmpty(referdate, amount)) return BigDecimal.ZERO;
        BigDecimal dir;
        // Buy takes BigDecimal.ONE and any other direction takes Constants._ONE, the reverse of
        // the choice in getCP_FixAndFloat and getDPByCP_Theory_FixAndFloat.
        if (tradedirect.equals("buy")) {
            dir = BigDecimal.ONE;
        } else {
            dir = Constants._ONE;
        }

        // pv totals the stored cfpv of entries paid strictly after referdate, minus the first such
        // entry when isAfter is true.
        BigDecimal pv;  //PV / 现值

        if (!isAfter) {
            // 不是【除息日】之后
            pv = sumPV(biCashFlowData, referdate,false);
        } else {
            pv = sumPV(biCashFlowData, referdate, true);
        }


        // Price per 100 of face value, at scale 6, rounded half-up. For
        // example, pv 1,020,000 on amount 1,000,000 gives 102.000000. An amount of zero throws
        // ArithmeticException.
        return (pv.multiply(Constants.ONE_HUNDRED)).divide(amount, 6, RoundingMode.HALF_UP).multiply(dir);
    }

    /**
     * 【理论全价】制定日期【纯贴现】
     *
     * @param maturityDF
     * @return
     */
    public static BigDecimal getDP_Theory_Zero(BigDecimal maturityDF) {

        // An empty discount factor gives zero; otherwise the price per 100 is DF times 100, so DF
        // 0.95 gives 95.
        if (EmptyUtil.isEmpty(maturityDF)) {
            return BigDecimal.ZERO;
        }
        BigDecimal DP = maturityDF.multiply(Constants.ONE_HUNDRED);

        return DP;
    }

    /**
     * 计算成交净价【固定】
     * 成交净价 = 理论全价-应计利息
     *
     * @param tradedirect 交易方向
     * @param amount      面值
     * @param DP          理论全价
     * @param accrual     应计利息
     * @return
     */
    public static BigDecimal getCP_FixAndFloat(String tradedirect, BigDecimal amount, BigDecimal DP, BigDecimal accrual) {
        // Only amount is checked; tradedirect, DP and accrual must be non-null, and a zero amount
        // throws ArithmeticException in divide.
        if (EmptyUtil.isAnyoneEmpty(amount)) {
            return BigDecimal.ZERO;
        }
        BigDecimal CP;
        BigDecimal dir;
        if (tradedirect.equals("buy")) {
            dir = Constants._ONE;
        } else {
            dir = BigDecimal.ONE;
        }
        //DP - （accrual/amount）
        CP = DP.subtract(accrual.divide(amount, 6, RoundingMode.HALF_UP).multiply(Constants.ONE_HUNDRED).multiply(dir));
        return CP;
    }


    /**
     * 计算成交净价(理论值)【固定】
     * 成交净价 = 理论全价-应计利息
     *
     * @param tradedirect    交易方向
     * @param amount         面值
     * @param DP_Theory      理论全价
     * @param accrual_Theory 应计利息
     * @return
     */
    public static BigDecimal getCP_Theory_FixAndFloat(String tradedirect, BigDecimal amount, BigDecimal DP_Theory, BigDecimal accrual_Theory) {
        return getCP_FixAndFloat(tradedirect, amount, DP_Theory, accrual_Theory);
    }


    /**
     * 通过理论成交净价计算理论全价
     *
     * @param tradedirect
     * @param amount
     * @param CP_Theory
     * @param accrual_Theory
     * @return
     */
    public static BigDecimal getDPByCP_Theory_FixAndFloat(String tradedirect, BigDecimal amount, BigDecimal CP_Theory, BigDecimal accrual_Theory) {
        // Inverse of getCP_FixAndFloat, with the same dir and the same scale-6 rounding of accrual
        // over amount. Converting a CP produced there with the same inputs gives back the original
        // DP exactly.
        if (EmptyUtil.isAnyoneEmpty(amount)) return BigDecimal.ZERO;
        BigDecimal DP;
        BigDecimal dir;
        if (tradedirect.equals("buy")) {
            dir = Constants._ONE;
        } else {
            dir = BigDecimal.ONE;
        }
        //CP + （accrual/amount）
        DP = CP_Theory.add((accrual_Theory.divide(amount, 6, RoundingMode.HALF_UP)).multiply(Constants.ONE_HUNDRED).multiply(dir));
        return DP;
    }


    /**
     * 计算成交净价【纯贴现】
     * 成交净价 = 理论全价-应计利息（这儿恒等于零）
     *
     * @param maturityDF 到期贴现因子
     * @return
     */
    public static BigDecimal getCP_Theory_Zero(BigDecimal maturityDF) {

        // Same value as getDP_Theory_Zero, because a pure-discount bond's accrual is zero, as
        // getAccrual_Zero returns.
        if (EmptyUtil.isEmpty(maturityDF)) {
            return BigDecimal.ZERO;
        }
        BigDecimal CP = maturityDF.multiply(Constants.ONE_HUNDRED);

        return CP;
    }

    /**
     * 现金流现值之和 PV（取分录中 cfpv）
     *
     * @param biCashFlowData
     * @param basedate
     * @param isAfterExdiv   为 true 时跳过 basedate 之后的第一期现金流
     * @return
     */
    private static BigDecimal sumPV(DynamicObjectCollection biCashFlowData, Date basedate, boolean isAfterExdiv) {
        BigDecimal pv = BigDecimal.ZERO;
        boolean isJumpFirst = false;
        for (int i = 0; i < biCashFlowData.size(); i++) {
            DynamicObject curRow = biCashFlowData.get(i);
            // Rows whose entity type has no cfpaydate property, or whose pay date is null or not
            // strictly after basedate, contribute nothing; a pay date equal to basedate is
            // excluded.
            if (EmptyUtil.isEmpty(curRow.getDynamicObjectType().getProperty("cfpaydate"))) {
                continue;
            }
            Date curPaydate = curRow.getDate("cfpaydate");
            //用分录行付息日 > basedate 的行求 pvsum
            //并且兼容除息日，若当日在除息日或者除息日之后，跳过第一期现金流
            if (EmptyUtil.isEmpty(curPaydate) || !curPaydate.after(basedate)) {
                continue;
            }
            // The row skipped under isAfterExdiv is the first qualifying one in collection order,
            // so it is the nearest coupon only when entries are sorted by pay date.
            if (isAfterExdiv && !isJumpFirst) {
                isJumpFirst = true;
                continue;
            }

            // cfpv is added as stored, with no further discounting.
            BigDecimal curPV = curRow.getBigDecimal("cfpv");
            pv = pv.add(curPV);
        }

        return pv;
    }

    /**
     *
     * 计算资金折现利率
     * @param bondIssue
     * @param settleDate
     * @param priceRuleId
     * @param nextPaydate
     * @return
     */
    public static BigDecimal getFundRate(DynamicObject bondIssue, Date settleDate, Long priceRuleId, Date nextPaydate){
        // Builds a one-curve request for the bond's market at settleDate asking for discount-type
        // rates, with nextPaydate as the only dfMap key and a null placeholder value. The result
        // is the value under nextPaydate in the first curve of the returned rule.
        PriceRuleInfo param = new PriceRuleInfo();
        YieldCurveInfo yieldCurveInfo = new YieldCurveInfo();
        yieldCurveInfo.setMarketId(bondIssue.getDynamicObject("market").getLong("id"));
        yieldCurveInfo.setReferDate(settleDate);
        yieldCurveInfo.setYieldType(YieldTypeEnum.disc);
        yieldCurveInfo.setValType(ReturnValTypeEnum.rate);
        Map<Date, BigDecimal> dfMap = new HashMap<>(16);
        dfMap.put(nextPaydate,null);
        yieldCurveInfo.setDfMap(dfMap);
        param.setYieldCurve(new YieldCurveInfo[]{yieldCurveInfo});
        PriceRuleInfo priceRule = MarketDataServiceHelper.getPriceRule(priceRuleId, param);
        return priceRule.getYieldCurve()[0].getDfMap().get(nextPaydate);
    }

    /**
     *  计算远期全价
     * @param bondIssue
     * @param referDate
     * @param settleDate
     * @param biCashFlowData
     * @param accrualTheory
     * @param CPTheory
     * @param fundRate
     * @return
     */
    public static BigDecimal calFDP(DynamicObject bondIssue, Date referDate, Date settleDate,
                                    DynamicObjectCollection biCashFlowData, BigDecimal accrualTheory, BigDecimal CPTheory, BigDecimal fundRate){

        // T is the day count from referDate to settleDate over 365.25; the double literal keeps
        // the fraction. Trace: CP 100, accrual 2, fundRate 0.03, T 0.2 and FVC 0 give 102 × 1.006
        // = 102.612.
        double T = TcDateUtils.getDiffDays(referDate, settleDate) / 365.25;
        BigDecimal FVC = calculateFVC(biCashFlowData, referDate, settleDate, fundRate, bondIssue);
        return (CPTheory.add(accrualTheory)).multiply( Constants.ONE.add(fundRate.multiply(BigDecimal.valueOf(T))) ).subtract(FVC);
    }

    /**
     *  计算远期净价
     * @param FDP
     * @param accrual
     * @return
     */
    public static BigDecimal calFCP(BigDecimal FDP, BigDecimal accrual){

        // FDP minus accrual, with no sign, direction or rounding step.
        return FDP.subtract(accrual);
    }

    private static BigDecimal calculateFVC(DynamicObjectCollection biCashFlowData, Date refDate, Date settleDate, BigDecimal fundRate, DynamicObject bondIssue) {
        BigDecimal FVC = Constants.ZERO;
        // The first pass collects the pay date of every row that has the property, nulls included
        // and in row order, as the pay-date list for getBaseBasis.
        List<Date> datelist = new ArrayList<>(10);
        for (int i = 0; i < biCashFlowData.size(); i++) {
            DynamicObject curRow = biCashFlowData.get(i);
            if (curRow.getDataEntityType().getProperties().contains("cfpaydate")) {
                Date payDate = (Date) curRow.get("cfpaydate");
                datelist.add(payDate);
            }
        }

        PayFrequeEnum payfreqEnum = PayFrequeEnum.valueOf(bondIssue.getString("payfreq"));

        for (int i = 0; i < biCashFlowData.size(); i++) {
            DynamicObject curRow = biCashFlowData.get(i);
            if (curRow.getDataEntityType().getProperties().contains("cfpaydate")) {
                Date payDate = (Date) curRow.get("cfpaydate");
                String cftype = (String) curRow.get("cftype");
                //折现到settledate
                if (EmptyUtil.isNoEmpty(payDate) && payDate.after(refDate) && payDate.before(settleDate) && CashFlowTypeEnum.accrued.getValue().equals(cftype)) {
                    //折息,回账
                    DynamicObject[] calendar = getWorkCalendar(bondIssue);
                    // Reached only for accrued-type rows paid strictly between refDate and
                    // settleDate; rows paid on either of those dates are excluded.
                    BigDecimal cfpayamount = curRow.getBigDecimal("cfpayamount");
                    BigDecimal basis = TradeBusinessHelper.getBaseBasis(payDate, settleDate, BasisEnum.valueOf(bondIssue.getString("accrualbasis")),
                            calendar,  datelist, payfreqEnum);
                    // Each coupon is grown to settleDate as cfpayamount × (1 + fundRate)^basis in
                    // double precision, with basis running from payDate to settleDate. For
                    // example, 3 at 0.04 over basis 0.5 gives about 3.0594.
                    FVC = FVC.add(cfpayamount.multiply(BigDecimal.valueOf(Math.pow(fundRate.add(Constants.ONE).doubleValue(), basis.doubleValue()))));
                }
            }
        }
        return FVC;
    }
}
