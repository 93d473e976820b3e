/*
 * Computes forward rate agreement cash-flow inputs from a ModelAgent: discount factors for the
 * agreement's key dates, and the settlement payment implied by an applied rate against the
 * contract rate. getDFs sends six dates, built from the adjusted settle and end dates and the two
 * pay dates, to a single market yield-curve query. getPayAmount measures the day-count fraction
 * between the adjusted settle and end dates. Under the "advance" pay rule it discounts the
 * interest difference back to settlement. Under any other rule it pays that difference
 * undiscounted at the end date.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.tmc.fbp.common.bean.tc.PriceRuleInfo;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.helper.MarketDataHelper;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.model.ModelAgent;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;

public class ForwRateAgreeCFBizHelper {
	
	/**
	 * 获取折现因子
     * @param forwRateAgree 远期利率协议
     * @return 折现因子映射Map
	 */
	public static Map<Date, BigDecimal> getDFs(IFormView view,ModelAgent forwRateAgree, Date paydate, Date lastPaydate) {
        // With no reference date on the agreement, the curve is read as of the current date.
        Date referdate = (Date) forwRateAgree.getValue("referdate");
        if (EmptyUtil.isEmpty(referdate)) {
            referdate = TcDateUtils.getCurrentDate();
        }
        DynamicObject priceRule = (DynamicObject) forwRateAgree.getValue("pricerule");
        DynamicObject market = (DynamicObject) forwRateAgree.getValue("market");
        Date adjSettledate = (Date) forwRateAgree.getValue("adjustsettledate");
        Date adjEnddate = (Date) forwRateAgree.getValue("adjustenddate");
        // Each adjusted date is paired with its neighbouring day from
        // TcDateUtils.getLastDay(...,1), so the returned map can serve one-day differences as well
        // as the dates themselves.
        Date[] queryList = new Date[]{adjSettledate, TcDateUtils.getLastDay(adjSettledate,1) , adjEnddate,TcDateUtils.getLastDay(adjEnddate,1), paydate, lastPaydate};
        PriceRuleInfo info = MarketDataHelper.getDiscfactor(view,referdate, priceRule, new Long[] {
        		market.getLong("id") }, queryList);
        // Only one market id is queried, so only the first curve's discount-factor map is
        // returned.
        return info.getYieldCurve()[0].getDfMap();
    }

	/**
	 * 获取支付金额
	 */
	public static BigDecimal getPayAmount(BigDecimal useRate,ModelAgent forwRateAgree){
	     String payRule = (String) forwRateAgree.getValue("payrule");
	     String direct = (String) forwRateAgree.getValue("tradedirect");
	     BigDecimal contractRate = (BigDecimal) forwRateAgree.getValue("contractrate");
	     BigDecimal amount = (BigDecimal) forwRateAgree.getValue("amount");
	     // BasisEnum.valueOf throws IllegalArgumentException when the stored basis text is not
	     // exactly an enum constant name.
	     BasisEnum basis = BasisEnum.valueOf((String) forwRateAgree.getValue("basis"));

        DynamicObject[] calendars = new DynamicObject[]{};
        DynamicObjectCollection workCalendars = (DynamicObjectCollection)forwRateAgree.getValue("indexcalendar");
        // The day count is computed before the null check on useRate, so the field reads and
        // calendar lookup run even when the result will be zero.
        int periodDays = TradeBusinessHelper.getBasis_BetweenDay((Date) forwRateAgree.getValue("adjustsettledate"), (Date) forwRateAgree.getValue("adjustenddate"),
        		basis, workCalendars.toArray(calendars));

		 BigDecimal hundred = new BigDecimal("100");
        BigDecimal payAmount = BigDecimal.ZERO;
        // A missing applied rate yields a zero payment rather than an error.
        if(useRate == null){
            return payAmount;
        }
        if(payRule.equals("advance")) {
            Date paydate = (Date) forwRateAgree.getValue("adjustsettledate");
            double yrbasis = TradeBusinessHelper.getBasis_YearDay(paydate.getYear(), basis);
            // The day-count fraction is rounded to 6 places, e.g. 91 days over a 360-day year
            // gives 0.252778.
            BigDecimal periodDays_div_yrbasis = new BigDecimal(periodDays).divide(new BigDecimal(String.valueOf(yrbasis)),6,BigDecimal.ROUND_HALF_UP);
            if(direct.equals("buy")) {
                // Buyer receives (useRate - contractRate)% of the notional for the period,
                // discounted by 1 + useRate% × fraction; e.g. 1,000,000 at 3 vs 2.5 with fraction
                // 0.252778 gives 1263.89 / 1.0075833, about 1254.38.
                payAmount = amount.multiply(useRate.subtract(contractRate)).divide(hundred).multiply(periodDays_div_yrbasis)
                        .divide(BigDecimal.ONE.add(useRate.divide(hundred).multiply(periodDays_div_yrbasis)),6,BigDecimal.ROUND_HALF_UP);
            }else {
                // Seller's amount mirrors the buyer's with the rate difference reversed, so it is
                // positive when the contract rate exceeds the applied rate.
                payAmount = amount.multiply(contractRate.subtract(useRate)).divide(hundred).multiply(periodDays_div_yrbasis)
                        .divide(BigDecimal.ONE.add(useRate.divide(hundred).multiply(periodDays_div_yrbasis)),6,BigDecimal.ROUND_HALF_UP);
            }
        }else{
            // In arrears the year basis comes from the adjusted end date, and the result is
            // neither discounted nor rounded.
            Date paydate = (Date) forwRateAgree.getValue("adjustenddate");
            double yrbasis = TradeBusinessHelper.getBasis_YearDay(paydate.getYear(), basis);
            BigDecimal periodDays_div_yrbasis = new BigDecimal(periodDays).divide(new BigDecimal(String.valueOf(yrbasis)),6,BigDecimal.ROUND_HALF_UP);
            if(direct.equals("buy")) {
                payAmount = amount.multiply(useRate.subtract(contractRate)).divide(hundred).multiply(periodDays_div_yrbasis);
            }else {
                payAmount = amount.multiply(contractRate.subtract(useRate)).divide(hundred).multiply(periodDays_div_yrbasis);
            }
        }
        return payAmount;
    }
}
