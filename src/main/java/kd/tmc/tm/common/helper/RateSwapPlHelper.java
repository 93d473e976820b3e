/*
 * Computes the present value of an interest-rate swap's floating leg, in the pay or the receive
 * direction, from its cash flows paid on or after an evaluation date. calPVForFloatPlAmt loads
 * that leg's cash flows and collects each pay date plus the day before it. It fetches discount
 * factors for those dates from the leg's market, has RateSwapCFCalHelper refresh the cash flows,
 * and sums cfpv over those not marked paid. Both public methods take the evaluation date from
 * plInfo's updatedate. For currency swaps they convert the sum with the reference exchange rate:
 * the pay side through calForexAmt, the receive side inline.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.bean.tc.PriceRuleInfo;
import kd.tmc.fbp.common.helper.MarketDataHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;

public class RateSwapPlHelper {

	private static Log logger = LogFactory.getLog(RateSwapPlHelper.class);

	/**
	 * 浮动利率现值计算：评估日及之后未支付现金流的现值合计
	 * @param referDate 评估日
	 * @param tradeBill 交易单
	 * @param isPay 是否支付方向
	 * @return 现值合计
	 */
	private static BigDecimal calPVForFloatPlAmt(Date referDate, DynamicObject tradeBill, Boolean isPay) {

		QFilter filter = new QFilter("billid", "=", tradeBill.getLong("id"));
		// isPay true selects the "buy" cash flows and false the "sell" ones; the same flag picks
		// market or recmarket below.
		QFilter filter_dir = new QFilter("cfdirection", "=", isPay?"buy":"sell");
		//只取付款日在评估日及之后的现金流
		QFilter filter_cfpaydate = new QFilter("cfpaydate", ">=", referDate);
		DynamicObject[] cashflowCol = CashFlowDAOHelper.loadAsc("billno, id,cfpaydate,cfamount,cftype,cfispay,cfosprincipal,cfratefixindex,cfisratecfg," +
				"cfratefixdate,cfresetpredictrate,cfisratecfg,cfuserate,cfamount,cfdiscfactor,cfpv,cfadjstartdate,cfadjenddate,cfpayamount," +
				"cfinterest,cftheta", new QFilter[]{filter,filter_dir,filter_cfpaydate});
		//收集需要取折现因子的日期（付款日及其前一天）
		List<Date> dateList = new ArrayList<>(cashflowCol.length * 2);
		for (DynamicObject cashflow : cashflowCol) {
            Date payDate = cashflow.getDate("cfpaydate");
			dateList.add(payDate);
			// Each pay date contributes two dates, so a leg with 3 cash flows asks for 6 discount
			// factors.
			dateList.add(TcDateUtils.getLastDay(payDate, 1));
		}
		DynamicObject priceRule = tradeBill.getDynamicObject("pricerule");
		DynamicObject market = isPay ? tradeBill.getDynamicObject("market") : tradeBill.getDynamicObject("recmarket");
		PriceRuleInfo prInfo = MarketDataHelper.getDiscfactor(null,
                referDate, priceRule, new Long[]{market.getLong("id")}, dateList.toArray(new Date[0]));
		// Only the first yield curve is read, matching the single market id passed in the request.
		Map<Date, BigDecimal> dfs = prInfo.getYieldCurve()[0].getDfMap();
		//刷新现金流利率折现因子数据
		RateSwapCFCalHelper.calCashFlows_swap(cashflowCol, referDate, tradeBill, dfs, isPay);
		BigDecimal PV = BigDecimal.ZERO;
		for (DynamicObject cashflow : cashflowCol) {
			boolean cfispay = cashflow.getBoolean("cfispay");
			// Flows flagged cfispay are left out even when their pay date is on or after
			// referDate; with no matching flows the result is zero.
			if(!cfispay){
				// 累加未支付现金流的现值
				BigDecimal pv = cashflow.getBigDecimal("cfpv");
				PV = PV.add(pv);
			}
		}
		return PV;
	}

	/**
	 * 利率互换：浮动利率盈亏金额-支付
	 * @param plInfo
	 * @param tradeBill
	 * @return
	 */
	public static BigDecimal calPayFloatPlAmt(DynamicObject plInfo, DynamicObject tradeBill){

		//调用calPVForFloatPlAmt方法取得PV值
		Date referDate = plInfo.getDate("updatedate");
		BigDecimal PV_Pay = calPVForFloatPlAmt(referDate, tradeBill,true);
		//货币互换进行结构化处理
		return  calForexAmt(plInfo, tradeBill, PV_Pay);
	}

	private static BigDecimal calForexAmt(DynamicObject plInfo, DynamicObject tradeBill, BigDecimal pv) {
		// Only the "currency" swap type is converted, and only when both currencies are present;
		// otherwise pv is returned unchanged.
		if("currency".equals(tradeBill.getString("rateswaptype"))){
            DynamicObject plCurrency = plInfo.getDynamicObject("plcurrency");
            DynamicObject payCurrency = tradeBill.getDynamicObject("currency");
            if(!EmptyUtil.isAnyoneEmpty(plCurrency, payCurrency)) {
                int amtprecision = plCurrency.getInt("amtprecision");
                String fquote = plInfo.getString("fxquotetype");
                BigDecimal referExrate = plInfo.getBigDecimal("referexrate");
                // 货币类互换，外汇盈亏币种与支付币种不相同时才按参考汇率折算
                if (!(plCurrency.getLong("id") == payCurrency.getLong("id"))){
                    // 盈亏币种为报价的基准币种时除以参考汇率，否则乘以参考汇率
                    if (plCurrency.getString("number").equals(fquote.split("/")[0])) {
                        // An empty reference rate yields zero, and no division is attempted.
                        if(EmptyUtil.isEmpty(referExrate)) {
                            pv = BigDecimal.ZERO;
                        } else {
                            pv = pv.divide(referExrate, amtprecision, RoundingMode.HALF_UP);
                        }
                    } else {
                        // The product is rounded half-up to the P&L currency's amtprecision, the
                        // same scale the division branch uses.
                        pv = pv.multiply(referExrate).setScale(amtprecision, RoundingMode.HALF_UP);
                    }
                }
            }
		}
		return pv;
	}

	/**
	 * 利率互换：浮动利率盈亏金额-收取
	 * @param plInfo
	 * @param tradeBill
	 * @return
	 */
	public static BigDecimal calRecFloatPlAmt(DynamicObject plInfo, DynamicObject tradeBill){

		//调用calPVForFloatPlAmt方法取得PV值
		Date referDate = plInfo.getDate("updatedate");
		BigDecimal PV_Rec = calPVForFloatPlAmt(referDate, tradeBill,false);
		//货币互换进行结构化处理
		if("currency".equals(tradeBill.getString("rateswaptype"))){
            DynamicObject plCurrency = plInfo.getDynamicObject("plcurrency");
            DynamicObject payCurrency = tradeBill.getDynamicObject("currency");
            if(!EmptyUtil.isAnyoneEmpty(plCurrency, payCurrency)) {
                String fquote = plInfo.getString("fxquotetype");
                BigDecimal referExrate = plInfo.getBigDecimal("referexrate");
                // 货币类互换，外汇盈亏币种与支付币种相同时按参考汇率折算
                if (plCurrency.getLong("id") == payCurrency.getLong("id")) {
                    // 盈亏币种为报价的基准币种时除以参考汇率，否则乘以参考汇率
                    if (plCurrency.getString("number").equals(fquote.split("/")[0])) {
                        if(EmptyUtil.isEmpty(referExrate)) {
                            PV_Rec = BigDecimal.ZERO;
                        } else {
                            // The division is rounded half-up to 10 places, and the multiply
                            // branch below keeps the product's full scale.
                            PV_Rec = PV_Rec.divide(referExrate, 10, RoundingMode.HALF_UP);
                        }
                    } else {
                        PV_Rec = PV_Rec.multiply(referExrate);
                    }
                }

            }
		}
		return PV_Rec;
	}


}
