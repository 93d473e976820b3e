/*
 * Fills the derived fields of an FX business bill before it is pushed on. The fields are execution
 * rate, forward or swap points, adjusted dates, currencies, profit/loss amount and its
 * local-currency equivalent. buildOtherForPush picks a builder from the bill's operate value and
 * the product entity of its linked trade bill. Each builder reads the trade bill, the loaded
 * tm_bizrecord and market quotes found through the trade's price rule, and writes results back
 * onto the bill. Later steps read fields that earlier steps wrote, such as execexrate,
 * exratecalmtd, spotrate_dey, plcurrency and plamt, so the order of calls inside each builder
 * matters. The remaining public helpers answer questions about swap legs, P/L confirmation and
 * option premium conversion.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.OptionsTradeTypeEnum;
import kd.tmc.fbp.common.enums.ProductTypeEnum;
import kd.tmc.fbp.common.enums.TradeDirectionEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.helper.service.MarketDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.fbp.common.model.ModelAgent;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;
import kd.tmc.tm.common.enums.BizOperateEnum;
import kd.tmc.tm.common.enums.DeliveryWayEnum;
import kd.tmc.tm.common.enums.ExRateCalMethodEnum;
import kd.tmc.tm.common.enums.ForexSwapsTypeEnum;

public class BusinessBillHelper {
	/**
	 * Written to only by getExRate and getExRateOption, which log the fetched rate and, when it is
	 * inverted, its reciprocal.
	 */
	private static final Log logger = LogFactory.getLog(BusinessBillHelper.class);

	/**
	 * Loads the bizrecord once, by the bill's bizrecordid, and hands it to the builders that need
	 * it; the exercise and giveup branches ignore it. An operate value whose case has no branch
	 * reaches default and leaves the bill untouched.
	 */
	public static void buildOtherForPush(DynamicObject bill) {
		String entityType = getProductType(bill).getEntity();
		String op = bill.getString("operate");
		// Enum.valueOf matches the constant name exactly; a null or unknown operate string throws
		// before any field is written.
		BizOperateEnum operateEnum = BizOperateEnum.valueOf(op);
		long bizRecordId = bill.getLong("bizrecordid");
		DynamicObject bizRecord = TmcDataServiceHelper.loadSingle(bizRecordId, "tm_bizrecord");
		// 根据不同操作类型，设置执行汇率、本币信息、盈亏金额等
		switch (operateEnum) {
		// For close-out, tm_forex revalues at the same-day rate and tm_forex_options works from
		// the premium; every other entity goes through the forward close-out builder.
		case flat:
		case flat_n:
		case flat_f:
			if ("tm_forex".equals(entityType)) {
				buildOther_Flat_Forex(bill, bizRecord);
			} else if ("tm_forex_options".equals(entityType)) {
				buildOther_flat_forex_options(bill);
			} else {
				buildOther_Flat_ForexFwd(bill, bizRecord);
			}
			break;
		// The execution rate is always set first. P/L is then computed only in the final else
		// branch, so spot-to-spot swaps, the near leg of spot-to-forward swaps and tm_forex keep
		// whatever plamt they had.
		case expiredey:
		case expiredey_n:
		case expiredey_f:
			buildOther_ExpiredDey_ForexFwd(bill, bizRecord);
			// swaptype is read only when the entity is tm_forex_swaps, because the &&
			// short-circuits before tradeBill is touched.
			DynamicObject tradeBill = bill.getDynamicObject("tradebill");
			if ("tm_forex_swaps".equals(entityType)
					&& ForexSwapsTypeEnum.SPOTTOSPOT.getValue().equals(tradeBill.getString("swaptype"))) {
				// 即期对即期掉期不算损益
			} else if ("tm_forex_swaps".equals(entityType)
					&& ForexSwapsTypeEnum.SPOTTOFWD.getValue().equals(tradeBill.getString("swaptype"))
					&& BizOperateEnum.expiredey_n.getValue().equals(op)) {
				// 即期对远期掉期近端到期交割不算损益
			} else if ("tm_forex".equals(entityType)) {
				// 外汇买卖不算损益
			} else { // 到期交割算损益
				// execexrate was written by buildOther_ExpiredDey_ForexFwd just above; without
				// that call this would compare the original rate against a stale or empty value.
				BigDecimal exRate = bizRecord.getBigDecimal("exrate");
				BigDecimal amount = calPlAmtWithPlCurrency(bill.getBigDecimal("execexrate"), exRate, bill);
				bill.set("plamt", amount);
				setBaseInfo_PL(bill);
			}
			break;
		// Extension, early delivery, pre-delivery, option exercise and option give-up each have a
		// dedicated builder that sets its own rate method and P/L.
		case defer:
		case defer_n:
		case defer_f:
			buildOther_defer(bill, bizRecord);
			break;
		case maudate:
		case maudate_n:
		case maudate_f:
			buildOther_before(bill, bizRecord);
			break;
		case bdelivery:
		case bdelivery_n:
		case bdelivery_f:
			buildOther_bdelivery(bill, bizRecord);
			break;
		case exercise:
			buildOther_exercise(bill);
			break;
		case giveup:
			buildOther_giveup(bill);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the range end when isdaterange is true, otherwise deliverydate. The result may be
	 * null, and the defer and early-delivery builders then skip the pips calculation.
	 */
	public static Date getDeyDate_ForexFwd(DynamicObject bill) {
		Date dm;
		// 取交割日期或交割日期范围的结束日
		if (bill.getBoolean("isdaterange")) {
			dm = bill.getDate("deydate_end");
		} else {
			dm = bill.getDate("deliverydate");
		}
		return dm;
	}

	/**
	 * 外汇期权放弃权利：带入期权费币别、期权费、结算货币、到期日、执行汇率等信息，并计算损益。
	 */
	private static void buildOther_giveup(DynamicObject bill) {

		// The tradebill must be set on the bill; every field below is copied from it.
		DynamicObject tradeBill = bill.getDynamicObject("tradebill");
		// 期权费币别，期权费
		DynamicObject premCurrency = tradeBill.getDynamicObject("premiumcurrency");
		bill.set("premcurrency_src", premCurrency);
		BigDecimal premium = tradeBill.getBigDecimal("premium");
		bill.set("premium_src", premium);
		// 结算货币
		DynamicObject settleCurrency = tradeBill.getDynamicObject("settlecurrency");
		bill.set("settlecurrency", settleCurrency);
		// 到期日；当前日期在交易生效日与到期日之间时，业务日期取当前日期
		Date expireDate = tradeBill.getDate("adjexpiredate");
		bill.set("expireddate", expireDate);
		Date curDate = TcDateUtils.getCurrentDate();
		Date bizDate = tradeBill.getDate("bizdate");
		// bizdate is replaced with today only when today lies within [trade bizdate,
		// adjexpiredate] inclusive. For example, with a trade from the 1st to the 30th and today
		// the 10th, bizdate becomes the 10th; after the 30th the bill's own bizdate is kept.
		if (!curDate.before(bizDate) && !curDate.after(expireDate))
			bill.set("bizdate", curDate);
		// 执行汇率
		Date optDate = bill.getDate("bizdate");
		Date adjustSettleDate = tradeBill.getDate("adjustsettledate");
		bill.set("execexrate", getExRateOption(tradeBill, optDate, adjustSettleDate));
		// 损益币别
		DynamicObject plInfo = TmcDataServiceHelper.loadSingle("tbo_plinfo", "plcurrency",
				new QFilter[] { new QFilter("tradebill", "=", tradeBill.getLong("id")) });
		// Non-deliverable options report P/L in the settle currency, deliverable ones in the sell
		// currency. The receive and pay currencies below come instead from the trade's tbo_plinfo
		// record, which may differ from plcurrency.
		if (DeliveryWayEnum.non_deliverable.getValue().equals(tradeBill.getString("deliveryway")))
			bill.set("plcurrency", tradeBill.getDynamicObject("settlecurrency"));
		else
			bill.set("plcurrency", tradeBill.get("sellcurrency"));
		// 收款币别，付款币别
		bill.set("reccurrency", plInfo.getDynamicObject("plcurrency"));
		bill.set("paycurrency", plInfo.getDynamicObject("plcurrency"));
		// 损益计算
		Map<String, Object> result = PlHelper.calPlAmt_GiveUp_ForexOptionForBusinessBill(tradeBill, bill);
		// Every key returned by PlHelper is written straight onto the bill, so the keys must be
		// bill property names, and they overwrite anything set earlier.
		for (Map.Entry<String, Object> e : result.entrySet()) {
			bill.set(e.getKey(), e.getValue());
		}
		// 本币信息需要在损益处理后再处理
		setBaseInfo_PL(bill);
	}

	/**
	 * Exercise sets premium data and the execution rate, then the settle amount, which depends on
	 * settlecurrency being copied from plcurrency first. P/L comes last and is converted to local
	 * currency only after plamt exists.
	 */
	private static void buildOther_exercise(DynamicObject bill) {
		DynamicObject tradeBill = bill.getDynamicObject("tradebill");
		// 结算货币，期权费币别，期权费，到期日
		DynamicObject settleCurrency = tradeBill.getDynamicObject("settlecurrency");
		DynamicObject premCurrency = tradeBill.getDynamicObject("premiumcurrency");
		bill.set("premcurrency_src", premCurrency);
		BigDecimal premium = tradeBill.getBigDecimal("premium");
		bill.set("premium_src", premium);
		Date expireDate = tradeBill.getDate("adjexpiredate");
		bill.set("expireddate", expireDate);

		// 执行汇率
		Date optDate = bill.getDate("bizdate");
		Date deliveryDate = bill.getDate("deliverydate");
		// The quote is taken on the bill's business date for its delivery date.
		bill.set("execexrate", getExRateOption(tradeBill, optDate, deliveryDate));
		// 可交割：按期权类型和买卖方向确定收付款币别；无本交割：均取结算货币
		String deliveryWay = tradeBill.getString("deliveryway");
		// For deliverable options, a bought call or a sold put receives the trade's currency and
		// pays the sell currency, and every other combination is reversed. Non-deliverable options
		// use the settle currency for all three fields.
		if (DeliveryWayEnum.deliverable.getValue().equals(deliveryWay)) {
			String tradeType = tradeBill.getString("tradetype");
			String tradeDir = tradeBill.getString("tradedirect");
			if ((OptionsTradeTypeEnum.call.getValue().equals(tradeType)
					&& TradeDirectionEnum.buy.getValue().equals(tradeDir))
					|| (OptionsTradeTypeEnum.put.getValue().equals(tradeType)
							&& TradeDirectionEnum.sell.getValue().equals(tradeDir))) {
				bill.set("reccurrency", tradeBill.get("currency"));
				bill.set("paycurrency", tradeBill.get("sellcurrency"));
			} else {
				bill.set("paycurrency", tradeBill.get("currency"));
				bill.set("reccurrency", tradeBill.get("sellcurrency"));
			}

			bill.set("plcurrency", tradeBill.get("sellcurrency"));
		} else {
			bill.set("reccurrency", settleCurrency);
			bill.set("paycurrency", settleCurrency);
			bill.set("plcurrency", settleCurrency);
		}
		// 交割金额
		bill.set("settlecurrency", bill.get("plcurrency"));
		// calSettleAmount_ForexOptionForBusinessBill reads the bill's settlecurrency, so the copy
		// from plcurrency on the line above must come first.
		BigDecimal amt = calSettleAmount_ForexOptionForBusinessBill(tradeBill, bill);
		bill.set("settleamount", amt);
		// 损益金额
		Map<String, Object> result = PlHelper.calPlAmt_Ex_ForexOptionForBusinessBill(tradeBill, bill);
		// Copies PlHelper's exercise P/L results onto the bill by property name before the
		// base-currency step reads plamt.
		for (Map.Entry<String, Object> e : result.entrySet()) {
			bill.set(e.getKey(), e.getValue());
		}
		setBaseInfo_PL(bill);
	}

	/**
	 * Pre-delivery values the deal at the delivery-date rate and adjusts the original rate by
	 * forward points taken between the original trade date and delivery.
	 */
	private static void buildOther_bdelivery(DynamicObject bill, DynamicObject bizRecord) {
		setExecExRateByDeliveryDate(bill);
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		// 汇率计算方式
		bill.set("exratecalmtd", ExRateCalMethodEnum.SrcMinusFwdPips.getValue());
		// The original deal rate, which spotrate_dey is derived from.
		BigDecimal exRate = bizRecord.getBigDecimal("exrate");
		Date bizDate = bizRecord.getDate("bizdate");
		Date deliveryDate = bill.getDate("deliverydate");
		Date opDate = bill.getDate("bizdate");
		// 即期：取交割日期的汇率
		BigDecimal spotExrate = getExRate(tradebill, opDate, deliveryDate, false);
		// 远期：取原交易日期的汇率
		BigDecimal fwdExrate = getExRate(tradebill, opDate, bizDate, true);
		// pips = (forward rate - spot rate) × 10000. For example, a forward of 7.1050 and a spot
		// of 7.1000 give 50.
		BigDecimal pips = fwdExrate.subtract(spotExrate).multiply(Constants.TEN_THOUSAND);
		bill.set("pips", pips);
		// Divides back by 10000 at 10 decimals. With exRate 7.2000 and 50 pips, spotrate_dey =
		// 7.2000 - 0.0050 = 7.1950.
		bill.set("spotrate_dey", exRate.subtract(pips.divide(Constants.TEN_THOUSAND, 10, RoundingMode.HALF_UP)));
		// Must follow the exratecalmtd assignment, because that value selects the SrcMinusFwdPips
		// branch in setAmt_PL_bdelivery.
		setAmt_PL_bdelivery(bill, bizRecord);
		// 本币信息需要在损益处理后再处理
		setBaseInfo_PL(bill);
	}

	/**
	 * Extension first adjusts the three delivery dates by the trade's working calendar, then sets
	 * the execution rate and marks the rate method as original plus swap points.
	 */
	private static void buildOther_defer(DynamicObject bill, DynamicObject bizRecord) {
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		setAdjDate(bill, tradebill, "expireddate", "deliverydate");
		setAdjDate(bill, tradebill, "expired_start", "deydate_start");
		setAdjDate(bill, tradebill, "expired_end", "deydate_end");
		setExecExRate(bill);
		// 汇率计算方式
		bill.set("exratecalmtd", ExRateCalMethodEnum.SrcPlusSwapPips.getValue());
		Date bizDate = bill.getDate("bizdate");
		Date srcDeyDate = getDeyDateSrc_ForexFwd(bizRecord);
		Date newDeyDate = getDeyDate_ForexFwd(bill);
		// 点差 = (展期后日期汇率 - 原日期汇率) * 10000
		if (!EmptyUtil.isAnyoneEmpty(srcDeyDate, newDeyDate)) {
			BigDecimal srcRate = getExRate(tradebill, bizDate, srcDeyDate, true);
			BigDecimal newRate = getExRate(tradebill, bizDate, newDeyDate, false);
			// pips = (rate at new date - rate at original date) × 10000. For example, 7.1030 -
			// 7.1000 gives 30.
			bill.set("pips", newRate.subtract(srcRate).multiply(Constants.TEN_THOUSAND));
		}
		BigDecimal exrate = bizRecord.getBigDecimal("exrate");
		BigDecimal pips = bill.getBigDecimal("pips");
		// spotrate_dey = original deal rate + pips / 10000; with 6.9000 and 30 pips this gives
		// 6.9030. No plamt is computed here, so setBaseInfo_PL converts the plamt already on the
		// bill.
		bill.set("spotrate_dey", exrate.add(pips.divide(Constants.TEN_THOUSAND, 10, RoundingMode.HALF_UP)));
		setBaseInfo_PL(bill);
	}

	/**
	 * Adjusts one bill date with the trade's working calendar and date adjustment method, and
	 * writes the result to another property. A null source date leaves the target unchanged.
	 * dateadjustmethod must equal an AdjustMethodEnum constant name. The returned tradebill is the
	 * argument itself.
	 */
	private static DynamicObject setAdjDate(DynamicObject bill, DynamicObject tradebill, String dateProp,
			String adjDateProp) {
		DynamicObjectCollection wc = tradebill.getDynamicObjectCollection("workcalendar");
		String adjMethod = tradebill.getString("dateadjustmethod");
		Date date = bill.getDate(dateProp);
		if (date != null) {
			Date adjDate = TradeBusinessHelper.callAdjustSettleDate(wc, date, AdjustMethodEnum.valueOf(adjMethod));
			bill.set(adjDateProp, adjDate);
		}
		return tradebill;
	}

	/**
	 * Early delivery mirrors extension, but subtracts the points and then computes P/L against the
	 * original deal rate.
	 */
	private static void buildOther_before(DynamicObject bill, DynamicObject bizRecord) {
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		setAdjDate(bill, tradebill, "expireddate", "deliverydate");
		setAdjDate(bill, tradebill, "expired_start", "deydate_start");
		setAdjDate(bill, tradebill, "expired_end", "deydate_end");
		setExecExRate(bill);
		// 汇率计算方式
		bill.set("exratecalmtd", ExRateCalMethodEnum.SrcMinusSwapPips.getValue());

		Date bizDate = bill.getDate("bizdate");
		Date srcDeyDate = getDeyDateSrc_ForexFwd(bizRecord);
		Date newDeyDate = getDeyDate_ForexFwd(bill);
		// 点差 = (原日期汇率 - 提前后日期汇率) * 10000
		if (!EmptyUtil.isAnyoneEmpty(srcDeyDate, newDeyDate)) {
			BigDecimal srcRate = getExRate(tradebill, bizDate, srcDeyDate, true);
			BigDecimal newRate = getExRate(tradebill, bizDate, newDeyDate, false);
			// pips = (rate at original date - rate at earlier date) × 10000. For example, 7.1000 -
			// 7.0800 gives 200, so spotrate_dey = exrate - 0.0200.
			bill.set("pips", srcRate.subtract(newRate).multiply(Constants.TEN_THOUSAND));
		}
		BigDecimal exrate = bizRecord.getBigDecimal("exrate");
		BigDecimal pips = bill.getBigDecimal("pips");
		bill.set("spotrate_dey", exrate.subtract(pips.divide(Constants.TEN_THOUSAND, 10, RoundingMode.HALF_UP)));

		// exratecalmtd is SrcMinusSwapPips here, so setAmt_PL takes its else branch and compares
		// execexrate with the bizrecord's exrate.
		setAmt_PL(bill, bizRecord);
		// 本币信息需要在损益处理后再处理
		setBaseInfo_PL(bill);
	}

	/**
	 * Only the execution rate is set; the bizRecord argument is not read.
	 */
	private static void buildOther_ExpiredDey_ForexFwd(DynamicObject bill, DynamicObject bizRecord) {
		setExecExRate(bill);
	}

	/**
	 * Forward close-out takes the buy-side rate on the operation date for the record's end date
	 * and compares it with the original deal rate.
	 */
	private static void buildOther_Flat_ForexFwd(DynamicObject bill, DynamicObject bizRecord) {
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		BigDecimal exRate = bizRecord.getBigDecimal("exrate");
		// 结束日期为空时取业务日期
		Date dm = bizRecord.getDate("enddate");
		// Here enddate takes priority over bizdate; getDeyDateSrc_ForexFwd uses the opposite
		// priority.
		if (EmptyUtil.isEmpty(dm))
			dm = bizRecord.getDate("bizdate");
		Date opdate = bill.getDate("bizdate");
		BigDecimal execExrate = getExRate(tradebill, opdate, dm, true);
		bill.set("execexrate", execExrate);// 执行汇率
		bill.set("plsettledate", opdate);// 盈亏结算日
		BigDecimal plAmt = calAmt_PL(execExrate, exRate, bill);
		// The raw P/L is in the sell currency's terms and is converted only when plcurrency
		// differs from it.
		plAmt = dealPlAmt_PlCurrencyNotSrc(plAmt, bill);
		bill.set("plamt", plAmt);
		// 本币信息需要在损益处理后再处理
		setBaseInfo_PL(bill);
	}

	/**
	 * Spot close-out uses the operation date both as quote date and value date, and lets
	 * calPlAmtWithPlCurrency handle the P/L currency.
	 */
	private static void buildOther_Flat_Forex(DynamicObject bill, DynamicObject bizRecord) {
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		BigDecimal exRate = bizRecord.getBigDecimal("exrate");
		bill.set("plsettledate", bill.get("bizdate"));// 盈亏结算日
		Date opDate = bill.getDate("bizdate");
		BigDecimal execExrate = getExRate(tradebill, opDate, opDate, true);
		bill.set("execexrate", execExrate);// 执行汇率
		BigDecimal plAmt = calPlAmtWithPlCurrency(execExrate, exRate, bill);
		bill.set("plamt", plAmt);
		// 本币信息需要在损益处理后再处理
		setBaseInfo_PL(bill);
	}

	/**
	 * Computes an option settle amount through ForexOptionsHelper and ModelAgent. The first
	 * currency is whichever of the buy or sell currency starts the pair string. Call options pass
	 * (spot, strike) and put options pass (strike, spot), and the helper is chosen by whether the
	 * quote's left side is the first currency.
	 */
	private static void calSettleAmountValue(DynamicObject bill, DynamicObject tradebill) {
		DynamicObject buyCurrency = tradebill.getDynamicObject("currency");
		DynamicObject firstCurrency = tradebill.getString("pair").startsWith(buyCurrency.getString("number"))
				? buyCurrency : tradebill.getDynamicObject("sellcurrency");
		BigDecimal firstAmount = bill.getBigDecimal("bizamt1");

		String fxQuote = tradebill.getString("fxquote");
		String tradeType = tradebill.getString("tradetype");

		BigDecimal setAmt;
		BigDecimal spotRate = bill.getBigDecimal("execexrate");

		// 行权汇率
		BigDecimal exchangeRate = tradebill.getBigDecimal("exchangerate");
		// Assumes fxquote has the form "AAA/BBB"; index 0 is the left currency.
		String left = fxQuote.split("/")[0];

		// 报价左边为第一本金币别
		if (left.equals(firstCurrency.getString("number"))) {
			if (OptionsTradeTypeEnum.call.getValue().equals(tradeType)) {
				setAmt = ForexOptionsHelper.calAmountForwardDirection(spotRate, exchangeRate, firstAmount,
						new ModelAgent(tradebill));
			} else {
				setAmt = ForexOptionsHelper.calAmountForwardDirection(exchangeRate, spotRate, firstAmount,
						new ModelAgent(tradebill));
			}
		} else {
			if (OptionsTradeTypeEnum.call.getValue().equals(tradeType)) { // call
				setAmt = ForexOptionsHelper.calAmountReverseDirection(spotRate, exchangeRate, firstAmount,
						new ModelAgent(tradebill));
			} else { // put
				setAmt = ForexOptionsHelper.calAmountReverseDirection(exchangeRate, spotRate, firstAmount,
						new ModelAgent(tradebill));
			}
		}

		// 如果结算货币不为空，对交割金额使用即期汇率做换算
		DynamicObject settleCurrency = tradebill.getDynamicObject("settlecurrency");
		// With a settle currency present, the amount is converted at the current quote: divided by
		// the sell price when the quote starts with the settle currency, otherwise multiplied by
		// the buy price.
		if (EmptyUtil.isNoEmpty(settleCurrency)) {
			DynamicObject pricerule = QueryServiceHelper.queryOne("md_pricerule", "forexquote",
					new QFilter[] { new QFilter("id", "=", tradebill.getDynamicObject("pricerule").getLong("id")) });
			Long fqId = pricerule.getLong("forexquote");
			ForexQuoteInfo forexQuoteInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, fxQuote, null, null);
			if (forexQuoteInfo.getFxquote().startsWith(settleCurrency.getString("number"))) {
				setAmt = setAmt.divide(forexQuoteInfo.getSellPrice(), 10, RoundingMode.HALF_UP);
			} else {
				setAmt = setAmt.multiply(forexQuoteInfo.getBuyPrice());
			}
		}

		bill.set("settleamount", setAmt);
		// settlecurrency is overwritten with plcurrency after the conversion above was decided
		// using the trade's settle currency.
		bill.set("settlecurrency", bill.get("plcurrency"));
	}

	/**
	 * Gives the original delivery date for point calculations: the bizrecord's bizdate, or enddate
	 * when bizdate is empty.
	 */
	private static Date getDeyDateSrc_ForexFwd(DynamicObject bizRecord) {
		Date dm = bizRecord.getDate("bizdate");
		if (EmptyUtil.isEmpty(dm))
			dm = bizRecord.getDate("enddate");
		return dm;
	}

	/**
	 * The value date is the forex quote's issue time moved forward by the trade's settledelay
	 * working days; the rate is then fetched on the bill's business date with isSameDirBuy false.
	 */
	private static void setExecExRate(DynamicObject bill) {
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		// 按工作日历和交割延迟天数，从报价发布时间推算取价日期
		DynamicObject priceRule = QueryServiceHelper.queryOne("md_pricerule", "forexquote.id,forexquote.issuetime",
				new QFilter[] { new QFilter("id", "=", tradebill.getDynamicObject("pricerule").getLong("id")) });
		Date issueTime = priceRule.getDate("forexquote.issuetime");
		Date dm = TradeBusinessHelper.callSettleDelayDate(tradebill.getDynamicObjectCollection("workcalendar"),
				issueTime, tradebill.getInt("settledelay"));
		Date bizdate = bill.getDate("bizdate");
		BigDecimal execExrate = getExRate(tradebill, bizdate, dm, false);
		bill.set("execexrate", execExrate);
	}

	/**
	 * Same as setExecExRate but uses the bill's deliverydate directly as the value date.
	 */
	private static void setExecExRateByDeliveryDate(DynamicObject bill) {
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		Date bizdate = bill.getDate("bizdate");
		Date deliveryDate = bill.getDate("deliverydate");
		BigDecimal execExrate = getExRate(tradebill, bizdate, deliveryDate, false);
		bill.set("execexrate", execExrate);
	}

	/**
	 * Returns without touching plamt when exratecalmtd is empty. Under SrcPlusSwapPips the
	 * comparison rate is spotrate_dey; under any other method it is the bizrecord's original rate.
	 */
	private static void setAmt_PL(DynamicObject bill, DynamicObject bizRecord) {
		BigDecimal plAmt;
		String exrateCalMtd = bill.getString("exratecalmtd");
		if (EmptyUtil.isEmpty(exrateCalMtd))
			return;
		if (ExRateCalMethodEnum.SrcPlusSwapPips.getValue().equals(exrateCalMtd)) {
			BigDecimal execExrate = bill.getBigDecimal("execexrate");// 执行汇率
			BigDecimal deferExrate = bill.getBigDecimal("spotrate_dey");
			plAmt = calAmt_PL(execExrate, deferExrate, bill);
		} else {
			BigDecimal execExrate = bill.getBigDecimal("execexrate");// 执行汇率
			BigDecimal fwdExrate = bizRecord.getBigDecimal("exrate");
			plAmt = calAmt_PL(execExrate, fwdExrate, bill);
		}
		plAmt = dealPlAmt_PlCurrencyNotSrc(plAmt, bill);
		bill.set("plamt", plAmt);
	}

	/**
	 * The two ifs are independent. A method other than SrcMinusFwdPips or Rate leaves plamt
	 * untouched.
	 */
	private static void setAmt_PL_bdelivery(DynamicObject bill, DynamicObject bizRecord) {
		BigDecimal plAmt;
		String exrateCalMtd = bill.getString("exratecalmtd");
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
		DynamicObject plCurrencySrc = tradebill.getDynamicObject("sellcurrency");
		if (ExRateCalMethodEnum.SrcMinusFwdPips.getValue().equals(exrateCalMtd)) {
			BigDecimal beforeExrate = bill.getBigDecimal("spotrate_dey");
			BigDecimal exrate = bill.getBigDecimal("execexrate");// 执行汇率
			plAmt = calAmt_PL(exrate, beforeExrate, bill);
			// 盈亏币别与卖出币别不同时按执行汇率折算
			if (!EmptyUtil.isAnyoneEmpty(plCurrency, plCurrencySrc)) {
				if (plCurrency.getLong("id") != plCurrencySrc.getLong("id")) {
					// With fxquote USD/CNY and a sell currency of USD, a P/L of 100 at execution
					// rate 7.1 becomes 710; if the sell currency is on the right, it is divided
					// instead.
					if (plCurrencySrc.getString("number").equals(tradebill.getString("fxquote").split("/")[0])) {
						plAmt = plAmt.multiply(exrate);
					} else {
						plAmt = plAmt.divide(exrate, 10, RoundingMode.HALF_UP);
					}
				}
			}
			bill.set("plamt", plAmt);
		}
		if (ExRateCalMethodEnum.Rate.getValue().equals(exrateCalMtd)) {
			BigDecimal fwdExrate = bizRecord.getBigDecimal("exrate");
			BigDecimal exrate = bill.getBigDecimal("execexrate");// 执行汇率
			plAmt = calAmt_PL(exrate, fwdExrate, bill);
			if (plCurrency.getLong("id") != plCurrencySrc.getLong("id")) {
				// 按业务日期的报价折算
				Date bizdate = bill.getDate("bizdate");
				BigDecimal amt = plAmt;
				// A missing quote turns plamt into zero instead of leaving it unconverted.
				ForexQuoteInfo info = getForexQuoteInfo(tradebill, bizdate, null);
				if (info == null) {
					plAmt = BigDecimal.ZERO;
				} else if (plCurrencySrc.getString("number").equals(info.getFxquote().split("/")[0])) {
					plAmt = amt.multiply(info.getBuyPrice());
				} else {
					plAmt = amt.divide(info.getSellPrice(), 10, RoundingMode.HALF_UP);
				}
			}
			bill.set("plamt", plAmt);
		}
	}

	/**
	 * For the same pair and quote, P/L = (A - B) × bizamt1; otherwise it uses reciprocals, (1/A -
	 * 1/B) × bizamt1 at 10 decimals, and is zero when EmptyUtil reports either rate empty. Sells
	 * are negated. For example, A 7.12, B 7.10 and amount 1000 give 20, or -20 for a sell.
	 */
	protected static BigDecimal calAmt_PL(BigDecimal exrateA, BigDecimal exrateB, DynamicObject bill) {
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		BigDecimal amt_pl;
		BigDecimal amt = bill.getBigDecimal("bizamt1");
		if (isSameFx(tradebill)) {
			amt_pl = exrateA.subtract(exrateB).multiply(amt);
		} else {
			if (EmptyUtil.isAnyoneEmpty(exrateA, exrateB)) {
				amt_pl = BigDecimal.ZERO;
			} else {
				amt_pl = BigDecimal.ONE.divide(exrateA, 10, RoundingMode.HALF_UP).subtract(BigDecimal.ONE.divide(exrateB, 10, RoundingMode.HALF_UP))
						.multiply(amt);
			}
		}
		// 卖出方向损益取反
		if (TradeDirectionEnum.sell.getValue().equals(tradebill.getString("tradedirect"))) {
			amt_pl = amt_pl.negate();
		}
		return amt_pl;
	}

	/**
	 * 盈亏币别不等于卖出币别时，按业务日期的报价折算损益金额
	 */
	protected static BigDecimal dealPlAmt_PlCurrencyNotSrc(BigDecimal plAmt, DynamicObject bill) {
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
		// A null plcurrency, or one matching the sell currency, returns plAmt unchanged.
		if (plCurrency != null) {
			if (plCurrency.getLong("id") != tradebill.getDynamicObject("sellcurrency").getLong("id")) {
				Date bizdate = bill.getDate("bizdate");
				BigDecimal amt = plAmt;
				// The quote is fetched on the business date with no value date; if none is found,
				// the P/L becomes zero.
				ForexQuoteInfo info = getForexQuoteInfo(tradebill, bizdate, null);
				if (info == null) {
					plAmt = BigDecimal.ZERO;
				} else if (tradebill.getDynamicObject("sellcurrency").getString("number")
						.equals(info.getFxquote().split("/")[0])) {
					// If the sell currency is the quote's left side, multiply by the buy price;
					// otherwise divide by the sell price at 10 decimals.
					plAmt = amt.multiply(info.getBuyPrice());
				} else {
					plAmt = amt.divide(info.getSellPrice(), 10, RoundingMode.HALF_UP);
				}
			}
		}
		return plAmt;
	}

	/**
	 * Returns zero when plcurrency is null. Otherwise it applies the calAmt_PL formula and
	 * re-expresses the result when plcurrency is the trade's currency field.
	 */
	protected static BigDecimal calPlAmtWithPlCurrency(BigDecimal exrateA, BigDecimal exrateB, DynamicObject bill) {
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
		if (plCurrency == null)
			return BigDecimal.ZERO;
		BigDecimal bizAmt1 = bill.getBigDecimal("bizamt1");
		BigDecimal plAmt;
		if (isSameFx(tradebill)) {
			plAmt = exrateA.subtract(exrateB).multiply(bizAmt1);
			// Same-quote case: the difference is in the right-hand currency, so dividing by
			// exrateA gives the left. For example, (7.2 - 7.0) × 1000 = 200, and 200 / 7.2 =
			// 27.7777777778. A zero exrateA yields zero instead of dividing.
			if (plCurrency.getLong("id") == tradebill.getDynamicObject("currency").getLong("id")) {
				if (exrateA.compareTo(BigDecimal.ZERO) == 0)
					plAmt = BigDecimal.ZERO;
				else
					plAmt = plAmt.divide(exrateA, 10, RoundingMode.HALF_UP);
			}
		} else {
			if (EmptyUtil.isAnyoneEmpty(exrateA, exrateB)) {
				plAmt = BigDecimal.ZERO;
			} else {
				plAmt = BigDecimal.ONE.divide(exrateA, 10, RoundingMode.HALF_UP).subtract(BigDecimal.ONE.divide(exrateB, 10, RoundingMode.HALF_UP))
						.multiply(bizAmt1);
			}
			// Reciprocal case: the difference is per unit of the other side, so multiplying by
			// exrateA moves it into the trade currency.
			if (plCurrency.getLong("id") == tradebill.getDynamicObject("currency").getLong("id")) {
				plAmt = plAmt.multiply(exrateA);
			}
		}
		// 卖出方向损益取反
		if (TradeDirectionEnum.sell.getValue().equals(tradebill.getString("tradedirect"))) {
			plAmt = plAmt.negate();
		}
		return plAmt;
	}

	/**
	 * True only when both strings are non-empty and identical, which selects direct rather than
	 * reciprocal formulas throughout.
	 */
	public static boolean isSameFx(DynamicObject tradebill) {
		String pair = tradebill.getString("pair");// 货币对
		String fxquote = tradebill.getString("fxquote");// 报价
		return !EmptyUtil.isAnyoneEmpty(pair, fxquote) && pair.equals(fxquote);
	}

	// 盈亏币别不是本位币时，计算本位币汇率和本位币损益金额
	private static void setBaseInfo_PL(DynamicObject bill) {
		DynamicObject tradebill = bill.getDynamicObject("tradebill");
		Map<String, Long> result = BaseDataServiceHelper
				.getBaseAccountingInfo(tradebill.getDynamicObject("org").getLong("id"));
		Long localCurrencyId = result.get("baseCurrencyID");
		DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
		// getLong returns a primitive, so the Long local currency ID is unboxed and compared by
		// value.
		boolean isShow = plCurrency != null && plCurrency.getLong("id") != localCurrencyId;
		if (isShow) {
			DynamicObject localCurrency = TmcDataServiceHelper.loadSingleFromCache(localCurrencyId, "bd_currency");
			bill.set("basecurrency", localCurrency);
			// Requests local/P&L, for example CNY/USD; the market service may return the quote the
			// other way round, which the branch below handles.
			String pair = localCurrency.getString("number") + "/" + plCurrency.getString("number");
			DynamicObject priceRule = QueryServiceHelper.queryOne("md_pricerule", "forexquote.id,forexquote.issuetime",
					new QFilter[] {
							new QFilter("id", "=", tradebill.getDynamicObject("pricerule").getLong("id")), });
			Long fqId = priceRule.getLong("forexquote.id");
			Date issueTime = priceRule.getDate("forexquote.issuetime");
			Date dm = null;
			Date bizdate = bill.getDate("bizdate");
			ProductTypeEnum protectTypeEnum = getProductType(bill);
			// Only forex spot passes a value date (bizdate, or the quote's issue time when bizdate
			// is empty); other products pass null.
			if (ProductTypeEnum.FOREXSPOT.equals(protectTypeEnum)) {
				dm = EmptyUtil.isEmpty(bizdate) ? issueTime : bizdate;
			}
			ForexQuoteInfo fqInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, pair, bizdate, dm);
			bill.set("basefq", fqInfo.getFxquote());
			BigDecimal amt_pl = bill.getBigDecimal("plamt");// 损益金额
			BigDecimal baseExrate;
			BigDecimal baseAmt;
			// If the returned quote is USD/CNY with buy price 7.1 and the P/L currency is USD, a
			// plamt of 100 gives a baseplamt of 710; with the P/L currency on the right, plamt is
			// divided by the sell price.
			if (plCurrency.getString("number").equals(fqInfo.getFxquote().split("/")[0])) {
				baseExrate = fqInfo.getBuyPrice();
				baseAmt = amt_pl.multiply(baseExrate);
			} else {
				baseExrate = fqInfo.getSellPrice();
				baseAmt = amt_pl.divide(baseExrate, 10, RoundingMode.HALF_UP);
			}
			bill.set("baseexrate", baseExrate);
			bill.set("baseplamt", baseAmt);
			bill.set("plsettledate", bill.get("bizdate"));// 盈亏结算日=业务日期
		}
	}

	/**
	 * Maps the trade bill's protecttype number to a ProductTypeEnum; tradebill and protecttype
	 * must be set.
	 */
	private static ProductTypeEnum getProductType(DynamicObject bill) {
		DynamicObject tradeBill = bill.getDynamicObject("tradebill");
		DynamicObject productType = tradeBill.getDynamicObject("protecttype");
		return ProductTypeEnum.getEnumByValue(productType.getString("number"));

	}

	/**
	 * 按交易方向和报价方向取买入价或卖出价；报价与交易报价相反时取倒数
	 */
	public static BigDecimal getExRate(DynamicObject tradebill, Date issueTime, Date Dm, boolean isSameDirBuy) {
		// A missing quote yields zero without logging.
		ForexQuoteInfo info = getForexQuoteInfo(tradebill, issueTime, Dm);
		if (info == null)
			return BigDecimal.ZERO;
		String fxQuote = info.getFxquote();
		String tradeFxQuote = tradebill.getString("fxquote");
		String pair = tradebill.getString("pair");
		String dir = tradebill.getString("tradedirect");
		BigDecimal exRate;
		// With isSameDirBuy true, a buy whose pair matches the returned quote, or a sell whose
		// pair does not, takes the buy price; every other case takes the sell price. With false
		// the choice is flipped.
		if (isSameDirBuy) {
			if ((dir.equals(TradeDirectionEnum.buy.getValue()) && pair.equals(fxQuote))
					|| (dir.equals(TradeDirectionEnum.sell.getValue()) && !pair.equals(fxQuote))) {
				exRate = info.getBuyPrice();
			} else {
				exRate = info.getSellPrice();
			}
		} else {
			if ((dir.equals(TradeDirectionEnum.buy.getValue()) && pair.equals(fxQuote))
					|| (dir.equals(TradeDirectionEnum.sell.getValue()) && !pair.equals(fxQuote))) {
				exRate = info.getSellPrice();
			} else {
				exRate = info.getBuyPrice();
			}
		}
		// Inversion depends on the trade's fxquote, not on pair. For example, a rate of 7.1 from a
		// reversed quote returns 0.1408450704.
		if (!fxQuote.equals(tradeFxQuote)) {
			BigDecimal newExRate = BigDecimal.ONE.divide(exRate, 10, RoundingMode.HALF_UP);
			logger.info("取到的汇率{}，汇率倒数{}", exRate, newExRate);
			return newExRate;
		} else {
			logger.info("取到的汇率{}", exRate);
			return exRate;
		}
	}

	/**
	 * 外汇期权取汇率：按期权类型和买卖方向取买入价或卖出价；报价与交易报价相反时取倒数
	 */
	public static BigDecimal getExRateOption(DynamicObject tradebill, Date issueTime, Date Dm) {
		// Same lookup as getExRate, but the bid or offer side is chosen by option type and
		// direction through ForexOptionsHelper.
		ForexQuoteInfo info = getForexQuoteInfo(tradebill, issueTime, Dm);
		if (EmptyUtil.isEmpty(info)) {
			return BigDecimal.ZERO;
		}
		String fxQuote = info.getFxquote();
		String tradeFxQuote = tradebill.getString("fxquote");
		String pair = tradebill.getString("pair");
		String dir = tradebill.getString("tradedirect");
		String tradeType = tradebill.getString("tradetype");// 看涨，看跌
		BigDecimal sellPrice = BigDecimal.ZERO;
		BigDecimal buyPrice = BigDecimal.ZERO;
		if (info != null) {
			sellPrice = info.getSellPrice();
			buyPrice = info.getBuyPrice();
		}
		BigDecimal exRate;
		// When pair equals the returned quote, the callAndBuyORPutAndsell predicate picks the sell
		// price; otherwise the callAndSellORPutAndBuy predicate does.
		if (pair.equals(fxQuote)) {
			if (ForexOptionsHelper.callAndBuyORPutAndsell(dir, tradeType))
				exRate = sellPrice;
			else
				exRate = buyPrice;
		} else {
			if (ForexOptionsHelper.callAndSellORPutAndBuy(dir, tradeType))
				exRate = sellPrice;
			else
				exRate = buyPrice;
		}
		// A returned quote that differs from the trade's fxquote is inverted at 10 decimals.
		if (!fxQuote.equals(tradeFxQuote)) {
			BigDecimal newExRate = BigDecimal.ONE.divide(exRate, 10, RoundingMode.HALF_UP);
			logger.info("取到的外汇期权汇率{}，汇率倒数{}", exRate, newExRate);
			return newExRate;
		} else {
			logger.info("取到的外汇期权汇率{}", exRate);
			return exRate;
		}
	}

	/**
	 * 按交易的定价规则和报价取外汇报价信息
	 */
	public static ForexQuoteInfo getForexQuoteInfo(DynamicObject tradebill, Date issueTime, Date Dm) {
		// Both lookups use the trade's own fxquote string; issueTime and Dm are passed through
		// unchanged and may be null.
		DynamicObject priceRule = QueryServiceHelper.queryOne("md_pricerule", "forexquote",
				new QFilter[] { new QFilter("id", "=", tradebill.getDynamicObject("pricerule").getLong("id")), });
		Long fqId = priceRule.getLong("forexquote");
		String fxQuote = tradebill.getString("fxquote");
		return MarketDataServiceHelper.getForexQuoteInfo(fqId, fxQuote, issueTime, Dm);

	}

	/**
	 * True only for the five _n operations, compared against their getValue strings.
	 */
	public static Boolean isSwapNear(String bizOp) {
		return BizOperateEnum.defer_n.getValue().equals(bizOp)
				|| BizOperateEnum.maudate_n.getValue().equals(bizOp)
				|| BizOperateEnum.flat_n.getValue().equals(bizOp)
				|| BizOperateEnum.expiredey_n.getValue().equals(bizOp)
				|| BizOperateEnum.bdelivery_n.getValue().equals(bizOp);

	}
	
	/**
	 * True only for the five _f operations, compared against their getValue strings.
	 */
	public static Boolean isSwapFar(String bizOp) {
		return BizOperateEnum.defer_f.getValue().equals(bizOp)
				|| BizOperateEnum.maudate_f.getValue().equals(bizOp)
				|| BizOperateEnum.flat_f.getValue().equals(bizOp)
				|| BizOperateEnum.expiredey_f.getValue().equals(bizOp)
				|| BizOperateEnum.bdelivery_f.getValue().equals(bizOp);
		
	}

	// 外汇期权：业务单计算交割金额
	public static BigDecimal calSettleAmount_ForexOptionForBusinessBill(DynamicObject tradebill, DynamicObject bill) {
		DynamicObject firstCurrency = tradebill.getDynamicObject("currency");// 第一本金币别
		BigDecimal firstAmount = bill.getBigDecimal("bizamt1");

		String fxQuote = tradebill.getString("fxquote");
		String tradeType = tradebill.getString("tradetype");

		BigDecimal setAmt;
		BigDecimal spotRate = bill.getBigDecimal("execexrate");// 执行汇率

		BigDecimal exchangeRate = tradebill.getBigDecimal("exchangerate");// 行权汇率
		String left = fxQuote.split("/")[0];
		String tradedirect = tradebill.getString("tradedirect");// 买卖方向
		// 报价左边为第一本金币别
		if (left.equals(firstCurrency.getString("number"))) {
			if (OptionsTradeTypeEnum.call.getValue().equals(tradeType)) {
				// (执行汇率 - 行权汇率) * 名义本金
				setAmt = spotRate.subtract(exchangeRate).multiply(firstAmount);
			} else {
				// (行权汇率 - 执行汇率) * 名义本金
				setAmt = exchangeRate.subtract(spotRate).multiply(firstAmount);
			}
		} else {// 反向报价，使用倒数计算
			// When the left side is not the first currency, reciprocals are used via
			// calAmountReverseDirection, with the argument order depending on call or put.
			if (OptionsTradeTypeEnum.call.getValue().equals(tradeType)) { // call
				setAmt = calAmountReverseDirection(spotRate, exchangeRate, firstAmount);
			} else { // put
				setAmt = calAmountReverseDirection(exchangeRate, spotRate, firstAmount);
			}
		}
		if (TradeDirectionEnum.sell.getValue().equals(tradedirect)) {// 卖出
			setAmt = setAmt.negate();
		}
		// 结算货币与第一本金币别相同时，对交割金额使用即期汇率做换算
		DynamicObject settleCurrency = bill.getDynamicObject("settlecurrency");
		// The conversion happens only when the settle currency equals the trade's first currency.
		// Continuing the example, -200 for a sell with a USD/CNY sell price of 7.2 gives
		// -27.7777777778.
		if (EmptyUtil.isNoEmpty(settleCurrency) && firstCurrency.getLong("id") == settleCurrency.getLong("id")) {
			DynamicObject priceRule = QueryServiceHelper.queryOne("md_pricerule", "forexquote",
					new QFilter[] { new QFilter("id", "=", tradebill.getDynamicObject("pricerule").getLong("id")) });
			Long fqId = priceRule.getLong("forexquote");
			Date optDate = bill.getDate("bizdate");
			ForexQuoteInfo forexQuoteInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, fxQuote, optDate, null);
			if (forexQuoteInfo.getFxquote().startsWith(settleCurrency.getString("number"))) {
				setAmt = setAmt.divide(forexQuoteInfo.getSellPrice(), 10, RoundingMode.HALF_UP);
			} else {
				setAmt = setAmt.multiply(forexQuoteInfo.getBuyPrice());
			}
		}
		return setAmt;
	}

	/**
	 * 反向报价时按汇率倒数计算差额乘以本金，非正汇率按0处理
	 */
	public static BigDecimal calAmountReverseDirection(BigDecimal minuend, BigDecimal subtrahend, BigDecimal principal) {
		BigDecimal calMinuend = BigDecimal.ZERO;
		if (minuend.compareTo(BigDecimal.ZERO) > 0) {
			calMinuend = BigDecimal.ONE.divide(minuend, 10, RoundingMode.HALF_UP);
		}
		BigDecimal calSubtrahend = BigDecimal.ZERO;
		if (subtrahend.compareTo(BigDecimal.ZERO) > 0) {
			calSubtrahend = BigDecimal.ONE.divide(subtrahend, 10, RoundingMode.HALF_UP);
		}
		return calMinuend.subtract(calSubtrahend).multiply(principal);
	}

	/**
	 * True blocks P/L confirmation. This holds for rate configuration, spot expiry delivery, and
	 * forward or swap extension or early delivery when the matching swap-points method is
	 * recorded. Swap expiry legs are decided only by PlHelper, overriding the earlier result.
	 */
	public static Boolean cannotPlConfirm(DynamicObject bizbill) {
		String op = bizbill.getString("operate");
		// getProductType is evaluated first, so the bill must carry a tradebill with protecttype
		// even for ratecfg.
		ProductTypeEnum protectTypeEnum = getProductType(bizbill);
		String exrateCalMtd = bizbill.getString("exratecalmtd");

		Boolean cannot = BizOperateEnum.ratecfg.getValue().equals(op)
				|| (ProductTypeEnum.FOREXSPOT.equals(protectTypeEnum)// 即期
						&& BizOperateEnum.expiredey.getValue().equals(op))// 到期交割
				|| (ProductTypeEnum.FOREXFORWARD.equals(protectTypeEnum)// 远期
						&& BizOperateEnum.defer.getValue().equals(op)// 展期
						&& ExRateCalMethodEnum.SrcPlusSwapPips.getValue().equals(exrateCalMtd))
				|| (ProductTypeEnum.FOREXFORWARD.equals(protectTypeEnum)// 远期
						&& BizOperateEnum.maudate.getValue().equals(op)// 提前交割
						&& ExRateCalMethodEnum.SrcMinusSwapPips.getValue().equals(exrateCalMtd))
				|| (ProductTypeEnum.FOREXSWAPS.equals(protectTypeEnum)// 掉期
						&& (BizOperateEnum.defer_n.getValue().equals(op)// 近端
								|| BizOperateEnum.defer_f.getValue().equals(op))// 远端
						&& ExRateCalMethodEnum.SrcPlusSwapPips.getValue().equals(exrateCalMtd))
				|| (ProductTypeEnum.FOREXSWAPS.equals(protectTypeEnum)// 掉期
						&& (BizOperateEnum.maudate_n.getValue().equals(op)// 近端
								|| BizOperateEnum.maudate_f.getValue().equals(op))// 远端
						&& ExRateCalMethodEnum.SrcMinusSwapPips.getValue().equals(exrateCalMtd));
		// 掉期到期交割：由种子交易判断是否需要计算损益
		if(ProductTypeEnum.FOREXSWAPS.equals(protectTypeEnum) && (BizOperateEnum.expiredey_n.getValue().equals(op)// 近端
				|| BizOperateEnum.expiredey_f.getValue().equals(op))) {// 远端
			DynamicObject tradeBill = bizbill.getDynamicObject("tradebill");
        	// For swap expiry legs this replaces the value computed above.
        	cannot = !PlHelper.isNeedPl_ForexSwapExpireDey(tradeBill.getLong("id"), op);
		}
		return cannot;
	}

	/** 外汇期权：期权费折算为盈亏币别金额 */
	public static BigDecimal calPremium_PL(DynamicObject bizbill) {
		DynamicObject tradebill = (DynamicObject) bizbill.get("tradebill");
		DynamicObject premiumCur = tradebill.getDynamicObject("premiumcurrency");// 期权费币别
		BigDecimal premium = tradebill.getBigDecimal("premium");// 期权费
		String fxquote = (String) bizbill.get("premium_pl_fq");
		BigDecimal exRate = (BigDecimal) bizbill.get("premium_pl_exrate");
		DynamicObject plCurrency = (DynamicObject) bizbill.get("plcurrency");// 盈亏币别
		if (EmptyUtil.isAnyoneEmpty(premiumCur, premium, fxquote, exRate, plCurrency)) {
			return premium;
		}
		Long plId = plCurrency.getLong("id");
		if (plId.equals(premiumCur.getLong("id"))) {
			// 相同，直接返回premium
		} else {
			// 不相同，按报价方向折算
			if (fxquote.startsWith(plCurrency.getString("number"))) {
				premium = premium.divide(exRate, 10, RoundingMode.HALF_UP);
			} else {
				premium = premium.multiply(exRate);
			}
		}
		return premium;
	}

	/**
	 * Uses the same formula as calPlAmtWithPlCurrency but takes its inputs explicitly. plCurrency
	 * must be non-null, since it is dereferenced without a check.
	 */
	public static BigDecimal calPlAmt(DynamicObject tradeBill, DynamicObject plCurrency, BigDecimal bizAmt1,
			BigDecimal spotExRate, BigDecimal fwdExRate) {
		BigDecimal pl;
		if (isSameFx(tradeBill)) {
			pl = spotExRate.subtract(fwdExRate).multiply(bizAmt1);
			if (plCurrency.getLong("id") == tradeBill.getDynamicObject("currency").getLong("id")) {
				if (spotExRate.compareTo(BigDecimal.ZERO) == 0)
					pl = BigDecimal.ZERO;
				else
					pl = pl.divide(spotExRate, 10, RoundingMode.HALF_UP);
			}
		} else {
			if (EmptyUtil.isAnyoneEmpty(spotExRate, fwdExRate)) {
				pl = BigDecimal.ZERO;
			} else {
				// 报价与货币对相反，按倒数计算
				pl = BigDecimal.ONE.divide(spotExRate, 10, RoundingMode.HALF_UP).subtract(BigDecimal.ONE.divide(fwdExRate, 10, RoundingMode.HALF_UP))
						.multiply(bizAmt1);
			}
			if (plCurrency.getLong("id") == tradeBill.getDynamicObject("currency").getLong("id")) {
				pl = pl.multiply(spotExRate);
			}
		}
		// 卖出方向损益取反
		if (TradeDirectionEnum.sell.getValue().equals(tradeBill.getString("tradedirect"))) {
			pl = pl.negate();
		}
		return pl;
	}

	/**
	 * Option close-out puts every currency field on the premium currency, so calPlAmtValue finds
	 * the P/L and premium currencies equal and skips conversion. premcurrency_src is set before
	 * calPlAmtValue reads it.
	 */
	private static void buildOther_flat_forex_options(DynamicObject bill) {
		DynamicObject tradeBill = bill.getDynamicObject("tradebill");
		Date expireDate = tradeBill.getDate("adjexpiredate");
		bill.set("expireddate", expireDate);
		bill.set("plsettledate", bill.get("bizdate"));// 盈亏结算日

		DynamicObject premCurrency = tradeBill.getDynamicObject("premiumcurrency");
		bill.set("premcurrency_src", premCurrency);// 期权费币别
		BigDecimal premium = tradeBill.getBigDecimal("premium");// 期权费
		bill.set("premium_src", premium);

		// 结算货币、盈亏币别、收付款币别都取期权费币别
		bill.set("settlecurrency", premCurrency);
		bill.set("plcurrency", premCurrency);
		bill.set("reccurrency", premCurrency);// 收款币别
		bill.set("paycurrency", premCurrency);// 付款币别

		// 损益金额
		calPlAmtValue(bill);
		// 本币信息需要在损益处理后再处理
		setBaseInfo_PL(bill);
	}

	/**
	 * Returns without setting plamt when the P/L or premium currency is empty. A differing premium
	 * currency is converted and rounded to the premium currency's amount precision. Then P/L =
	 * settleamount - premium × bizamt1 / trade amount, negated for sells.
	 */
	public static void calPlAmtValue(DynamicObject bill) {
        	DynamicObject tradeBill = bill.getDynamicObject("tradebill");
			DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
			DynamicObject premiumCur = tradeBill.getDynamicObject("premiumcurrency");// 期权费币别
			if(EmptyUtil.isAnyoneEmpty(plCurrency, premiumCur)) {
				return;
			}
			Long plId = plCurrency.getLong("id");
			String tradeDirect = tradeBill.getString("tradedirect");
			BigDecimal premium = tradeBill.getBigDecimal("premium");// 期权费
			// In the same-currency case the stored conversion fields are reset and the premium
			// stays unconverted.
			if (plId.equals(premiumCur.getLong("id"))) {
				bill.set("premium_pl_fq", "");
				bill.set("premium_pl_exrate", BigDecimal.ZERO);
				bill.set("premium_pl", BigDecimal.ZERO);
			} else {
				// 期权费币别与盈亏币别不同时，按报价折算期权费
				DynamicObject priceRule = TmcDataServiceHelper.loadSingle(
						tradeBill.getDynamicObject("pricerule").getLong("id"), "md_pricerule",
						"forexquote.issuetime");
				Long fqId = priceRule.getDynamicObject("forexquote").getLong("id");
				// Requests P&L/premium, trimmed; the service may return it reversed.
				String quyfxQuote = plCurrency.getString("number").trim() + "/" + premiumCur.getString("number").trim();// 组成报价
				Date optDate = bill.getDate("bizdate");
				ForexQuoteInfo forexQuoteInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, quyfxQuote, optDate,
						null);
				String fxquote = forexQuoteInfo.getFxquote();
				bill.set("premium_pl_fq", fxquote);
				// If the quote comes back as requested, the premium is divided by the sell price;
				// if reversed, it is multiplied by the buy price. The rate used is stored for
				// calPremium_PL.
				if (quyfxQuote.equals(fxquote)) {
					bill.set("premium_pl_exrate", forexQuoteInfo.getSellPrice());
					premium = premium.divide(forexQuoteInfo.getSellPrice(), 10, RoundingMode.HALF_UP);
				} else {
					bill.set("premium_pl_exrate", forexQuoteInfo.getBuyPrice());
					premium = premium.multiply(forexQuoteInfo.getBuyPrice());
				}

				DynamicObject premCurrency = bill.getDynamicObject("premcurrency_src");
				if (premCurrency != null) {
					int precision = premCurrency.getInt("amtprecision");
					premium = premium.setScale(precision, RoundingMode.HALF_UP);// 精度处理
				}

				bill.set("premium_pl", premium);
			}
			// 损益 = 交割金额 - 期权费 * 本次金额 / 交易金额
			BigDecimal settleAmount = bill.getBigDecimal("settleamount");// 交割金额
			BigDecimal firstAmount = bill.getBigDecimal("bizamt1");
			BigDecimal buyAmt = tradeBill.getBigDecimal("amount");
			// The premium is prorated by this bill's share of the trade amount. With settleamount
			// 500, premium 300, bizamt1 400 and amount 1000, this gives 500 - 120 = 380. A zero
			// trade amount throws ArithmeticException.
			BigDecimal pl = settleAmount.subtract(premium.multiply(firstAmount).divide(buyAmt, 10, RoundingMode.HALF_UP));
			if (TradeDirectionEnum.sell.getValue().equals(tradeDirect)) {
				pl = pl.negate();// 取反
			}
			bill.set("plamt", pl);
		}
}
