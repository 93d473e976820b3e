/*
 * Fills derived fields on a forex trade bill created by a push from a request note, and totals
 * request-note entry amounts by currency. buildOtherForPush picks per-type helpers by the target
 * entity name. They compute adjusted settlement dates, terms and settlement delays on the bill's
 * work calendar, then look up a quote through a price rule and derive the counter amount from the
 * rate. The helpers share state only through fields of the bill, so each step reads what an
 * earlier one wrote and the call order inside each case matters. sumReqNoteCurrAndAmt stands apart
 * and adds into maps the caller owns.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.TradeDirectionEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.helper.service.MarketDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;
import kd.tmc.tm.common.enums.CombReqNoteEnum;
import kd.tmc.tm.common.enums.ForexSwapsTypeEnum;

public class ReqNoteHelper {

	/**
	 * Entity names other than the four handled ones fall to default and leave the bill unchanged.
	 * The pricerule id is used only by the spot and forward cases; swaps read the price rule
	 * object from the bill. Forward and options read the first entry of srcRows, so those two
	 * cases need a non-empty list.
	 */
	public static void buildOtherForPush(DynamicObject tarbill, Long pricerule, List<DynamicObject> srcRows, AfterFieldMappingEventArgs e) {
		String name = tarbill.getDataEntityType().getName();
		switch (name) {
			case "tm_forex":
				// Order here: settledelay first, then the quote lookup writes spotrate, which
				// setSecondAmt then reads to fill sellamount.
				Date bizDate = tarbill.getDate("bizdate");
				DynamicObjectCollection wc = tarbill.getDynamicObjectCollection("workcalendar");

				Date deliveryDate = tarbill.getDate("settledate");
				if (bizDate != null && deliveryDate != null) {
					int settleDelay = TradeBusinessHelper.callSettleDelayDay(wc, bizDate, deliveryDate);
					// The counted delay from trade date to delivery date is capped at 2: a count
					// of 3 stores 2, a count of 1 stores 1. If either date is missing, settledelay
					// keeps its mapped value.
					tarbill.set("settledelay", settleDelay >= 2 ? 2 : settleDelay);
				}

				// 取价
				dealSpotForexQuoteInfo(tarbill, pricerule);
				// 设置折算金额
				setSecondAmt(tarbill);
				break;
			case "tm_forex_forward":
				// 是否期权选期 > 结算日期范围
				boolean isopdate = (boolean) ((DynamicProperty) e.getFldProperties().get("isoptionaltraction")).getValue(srcRows.get(0));
				// Adjusted dates are written before dealFoForexQuoteInfo, which prices at
				// adjustsettledate or adjsettledate_end.
				if (isopdate) {
					setFoAdjSettleDate("settledate_start", "adjsettledate_start", tarbill);
					setFoAdjSettleDate("settledate_end", "adjsettledate_end", tarbill);

					setFoTerm("settledate_start", "term", tarbill);
					setFoTerm("settledate_end", "term_end", tarbill);
				} else {
					setFoAdjSettleDate("settledate", "adjustsettledate", tarbill);
					setFoTerm("settledate", "term", tarbill);
				}

				// 取价
				dealFoForexQuoteInfo(tarbill, pricerule);
				// 设置折算金额（第二行）
				setSecondAmt(tarbill);
				break;
			case "tm_forex_swaps":
				// 设置调整后到期日
				setSwAdjDate("settledate", "adjustsettledate", tarbill);
				setSwAdjDate("settledate_far", "adjustsettledate_far", tarbill);
				// 设置期限
				setSwapsTerm(tarbill);
				// Runs after both adjusted dates above, since it prices the near and far legs at
				// them.
				dealSwapsForexQuoteInfoAndAmt(tarbill);
				break;
			// Order matters: callAdjustSettleDate writes adjustsettledate and callTerm writes
			// settledelay, and calAdjustExpireDate reads both.
			case "tm_forex_options": // 外汇期权
				// 调整后结算日
				callAdjustSettleDate(tarbill, srcRows, e);
				// 结算差额天数、期限
				callTerm(tarbill);
				// 调整后到期日
				calAdjustExpireDate(tarbill);
				// 填写折算金额
				setOptionSecondAmt(tarbill);
				// 计算期权费日期
				Date premiumDate=null;
				Date tradeDate = tarbill.getDate("bizdate");
				// This is the settledelay callTerm just stored, or the mapped value if callTerm
				// skipped for a missing date.
				int settleDelay = tarbill.getInt("settledelay");
				DynamicObjectCollection workcalendar = tarbill.getDynamicObjectCollection("workcalendar");
				// 获取 期权费日期
				premiumDate = TradeBusinessHelper.callSettleDelayDate(workcalendar, tradeDate,settleDelay);
				tarbill.set("premiumdate",premiumDate);
				break;
			default:
				break;
		}
	}

	/**
	 * Classifies the swap by comparing its value dates with delayDate, the trade date moved by 2
	 * on the work calendar with the bill's adjust method. It then sets swaptype, isovernight,
	 * terms and settledelay to match. It does nothing when the adjust method, near date or trade
	 * date is empty. An adjust method string that names no AdjustMethodEnum constant makes valueOf
	 * throw IllegalArgumentException.
	 */
	private static void setSwapsTerm(DynamicObject tarbill) {
		Date settledate = tarbill.getDate("settledate"); // 近端起息日
		Date farSettledate = tarbill.getDate("settledate_far"); // 远端起息日
		Date bizdate = tarbill.getDate("bizdate");// 交易日期
		String adjMtd = tarbill.getString("dateadjustmethod"); // 调整方式
		if (EmptyUtil.isAnyoneEmpty(adjMtd, settledate, bizdate)) {
			return;
		}
		AdjustMethodEnum adjMtdEnum = AdjustMethodEnum.valueOf(adjMtd);
		DynamicObjectCollection wc = tarbill.getDynamicObjectCollection("workcalendar");
		Date delayDate = TradeBusinessHelper.callDelayAdjustSettleDate(wc, bizdate, 2, adjMtdEnum);

		// 先判近端vs生效日 近端 > 生效日
		if (settledate.compareTo(delayDate) > 0) {
			// 远期对远期
			tarbill.set("swaptype", ForexSwapsTypeEnum.FWDTOFWD.getValue());
			tarbill.set("isovernight", Boolean.FALSE);
			// Both terms are measured from delayDate, not from the trade date.
			tarbill.set("term", TcDateUtils.getDiffYMD(delayDate, settledate));
			tarbill.set("term_far", TcDateUtils.getDiffYMD(delayDate, farSettledate));
			tarbill.set("settledelay", 2);
		}
		// 再判远端vs生效日 远端 > 生效日
		else if (farSettledate.compareTo(delayDate) > 0) {
			// 即期对远期
			tarbill.set("swaptype", ForexSwapsTypeEnum.SPOTTOFWD.getValue());
			tarbill.set("isovernight", Boolean.FALSE);
			// The near leg is at or before delayDate, so its term is zero days and settledelay is
			// the counted gap from trade date to near date.
			tarbill.set("term", "0d");
			tarbill.set("term_far", TcDateUtils.getDiffYMD(delayDate, farSettledate));
			tarbill.set("settledelay", TradeBusinessHelper.callSettleDelayDay(wc, bizdate, settledate));
		}
		// 否则为即期对即期
		else {
			tarbill.set("isovernight", Boolean.TRUE);
			tarbill.set("swaptype", ForexSwapsTypeEnum.SPOTTOSPOT.getValue());
			// Both legs are at or before delayDate; the counted gap is stored as offset and reused
			// as settledelay, so the two always agree in this case.
			int offset = TradeBusinessHelper.callSettleDelayDay(wc, bizdate, settledate);
			tarbill.set("offset", offset);
			tarbill.set("offset_far", "1");
			tarbill.set("settledelay", offset);
		}
	}

	/**
	 * 计算调整后的结算日
	 *
	 * @param tarbill
	 * @param srcRows
	 * @param e
	 */
	private static void callAdjustSettleDate(DynamicObject tarbill, List<DynamicObject> srcRows, AfterFieldMappingEventArgs e) {
		// 计算调整后的结算日
		Date settleDate = (Date) ((DynamicProperty) e.getFldProperties().get("opdeliverydate")).getValue(srcRows.get(0)); // 选期日期
		// The date comes from the first source row, not the bill; when it is absent,
		// adjustsettledate keeps its mapped value.
		if (EmptyUtil.isNoEmpty(settleDate)) {
			AdjustMethodEnum adjustmethod = AdjustMethodEnum.valueOf((String) tarbill.get("dateadjustmethod"));
			DynamicObjectCollection wc = (DynamicObjectCollection) tarbill.get("workcalendar");
			Date ad_settleDate = TradeBusinessHelper.callAdjustSettleDate(wc, TcDateUtils.truncateDate(settleDate), adjustmethod);
			tarbill.set("adjustsettledate", ad_settleDate);
		}

	}

	/**
	 * 计算调整后的到期日
	 *
	 * @param tarbill
	 */
	private static void calAdjustExpireDate(DynamicObject tarbill) {
		Date ad_settleDate = tarbill.getDate("adjustsettledate");
		int settleDelay = tarbill.getInt("settledelay");
		if (EmptyUtil.isNoEmpty(ad_settleDate)) {
			DynamicObjectCollection wc = tarbill.getDynamicObjectCollection("workcalendar");
			// Passes the negated settledelay, the opposite sign from the premium-date call, which
			// offsets the trade date by +settledelay. With settledelay 2, the offset from the
			// adjusted settlement date is -2.
			tarbill.set("adjexpiredate", TradeBusinessHelper.callSettleDelayDate(wc, ad_settleDate,-settleDelay));
		}

	}

	/**
	 * 期权差额天数、期限
	 *
	 * @param tarbill
	 */
	private static void callTerm(DynamicObject tarbill) {
		Date settleDate = tarbill.getDate("settledate"); // 结算日期
		Date bizDate = tarbill.getDate("bizdate"); // 交易日期
		if (EmptyUtil.isNoEmpty(bizDate) && EmptyUtil.isNoEmpty(settleDate)) {
			DynamicObjectCollection wc = tarbill.getDynamicObjectCollection("workcalendar");
			// offsetDate is the trade date offset by 2 on the calendar. A settlement date on or
			// before it gets its counted delay, for example 1 for next-day settlement, and any
			// later date gets 2. The term is measured from offsetDate, not from the trade date.
			Date offsetDate = TradeBusinessHelper.callSettleDelayDate(wc, bizDate, 2);
			// 结算日期不晚于生效日期：结算天数取交易日到结算日的实际间隔天数；否则取2
			if (!settleDate.after(offsetDate)) {
				int offset_new = TradeBusinessHelper.callSettleDelayDay(wc, bizDate, settleDate);
				tarbill.set("settledelay", offset_new);
			}else {
				tarbill.set("settledelay", 2);
			}
			tarbill.set("term", TcDateUtils.getDiffYMD(offsetDate, settleDate));
		}
	}


	/**
	 * Looks up the quote for the pair at the settlement date through the price rule's forexquote
	 * and stores one side of it as spotrate. If the price rule id, pair or settlement date is
	 * empty, it returns and spotrate keeps its mapped value.
	 */
	private static void dealSpotForexQuoteInfo(DynamicObject tarbill, Long priceruleId) {
		String pair = tarbill.getString("pair");
		Date dm = tarbill.getDate("settledate");
		if (EmptyUtil.isAnyoneEmpty(priceruleId, pair, dm)) {
			return;
		}

		Date bizdate = tarbill.getDate("bizdate");// 交易日期
		DynamicObject pricerule = TmcDataServiceHelper.loadSingle(priceruleId, "md_pricerule");
		Long fqId = pricerule.getDynamicObject("forexquote").getLong("id");
		ForexQuoteInfo info = MarketDataServiceHelper.getForexQuoteInfo(fqId, pair, bizdate, dm);
		String forexQuote = info.getFxquote(); // 行情报价
		String dir = tarbill.getString("tradedirect");
		BigDecimal exRate;
		// The sell price is taken when buying with the quote written the same as the pair, or when
		// selling with the quote written differently. Buying with a different quote or selling
		// with the same one takes the buy price.
		if ((TradeDirectionEnum.buy.getValue().equals(dir) && pair.equals(forexQuote))
				|| (TradeDirectionEnum.sell.getValue().equals(dir) && !pair.equals(forexQuote))) {
			exRate = info.getSellPrice();	// 卖出价
		} else {
			exRate = info.getBuyPrice(); // 买入价
		}
		tarbill.set("spotrate", exRate);
		tarbill.set("fxquote", forexQuote);
	}

	/**
	 * Same lookup as the spot case, priced at the adjusted settlement date, or at the adjusted
	 * range end when isdaterange is set on the bill. Unlike the spot case, a missing input clears
	 * spotrate to null.
	 */
	private static void dealFoForexQuoteInfo(DynamicObject tarbill, Long priceruleId) {
		String pair = tarbill.getString("pair");
		boolean isDateRange = tarbill.getBoolean("isdaterange");
		Date dm;
		// 如果是期权选期类型，则取期权选期-结束调整后交割日
		if (isDateRange) {
			dm = tarbill.getDate("adjsettledate_end");
		} else {
			dm = tarbill.getDate("adjustsettledate");
		}
		if (EmptyUtil.isAnyoneEmpty(priceruleId, pair, dm)) {
			tarbill.set("spotrate", null);
			return;
		}

		Date bizdate = tarbill.getDate("bizdate");// 交易日期
		DynamicObject pricerule = TmcDataServiceHelper.loadSingle(priceruleId, "md_pricerule");
		Long fqId = pricerule.getDynamicObject("forexquote").getLong("id");
		ForexQuoteInfo info = MarketDataServiceHelper.getForexQuoteInfo(fqId, pair, bizdate, dm);
		String forexQuote = info.getFxquote(); // 行情报价
		String dir = tarbill.getString("tradedirect");
		BigDecimal exRate;
		if ((TradeDirectionEnum.buy.getValue().equals(dir) && pair.equals(forexQuote))
				|| (TradeDirectionEnum.sell.getValue().equals(dir) && !pair.equals(forexQuote))) {
			exRate = info.getSellPrice();	// 卖出价
		} else {
			exRate = info.getBuyPrice(); // 买入价
		}
		tarbill.set("spotrate", exRate);
		tarbill.set("fxquote", forexQuote);
	}

	/**
	 * Prices the near leg at adjustsettledate into spotrate and the far leg at
	 * adjustsettledate_far into forwrate. For the same direction, the far leg takes the opposite
	 * quote side from the near leg. Each leg converts its own amount: sellamount comes from
	 * amount, and sellamount_far comes from buyamount_far.
	 */
	private static void dealSwapsForexQuoteInfoAndAmt(DynamicObject tarBill) {
		DynamicObject priceRule = tarBill.getDynamicObject("pricerule");
		String pair = tarBill.getString("pair");
		Date dm = tarBill.getDate("adjustsettledate");
		Date dm_far = tarBill.getDate("adjustsettledate_far");
		BigDecimal spotRate = BigDecimal.ZERO;
		BigDecimal forwRate = BigDecimal.ZERO;
		Date bizdate = tarBill.getDate("bizdate");// 交易日期
		String dir = tarBill.getString("tradedirect");
		if (EmptyUtil.isAnyoneEmpty(priceRule, pair, dm)) {
			tarBill.set("spotrate", null);
		}else {
			if (EmptyUtil.isEmpty(priceRule.getDynamicObject("forexquote"))) {
				// A price rule without forexquote returns here, before the far leg and pips are
				// touched.
				return;
			}
			Long fqId = priceRule.getDynamicObject("forexquote").getLong("id");
			ForexQuoteInfo info = MarketDataServiceHelper.getForexQuoteInfo(fqId, pair, bizdate, dm);
			String forexQuote = info.getFxquote();
			if ((TradeDirectionEnum.buy.getValue().equals(dir) && pair.equals(forexQuote))
					|| (TradeDirectionEnum.sell.getValue().equals(dir) && !pair.equals(forexQuote))) {
				spotRate = info.getSellPrice();	// 卖出价
			} else {
				spotRate = info.getBuyPrice(); // 买入价
			}
			tarBill.set("fxquote", forexQuote);
			tarBill.set("spotrate", spotRate);
			BigDecimal amount = tarBill.getBigDecimal("amount");
			if(!EmptyUtil.isEmpty(amount)){
				BigDecimal sellamount;
				if (BusinessBillHelper.isSameFx(tarBill)) {
					// 本方货币 v 卖出货币
					sellamount = amount.multiply(spotRate);
				} else {
					// 本方货币 v 买入货币
					sellamount = amount.divide(spotRate, 6, RoundingMode.HALF_UP);
				}
				tarBill.set("sellamount", sellamount);
			}
		}
		if (EmptyUtil.isAnyoneEmpty(priceRule, pair, dm_far)) {
			tarBill.set("forwrate", null);
		}else {
			Long fqId = priceRule.getDynamicObject("forexquote").getLong("id");
			ForexQuoteInfo info = MarketDataServiceHelper.getForexQuoteInfo(fqId, pair, bizdate, dm_far);
			String forexQuote = info.getFxquote();
			if ((TradeDirectionEnum.buy.getValue().equals(dir) && pair.equals(forexQuote))
					|| (TradeDirectionEnum.sell.getValue().equals(dir) && !pair.equals(forexQuote))) {
				forwRate = info.getBuyPrice(); // 买入价
			} else {
				forwRate = info.getSellPrice();	// 卖出价
			}
			// Both legs write fxquote, so the far leg's value is the one that remains.
			tarBill.set("fxquote", forexQuote);
			tarBill.set("forwrate", forwRate);
			BigDecimal buyamount_far = tarBill.getBigDecimal("buyamount_far");
			if(!EmptyUtil.isEmpty(buyamount_far)){
				BigDecimal sellamount_far;
				if (BusinessBillHelper.isSameFx(tarBill)) {
					// 本方货币 v 卖出货币
					sellamount_far = buyamount_far.multiply(forwRate);
				} else {
					// 本方货币 v 买入货币
					sellamount_far = buyamount_far.divide(forwRate, 6, RoundingMode.HALF_UP);
				}
				tarBill.set("sellamount_far", sellamount_far);
			}
		}
		// A leg whose inputs were missing leaves its rate at zero, so pips then reflects only the
		// other leg's rate, scaled by Constants.TEN_THOUSAND.
		BigDecimal pips = forwRate.subtract(spotRate).multiply(Constants.TEN_THOUSAND);
		tarBill.set("pips", pips);
	}

	/**
	 * isSameFx decides whether amount is multiplied or divided by spotrate, and division keeps 6
	 * decimals, HALF_UP. With amount 1000 and rate 7.1, the product is 7100 and the quotient
	 * 140.845070. Nothing is written when either value is empty.
	 */
	private static void setSecondAmt(DynamicObject tradeBill){
		BigDecimal spotRate = tradeBill.getBigDecimal("spotrate");
		BigDecimal amtFirstRow = tradeBill.getBigDecimal("amount");
		if (EmptyUtil.isAnyoneEmpty(amtFirstRow, spotRate)) {
			return;
		}
		BigDecimal amtSecondRow;
		if(BusinessBillHelper.isSameFx(tradeBill)){
			// 本方货币 v 卖出货币
			amtSecondRow = amtFirstRow.multiply(spotRate);
		}else {
			// 本方货币 v 买入货币
			amtSecondRow = amtFirstRow.divide(spotRate, 6, RoundingMode.HALF_UP);
		}
		tradeBill.set("sellamount", amtSecondRow);
	}

	/**
	 * Same conversion as setSecondAmt, but the option's exchangerate is the rate.
	 */
	private static void setOptionSecondAmt(DynamicObject tradeBill){
		BigDecimal spotRate = tradeBill.getBigDecimal("exchangerate");
		BigDecimal amtFirstRow = tradeBill.getBigDecimal("amount");
		if (EmptyUtil.isAnyoneEmpty(amtFirstRow, spotRate)) {
			return;
		}
		BigDecimal amtSecondRow;
		if(BusinessBillHelper.isSameFx(tradeBill)){
			// 本方货币 v 卖出货币
			amtSecondRow = amtFirstRow.multiply(spotRate);
		}else {
			// 本方货币 v 买入货币
			amtSecondRow = amtFirstRow.divide(spotRate, 6, RoundingMode.HALF_UP);
		}
		tradeBill.set("sellamount", amtSecondRow);
	}

	/**
	 * If the date or adjust method is empty, the target is cleared to null, so an adjusted date
	 * never outlives its source field.
	 */
	private static void setFoAdjSettleDate(String dateProp, String adjDateProp, DynamicObject tarbill) {
		Date settleDate = tarbill.getDate(dateProp); // 结算日期
		DynamicObjectCollection wc = tarbill.getDynamicObjectCollection("workcalendar");
		String dateAdjMtd = tarbill.getString("dateadjustmethod");
		if (EmptyUtil.isAnyoneEmpty(dateAdjMtd, settleDate) ) {
			tarbill.set(adjDateProp, null);
			return;
		}
		AdjustMethodEnum adjMtdEnum = AdjustMethodEnum.valueOf(dateAdjMtd);
		Date adjSettleDate = TradeBusinessHelper.callAdjustSettleDate(wc, settleDate, adjMtdEnum);
		tarbill.set(adjDateProp, adjSettleDate);
	}

	/**
	 * The term runs from the trade date offset by 2 to the given date; with a missing date the
	 * term property keeps its value.
	 */
	private static void setFoTerm(String dateProp, String termProp, DynamicObject tarbill) {
		Date settleDate = tarbill.getDate(dateProp); // 结算日期
		Date bizDate = tarbill.getDate("bizdate"); // 交易日期
		if (EmptyUtil.isAnyoneEmpty(settleDate, bizDate)) {
			return;
		}
		DynamicObjectCollection wc = tarbill.getDynamicObjectCollection("workcalendar");
		Date offsetDate = TradeBusinessHelper.callSettleDelayDate(wc, bizDate, 2);
		String term = TcDateUtils.getDiffYMD(offsetDate, settleDate);
		tarbill.set(termProp, term);
	}

	/**
	 * Like the near term in setSwapsTerm, but it starts from the trade date moved by the bill's
	 * stored settledelay rather than a fixed 2.
	 */
	private static void setSwTerm(DynamicObject tarbill) {
		String adjMtd = tarbill.getString("dateadjustmethod");
		Date settledate = tarbill.getDate("settledate"); // 起息日
		Date bizdate = tarbill.getDate("bizdate");// 交易日期
		if (EmptyUtil.isAnyoneEmpty(adjMtd, settledate, bizdate)) {
			return;
		}
		AdjustMethodEnum adjMtdEnum = AdjustMethodEnum.valueOf(adjMtd);
		DynamicObjectCollection wc = tarbill.getDynamicObjectCollection("workcalendar");
		int settledelay = tarbill.getInt("settledelay");
		Date delayDate = TradeBusinessHelper.callDelayAdjustSettleDate(wc, bizdate, settledelay, adjMtdEnum);
		String term = TcDateUtils.getDiffYMD(delayDate, settledate);
		tarbill.set("term", term);
	}

	/**
	 * The far term is measured from the near value date, not from the trade date.
	 */
	private static void setFarTerm(DynamicObject tarbill) {
		Date farDate = tarbill.getDate("settledate_far"); // 起息日（远端）
		Date date = tarbill.getDate("settledate"); // 起息日（近端）
		if (EmptyUtil.isAnyoneEmpty(date, farDate)) {
			return;
		}
		String term = TcDateUtils.getDiffYMD(date, farDate);
		tarbill.set("term_far", term);
	}

	/**
	 * Unlike setFoAdjSettleDate, a missing date or adjust method leaves adjDateProp unchanged
	 * instead of clearing it.
	 */
	private static void setSwAdjDate(String dateProp, String adjDateProp, DynamicObject tarbill) {
		Date settledate = tarbill.getDate(dateProp);
		DynamicObjectCollection wc = tarbill.getDynamicObjectCollection("workcalendar");
		String adjMtd = tarbill.getString("dateadjustmethod");
		if (EmptyUtil.isAnyoneEmpty(settledate, adjMtd)) {
			return;
		}
		AdjustMethodEnum adjMtdEnum = AdjustMethodEnum.valueOf(adjMtd);
		Date adjdate = TradeBusinessHelper.callAdjustSettleDate(wc, settledate, adjMtdEnum);
		tarbill.set(adjDateProp, adjdate);
	}

	/** 组合报价金额汇总 */
	public static void sumReqNoteCurrAndAmt(DynamicObjectCollection reqNoteEntries, CombReqNoteEnum combReqNoteEnum,
											Map<Long, BigDecimal> reqnoteCurrencyAmtMap, Map<Long, String> reqnoteCurrencyMap) {
		// Buy and sell amounts share one key space per currency id. An entry buying USD 100 and
		// selling USD 30 adds 130 to USD. Entries (USD in 100, CNY out 710) then (USD in 50) leave
		// USD 150 and CNY 710. The maps belong to the caller, so totals carry over between calls,
		// and reqnoteCurrencyMap may be null.
		String currinName = combReqNoteEnum.getEntryBuyCurrName();
		String curroutName = combReqNoteEnum.getEntrySellCurrName();
		String amtinName = combReqNoteEnum.getEntryBuyAmtName();
		String amtoutName = combReqNoteEnum.getEntrySellAmtName();
		for (DynamicObject reqNoteEntry : reqNoteEntries) {
			DynamicObject currin = reqNoteEntry.getDynamicObject(currinName);
			DynamicObject currout = reqNoteEntry.getDynamicObject(curroutName);
			// An entry is skipped only when both currencies are empty; a side whose currency is
			// empty adds nothing.
			if (EmptyUtil.isEmpty(currin) && EmptyUtil.isEmpty(currout)) {
				continue;
			}
			BigDecimal amtin = reqNoteEntry.getBigDecimal(amtinName);
			BigDecimal amtout = reqNoteEntry.getBigDecimal(amtoutName);
			// getPkValue is cast to Long, so currency keys must be long ids.
			Long currinId = currin == null ? null : (Long) currin.getPkValue();
			Long curroutId = currout == null ? null : (Long) currout.getPkValue();
			if (currinId != null && !reqnoteCurrencyAmtMap.containsKey(currinId)) {
				// The first occurrence stores the entry's amount itself; later occurrences add to
				// it.
				reqnoteCurrencyAmtMap.put(currinId, amtin);
				// Currency numbers are recorded only the first time an id appears.
				if (reqnoteCurrencyMap != null){
					reqnoteCurrencyMap.put(currinId, currin.getString("number"));
				}
			} else if (currinId != null) {
				BigDecimal curramtin = reqnoteCurrencyAmtMap.get(currinId);
				curramtin = curramtin.add(amtin);
				reqnoteCurrencyAmtMap.put(currinId, curramtin);
			}
			if (curroutId != null && !reqnoteCurrencyAmtMap.containsKey(curroutId)) {
				reqnoteCurrencyAmtMap.put(curroutId, amtout);
				if (reqnoteCurrencyMap != null){
					reqnoteCurrencyMap.put(curroutId, currout.getString("number"));
				}
			} else if (curroutId != null) {
				BigDecimal curramtout = reqnoteCurrencyAmtMap.get(curroutId);
				curramtout = curramtout.add(amtout);
				reqnoteCurrencyAmtMap.put(curroutId, curramtout);
			}
		}
	}

}
