/*
 * Computes, in place, amounts, present values, one-day theta and discount factors for one leg of
 * an interest-rate swap's cash-flow rows; isPay picks the pay-side fields or their "rec"-prefixed
 * receive-side counterparts on the trade bill. Fixed-rate and capital rows keep their stored
 * payment amount. Floating rows not yet marked paid get forecast reset rates from the reference
 * yield curve, compounded across their reset sub-rows into an amount. The dfs map must hold a
 * discount factor for every row's pay date. Rows should arrive in pay-date order, because the
 * previous floating pay date carries across iterations.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.common.bean.tc.FreqPeriodListBean;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.PayFrequeEnum;
import kd.tmc.fbp.common.enums.RateTermEnum;
import kd.tmc.fbp.common.enums.YieldTypeEnum;
import kd.tmc.fbp.common.helper.MarketDataHelper;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;
import kd.tmc.fbp.common.util.TermUtils;

/**
 * 用于场外衍生品利率互换交易的现金流的pv/theta精确计算
 */
public class RateSwapCFCalHelper {

	private static Log logger = LogFactory.getLog(RateSwapCFCalHelper.class);
	
    /**
     * Writes cftheta, cfpv and cfdiscfactor on every fixed, capital and floating row, and also
     * cfamount, cfpayamount and cfinterest on unpaid floating rows; it returns without changes
     * when referDate or the pricing rule is empty.
     */
    public static void calCashFlows_swap(DynamicObject[] cashFlows, Date referDate, DynamicObject tradeBill,
                        Map<Date, BigDecimal> dfs, Boolean isPay) {
        DynamicObject pricerule = tradeBill.getDynamicObject("pricerule");
        if (EmptyUtil.isAnyoneEmpty(referDate, pricerule)) {
            return;
        }
        // Non-null only for staged payments under ICMA Actual/Actual; otherwise the day-count
        // helper receives null for both bean and frequency.
        FreqPeriodListBean freqPeriodResolver = genFreqPeriodListBean(tradeBill, isPay);
        // Holds the pay date of the last recomputed floating row, used to discount each period
        // relative to the one before it.
        Date payDayBefore = null;
        for (DynamicObject cashFlow : cashFlows) {
        	String type = cashFlow.getString("cftype");
        	boolean cfispay = cashFlow.getBoolean("cfispay");
        	BigDecimal orPricipal = cashFlow.getBigDecimal("cfosprincipal");
        	Date payDay = cashFlow.getDate("cfpaydate");
        	// Present value is amount × df(pay date), and theta is -(df - df_neighbour) × amount;
        	// e.g. amount 1000, df 0.98, neighbour 0.979 gives pv 980 and theta -1.
        	if("fixedrate".equals(type) || "capital".equals(type)) {
        		Date payDate = cashFlow.getDate("cfpaydate");
        		BigDecimal amount = cashFlow.getBigDecimal("cfpayamount");
        		BigDecimal disCFactor = dfs.get(payDate);
        		BigDecimal dft_1 = dfs.get(TcDateUtils.getLastDay(payDate, 1));
        		// A missing neighbouring factor counts as zero, making theta equal to -df ×
        		// amount.
        		dft_1 = dft_1 == null ? BigDecimal.ZERO : dft_1;
        		cashFlow.set("cftheta", roundDecimal(disCFactor.subtract(dft_1).multiply(amount)).negate());
        		cashFlow.set("cfpv", roundDecimal(amount.multiply(disCFactor)));
        		cashFlow.set("cfdiscfactor", disCFactor);
        		logger.info(String.format("%7$s:date=%1$s,df=%2$s,df_1=%3$s,amount=%4$s,theta=%5$s,pv=%6$s", 
        				DateUtils.formatString(payDate, "yyyy-MM-dd"),disCFactor,dft_1,amount,cashFlow.getBigDecimal("cftheta"),
        				cashFlow.getBigDecimal("cfpv"),isPay?"pay":"rec"));
        	}
        	
        	if("floatrate".equals(type)) {
        		BigDecimal amount ; 
        		//浮动利率,cfispay为true时,金额已经算完毕,但pv/theta还需要计算
        		if(!cfispay) {
        			DynamicObjectCollection resetCashFlows = cashFlow.getDynamicObjectCollection("entrys");
        			Map<Date, List<Date>> dateMap = new HashMap<>();
                    Map<Long, Date> indexDateMap = new HashMap<>();
        			for(int i=0;i<resetCashFlows.size();i++) {
        				DynamicObject resetCashFlow = resetCashFlows.get(i);
        				DynamicObject ratefixindex = resetCashFlow.getDynamicObject("cfratefixindex");
        				boolean isratecfg = resetCashFlow.getBoolean("cfisratecfg");
        				Date ratefixDate = resetCashFlow.getDate("cfratefixdate");
        				String term;
                        // With daily rate quotes the forward term comes from the fixing index
                        // itself; otherwise the reset frequency in months, e.g. 3 becomes "3m", is
                        // mapped through RateTermEnum.
                        if(isRateQuoteDays(tradeBill,isPay)){
                            term = ratefixindex.getString("term");
                        }else{
                            term = RateTermEnum.getEnum(getRateResetFreq(tradeBill,isPay)).getValue();
                        }
                        // Only resets fixing after the reference date and not already configured
                        // need a curve forecast.
                        if(ratefixDate.after(referDate) && !isratecfg){
                            Date indexDate = TermUtils.getDateByTerm(RateTermEnum.valueOf(term).getName(), ratefixDate);
                            // Each fixing date asks the curve for exactly one forward end date;
                            // indexDateMap keeps that end date by reset row id to read the result
                            // back.
                            dateMap.put(ratefixDate, Collections.singletonList(indexDate));
                            indexDateMap.put(resetCashFlow.getLong("id"),indexDate);
                        }
        			}
        			Map<Date, BigDecimal> furRateByYieldCurveResult = null;
                    // When nothing needs forecasting the curve is not queried, the result stays
                    // null, and no reset row's rate is recalculated below.
                    if (!EmptyUtil.isEmpty(dateMap)) {
                        furRateByYieldCurveResult = MarketDataHelper.getFurRateByBatchYieldCurve(null,
                                YieldTypeEnum.ref, pricerule, getMarket(tradeBill,isPay), referDate, dateMap);
                    }
                    
                    BigDecimal useRate = BigDecimal.ONE;
                    for(DynamicObject finalCash : resetCashFlows) {
                    	boolean isratecfg = finalCash.getBoolean("cfisratecfg");
                    	Date indexDate = indexDateMap.get(finalCash.getLong("id"));
                    	if(!isratecfg && !cfispay && !EmptyUtil.isEmpty(furRateByYieldCurveResult)) {
                    		if(!EmptyUtil.isEmpty(indexDate)) {
                    			// Rows without a forecast end date keep their existing predicted
                    			// rate but still have cfuserate rebuilt from it.
                    			finalCash.set("cfresetpredictrate", furRateByYieldCurveResult.get(indexDate));
                    		}
                            // A missing predicted rate counts as zero, so the used rate falls back
                            // to the margin alone.
                            BigDecimal resetPreRate = finalCash.get("cfresetpredictrate") == null ? BigDecimal.ZERO : (BigDecimal)finalCash.get("cfresetpredictrate"); 
                            BigDecimal muUseRate = resetPreRate.add(getRateMargin(tradeBill,isPay));
                            finalCash.set("cfuserate", muUseRate);
                    	}
                    	BigDecimal baseBasis = getBaseBasis(finalCash,tradeBill,isPay,freqPeriodResolver);
                    	BigDecimal tempUseRate = (BigDecimal)finalCash.get("cfuserate");
                    	// Rates compound period by period: the product of (1 + rate/100 × year
                    	// fraction), with rate/100 rounded to 10 places; e.g. 2% and 3% over 0.25
                    	// each give 1.005 × 1.0075 = 1.0125375.
                    	useRate = useRate.multiply(BigDecimal.ONE.add(tempUseRate.divide(Constants.ONE_HUNDRED,10,BigDecimal.ROUND_HALF_UP).multiply(baseBasis)));
                    }
                    // Subtracting one leaves the compounded interest rate, e.g. 0.0125375, which
                    // on 1,000,000 principal yields 12537.5.
                    useRate = useRate.subtract(BigDecimal.ONE);
                    amount = orPricipal.multiply(useRate);
                    // For forward-dated, discounted legs the first period is scaled by df(pay
                    // date), and later periods by df(pay date) / df(previous pay date), rounded to
                    // 10 places.
                    if(isPayDateFoward(tradeBill,isPay) && isDiscount(tradeBill,isPay)) {
                    	if(payDayBefore == null) {
                    		amount = amount.multiply(dfs.get(payDay));
                    	}else {
                    		amount = amount.multiply(dfs.get(payDay).divide(dfs.get(payDayBefore),10,BigDecimal.ROUND_HALF_UP));
                    	}
                    }
                    // Only recomputed floating rows advance this marker; paid floating rows and
                    // fixed or capital rows do not.
                    payDayBefore = payDay;
                    // Pay-leg amounts become negative and receive-leg amounts stay positive.
                    amount = amount.multiply(getAmtDir(isPay));
                    amount = roundDecimal(amount);
                    cashFlow.set("cfamount", amount);
                	cashFlow.set("cfpayamount", amount);
                	cashFlow.set("cfinterest", amount);
        		}else {
        			// Paid floating rows keep their settled amount and only have pv and theta
        			// refreshed.
        			amount = cashFlow.getBigDecimal("cfpayamount");
        		}
        		Date payDate = (Date)cashFlow.get("cfpaydate");
        		BigDecimal disCFactor = dfs.get(payDate);
        		BigDecimal dft_1 = dfs.get(TcDateUtils.getLastDay(payDate, 1));
        		dft_1 = dft_1 == null ? BigDecimal.ZERO : dft_1;
        		cashFlow.set("cftheta", roundDecimal(disCFactor.subtract(dft_1).multiply(amount)).negate());
        		cashFlow.set("cfpv", roundDecimal(amount.multiply(disCFactor)));
        		cashFlow.set("cfdiscfactor", disCFactor);
        		logger.info(String.format("%7$s:date=%1$s,df=%2$s,df_1=%3$s,amount=%4$s,theta=%5$s,pv=%6$s", 
        				DateUtils.formatString(payDate, "yyyy-MM-dd"),disCFactor,dft_1,amount,cashFlow.getBigDecimal("cftheta"),
        				cashFlow.getBigDecimal("cfpv"),isPay?"pay":"rec"));
        	}
        }
    }
    
    /**
     * The market object on the chosen side must be present, since its id is read without a null
     * check.
     */
    private static Long getMarket(DynamicObject tradeBill,boolean ispay){
        String market =  ispay ? "market" : "recmarket";
        return tradeBill.getDynamicObject(market).getLong("id");
    }
    
    private static boolean isRateQuoteDays(DynamicObject tradeBill,boolean ispay){
    	String rateQuoteType =  ispay ? "ratequotafreq" : "recratequotafreq";
    	return "day".equals(tradeBill.getString(rateQuoteType));
    }
    
    private static String getRateResetFreq(DynamicObject tradeBill,boolean ispay){
    	String rateResetFreq =  ispay ? "rateresetfreq" : "recrateresetfreq";
    	// The stored frequency is truncated to an integer month count, e.g. 3 becomes "3m".
    	return tradeBill.getBigDecimal(rateResetFreq).intValue() + "m";
    }
    
    private static BigDecimal getRateMargin(DynamicObject tradeBill,boolean ispay){
    	String ratemargin = ispay ? "ratemargin" : "recratemargin";
    	return tradeBill.getBigDecimal(ratemargin);
    }
    
    private static String getBasis(DynamicObject tradeBill,boolean ispay){
    	String basis = ispay ? "basis" : "recbasis";
    	return tradeBill.getString(basis);
    }

    private static String getPayFreq(DynamicObject tradeBill,boolean ispay){
        String payfrequency = ispay ? "payfrequency" : "recpayfrequency";
        return tradeBill.getString(payfrequency);
    }

    private static boolean isPayStage(DynamicObject tradeBill,boolean ispay){
        String payType = tradeBill.getString(ispay ? "paytype" : "recpaytype");
        return "stages".equals(payType);
    }

    private static Date getFirstCopDate(DynamicObject tradeBill,boolean ispay){
        String firstpaycopdate =ispay ? "firstpaycopdate" : "recfirstpaycopdate";
        return tradeBill.getDate(firstpaycopdate);

    }

    private static Date getPenuCopDate(DynamicObject tradeBill,boolean ispay){
        String penupaycopdate = ispay ? "penupaycopdate" : "recpenupaycopdate";
        return tradeBill.getDate(penupaycopdate);
    }

    private static Date getValueDate(DynamicObject tradeBill,boolean ispay){
        String valuedate = ispay ? "valuedate" : "recvaluedate";
        return tradeBill.getDate(valuedate);
    }

    private static boolean isStub(DynamicObject tradeBill,boolean ispay){
        String stub = ispay ? "stub" : "recstub";
        return tradeBill.getBoolean(stub);
    }

    private static boolean isStubFront(DynamicObject tradeBill,boolean ispay){
        String stubtype = tradeBill.getString(ispay ? "stubtype" : "recstubtype");
        return "front".equals(stubtype);
    }

    private static DynamicObjectCollection getWorkCalendars(DynamicObject tradeBill,boolean ispay){
        String payworkcalendar = ispay ? "payworkcalendar" : "recworkcalendar";
        return tradeBill.getDynamicObjectCollection(payworkcalendar);
    }

    private static String getAdjustMethod(DynamicObject tradeBill,boolean ispay){
        String  dateadjustmethod = ispay ? "dateadjustmethod" : "recdateadjustmethod";
        return tradeBill.getString(dateadjustmethod);
    }
    private static boolean isPayDateFoward(DynamicObject tradeBill,boolean ispay){
    	String paydatetype = tradeBill.getString(ispay ? "paydatetype" : "recpaydatetype");
    	return "forward".equals(paydatetype);
    }
    
    private static Boolean isDiscount(DynamicObject tradeBill,boolean ispay){
    	String discount = ispay ? "discount" : "recdiscount";
    	return tradeBill.getBoolean(discount);
    }
    
    /**
     * Sign applied to computed floating amounts: -1 for the pay leg, +1 for the receive leg.
     */
    private static BigDecimal getAmtDir(boolean ispay) {
    	return (ispay ? BigDecimal.ONE.negate() : BigDecimal.ONE);
    }
    
    /**
     * Returns the year fraction between the reset row's adjusted start and end dates under the
     * leg's basis and work calendars.
     */
    private static BigDecimal getBaseBasis(DynamicObject resetRow,DynamicObject tradeBill,boolean ispay,FreqPeriodListBean freqPeriodResolver) {
    	BasisEnum basis = BasisEnum.getEnum(getBasis(tradeBill,ispay));
    	return TradeBusinessHelper.getBaseBasis((Date)resetRow.get("cfadjstartdate"),
    			(Date)resetRow.get("cfadjenddate"), basis,
    			getWorkCalendars(tradeBill,ispay).toArray(new DynamicObject[0]), null,
                freqPeriodResolver != null ? freqPeriodResolver.getFreqEnum() : null, freqPeriodResolver);
    }

    /**
     * Builds the coupon-period schedule needed by ICMA Actual/Actual day counting from the leg's
     * value date, the trade end date, stub settings, first and penultimate coupon dates, and the
     * adjustment method.
     */
    private static FreqPeriodListBean genFreqPeriodListBean(DynamicObject tradeBill,boolean ispay){
        BasisEnum basis = BasisEnum.getEnum(getBasis(tradeBill,ispay));
        String payFreq = getPayFreq(tradeBill,ispay);
        if (isPayStage(tradeBill,ispay)&&BasisEnum.ICMA_Actual_actual==basis) {
            PayFrequeEnum freq = PayFrequeEnum.valueOf(payFreq);
            Date firstCop = getFirstCopDate(tradeBill,ispay);
            Date penuCopDate = getPenuCopDate(tradeBill,ispay);
            Date valueDate = getValueDate(tradeBill,ispay);
            boolean isStub = isStub(tradeBill,ispay);
            boolean isStubFront = isStubFront(tradeBill,ispay);
            DynamicObjectCollection wc = getWorkCalendars(tradeBill,ispay);
            Date endDate = tradeBill.getDate("enddate");
            String adjMethod = getAdjustMethod(tradeBill,ispay);
            return new FreqPeriodListBean(valueDate,endDate, isStub, isStubFront,
                    firstCop,penuCopDate, freq, AdjustMethodEnum.getEnumByValue(adjMethod), wc, true);
        }
        return null;
    }


    /**
     * Every stored amount, pv and theta is fixed at 10 decimal places, rounding half up.
     */
    private static BigDecimal roundDecimal(BigDecimal deci) {
    	return deci.setScale(10, RoundingMode.HALF_UP);
    }
}
