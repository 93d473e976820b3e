// Stand-in for the sibling module's kd.tmc.fbp.common.helper.MarketDataHelper, a small working replacement.
// Curves are stored md_yieldcurve records: a market, a kind (yieldtype disc/ref), a referdate and points
// (days from the reference date, zero rate in percent). The curve used is the market's latest of that kind
// dated on or before the reference date; the price rule and view are not consulted. For a date d days after
// the reference date (Actual/365, simple interest):
//   r(d)  = the points' rate interpolated linearly on days, flat before the first and after the last point
//   df(d) = 1 / (1 + r(d)/100 * d/365) = 36500 / (36500 + r(d) * d)
//   forward rate in percent from F to I = (df(F)/df(I) - 1) / ((dI - dF)/365) * 100
//                                       = (rI*dI - rF*dF) * 36500 / ((36500 + rF*dF) * (dI - dF))
// Results are kept to 10 decimal places (half up).
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.bean.tc.PriceRuleInfo;
import kd.tmc.fbp.common.bean.tc.YieldCurveInfo;
import kd.tmc.fbp.common.enums.ReturnValTypeEnum;
import kd.tmc.fbp.common.enums.YieldTypeEnum;
import kd.tmc.fbp.common.util.TcDateUtils;

public class MarketDataHelper {

    private static final BigDecimal DAYS_PCT = BigDecimal.valueOf(36500);

    /**
     * One discount curve per market, in the order given, each holding a factor for every non-null date.
     */
    public static PriceRuleInfo getDiscfactor(IFormView view, Date referDate, DynamicObject priceRule, Long[] marketIds,
                                              Date[] dates) {
        YieldCurveInfo[] curves = new YieldCurveInfo[marketIds.length];
        for (int i = 0; i < marketIds.length; i++) {
            curves[i] = new YieldCurveInfo();
            curves[i].setMarketId(marketIds[i]);
            curves[i].setReferDate(referDate);
            curves[i].setYieldType(YieldTypeEnum.disc);
            Map<Date, BigDecimal> dfMap = new HashMap<>();
            for (Date date : dates) {
                if (date != null) {
                    dfMap.put(new Date(date.getTime()), null);
                }
            }
            curves[i].setDfMap(dfMap);
            fillCurve(curves[i]);
        }
        PriceRuleInfo info = new PriceRuleInfo();
        info.setYieldCurve(curves);
        return info;
    }

    /**
     * Forward rates in percent from each fixing date to each of its index dates, keyed by the index date;
     * an index date not after its fixing date gets none.
     */
    public static Map<Date, BigDecimal> getFurRateByBatchYieldCurve(IFormView view, YieldTypeEnum yieldType,
                                                                   DynamicObject priceRule, Long marketId,
                                                                   Date referDate, Map<Date, List<Date>> dateMap) {
        List<DynamicObject> points = points(marketId, yieldType, referDate);
        Map<Date, BigDecimal> result = new HashMap<>();
        for (Map.Entry<Date, List<Date>> e : dateMap.entrySet()) {
            int dF = TcDateUtils.getDiffDays(referDate, e.getKey());
            BigDecimal rdF = rate(points, dF).multiply(BigDecimal.valueOf(dF));
            for (Date indexDate : e.getValue()) {
                int dI = TcDateUtils.getDiffDays(referDate, indexDate);
                if (dI <= dF) {
                    continue;
                }
                BigDecimal rdI = rate(points, dI).multiply(BigDecimal.valueOf(dI));
                BigDecimal forward = rdI.subtract(rdF).multiply(DAYS_PCT)
                        .divide(DAYS_PCT.add(rdF).multiply(BigDecimal.valueOf(dI - dF)), 10, RoundingMode.HALF_UP);
                result.put(new Date(indexDate.getTime()), forward);
            }
        }
        return result;
    }

    /**
     * Puts under each date of the curve's dfMap its discount factor, or its zero rate as a fraction when
     * the value type is rate (also used by MarketDataServiceHelper.getPriceRule).
     */
    public static void fillCurve(YieldCurveInfo curve) {
        List<DynamicObject> points = points(curve.getMarketId(), curve.getYieldType(), curve.getReferDate());
        for (Map.Entry<Date, BigDecimal> e : curve.getDfMap().entrySet()) {
            int days = TcDateUtils.getDiffDays(curve.getReferDate(), e.getKey());
            BigDecimal rate = rate(points, days);
            e.setValue(curve.getValType() == ReturnValTypeEnum.rate ? rate.movePointLeft(2)
                    : DAYS_PCT.divide(DAYS_PCT.add(rate.multiply(BigDecimal.valueOf(days))), 10, RoundingMode.HALF_UP));
        }
    }

    /** The points, by days, of the market's latest curve of the kind dated on or before the reference date. */
    private static List<DynamicObject> points(Long marketId, YieldTypeEnum yieldType, Date referDate) {
        QFilter filter = new QFilter("market", "=", marketId).and("yieldtype", "=", yieldType.getValue())
                .and("referdate", "<=", new Date(referDate.getTime()));
        DynamicObject[] curves = TmcDataServiceHelper.load("md_yieldcurve", "referdate,points", filter.toArray(),
                "referdate desc", 1);
        if (curves.length == 0 || curves[0].getDynamicObjectCollection("points").isEmpty()) {
            throw new KDBizException(String.format("No %s yield curve of market %s on or before %s.",
                    yieldType.getValue(), marketId, TcDateUtils.formatString(referDate, "yyyy-MM-dd")));
        }
        List<DynamicObject> points = new ArrayList<>(curves[0].getDynamicObjectCollection("points"));
        points.sort((a, b) -> Integer.compare(a.getInt("days"), b.getInt("days")));
        return points;
    }

    /** The zero rate in percent at the given days, linear between points and flat outside them. */
    private static BigDecimal rate(List<DynamicObject> points, int days) {
        DynamicObject first = points.get(0);
        if (days <= first.getInt("days")) {
            return first.getBigDecimal("rate");
        }
        for (int i = 1; i < points.size(); i++) {
            DynamicObject lo = points.get(i - 1);
            DynamicObject hi = points.get(i);
            if (days <= hi.getInt("days")) {
                int d1 = lo.getInt("days");
                BigDecimal r1 = lo.getBigDecimal("rate");
                return r1.add(hi.getBigDecimal("rate").subtract(r1).multiply(BigDecimal.valueOf(days - d1))
                        .divide(BigDecimal.valueOf(hi.getInt("days") - d1), 10, RoundingMode.HALF_UP));
            }
        }
        return points.get(points.size() - 1).getBigDecimal("rate");
    }
}
