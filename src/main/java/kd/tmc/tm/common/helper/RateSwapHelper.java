/*
 * Helper routines for interest-rate and currency swap trades. They pick which cash-flow row the
 * next rate reset, interest payment or principal payment applies to, and map an operation on a row
 * to the business state that follows. They also build pay-date schedules, discount remaining flows
 * into floating profit and loss, build a new profit-and-loss object, and fill the first rate-fix
 * date on a form. The selection methods load the buy (pay) and sell (receive) legs separately
 * through CashFlowDAOHelper.loadAsc and treat array order as schedule order. They report through a
 * map keyed buy, sell or error, while form calls from several plugins coordinate through shared
 * page-cache keys.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.tmc.fbp.common.bean.tc.FreqPeriodListBean;
import kd.tmc.fbp.common.bean.tc.PriceRuleInfo;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.PayFrequeEnum;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;
import kd.tmc.fbp.common.helper.MarketDataHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.helper.service.MarketDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;
import kd.tmc.fbp.common.util.TermUtils;
import kd.tmc.tm.common.enums.BizOperateEnum;
import kd.tmc.tm.common.enums.CashFlowTypeEnum;
import kd.tmc.tm.common.enums.ConfigPayTypeEnum;
import kd.tmc.tm.common.enums.QuotaFrequency;
import kd.tmc.tm.common.enums.RateSwapsPayTypeEnum;
import kd.tmc.tm.common.enums.RateTypeEnum;
import kd.tmc.tm.common.enums.SwapExchangeType;
import kd.tmc.tm.common.enums.SwapTypeEnum;

/**
 * Every member is static and the class holds no fields, so calls share no state apart from the
 * page cache passed into calFirstComfirmDate.
 */
public class RateSwapHelper {
	
	//利率互换利率重订，选择的现金流行，确定返回现金流buy的键名，sell为卖方，error为错误信息
	public static Map<String,Object> getCashFlowToRateCfg(Long rateSwapId){
		// Only a leg whose rate type is floating is searched for an unconfirmed reset row. When
		// both legs have one, the earlier fix date wins and equal dates return both rows. For
		// example, a buy reset fixing on day 5 and a sell reset on day 9 put only the buy row in
		// the map.
		Map<String,Object> result = new HashMap<>();
		DynamicObject tradebill = TmcDataServiceHelper.loadSingle("tm_rateswap", "ratetype,recratetype",new QFilter[]{new QFilter("id", "=", rateSwapId)});
		String rateType = tradebill.getString("ratetype");
		String recRateType = tradebill.getString("recratetype");
		// The filter uses the id of the loaded bill, which is the same value as rateSwapId.
		QFilter filter = new QFilter("billid","=",tradebill.getLong("id"));
		QFilter filter_buy = new QFilter("cfdirection","=","buy");
		QFilter filter_sell = new QFilter("cfdirection","=","sell");
		DynamicObject resetCashFlow_Buy = null;
		DynamicObject resetCashFlow_Sell = null;
		// A leg that is not floating keeps a null candidate and can never be returned.
		if(RateTypeEnum.rate_float.getValue().equals(rateType)) {
			DynamicObject[] cashflowCol = CashFlowDAOHelper.loadAsc("cftype,cfispay,entrys.cfisratecfg,entrys.cfratefixdate",
					new QFilter[] {filter,filter_buy});
			resetCashFlow_Buy = findCashFlowNeedRateCfg(cashflowCol);
		}
		if(RateTypeEnum.rate_float.getValue().equals(recRateType)) {
			DynamicObject[] cashflowCol = CashFlowDAOHelper.loadAsc("cftype,cfispay,entrys.cfisratecfg,entrys.cfratefixdate",
					new QFilter[] {filter,filter_sell});
			resetCashFlow_Sell = findCashFlowNeedRateCfg(cashflowCol);
		}
		if(resetCashFlow_Buy != null && resetCashFlow_Sell != null) {
			Date buyDate = resetCashFlow_Buy.getDate("cfratefixdate");
			Date sellDate = resetCashFlow_Sell.getDate("cfratefixdate");
			if(buyDate.before(sellDate)) {
				result.put("buy", resetCashFlow_Buy);
			}else if(buyDate.after(sellDate)) {
				result.put("sell", resetCashFlow_Sell);
			}else{
				result.put("buy", resetCashFlow_Buy);
				result.put("sell", resetCashFlow_Sell);
			}
		}else if(EmptyUtil.isNoEmpty(resetCashFlow_Buy)) {
			result.put("buy", resetCashFlow_Buy);
		}else if(EmptyUtil.isNoEmpty(resetCashFlow_Sell)) {
			result.put("sell", resetCashFlow_Sell);
		}else {
			// With no pending reset on either leg, the map holds only the error key and no buy or
			// sell entry.
			result.put("error", ResManager.loadKDString("该交易当前无需利率确认，请重新选择数据。", "RateSwapHelper_8",
					"tmc-tm-common"));
		}
		
		return result;
	}
	
	/**
	 * Returns the earliest unconfirmed reset row of the first unpaid floating-rate flow, in array
	 * order, that still has one. Fixed, capital and already paid flows are passed over, and a
	 * floating flow whose resets are all confirmed lets the search continue.
	 */
	private static DynamicObject findCashFlowNeedRateCfg(DynamicObject[] cashflowCol) {
		for(DynamicObject cashFlow : cashflowCol) {
			if(CashFlowTypeEnum.floatrate.getValue().equals(cashFlow.getString("cftype")) && 
					!cashFlow.getBoolean("cfispay")) {
				//找到未确认利率子行
				DynamicObjectCollection resetCol = cashFlow.getDynamicObjectCollection("entrys");
				// Sorting by fix date reorders the loaded sub-row collection itself, so the first
				// unconfirmed row met is the earliest by date.
				resetCol.sort(Comparator.comparing(o->o.getDate("cfratefixdate")));
				for(DynamicObject resetCashFlow : resetCol) {
					if(!resetCashFlow.getBoolean("cfisratecfg")) {
						return resetCashFlow;
					}
				}
			}
		}
		return null;
	}
	
	//利率互换利息支付，选择的现金流行，确定返回现金流buy的键名，sell为卖方，error为错误信息
	public static Map<String,Object> getCashFlowToInterestPay(Long rateSwapId){
		// Both legs are searched whatever their rate type, since fixed flows also pay interest.
		// The leg with the earlier pay date decides the result, and its flow must pass canPay.
		// When it fails, the map holds that leg's error and does not fall back to the other leg.
		Map<String,Object> result = new HashMap<>();
		QFilter filter = new QFilter("billid","=",rateSwapId);
		QFilter filter_buy = new QFilter("cfdirection","=","buy");
		QFilter filter_sell = new QFilter("cfdirection","=","sell");
		// The entrys sub-row fields are loaded so canPay can read each reset row's confirmation
		// flag.
		String selectProps = "billno,cfdirection,cfpaydate,cfamount,cfcurrency,cftype,cfispay,entrys.cfisratecfg,entrys.cfratefixdate,entrys.cfperioddays,entrys.cfuserate,entrys.cfadjstartdate,entrys.cfadjenddate";
		DynamicObject[] cashflowCol = CashFlowDAOHelper.loadAsc(selectProps,
				new QFilter[] {filter,filter_buy});
		DynamicObject cashflow_pay = findCashFlowNeedInterestPay(cashflowCol);
		cashflowCol = CashFlowDAOHelper.loadAsc(selectProps,
				new QFilter[] {filter,filter_sell});
		DynamicObject cashflow_rec = findCashFlowNeedInterestPay(cashflowCol);
		if(cashflow_pay != null && cashflow_rec != null) {
			Date buyDate = cashflow_pay.getDate("cfpaydate");
			Date sellDate = cashflow_rec.getDate("cfpaydate");
			if(buyDate.before(sellDate)) {
				if(canPay(cashflow_pay)){
					result.put("buy", cashflow_pay);
				}else {
					result.put("error", ResManager.loadKDString("支付方现金流还未利率确认完毕。", "RateSwapHelper_0",
							"tmc-tm-common"));
				}
			}else if(buyDate.after(sellDate)) {
				if(canPay(cashflow_rec)){
					result.put("sell", cashflow_rec);
				}else {
					result.put("error", ResManager.loadKDString("收取方现金流利率确认未完成。", "RateSwapHelper_1",
							"tmc-tm-common"));
				}
			}else{
				// With equal pay dates both flows must be payable, otherwise one combined error is
				// returned. For example, a confirmed buy flow with an unconfirmed sell flow yields
				// only the error, with no buy entry.
				if(canPay(cashflow_pay) && canPay(cashflow_rec)) {
					result.put("buy", cashflow_pay);
					result.put("sell", cashflow_rec);
				}else {
					result.put("error", ResManager.loadKDString("请确认支付方和收取方现金流都已利率确认。", "RateSwapHelper_2",
							"tmc-tm-common"));
				}
			}
		}else if(cashflow_pay != null) {
			if(canPay(cashflow_pay)){
				result.put("buy", cashflow_pay);
			}else {
				result.put("error", ResManager.loadKDString("支付方现金流还未利率确认完毕。", "RateSwapHelper_0",
						"tmc-tm-common"));
			}
		}else if(cashflow_rec != null) {
			if(canPay(cashflow_rec)){
				result.put("sell", cashflow_rec);
			}else {
				result.put("error", ResManager.loadKDString("收取方现金流利率确认未完成。", "RateSwapHelper_1",
						"tmc-tm-common"));
			}
		}else {
			result.put("error", ResManager.loadKDString("该交易当前无需利息支付，请重新选择数据。", "RateSwapHelper_3",
					"tmc-tm-common"));
		}
		return result;
	}
	
	/**
	 * Returns the first unpaid fixed-rate or floating-rate flow in array order. Capital rows are
	 * never returned, so a leg whose interest flows are all paid gives null.
	 */
	private static DynamicObject findCashFlowNeedInterestPay(DynamicObject[] cashflowCol) {
		for(DynamicObject cashFlow : cashflowCol) {
			if(CashFlowTypeEnum.fixedrate.getValue().equals(cashFlow.getString("cftype")) && !cashFlow.getBoolean("cfispay")) {
				return cashFlow;
			}else if(CashFlowTypeEnum.floatrate.getValue().equals(cashFlow.getString("cftype")) && !cashFlow.getBoolean("cfispay")) {
				return cashFlow;
			}
		}
		return null;
	}
	
	/**
	 * An unpaid fixed flow is payable at once. An unpaid floating flow is payable only when every
	 * reset row has cfisratecfg set, so a flow with two of three resets confirmed is refused, and
	 * a flow with no reset rows counts as payable. Paid flows and capital flows return false.
	 */
	private static boolean canPay(DynamicObject cashFlow) {
		if(CashFlowTypeEnum.fixedrate.getValue().equals(cashFlow.getString("cftype")) && !cashFlow.getBoolean("cfispay")) {
			return true;
		}else if(CashFlowTypeEnum.floatrate.getValue().equals(cashFlow.getString("cftype")) && !cashFlow.getBoolean("cfispay")) {
			DynamicObjectCollection resetCol = cashFlow.getDynamicObjectCollection("entrys");
			boolean canPay = true;
			for(DynamicObject resetRow : resetCol) {
				if(!resetRow.getBoolean("cfisratecfg")) {
					canPay = false;
					break;
				}
			}
			return canPay;
		}
		return false;
	}
	
	//本金支付处理
	public static Map<String,Object> getCashFlowToCapitalPay(Long rateSwapId){
		// Principal is paid only for a currency swap whose end principal exchange type is Actual.
		// Every other combination, including any rate swap, returns the error at once.
		Map<String,Object> result = new HashMap<>();
		DynamicObject rateSwap = TmcDataServiceHelper.loadSingle(rateSwapId, "tm_rateswap");
		String swapType = rateSwap.getString("rateswaptype");
		String endType = rateSwap.getString("endpriextype");
		//利率互换不需要本金支付
		//货币互换，本金轧差就无需本金支付
		if(!(SwapTypeEnum.currency.getValue().equals(swapType) && SwapExchangeType.Actual.getValue().equals(endType))) {
			result.put("error", ResManager.loadKDString("该交易当前无需本金支付，请重新选择数据。", "RateSwapHelper_4",
					"tmc-tm-common"));
			return result;
		}
		//货币互换，本金要互换时
		QFilter filter = new QFilter("billid","=",rateSwapId);
		QFilter filter_buy = new QFilter("cfdirection","=","buy");
		QFilter filter_sell = new QFilter("cfdirection","=","sell");
		String selProps = "billno, cfdirection,cfpaydate,cfamount,cfcurrency,cftype,cfispay";
		DynamicObject[] cashflowCol = CashFlowDAOHelper.loadAsc(selProps,
				new QFilter[] {filter,filter_buy});
		// The last buy row is taken as the maturity principal flow, so this step requires the buy
		// leg to have at least one row. If that row is already paid, nothing is left to pay.
		DynamicObject cashflow_pay = cashflowCol[cashflowCol.length - 1];
		if(cashflow_pay.getBoolean("cfispay")) {
			result.put("error", ResManager.loadKDString("该交易当前无需本金支付，请重新选择数据。", "RateSwapHelper_4",
					"tmc-tm-common"));
			return result;
		}
		// This re-checks the buy leg with the full rule: the final capital row is returned only
		// once every non-capital row before it is paid.
		cashflow_pay = findCashFlowNeedCapitalPay(cashflowCol);
		cashflowCol = CashFlowDAOHelper.loadAsc(selProps,new QFilter[] {filter,filter_sell});
		DynamicObject cashflow_rec = findCashFlowNeedCapitalPay(cashflowCol);
		// Both legs must yield their final capital row. Otherwise the error message identifies the
		// leg or legs that produced none.
		if(cashflow_pay != null && cashflow_rec != null) {
			result.put("buy", cashflow_pay);
			result.put("sell", cashflow_rec);
		}else if(EmptyUtil.isNoEmpty(cashflow_pay)){
			result.put("error", ResManager.loadKDString("收取方现金流有利息支付未完成。", "RateSwapHelper_5",
					"tmc-tm-common"));
		}else if(EmptyUtil.isNoEmpty(cashflow_rec)){
			result.put("error", ResManager.loadKDString("支付方现金流有利息支付未完成。", "RateSwapHelper_6",
					"tmc-tm-common"));
		}else {
			result.put("error", ResManager.loadKDString("支付方、收取方现金流有利息支付未完成。", "RateSwapHelper_7",
					"tmc-tm-common"));
		}
		return result;
		
	}
	
	/**
	 * Returns the last row only when every non-capital row is paid and that last row is an unpaid
	 * capital flow. Capital rows, including an unpaid initial one, never block the result. For
	 * example, rows capital(paid), fixed(paid), fixed(paid), capital(unpaid) return the final
	 * capital row; leave one fixed row unpaid and the result is null.
	 */
	private static DynamicObject findCashFlowNeedCapitalPay(DynamicObject[] cashflowCol) {
		boolean canPay = true;
		for(int i = 0; i < cashflowCol.length; i++) {
			DynamicObject cashFlow = cashflowCol[i];
			if(!CashFlowTypeEnum.capital.getValue().equals(cashFlow.getString("cftype")) && !cashFlow.getBoolean("cfispay")) {
				canPay = false;
				break;
			}
		}
		if(canPay) {
			DynamicObject endRow = cashflowCol[cashflowCol.length - 1];
			if(!endRow.getBoolean("cfispay") && CashFlowTypeEnum.capital.getValue().equals(endRow.getString("cftype"))) {
				return endRow;
			}
		}
		return null;
	}
	
	
	/**
	 * Returns the pay date of the row just before the row with id currentCFId, but only when that
	 * earlier row is a fixed or floating interest flow. A match at index 0, a capital row in
	 * front, or no match at all gives null.
	 */
	public static Date getLastPayDate(DynamicObject[] cashFlow,Long currentCFId) {
		Date lastPaydate = null;
		for(int i = 0; i < cashFlow.length; i++ ) {
			if(cashFlow[i].getLong("id") == currentCFId && i > 0 &&(CashFlowTypeEnum.fixedrate.getValue()
					.equals(cashFlow[i - 1].getString("cftype")) || 
					CashFlowTypeEnum.floatrate.getValue().equals(cashFlow[i - 1].getString("cftype")))) {
				lastPaydate = cashFlow[i - 1].getDate("cfpaydate");
				break;
			}
		}
		return lastPaydate;
	}
	
	/**
	 * Maps an operation on a row to the business state that follows, using the row's position in
	 * the schedule. When isUnAudit is true, it gives the state to return to when the operation is
	 * reversed. It returns null when the row is not found, or when reversal leaves the trade at
	 * its very start.
	 */
	public static BizOperateEnum getBizOp(BizOperateEnum operateEnum,Long cashFlowId,DynamicObject[] cashflow,boolean isUnAudit) {
		if(BizOperateEnum.ratecfg == operateEnum) {
			//利率重订
			for(int i = 0; i < cashflow.length; i++) {
				DynamicObject payCF = cashflow[i];
				DynamicObjectCollection entrys = payCF.getDynamicObjectCollection("entrys");
				for(int j = 0; j < entrys.size(); j++) {
					if(entrys.get(j).getLong("id") == cashFlowId) {
						if(isUnAudit) {
							// Only the first reset of the first cash flow has no earlier reset
							// state to go back to.
							if(i == 0 && j == 0) {
								//反审核时第一行已经是第一行，跳过，处理为空
								return null;
							}else {
								return BizOperateEnum.ratecfg;
							}
						}else {
							// Confirming the last reset of a flow makes that flow's interest ready
							// to pay. For example, with resets r1, r2 and r3 under one flow,
							// confirming r3 returns ratecfgWaitPay and confirming r1 returns
							// ratecfg.
							if(j == entrys.size() - 1) {
								return BizOperateEnum.ratecfgWaitPay;
							}else {
								return BizOperateEnum.ratecfg;
							}
						}
					}
				}
			}
		}
		if(BizOperateEnum.interestpay == operateEnum) {
			//利息支付
			int end = cashflow.length;
			//判断是不是最后一行是不是本金支付
			if(CashFlowTypeEnum.capital.getValue().equals(cashflow[end - 1].getString("cftype"))) {
				end--;
			}
			int start = 0;
			//判断是不是第一行是本金支付
			if(CashFlowTypeEnum.capital.getValue().equals(cashflow[start].getString("cftype"))) {
				start++;
			}
			// Interest rows sit between an optional leading capital row and an optional trailing
			// capital row. With capital, fixed, fixed, capital, the scanned range is indexes 1 and
			// 2, so a capital row's id is never matched here.
			for(int i = start; i < end; i++) {
				DynamicObject payCF = cashflow[i];
				if(payCF.getLong("id") == cashFlowId) {
					if(isUnAudit) {
						//如果反审核的现金流是固定利率行，起始要算上上个不是固定
						//如果反审核的现金流不是固定利率，要算上固定利率的上一个
						if(CashFlowTypeEnum.fixedrate.getValue().equals(payCF.getString("cftype"))) {
							// Reversing the first fixed interest row returns null, and any later
							// fixed row returns interestpay. A non-fixed row returns
							// ratecfgWaitPay whatever its position.
							if(i == start) {
								//第一行被反审核后回到草稿，表示空
								return null;
							}
							return BizOperateEnum.interestpay;
						}else {
							return BizOperateEnum.ratecfgWaitPay;
						}
					}else {
						// Paying the last interest row finishes the trade when no trailing capital
						// row follows; otherwise the trailing principal becomes due. For example,
						// with four rows ending in capital, paying index 2 gives waitCapitalpay,
						// while with three interest rows and no capital, paying index 2 gives
						// interestpayAll.
						if(i == end - 1) {
							//如果最后一行支付了，直接算上本金。及本金变为待支付状态，并进行本金支付
							if(i == cashflow.length - 1) {
								return BizOperateEnum.interestpayAll;
							}else {
								return BizOperateEnum.waitCapitalpay;
							}
						}else {
							return BizOperateEnum.interestpay;
						}
					}
				}
			}
		}
		// Capital payment ignores both the row id and the array and depends only on isUnAudit.
		if(BizOperateEnum.capitalpay == operateEnum) {
			if(isUnAudit) {
				return BizOperateEnum.waitCapitalpay;
			}else {
				return BizOperateEnum.capitalpay;
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * 生成支付期数信息
	 *
	 * @return List<Date> 支付日期列表
	 */
	 public static LinkedList<Date>  getDateList_PayStage(String payFreq, Date valueDate, boolean isStub, boolean isPayDateFoward,
			boolean isStubFront, Date firstCopDate, Date penuCopDate,DynamicObject model) {
		// Builds the list of unadjusted pay dates in three stages: a base sequence by frequency,
		// an optional stub rewrite, then an optional shift for paying in advance. Each stage edits
		// the same linked list in place.
		LinkedList<Date> dateList = new LinkedList<>();
		Date endDate = model.getDate("enddate");
		genBaseSeqAndDate(payFreq, valueDate, dateList, model);
		if (isStub) {
			adjustByStub(dateList, endDate, payFreq, isStubFront, valueDate, firstCopDate, penuCopDate);
		}
		if (isPayDateFoward) {
			// Paying in advance moves every date back one period and keeps the count the same. For
			// example, a value date at month 0 with dates at months 3, 6 and 9 becomes 0, 3 and 6.
			dateList.addFirst(valueDate);
			dateList.removeLast();
		}
		return dateList;
	}
	 
	/**
	 * 按支付频率生成未调整的支付日期序列
	 */
	protected static void genBaseSeqAndDate(String payFreq, Date valueDate, LinkedList<Date> dateList,
			DynamicObject model) {
		// PayFrequeEnum.valueOf throws IllegalArgumentException when payFreq is not a constant
		// name.
		int freqMonth = PayFrequeEnum.valueOf(payFreq).getMonth();
		String term = model.getString("term");
		Date endDate = model.getDate("enddate");
		Date startDate = model.getDate("startdate");
		// Both dates are truncated, so the end-date comparisons below work on whole days.
		startDate = TcDateUtils.truncateDate(startDate);
		endDate = TcDateUtils.truncateDate(endDate);
		
		// The schedule counts forward from the start date only when the term is a whole number of
		// periods and adding the term to the start lands exactly on the end date. Otherwise it
		// counts backward from the end date.
		if (isIntMultiple(term, payFreq) && (TcDateUtils.isSameDay(TermUtils.getDateByBaseDate4ymd(term, startDate ), endDate)) ) {
			int i = 1;
			Date unAdjDate = startDate;
			while (unAdjDate.compareTo(endDate) < 0) {
				// Each date is offset from startDate by i whole periods instead of being chained
				// from the previous date. A 12-month term with a 3-month frequency yields months
				// 3, 6, 9 and 12, and the last one equals endDate.
				unAdjDate = TcDateUtils.getNextMonth(startDate, i * freqMonth);
				dateList.add(unAdjDate);
				i++;
			}
		} else {
			// The end date is always kept, and earlier dates are added while one more period back
			// is still after valueDate, so any short period falls at the front. For example, value
			// month 0, end month 10 and a 3-month frequency give months 1, 4, 7 and 10.
			Date unAdjDate = endDate;
			dateList.add(unAdjDate);
			while (TcDateUtils.getLastMonth(unAdjDate, freqMonth).after(valueDate)) {
				unAdjDate = TcDateUtils.getLastMonth(unAdjDate, freqMonth);
				dateList.addFirst(unAdjDate);
			}
		}
	}
	
	
	
	/**
	 * 判断参数生成的期限与支付频率是否能整除，即最后一个支付日是否是到期日
	 * 用于判断是否使用到期日作为最后一个支付日
	 * 
	 * @param term 期限
	 * @param frequency 支付频率
	 * @return boolean 是否能整除
	 */
	public static boolean isIntMultiple(String term, String frequency) {
		// Terms containing d are treated as day terms and never count as whole multiples.
		// Otherwise a 12-month term with a 6-month frequency gives true, and with a 5-month
		// frequency gives false.
		if (term.contains("d")) {
			return false;
		}
		int month = TermUtils.transToMonth(term);
		int freqMonth = PayFrequeEnum.valueOf(frequency).getMonth();
		return month % freqMonth == 0;
	}
	
	/**
	 * 根据首尾段规则调整支付日期列表
	 */
	protected static void adjustByStub(LinkedList<Date> dateList, Date endDate, String payFreq, boolean isStubFront,
			Date valueDate, Date firstCopDate, Date penuCopDate) {
		// 短首段
		if (isStubFront) {

			// A front stub drops every base date on or before firstCopDate and then puts
			// firstCopDate first. For example, base months 3, 6, 9 and 12 with a first coupon at
			// month 4 give 4, 6, 9 and 12.
			dateList.removeIf(date -> !date.after(firstCopDate));
			dateList.addFirst(firstCopDate);
		} else {
			// A back stub discards the base list and rebuilds it backward from penuCopDate, with
			// endDate after it, so the short period is the last one. For example, value month 0,
			// penultimate month 9, end month 11 and a 3-month frequency give 3, 6, 9 and 11.
			int freqMonth = PayFrequeEnum.valueOf(payFreq).getMonth();
			dateList.clear();
			dateList.addFirst(endDate);
			Date unAdjDate = penuCopDate;
			dateList.addFirst(unAdjDate);
			while (TcDateUtils.getLastMonth(unAdjDate, freqMonth).after(valueDate)) {
				unAdjDate = TcDateUtils.getLastMonth(unAdjDate, freqMonth);
				dateList.addFirst(unAdjDate);
			}
		}

	}
	
	/**
	 * Floating profit and loss is the receive leg's discounted remaining flows plus the pay leg's.
	 * For a currency swap, the leg not in the P&L currency is converted with referexrate before
	 * the sum. When the P&L currency number is the first code of the fxquotetype pair the leg is
	 * divided by the rate, otherwise it is multiplied.
	 */
	public static BigDecimal calFloatPlAmt(DynamicObject plInfo, Long rateSwapId) {
		// 浮动盈亏=支付方/收取方所有剩余现金流*折现因子之和
		Date referDate = TcDateUtils.getCurrentDate();
		DynamicObject tradeBill = TmcDataServiceHelper.loadSingle(rateSwapId, "tm_rateswap");
		//计算支付方现金流折现
		BigDecimal PV_Pay = calPVForFloatPlAmt(referDate,tradeBill,Boolean.TRUE);
		//计算收取方现金流折现
		BigDecimal PV_Rec = calPVForFloatPlAmt(referDate,tradeBill,Boolean.FALSE);
		// For a rate swap, both legs are added without conversion.
		if(SwapTypeEnum.currency.getValue().equals(tradeBill.getString("rateswaptype"))) {
			
			DynamicObject plCurrency = plInfo.getDynamicObject("plcurrency");
			DynamicObject payCurrency = tradeBill.getDynamicObject("currency");
			String fquote = plInfo.getString("fxquotetype");
			BigDecimal referExrate = plInfo.getBigDecimal("referexrate");
			//如果浮动盈亏币别和支付方币别相同
			if(plCurrency.getLong("id") == payCurrency.getLong("id")) {
				//如果浮动盈亏币别等于外部报价前面的币别
				if(plCurrency.getString("number").equals(fquote.split("/")[0])){
					//用收取方现金流折现除以汇率
					if(EmptyUtil.isEmpty(referExrate)) {
						// An empty rate zeroes the converted leg instead of dividing, so the sum
						// equals the other leg's present value alone.
						PV_Rec = BigDecimal.ZERO;
					}else {
						// Rounded half-up at 10 decimals, so 100
						// divided by 7 gives 14.2857142857.
						PV_Rec = PV_Rec.divide(referExrate,10,RoundingMode.HALF_UP);
					}
				}else {
					//收取方现金流折现乘以汇率
					PV_Rec = PV_Rec.multiply(referExrate);
				}
			}else {
				//如果浮动盈亏币别等于外部报价前面的币别
				if(plCurrency.getString("number").equals(fquote.split("/")[0])){
					//用支付方现金流折现除以汇率
					if(EmptyUtil.isEmpty(referExrate)) {
						PV_Pay = BigDecimal.ZERO;
					}else {
						// This uses the same 10-decimal, half-up division as the receive-leg
						// branch above.
						PV_Pay = PV_Pay.divide(referExrate,10,RoundingMode.HALF_UP);
					}
				}else {
					//支付方现金流折现乘以汇率
					PV_Pay = PV_Pay.multiply(referExrate);
				}
			}
		}
		
		return PV_Rec.add(PV_Pay);
	}
	
	/**
	 * 计算利率互换支付方的浮动盈亏金额
	 * @param plInfo
	 * @param rateSwapId
	 * @return
	 */
	public static BigDecimal calPayFloatPlAmt(DynamicObject plInfo, Long rateSwapId) {
		// Returns only the pay leg's present value. It is converted only when the P&L currency
		// differs from the pay currency, using the same divide-or-multiply rule as calFloatPlAmt.
		Date referDate = TcDateUtils.getCurrentDate();
		DynamicObject tradeBill = TmcDataServiceHelper.loadSingle(rateSwapId, "tm_rateswap");
		//计算支付方现金流折现
		BigDecimal PV_Pay = calPVForFloatPlAmt(referDate,tradeBill,Boolean.TRUE);
		if(SwapTypeEnum.currency.getValue().equals(tradeBill.getString("rateswaptype"))) {
			
			DynamicObject plCurrency = plInfo.getDynamicObject("plcurrency");
			DynamicObject payCurrency = tradeBill.getDynamicObject("currency");
			String fquote = plInfo.getString("fxquotetype");
			BigDecimal referExrate = plInfo.getBigDecimal("referexrate");
			//如果浮动盈亏币别和支付方币别不相同
			if(plCurrency.getLong("id") != payCurrency.getLong("id")) {
				//如果浮动盈亏币别等于外部报价前面的币别
				if(plCurrency.getString("number").equals(fquote.split("/")[0])){
					//用支付方现金流折现除以汇率
					if(EmptyUtil.isEmpty(referExrate)) {
						PV_Pay = BigDecimal.ZERO;
					}else {
						PV_Pay = PV_Pay.divide(referExrate,10,RoundingMode.HALF_UP);
					}
				}else {
					//支付方现金流折现乘以汇率
					PV_Pay = PV_Pay.multiply(referExrate);
				}
			}
		}
		
		return PV_Pay;
	}
	
	/**
	 * 计算利率互换收取方的浮动盈亏金额
	 * @param plInfo
	 * @param rateSwapId
	 * @return
	 */
	public static BigDecimal calRecFloatPlAmt(DynamicObject plInfo, Long rateSwapId) {
		// Returns only the receive leg's present value. It is converted only when the P&L currency
		// equals the pay currency, which mirrors the receive-leg branch of calFloatPlAmt.
		Date referDate = TcDateUtils.getCurrentDate();
		DynamicObject tradeBill = TmcDataServiceHelper.loadSingle(rateSwapId, "tm_rateswap");
		//计算收取方现金流折现
		BigDecimal PV_Rec = calPVForFloatPlAmt(referDate,tradeBill,Boolean.FALSE);
		if(SwapTypeEnum.currency.getValue().equals(tradeBill.getString("rateswaptype"))) {
			
			DynamicObject plCurrency = plInfo.getDynamicObject("plcurrency");
			DynamicObject payCurrency = tradeBill.getDynamicObject("currency");
			String fquote = plInfo.getString("fxquotetype");
			BigDecimal referExrate = plInfo.getBigDecimal("referexrate");
			//如果浮动盈亏币别和支付方币别相同
			if(plCurrency.getLong("id") == payCurrency.getLong("id")) {
				//如果浮动盈亏币别等于外部报价前面的币别
				if(plCurrency.getString("number").equals(fquote.split("/")[0])){
					//用收取方现金流折现除以汇率
					if(EmptyUtil.isEmpty(referExrate)) {
						PV_Rec = BigDecimal.ZERO;
					}else {
						PV_Rec = PV_Rec.divide(referExrate,10,RoundingMode.HALF_UP);
					}
				}else {
					//收取方现金流折现乘以汇率
					PV_Rec = PV_Rec.multiply(referExrate);
				}
			}
		}
		
		return PV_Rec;
	}
	
	/**
	 * Discounts one leg's flows paying on or after referDate: buy flows with the market field for
	 * the pay side, sell flows with recmarket for the receive side. Every loaded pay date is sent
	 * for a discount factor, and the first yield curve's map is read. For example, an amount of
	 * 1000 with factor 0.98 adds 980.
	 */
	private static BigDecimal calPVForFloatPlAmt(Date referDate, DynamicObject tradeBill,Boolean isPay) {
		QFilter filter = new QFilter("billid","=",tradeBill.getLong("id"));
		QFilter filter_dir = new QFilter("cfdirection","=",isPay?"buy":"sell");
		QFilter filter_cfpaydate = new QFilter("cfpaydate",">=",referDate);
		DynamicObject[] cashflowCol = CashFlowDAOHelper.loadAsc("cfdirection,cfpaydate,cfamount,cfcurrency,cftype,cfispay,cfishis",
					new QFilter[] {filter,filter_dir,filter_cfpaydate});
		List<Date> dateList = new ArrayList<>(cashflowCol.length);
		for(DynamicObject cashflow : cashflowCol) {
			dateList.add(cashflow.getDate("cfpaydate"));
		}
		DynamicObject priceRule = tradeBill.getDynamicObject("pricerule");
		DynamicObject market = isPay ? tradeBill.getDynamicObject("market") : tradeBill.getDynamicObject("recmarket"); 
		PriceRuleInfo prInfo = MarketDataHelper.getDiscfactor(null, referDate, priceRule,
				new Long[] {market.getLong("id")}, dateList.toArray(new Date[0]));
		Map<Date, BigDecimal> dfs = prInfo.getYieldCurve()[0].getDfMap();
		BigDecimal PV = BigDecimal.ZERO;
		for(DynamicObject cashflow : cashflowCol) {
			// The key is rebuilt as a plain java.util.Date from its millisecond value, so the
			// lookup compares by Date equality even when the loaded value is a Date subclass.
			BigDecimal df = dfs.get(new Date(cashflow.getDate("cfpaydate").getTime()));
			BigDecimal amt = cashflow.getBigDecimal("cfamount");
			PV = PV.add(df.multiply(amt));
		}
		return PV;
	}
	
	/**
	 * 损益单生成确认盈亏
	 * @param tradeBill 直接交易对象
	 * @return 损益单
	 */
	public static DynamicObject createSwapPlInfo(DynamicObject tradeBill) {

		// Builds a new P&L object in save status from the trade. It is numbered by the code rule
		// and carries both legs' currencies and amounts. It adds a spot quote when the price rule
		// has a forex quote, and a buysettle entry for a currency swap with actual initial
		// exchange. Amount fields are rounded to their currencies' precision at the end.
		DynamicObject plInfo = TmcDataServiceHelper.newDynamicObject("tbo_plinfo");
		
		Long orgId = tradeBill.getDynamicObject("org").getLong("id");
		plInfo.set("createtime", new Date());
		plInfo.set("tradebill", tradeBill.getLong("id"));
		plInfo.set("org", orgId);
		// plInfo is passed to the code rule after its trade and org are set, and an empty number
		// stops processing with a business exception.
		String billNo = CodeRuleServiceHelper.getNumber("tbo_plinfo", plInfo, null);
		
		if (EmptyUtil.isEmpty(billNo)) {
			throw new KDBizException(
					ResManager.loadKDString("请确认已正确设置损益单据编号规则。", "TradeBillCfgOpService_6", "tmc-tm-business"));
		}
		plInfo.set("billno", billNo);
		// 组织的本位币
		Map<String, Long> result = BaseDataServiceHelper.getBaseAccountingInfo(orgId);
		// A missing base currency fails validation here, before the currency is loaded from cache.
		Long localCurrencyId = result.get("baseCurrencyID");
		validateBaseCurrency(localCurrencyId);
		DynamicObject localcurrency = TmcDataServiceHelper.loadSingleFromCache(localCurrencyId, "bd_currency");
		
		DynamicObject recCurr = tradeBill.getDynamicObject("reccurrency") ;
		DynamicObject payCurr = tradeBill.getDynamicObject("currency");
		
		plInfo.set("localcurrency", localcurrency);
		plInfo.set("tradetype", tradeBill.getDynamicObject("protecttype"));
		plInfo.set("swaptype",tradeBill.getString("rateswaptype"));
		plInfo.set("billstatus", TcBillStatusEnum.SAVE.getValue());
		plInfo.set("plcurrency_s", recCurr);
		// plcurrency defaults to the receive currency and is replaced below only for a currency
		// swap with actual initial exchange.
		plInfo.set("plcurrency", recCurr);
		plInfo.set("buycurrency", payCurr);
		plInfo.set("sellcurrency",recCurr);
		plInfo.set("buyamount", tradeBill.get("amount"));
		plInfo.set("sellamount",tradeBill.get("recamount"));
		plInfo.set("updatedate", DateUtils.getCurrentDate());
		plInfo.set("tradebizdate", tradeBill.get("bizdate"));
		//货币互换且初始本金实际互换时，取交易上的浮动盈亏币别
		if(SwapTypeEnum.currency.getValue().equals(tradeBill.getString("rateswaptype")) && 
				SwapExchangeType.Actual.getValue().equals(tradeBill.getString("initpriextype"))) {
			plInfo.set("plcurrency", tradeBill.get("plcurrency"));
		}
		DynamicObject plcurrency =plInfo.getDynamicObject("plcurrency");
		//取外汇即期价
		// localCurrencyId是本位币，plcurrency是浮动盈亏币别
		String swapType = tradeBill.getString("rateswaptype");
		// localPair is the P&L currency over the local currency and pair is the pay currency over
		// the receive currency, both built from currency numbers joined by a slash.
		String localPair = plcurrency.getString("number") + "/" + localcurrency.getString("number");
		String pair = payCurr.getString("number") + "/" + recCurr.getString("number");
		
		DynamicObject priceRule = tradeBill.getDynamicObject("pricerule");
		
			// 货币互换
			if (SwapTypeEnum.currency.getValue().equals(swapType) && priceRule!=null  && (priceRule.getDynamicObject("forexquote") != null)) {
				DynamicObject forexquote = priceRule.getDynamicObject("forexquote");
				Long fqId = forexquote.getLong("id");

				// 如果盈亏币别不是本位币
				if (localCurrencyId != plcurrency.getLong("id")) {

					// 查询出基准价本位币/盈亏币别进行记录
					ForexQuoteInfo localFqInfo = MarketDataServiceHelper.getForexQuoteInfoWithoutThrow(fqId, localPair,
							DateUtils.getCurrentDate(), null);
					ForexQuoteInfo fqInfo = MarketDataServiceHelper.getForexQuoteInfoWithoutThrow(fqId, pair,
							DateUtils.getCurrentDate(), null);
					// Quote fields are written only when both lookups return a quote:
					// fxquote_local and issuedate come from the local pair, and fxquotetype from
					// the pay/receive pair.
					if (localFqInfo != null && fqInfo != null) {
						plInfo.set("forexquote", forexquote.getPkValue());
						plInfo.set("fxquote_local", localFqInfo.getFxquote());
						plInfo.set("fxquotetype", fqInfo.getFxquote());
						plInfo.set("issuedate", localFqInfo.getIssuetime());
					}
				} else {
					// When the P&L currency is already the local currency, the pay/receive quote
					// fills fxquote_local and fxquotetype is left unset.
					ForexQuoteInfo fqInfo = MarketDataServiceHelper.getForexQuoteInfoWithoutThrow(fqId, pair,
							DateUtils.getCurrentDate(), null);
					if (fqInfo != null) {
						plInfo.set("forexquote", forexquote.getPkValue());
						plInfo.set("fxquote_local", fqInfo.getFxquote());
						plInfo.set("issuedate", fqInfo.getIssuetime());
					}
				}
			}
			
			// A rate swap needs a quote only when the receive currency is not local. Because
			// plcurrency stays equal to recCurr for a rate swap, localPair here is the receive
			// currency over the local currency.
			if (SwapTypeEnum.rate.getValue().equals(swapType) && 
					localCurrencyId != recCurr.getLong("id") && priceRule!=null && (priceRule.getDynamicObject("forexquote") != null)) {
				
				DynamicObject forexquote = priceRule.getDynamicObject("forexquote");
				Long fqId = forexquote.getLong("id");
				ForexQuoteInfo fqInfo = MarketDataServiceHelper.getForexQuoteInfoWithoutThrow(fqId, localPair,
						DateUtils.getCurrentDate(), null);
				if (fqInfo != null) {
					plInfo.set("forexquote", forexquote.getPkValue());
					plInfo.set("fxquote_local", fqInfo.getFxquote());
					plInfo.set("issuedate", fqInfo.getIssuetime());
				}
			}
		
			//仅浮动盈亏计算，通过初始本金互换这个字段是否有值来判断损益单是否需要包含初始本金轧差的损益记录
			if(SwapTypeEnum.currency.getValue().equals(swapType) && 
					SwapExchangeType.Actual.getValue().equals(tradeBill.getString("initpriextype"))) {
				DynamicObjectCollection entrys = plInfo.getDynamicObjectCollection("entrys");
				//已存在初始本金记录则不再新增
				boolean hasBuySettle = entrys.stream().anyMatch(e->"buysettle".equals(e.getString("biztype")));
				if(!hasBuySettle) {
					// 损益信息新增一条记录
					int seq  =  entrys.size() + 1;
					DynamicObject newRecord = entrys.addNew();
					newRecord.set("seq", seq);
					newRecord.set("biztype", "buysettle");
					newRecord.set("bizdate", tradeBill.get("bizdate"));
					newRecord.set("settledate", tradeBill.get("buysettledate"));
					newRecord.set("plamt", tradeBill.get("plamt"));
					newRecord.set("bizbillplcurrency", tradeBill.get("plcurrency"));
					// 结算单收益当前为本位币就直接取轧差本金,不为本位币一律取轧差本位币损益收益本金
					DynamicObject baseCurrency = tradeBill.getDynamicObject("basecurrency");
					DynamicObject plCurrency = tradeBill.getDynamicObject("plcurrency");
					// Currencies are compared by number. If either is null, the base-currency
					// amount baseplamt is used.
					if(baseCurrency != null && plCurrency != null && baseCurrency.getString("number").equals(plCurrency.getString("number"))) {
						newRecord.set("pllocalamt", tradeBill.get("plamt"));
					} else {
						newRecord.set("pllocalamt", tradeBill.get("baseplamt"));
					}
					newRecord.set("bizbillvoucherpl", tradeBill.get("voucherpl"));
					//把初始本金收益计算在合计金额
					plInfo.set("pllocalamt_sum", newRecord.get("pllocalamt"));
				}
			}
			// Rounding runs last so the new entry row is covered too. Entry rows take their
			// currency from their own property, or from plInfo when the row lacks it.
			setAmtprecision(plInfo,null);
		return plInfo;
	}
	
	/**
	 * Rounds each amount property half-up to the amtprecision of the currency named by its control
	 * property, then recurses into each entry collection with obj as the parent. For example,
	 * 12.345 with precision 2 becomes 12.35. The parent is consulted only when obj lacks that
	 * property entirely, and amounts with no currency or an empty value stay as they are.
	 */
	public static void setAmtprecision(DynamicObject obj,DynamicObject parentObj){
		if(obj == null)
			return;
		DataEntityPropertyCollection properties = obj.getDynamicObjectType().getProperties();
		for(IDataEntityProperty property : properties){
			if(property instanceof AmountProp){
				AmountProp amountProp = (AmountProp) property;
				String controlPropName = amountProp.getControlPropName();
				BigDecimal amount = obj.getBigDecimal(property.getName());
				// 先根据金额控制属性名在实体的属性中找货币
				DynamicObject currency = null;
				if(obj.containsProperty(controlPropName)) {
					currency = obj.getDynamicObject(controlPropName);
				} else if (parentObj != null) { // 如果没有，那么根据金额控制属性名在当前实体的父实体上找货币
					
					if(parentObj.containsProperty(controlPropName)) {
						currency = parentObj.getDynamicObject(controlPropName);
					}
				}
				if(currency != null && !EmptyUtil.isEmpty(amount)){
					int amtprecision = currency.getInt("amtprecision");
					obj.set(property.getName(), amount.setScale(amtprecision,RoundingMode.HALF_UP));
				}
			}
			if(property instanceof EntryProp){
				EntryProp entryProp = (EntryProp) property;
				String name = entryProp.getName();
				DynamicObjectCollection dynamicObjectCollection = obj.getDynamicObjectCollection(name);
				for (DynamicObject object : dynamicObjectCollection) {
					setAmtprecision(object,obj);
				}
			}
		}
	}
	
	/**
	 * 校验本位币是否维护，若未维护则提示用户进行维护
	 *
	 * @param localCurrencyId 本位币ID
	 * @return void
	 */
	private static void validateBaseCurrency(Long localCurrencyId) {
		if (EmptyUtil.isEmpty(localCurrencyId)) {
			throw new KDBizException(ResManager.loadKDString("请设置当前交易主体的核算组织本位币后再进行交易确认。", "TradeBillCfgOpService_4",
					"tmc-tm-business"));
		}
	}
	
	/**
	 * 计算首次利率确定日
	 * @param model 动态实体模型
	 * @param isPay 是否支付方
	 * @param isClear 当前操作是否选数据清空
	 * @param isPage  当前操作是否在页面上，则true ， false如果有值则进行触发、无值不触发
	 */
	public static void calFirstComfirmDate(IDataModel model, IFormView view, boolean isPay, boolean isClear,boolean isPage){
		// This overload passes null for prefix, cache, plugin list and class name. The non-page
		// paths read the cache, so it fits calls with isPage set to true.
		calFirstComfirmDate(model, view, isPay, isClear, isPage,null,null,null,null);
	}
	
	/**
	 * 计算首次利率确定日
	 * @param model 动态实体模型
	 * @param isPay 是否支付方
	 * @param isClear 当前操作是否选数据清空
	 * @param isPage 当前操作是否在页面上，则true ， false如果有值则进行缓存、无值不触发
	 * @param allCashFlowPlugin  所有参与计算的现金流插件
	 * @param cache  非页面操作时的缓存信息
	 * @param className 调用到该方法的插件类名，用于标记是哪些插件进行了操作，添加到模型缓存，重新触发的插件先添加的视为无影响，不进行提示
	 * @param prefix 支付类型名称 
	 */
	public static void calFirstComfirmDate(IDataModel model, IFormView view, boolean isPay, boolean isClear, boolean isPage,
			String prefix,IPageCache cache,List<String> allCashFlowPlugin,String className) {
		// Field names start as the pay-leg names and switch to their receive-leg names when isPay
		// is false, so the logic below serves both legs.
		boolean isDay = QuotaFrequency.Day.getValue().equals(model.getValue("ratequotafreq"));
		String rateTypeProp = "ratetype";
		String rateResetTypeProp = "rateresettype";
		String resetOffsetProp = "rateresetoffset";
		String valueDateProp = "valuedate";
		String firstFixedDateProp = "firstfixeddate";
		String firstPayCopDateProp = "firstpaycopdate";
		String firstfixedrate = "firstfixedrate";
		String workCalendarProp = "payworkcalendar";
		String cashflowEntryName = "paycashflow";
		String cftypeName = "cftype";
		String cfadjenddateName = "cfadjenddate";
		String cfpaydateName = "cfpaydate";
		String cffixrateName = "cffixrate";
		if (!isPay) {
			isDay = model.getValue("recratequotafreq").equals(QuotaFrequency.Day.getValue());
			rateTypeProp = "recratetype";
			rateResetTypeProp = "recrateresettype";
			resetOffsetProp = "recrateresetoffset";
			valueDateProp = "recvaluedate";
			firstFixedDateProp = "recfirstfixeddate";
			firstfixedrate = "recfirstfixedrate";
			firstPayCopDateProp = "recfirstpaycopdate";
			workCalendarProp = "recworkcalendar";
			cashflowEntryName = "reccashflow";
			cftypeName = "cftype_s";
			cfadjenddateName = "cfadjenddate_s";
			cfpaydateName = "cfpaydate_s";
			cffixrateName = "cffixrate_s";
		}
		// Only a floating leg computes a first fix date. A non-floating leg still joins the cache
		// handshake at the end when not on a page.
		boolean isfloat = model.getValue(rateTypeProp).equals(RateTypeEnum.rate_float.getValue());
		if (isfloat) {
			// 浮动利率时相关计算
			boolean isForward = model.getValue(rateResetTypeProp).equals(ConfigPayTypeEnum.forward.getValue());
			DynamicObjectCollection wc = (DynamicObjectCollection) model.getValue(workCalendarProp);
			int Offset = (Integer) model.getValue(resetOffsetProp);
			// With forward resets, the fix date is the value date shifted by minus the offset on
			// the leg's work calendar, with backward adjustment. An offset of 2 passes -2.
			if(isForward) {
				Date valueDate = (Date) model.getValue(valueDateProp);
				if(!EmptyUtil.isEmpty(valueDate)) {
					Date firstFixDate = TradeBusinessHelper.callDelayAdjustSettleDate(wc, valueDate,
							-1 * Offset, AdjustMethodEnum.backward);
					TmcViewInputHelper.setValWithoutPropChgEvt(view, model, firstFixedDateProp, firstFixDate);
				}
			}
			boolean isTip = false;
			// With daily quoting and no forward reset, the fix date comes from the adjusted end
			// date of the first non-floating row whose pid equals the id of the floating row seen
			// most recently before it.
			if(isDay && !isForward) {
				Date firstPayCopDate = null;
				BigDecimal firsCffixrate = null;
				// isClear blanks the fix date and returns at once, which skips the cache handshake
				// below.
				if(isClear) {
					TmcViewInputHelper.setValWithoutPropChgEvt(view, model, firstFixedDateProp, null);
					return;
				}
				DynamicObjectCollection entryEntity = model.getEntryEntity(cashflowEntryName);
				Long id = 0L;
				done:for (DynamicObject dynamicObject : entryEntity) {
					if ("floatrate".equals(dynamicObject.getString(cftypeName))) {
						id = dynamicObject.getLong("id");
					} else {
						if (EmptyUtil.isNoEmpty(id) && id.equals(dynamicObject.getLong("pid"))) {
							firstPayCopDate = dynamicObject.getDate(cfadjenddateName);
							firsCffixrate = dynamicObject.getBigDecimal(cffixrateName);
							break done;
						}
					}
				}
				if(EmptyUtil.isNoEmpty(firstPayCopDate)) {
					Date firstFixedDate = (Date) model.getValue(firstFixedDateProp);
					Date firstFixDate = TradeBusinessHelper.callDelayAdjustSettleDate(wc, firstPayCopDate,
							-1 * Offset, AdjustMethodEnum.backward);
					TmcViewInputHelper.setValWithoutPropChgEvt(view, model, firstFixedDateProp, firstFixDate);
					//如果有重设定利率，也修改成本次首次浮动利率
					if(isPage) {
						//在页面上直接重设定利率字段
						TmcViewInputHelper.setValWithoutPropChgEvt(view, model, firstfixedrate, firsCffixrate);
					}else {
						//非页面上，根据原有首次利率确定日来判断提示用户是否要做、根据已算的结果判断要不要提示是否要结算
						if(firstFixedDate == null || firstFixedDate.compareTo(firstFixDate) != 0) {
							isTip = true;
						}
					}
				}
			}
			// Non-daily quoting without forward reset uses the pay date and fixed rate of the
			// first floating flow row instead.
			if(!isDay && !isForward) {
				if(isClear) {
					TmcViewInputHelper.setValWithoutPropChgEvt(view, model, firstFixedDateProp, null);
					return;
				}
				Date firstPayCopDate = null;
				BigDecimal firsCffixrate = null;
				DynamicObjectCollection entryEntity = model.getEntryEntity(cashflowEntryName);
				for (DynamicObject dynamicObject : entryEntity) {
					if ("floatrate".equals(dynamicObject.getString(cftypeName))) {
						firstPayCopDate = dynamicObject.getDate(cfpaydateName);
						firsCffixrate = dynamicObject.getBigDecimal(cffixrateName);
						break;
					}
				}
				if(EmptyUtil.isNoEmpty(firstPayCopDate)) {
					Date firstFixedDate = (Date) model.getValue(firstFixedDateProp);
					Date firstFixDate = TradeBusinessHelper.callDelayAdjustSettleDate(wc, firstPayCopDate,
							-1 * Offset, AdjustMethodEnum.backward);
					TmcViewInputHelper.setValWithoutPropChgEvt(view, model, firstFixedDateProp, firstFixDate);
					//如果有重设定利率，也修改成本次首次浮动利率
					if(isPage) {
						//在页面上直接重设定利率字段
						TmcViewInputHelper.setValWithoutPropChgEvt(view, model, firstfixedrate, firsCffixrate);
					}else {
						//非页面上，根据原有首次利率确定日来判断提示用户是否要做、根据已算的结果判断要不要提示是否要结算
						if(firstFixedDate == null || firstFixedDate.compareTo(firstFixDate) != 0) {
							isTip = true;
						}
					}
				}
			}
			// Cash-flow plugins coordinate through the page cache. comfirmDatecheckedPlugin holds
			// the JSON set of plugin class names that have run, comfirmDatecheckedPrefix holds the
			// leg label to report, and comfirmDatecheckedTip marks an earlier call that had no
			// change.
			if(!isPage) {
				if(isTip) {
					// With no plugin list or a single plugin, the notice shows at once. Otherwise
					// it waits until the set of class names reaches the list size, then shows one
					// message joining the cached prefix and this call's prefix.
					if(EmptyUtil.isEmpty(allCashFlowPlugin) || allCashFlowPlugin.size() == 1) {
						view.showSuccessNotification(ResManager.loadKDString("%s首次利率确定日已根据现金流计算更新。", "RateSwapHelper_9",
								"tmc-tm-common", prefix));
					}else {
						//二个及以上，把增加要重新计算首次利率的插件缓存
						if(EmptyUtil.isEmpty(cache.get("comfirmDatecheckedPlugin"))) {
							Set<String> checkedPlugin = new HashSet<>();
							checkedPlugin.add(className);
							cache.put("comfirmDatecheckedPlugin", SerializationUtils.toJsonString(checkedPlugin));
							cache.put("comfirmDatecheckedPrefix", prefix);
						}else {
							// The set is read back, className is added and the set is stored
							// again, so a repeated class name does not raise the count.
							Set<String> checkedPlugin = SerializationUtils.fromJsonString(cache.get("comfirmDatecheckedPlugin"), Set.class);
							checkedPlugin.add(className);
							cache.put("comfirmDatecheckedPlugin", SerializationUtils.toJsonString(checkedPlugin));
							//判断是否为最后一个，如果是强制弹出提示
							if(checkedPlugin.size() == allCashFlowPlugin.size()) {
								String prefixCache = cache.get("comfirmDatecheckedPrefix");
								// All three keys are cleared, so the next round of plugin calls
								// starts from an empty cache.
								cache.remove("comfirmDatecheckedPlugin");
								cache.remove("comfirmDatecheckedPrefix");
								cache.remove("comfirmDatecheckedTip");
								String msg = "";
								if(EmptyUtil.isEmpty(prefixCache)) {
									msg = prefix;
								}else {
									msg =  prefixCache + "、" + prefix;
								}
								view.showSuccessNotification(ResManager.loadKDString("%s首次利率确定日已根据现金流计算更新。", "RateSwapHelper_9",
										"tmc-tm-common", msg));
							}
						}
					}
				}else {
					// When nothing changed, the first caller seeds the cache with an empty prefix
					// and tip 1. A later caller clears all keys and shows the notice with the
					// cached prefix only if the tip key was empty, meaning the earlier caller did
					// have a change.
					if(EmptyUtil.isEmpty(cache.get("comfirmDatecheckedPlugin"))) {
						Set<String> checkedPlugin = new HashSet<>();
						checkedPlugin.add(className);
						cache.put("comfirmDatecheckedPlugin", SerializationUtils.toJsonString(checkedPlugin));
						cache.put("comfirmDatecheckedPrefix", "");
						cache.put("comfirmDatecheckedTip", "1");
					}else {
						String comfirmDatecheckedPrefix = cache.get("comfirmDatecheckedPrefix");
						cache.remove("comfirmDatecheckedPlugin");
						cache.remove("comfirmDatecheckedPrefix");
						String comfirmDatecheckedTip = cache.get("comfirmDatecheckedTip");
						cache.remove("comfirmDatecheckedTip");
						if(EmptyUtil.isEmpty(comfirmDatecheckedTip)) {
							view.showSuccessNotification(ResManager.loadKDString("%s首次利率确定日已根据现金流计算更新。", "RateSwapHelper_9",
								"tmc-tm-common", comfirmDatecheckedPrefix));
						}
					}
				}
			}
		}else {
			//非浮动利率，需要处理缓存
			if(!isPage) {
				// A non-floating leg joins the handshake as an unchanged call but leaves the
				// prefix key unwritten.
				if(EmptyUtil.isEmpty(cache.get("comfirmDatecheckedPlugin"))) {
					Set<String> checkedPlugin = new HashSet<>();
					checkedPlugin.add(className);
					cache.put("comfirmDatecheckedPlugin", SerializationUtils.toJsonString(checkedPlugin));
					cache.put("comfirmDatecheckedTip", "1");
				}else {
					String comfirmDatecheckedPrefix = cache.get("comfirmDatecheckedPrefix");
					cache.remove("comfirmDatecheckedPlugin");
					cache.remove("comfirmDatecheckedPrefix");
					String comfirmDatecheckedTip = cache.get("comfirmDatecheckedTip");
					cache.remove("comfirmDatecheckedTip");
					if(EmptyUtil.isEmpty(comfirmDatecheckedTip)) {
						view.showSuccessNotification(ResManager.loadKDString("%s首次利率确定日已根据现金流计算更新。", "RateSwapHelper_9",
								"tmc-tm-common", comfirmDatecheckedPrefix));
					}
				}
			}
		}
	}
	
	/**
	 * 根据业务单据生成频率参数变量
	 * @param rateSwapBill
	 * @param buy
	 * @return
	 */
	public static FreqPeriodListBean createFreqPeriodList(DynamicObject rateSwapBill,boolean buy) {
		// Returns a period-list bean only for a staged-payment leg on the ICMA actual/actual
		// basis; every other leg gets null. buy selects pay-side fields, otherwise the
		// rec-prefixed receive fields are read, while enddate is shared by both legs.
		String basisStr = rateSwapBill.getString(buy?"basis":"recbasis");
		String payType = rateSwapBill.getString(buy?"paytype":"recpaytype");
		boolean isPayStage = RateSwapsPayTypeEnum.pay_stages.getValue().equals(payType);
		BasisEnum basis = BasisEnum.getEnum(basisStr);
		if(isPayStage && BasisEnum.ICMA_Actual_actual == basis) {
			Date valueDate = rateSwapBill.getDate(buy?"valuedate":"recvaluedate");
			Date endDate = rateSwapBill.getDate("enddate");
			String payFreqStr = rateSwapBill.getString(buy?"payfrequency":"recpayfrequency");
			DynamicObjectCollection payWc = rateSwapBill.getDynamicObjectCollection(buy?"payworkcalendar":"recworkcalendar");
			boolean isStub = rateSwapBill.getBoolean(buy?"stub":"recstub");
			String stubType = rateSwapBill.getString(buy?"stubtype":"recstubtype");
			Date firstCopDate = rateSwapBill.getDate(buy?"firstpaycopdate":"recfirstpaycopdate");
			Date penuCopDate = rateSwapBill.getDate(buy?"penupaycopdate":"recpenupaycopdate");
			String adjMethod = rateSwapBill.getString(buy?"dateadjustmethod":"recdateadjustmethod");
			// valueOf throws for an unknown frequency name. A stubType of front selects a front
			// stub, and any other value, including null, selects a back stub.
			PayFrequeEnum freq = PayFrequeEnum.valueOf(payFreqStr);
			boolean isStubFront = "front".equals(stubType);
			return new FreqPeriodListBean(valueDate, endDate, isStub,isStubFront, firstCopDate, penuCopDate, freq, AdjustMethodEnum.getEnumByValue(adjMethod),payWc,true);
		}
		return null;
	}
}
