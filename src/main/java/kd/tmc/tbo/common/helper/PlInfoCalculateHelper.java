/*
 * Computes floating profit and loss for FX forwards, FX swaps, FX options and forward rate
 * agreements, and writes the results onto a P&L info entity. For forex trades, updatePlInfo_Forex
 * does the writing: it fetches a market quote, stores a reference rate, calls calFloatPlAmt_Forex,
 * and may add voucher P&L against the local currency. It finishes with updatePlInfo_Local, which
 * converts the P&L into the local currency. The option methods combine intrinsic value from
 * calAmountForwardDirection or calAmountReverseDirection with a premium prorated to the open
 * amount. The class keeps no state besides its logger. Results depend on the fields already set on
 * the entities and on the org parameter exratedir, which selects buy/sell prices or the middle
 * price.
 */
package kd.tmc.tbo.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.LongProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.ExRateDirEnum;
import kd.tmc.fbp.common.enums.OptionsTradeTypeEnum;
import kd.tmc.fbp.common.enums.ProductTypeEnum;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.enums.TradeDirectionEnum;
import kd.tmc.fbp.common.enums.UseExRateEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcParameterHelper;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.helper.service.MarketDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 浮动损益计算工具类
 */
public class PlInfoCalculateHelper {

	/**
	 * Used only to record the intermediate values of the forward rate agreement calculation.
	 */
	private static final Log logger = LogFactory.getLog(PlInfoCalculateHelper.class);

	/**
	 * 正向标价计算金额：max(被减数-减数,0)*本金*方向系数
	 */
	public static BigDecimal calAmountForwardDirection(BigDecimal minuend, BigDecimal subtrahend, BigDecimal principal, String dir) {
		// 求差后不小于0
		BigDecimal tem = minuend.subtract(subtrahend).max(BigDecimal.ZERO);
		// Worked example: minuend 7.20, subtrahend 7.10, principal 1,000,000 and a buy give 0.10 ×
		// 1,000,000 × 1 = 100,000, and a sell gives -100,000. A minuend below the subtrahend gives
		// 0 in either direction.
		tem = tem.multiply(principal);
		tem = tem.multiply(BigDecimal.valueOf(getFLagByTradeDirect(dir)));
		return tem;
	}

	/**
	 * 反向标价计算金额：先取倒数，再 max(被减数-减数,0)*本金*方向系数
	 */
	public static BigDecimal calAmountReverseDirection(BigDecimal minuend, BigDecimal subtrahend, BigDecimal principal, String dir) {
		// A rate that is zero or negative keeps a reciprocal of 0 instead of being divided, so a
		// zero rate cannot raise ArithmeticException here.
		BigDecimal calMinuend = BigDecimal.ZERO;
		if (minuend.compareTo(BigDecimal.ZERO) > 0) {
			calMinuend = BigDecimal.ONE.divide(minuend, 10, BigDecimal.ROUND_HALF_UP);
		}

		BigDecimal calSubtrahend = BigDecimal.ZERO;
		if (subtrahend.compareTo(BigDecimal.ZERO) > 0) {
			calSubtrahend = BigDecimal.ONE.divide(subtrahend, 10, BigDecimal.ROUND_HALF_UP);
		}
		// 求差后不小于0
		BigDecimal tem = calMinuend.subtract(calSubtrahend).max(BigDecimal.ZERO);
		// Worked example: minuend 8 and subtrahend 10 give 0.125 − 0.1 = 0.025, and with principal
		// 1,000 and a buy that is 25. Reciprocals carry 10 decimals, and the product is not
		// rounded to any currency precision here.
		tem = tem.multiply(principal);
		tem = tem.multiply(BigDecimal.valueOf(getFLagByTradeDirect(dir)));
		return tem;
	}

	public static double getFLagByTradeDirect(String tradedirect) {
		// Any value other than the sell code, null included, counts as a buy and yields +1.
		return TradeDirectionEnum.sell.getValue().equals(tradedirect) ? -1d : 1d;
	}

	/* 买入看涨或卖出看跌 */
	public static boolean callAndBuyORPutAndsell(String dir, String tradeType) {
		// Both arguments must equal their enum codes exactly, so a null or unknown trade type or
		// direction gives false here and in the mirrored check below.
		return (OptionsTradeTypeEnum.call.getValue().equals(tradeType) && TradeDirectionEnum.buy.getValue().equals(dir))
				|| (OptionsTradeTypeEnum.put.getValue().equals(tradeType) && TradeDirectionEnum.sell.getValue().equals(dir));
	}

	/* 卖出看涨或买入看跌 */
	public static boolean callAndSellORPutAndBuy(String dir, String tradeType) {
		return (OptionsTradeTypeEnum.call.getValue().equals(tradeType) && TradeDirectionEnum.sell.getValue().equals(dir))
				|| (OptionsTradeTypeEnum.put.getValue().equals(tradeType) && TradeDirectionEnum.buy.getValue().equals(dir));
	}

	// 处理组合类型交易业务单据
	public static DynamicObject getBizBillBizRecord(DynamicObject plInfo) {
		// An empty source bill means a single trade, and the full business record is then loaded
		// by its own id.
		Long srcBizBillId = plInfo.getLong("srcbizbill");
		if (EmptyUtil.isEmpty(srcBizBillId)) {
			Long recordId = plInfo.getLong("bizrecord");
			return TmcDataServiceHelper.loadSingle(recordId, "tm_bizrecord");
		} else {
			// A combined trade's record is found through its source bill, and only bizdate,
			// enddate, exrate and restamt are requested, which are the fields the callers in this
			// class read.
			QFilter filter = new QFilter("srcbizbill", "=", srcBizBillId);
			return TmcDataServiceHelper.loadSingle("tm_bizrecord", "bizdate,enddate,exrate,restamt", new QFilter[] { filter });
		}
	}

	// 根据交易类型获取发布时间参考日期
	public static Date getDeyDateForReferExRate(DynamicObject plInfo) {
		DynamicObject tradeType = plInfo.getDynamicObject("tradetype");
		String number = tradeType.getString("number");
		Date referDate = null;
		// For a forward, the record's end date is used, or its business date when the end date is
		// empty.
		if (ProductTypeEnum.FOREXFORWARD.getValue().equals(number)) {
			DynamicObject bizRecord = getBizBillBizRecord(plInfo);
			referDate = bizRecord.getDate("enddate");
			if (EmptyUtil.isEmpty(referDate)) {
				referDate = bizRecord.getDate("bizdate");
			}
		} else if (ProductTypeEnum.FOREXSWAPS.getValue().equals(number)) {
			// 掉期交易按开始日取参考日期
			DynamicObject bizRecord = getBizBillBizRecord(plInfo);
			referDate = bizRecord.getDate("bizdate");
		}
		// Null for every other product type, including options.
		return referDate;
	}

	/**
	 * 计算汇率类交易浮动损益金额 （远期交易、掉期交易）
	 * 
	 * @param plInfo
	 *            损益信息表单实体
	 * @param tradeBill
	 *            交易单据实体
	 * @param usePlAmt
	 *            是否使用损益敞口金额计算浮动损益 true=使用损益信息表的金额计算
	 * @return map 浮动损益金额 结算货币汇率 spotexrate
	 */
	public static Map<String, Object> calFloatPlAmt_Forex(DynamicObject plInfo, DynamicObject tradeBill, boolean usePlAmt, BigDecimal spotExRate) {
		DynamicObject bizRecord = getBizBillBizRecord(plInfo);
		String dir = tradeBill.getString("tradedirect");
		String pair = tradeBill.getString("pair");
		String fxQuote = tradeBill.getString("fxquote");
		// 业务交易记录的汇率
		BigDecimal exrate = bizRecord.getBigDecimal("exrate");
		// With usePlAmt the open amount stored on the P&L info is used; otherwise the business
		// record's remaining amount is used.
		BigDecimal bizrestAmt = usePlAmt ? plInfo.getBigDecimal("bizrestamt") : bizRecord.getBigDecimal("restamt");
		BigDecimal referExrate = plInfo.getBigDecimal("referexrate");
		BigDecimal floatPlAmt;
		// When the trade pair is written the same way as its quote mode, P&L is (reference rate −
		// deal rate) × open amount; for example, 7.20 and 7.10 on 100,000 give 1,000. Otherwise
		// both rates are inverted first at 10 decimals.
		if (pair.equals(fxQuote)) {
			floatPlAmt = referExrate.subtract(exrate).multiply(bizrestAmt);
		} else {
			// 汇率为空时不取倒数
			if (EmptyUtil.isAnyoneEmpty(referExrate, exrate)) {
				floatPlAmt = BigDecimal.ZERO;
			} else {
				floatPlAmt = BigDecimal.ONE.divide(referExrate, 10, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE.divide(exrate, 10, BigDecimal.ROUND_HALF_UP))
						.multiply(bizrestAmt);
			}
		}

		// Swap legs carry isnear or isfar, and an empty value is treated as a plain forward.
		String swapDir = plInfo.getString("swapdir");
		// 外汇远期卖出，或掉期交易近端卖出、远端买入，结果取反
		if ((EmptyUtil.isEmpty(swapDir) && TradeDirectionEnum.sell.getValue().equals(dir)) || ("isnear".equals(swapDir) && TradeDirectionEnum.sell.getValue().equals(dir))
				|| ("isfar".equals(swapDir) && TradeDirectionEnum.buy.getValue().equals(dir))) {
			// For example, the 1,000 above becomes -1,000 for a sold forward, a sold near leg or a
			// bought far leg.
			floatPlAmt = floatPlAmt.negate();
		}
		// floatplamt is always put in the map, while spotexrate is added only when the P&L
		// currency and the settlement currency differ.
		Map<String, Object> result = new HashMap<String, Object>(2);
		if (EmptyUtil.isNoEmpty(plInfo.getDynamicObject("plcurrency"))) {
			Long plcurrencyId = plInfo.getDynamicObject("plcurrency").getLong("id");
			Long plcurrencyIdS = plInfo.getDynamicObject("plcurrency_s").getLong("id");
			// 损益货币和损益结算货币不相同，需要取浮动损益结算汇率，并转换损益货币
			if (plcurrencyId.longValue() != plcurrencyIdS.longValue()) {
				// A spot rate supplied by the caller is reused as is. Only an empty one triggers a
				// quote lookup for the trade pair on the update date, taking the buy or sell price
				// by exratedir and by whether the settlement currency is the quote's base.
				if (EmptyUtil.isEmpty(spotExRate)) {
					ForexQuoteInfo forexQuoteInfo = MarketDataServiceHelper.getForexQuoteInfo(plInfo.getDynamicObject("forexquote").getLong("id"), pair,
							plInfo.getDate("updatedate"), null);
					// 根据参数“汇率取值方式”获取买入价\卖出价
					String exRateDir = TmcParameterHelper.getAppStringParameter(TmcAppEnum.TM.getId(), tradeBill.getDynamicObject("org").getLong("id"),
							"exratedir");
					// 获取汇价方式
					if (plInfo.getDynamicObject("plcurrency_s").getString("number").equals(forexQuoteInfo.getFxquote().split("/")[0])) {
						// 直接汇率
						spotExRate = ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? forexQuoteInfo.getBuyPrice() : forexQuoteInfo.getMiddleprice();
					} else {
						spotExRate = ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? forexQuoteInfo.getSellPrice() : forexQuoteInfo.getMiddleprice();
					}
				}
				result.put("spotexrate", spotExRate);
				// When the settlement currency is the base of the trade's quote mode, the amount
				// is multiplied by the spot rate; otherwise it is divided at 10 decimals, which
				// throws ArithmeticException on a zero spot rate.
				if (plInfo.getDynamicObject("plcurrency_s").getString("number").equals(fxQuote.split("/")[0])) {
					floatPlAmt = floatPlAmt.multiply(spotExRate);
				} else {
					floatPlAmt = floatPlAmt.divide(spotExRate, 10, BigDecimal.ROUND_HALF_UP);
				}
			}
			// 按损益货币金额精度取整
			int amtPrecision = plInfo.getDynamicObject("plcurrency").getInt("amtPrecision");
			// Rounding happens once, after conversion. Without a P&L currency the amount is
			// returned unrounded and no spot rate is put in the map.
			floatPlAmt = floatPlAmt.setScale(amtPrecision, RoundingMode.HALF_UP);
		}
		result.put("floatplamt", floatPlAmt);
		return result;
	}

	/**
	 * 获取参考汇率：按交易方向、报价方式及掉期远近端取买入价或卖出价
	 */
	public static BigDecimal getReferExRate(ForexQuoteInfo fqInfo, DynamicObject tradeBill, DynamicObject plInfo) {
		String dir = tradeBill.getString("tradedirect");
		String pair = tradeBill.getString("pair");
		String swapDir = plInfo.getString("swapdir");
		BigDecimal rate;
		// A buy quoted the same way as the source, or a sell quoted the opposite way, takes the
		// sell price. A far swap leg swaps this choice to the buy price, and the other case
		// mirrors both choices.
		if ((TradeDirectionEnum.buy.getValue().equals(dir) && pair.equals(fqInfo.getFxquote()))
				|| (TradeDirectionEnum.sell.getValue().equals(dir) && !pair.equals(fqInfo.getFxquote()))) {
			rate = !"isfar".equals(swapDir) ? fqInfo.getSellPrice() : fqInfo.getBuyPrice();

		} else {
			rate = !"isfar".equals(swapDir) ? fqInfo.getBuyPrice() : fqInfo.getSellPrice();
		}
		return rate;
	}

	/**
	 * 获取外汇期权参考汇率：按报价方式、交易方向及期权类型取买入价或卖出价
	 */
	public static BigDecimal getReferExRate_ForexOptions(ForexQuoteInfo fqInfo, DynamicObject tradeBill) {
		String dir = tradeBill.getString("tradedirect");
		String pair = tradeBill.getString("pair");
		String tradeType = tradeBill.getString("tradetype");
		BigDecimal rate;
		// Starts from the buy price and switches to the sell price for a bought call or sold put
		// on a same-way quote, or for a sold call or bought put on an opposite quote.
		if (pair.equals(fqInfo.getFxquote())) {
			rate = fqInfo.getBuyPrice();
			if (callAndBuyORPutAndsell(dir, tradeType)) {
				rate = fqInfo.getSellPrice();
			}
		} else {
			rate = fqInfo.getBuyPrice();
			if (callAndSellORPutAndBuy(dir, tradeType)) {
				rate = fqInfo.getSellPrice();
			}
		}
		return rate;
	}

	/**
	 * 计算汇率类交易浮动损益金额(外汇期权参考价)
	 * 
	 * @param plInfo
	 *            损益信息表
	 * @param tradeBill
	 *            交易单据
	 * @return 浮动损益金额
	 */
	public static BigDecimal calFloatPl_ForexOption_byReferPremium(DynamicObject plInfo, DynamicObject tradeBill, boolean usePlAmt) {
		// Without a quote source the P&L is 0 and nothing else is read.
		if (EmptyUtil.isEmpty(plInfo.getDynamicObject("forexquote"))) {
			return BigDecimal.ZERO;
		}
		BigDecimal floatPlAmt = BigDecimal.ZERO;
		Long fqId = plInfo.getDynamicObject("forexquote").getLong("id");
		String dir = tradeBill.getString("tradedirect");
		DynamicObject bizRecord = getBizBillBizRecord(plInfo);
		// 业务交易记录的剩余本金，也是损益信息表的敞口
		BigDecimal bizrestAmt = usePlAmt ? plInfo.getBigDecimal("bizrestamt") : bizRecord.getBigDecimal("restamt");

		// Without a P&L currency the result stays 0 and unrounded.
		if (EmptyUtil.isNoEmpty(plInfo.getDynamicObject("plcurrency"))) {// 市值货币不为空取数
			DynamicObject plcurrency = plInfo.getDynamicObject("plcurrency");

			// 买入或者卖出期权的报价金额+币种，需要换算到损益货币
			Long curId = plcurrency.getLong("id");
			DynamicObject premiumCur = tradeBill.getDynamicObject("premiumcurrency");
			BigDecimal premium = tradeBill.getBigDecimal("premium");
			// A premium in another currency is converted with a P&L/premium quote fetched without
			// dates. If the P&L currency is that quote's base, the premium is divided by the sell
			// price; otherwise it is multiplied by the buy price.
			if (!curId.equals(premiumCur.getLong("id"))) {
				String premiumFxQuote = plcurrency.getString("number").trim() + "/" + premiumCur.getString("number").trim();
				ForexQuoteInfo premiumFqInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, premiumFxQuote, null, null);
				// 期权费换算到损益货币
				if (plcurrency.getString("number").equals(premiumFqInfo.getFxquote().split("/")[0])) {
					// 直接标价
					premium = premium.divide(premiumFqInfo.getSellPrice(), 10, RoundingMode.HALF_UP);
				} else {
					premium = premium.multiply(premiumFqInfo.getBuyPrice());
				}
			}

			// 交易单据的原始本金
			BigDecimal buyAmt = tradeBill.getBigDecimal("amount");
			BigDecimal referPremium = plInfo.getBigDecimal("referpremium"); // 参考期权费
			// The premium is prorated to the open amount; for example, premium 1,000 with 500,000
			// open of 1,000,000 gives 500, and reference premium 800 then gives 300. A zero trade
			// amount throws ArithmeticException.
			floatPlAmt = referPremium.subtract(premium.multiply(bizrestAmt).divide(buyAmt, 10, RoundingMode.HALF_UP));
			// 卖出期权浮动损益乘以 Constants._ONE
			if (TradeDirectionEnum.sell.getValue().equals(dir)) {
				// Only sells are multiplied by Constants._ONE, while buys keep the sign from the
				// subtraction above.
				floatPlAmt = floatPlAmt.multiply(Constants._ONE);
			}
			int amtPrecision = plInfo.getDynamicObject("plcurrency").getInt("amtPrecision");
			// Rounds to the P&L currency's amount precision, after any premium conversion.
			floatPlAmt = floatPlAmt.setScale(amtPrecision, RoundingMode.HALF_UP);
		}
		return floatPlAmt;
	}

	/**
	 * 汇率类交易的浮动损益(外汇期权汇率参考法)
	 * 
	 * @param plInfo
	 *            损益信息表
	 * @param tradeBill
	 *            交易单据
	 * @param usePlAmt
	 *            是否使用损益敞口金额计算浮动损益 true=使用损益信息表的金额计算
	 * @return 浮动损益金额及结算汇率
	 */
	public static Map<String, Object> calFloatPl_ForexOption_byExRate(DynamicObject plInfo, DynamicObject tradeBill, boolean usePlAmt, BigDecimal spotExRate) {
		Map<String, Object> result = new HashMap<String, Object>(2);
		if (EmptyUtil.isEmpty(plInfo.getDynamicObject("forexquote"))) {
			// The map returned without a quote source holds no floatplamt, so callers reading that
			// key get null.
			return result;
		}
		Long fqId = plInfo.getDynamicObject("forexquote").getLong("id");
		BigDecimal referExrate = plInfo.getBigDecimal("referexrate");
		String pair = tradeBill.getString("pair");
		String fxQuote = tradeBill.getString("fxquote");
		String dir = tradeBill.getString("tradedirect");
		String tradeType = tradeBill.getString("tradetype");
		BigDecimal exchangeRate = tradeBill.getBigDecimal("exchangerate");
		DynamicObject bizRecord = getBizBillBizRecord(plInfo);
		BigDecimal bizrestAmt = usePlAmt ? plInfo.getBigDecimal("bizrestamt") : bizRecord.getBigDecimal("restamt");

		BigDecimal floatPlAmt;
		// For a call, intrinsic value is reference minus strike; for a put, it is strike minus
		// reference. Each is floored at 0 and signed by direction, and an opposite quote mode
		// compares reciprocals instead.
		if (pair.equals(fxQuote)) {
			if (OptionsTradeTypeEnum.call.getValue().equals(tradeType)) {
				floatPlAmt = calAmountForwardDirection(referExrate, exchangeRate, bizrestAmt, dir);
			} else {
				floatPlAmt = calAmountForwardDirection(exchangeRate, referExrate, bizrestAmt, dir);
			}
		} else {
			if (OptionsTradeTypeEnum.call.getValue().equals(tradeType)) {
				floatPlAmt = calAmountReverseDirection(referExrate, exchangeRate, bizrestAmt, dir);
			} else {
				floatPlAmt = calAmountReverseDirection(exchangeRate, referExrate, bizrestAmt, dir);
			}
		}

		// （如果市值货币和实际执行货币不一样）需要计算结算汇率
		if (EmptyUtil.isNoEmpty(plInfo.getDynamicObject("plcurrency"))) {
			DynamicObject plcurrencyS = plInfo.getDynamicObject("plcurrency_s");
			DynamicObject plcurrency = plInfo.getDynamicObject("plcurrency");
			Long curId = plcurrency.getLong("id");
			if (!curId.equals(plcurrencyS.getLong("id"))) {
				// A missing spot rate is looked up for the trade pair on the update date. When the
				// P&L currency is the quote's base, the sell price is taken under exratedir,
				// otherwise the buy price; the middle price is taken under any other parameter
				// value.
				if (EmptyUtil.isEmpty(spotExRate)) {
					ForexQuoteInfo sportFqInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, pair, plInfo.getDate("updatedate"), null);
					// 根据参数“汇率取值方式”获取买入价\卖出价
					String exRateDir = TmcParameterHelper.getAppStringParameter(TmcAppEnum.TM.getId(), tradeBill.getDynamicObject("org").getLong("id"),
							"exratedir");
					// 根据汇价方式得出使用直接汇率or间接汇率
					if (plcurrency.getString("number").equals(sportFqInfo.getFxquote().split("/")[0])) {
						// 直接汇率
						spotExRate = ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? sportFqInfo.getSellPrice() : sportFqInfo.getMiddleprice();
					} else {
						spotExRate = ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? sportFqInfo.getBuyPrice() : sportFqInfo.getMiddleprice();
					}
				}
				result.put("spotexrate", spotExRate);
				// When the P&L currency is the base of the trade's quote mode, the amount is
				// divided by the spot rate at 10 decimals; otherwise it is multiplied.
				if (plcurrency.getString("number").equals(fxQuote.split("/")[0])) {
					floatPlAmt = floatPlAmt.divide(spotExRate, 10, RoundingMode.HALF_UP);
				} else {
					floatPlAmt = floatPlAmt.multiply(spotExRate);
				}
			}

			// 买入或者卖出期权的报价金额+币种，需要换算到损益货币
			DynamicObject premiumCur = tradeBill.getDynamicObject("premiumcurrency");
			BigDecimal premium = tradeBill.getBigDecimal("premium");
			if (!curId.equals(premiumCur.getLong("id"))) {
				String premiumFxQuote = plcurrency.getString("number").trim() + "/" + premiumCur.getString("number").trim();
				ForexQuoteInfo premiumFqInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, premiumFxQuote, null, null);
				// 期权费换算到损益货币
				if (plcurrency.getString("number").equals(premiumFqInfo.getFxquote().split("/")[0])) {
					// 直接标价
					premium = premium.divide(premiumFqInfo.getSellPrice(), 10, RoundingMode.HALF_UP);
				} else {
					premium = premium.multiply(premiumFqInfo.getBuyPrice());
				}
			}
			// 交易单据的原始本金
			BigDecimal buyAmt = tradeBill.getBigDecimal("amount");
			// The premium is prorated as open amount ÷ original amount; for example, 2,000 ×
			// 300,000 ÷ 600,000 = 1,000. This is done after conversion, so the premium and the
			// intrinsic value are both in P&L currency.
			BigDecimal calAmt = premium.multiply(bizrestAmt).divide(buyAmt, 10, RoundingMode.HALF_UP);

			// 买入期权：浮动损益结果-期权费
			// 卖出期权：浮动损益结果+期权费
			if (TradeDirectionEnum.buy.getValue().equals(dir)) {
				// A bought option's premium is a cost, and a sold option's premium is income, so
				// 4,000 intrinsic minus 1,000 gives 3,000 for a buy.
				floatPlAmt = floatPlAmt.subtract(calAmt);
			} else {
				floatPlAmt = floatPlAmt.add(calAmt);
			}
			// 按损益货币金额精度取整
			int amtPrecision = plInfo.getDynamicObject("plcurrency").getInt("amtPrecision");
			floatPlAmt = floatPlAmt.setScale(amtPrecision, RoundingMode.HALF_UP);
		}
		result.put("floatplamt", floatPlAmt);

		return result;
	}

	/**
	 * 更新交易记录的浮动损益信息（远期、掉期、期权-汇率参考方式）
	 */
	public static void updatePlInfo_Forex(DynamicObject info, DynamicObject tradeBill) {
		// Without a quote source nothing is fetched or recalculated, but the local-currency
		// conversion below still runs on the existing floatplamt.
		if (EmptyUtil.isNoEmpty(info.getDynamicObject("forexquote"))) {
			Long fqId = info.getDynamicObject("forexquote").getLong("id");
			String useExRate = TmcParameterHelper.getAppStringParameter(TmcAppEnum.TM.getId(), tradeBill.getDynamicObject("org").getLong("id"),
					"useexrate");
			String exRateDir = TmcParameterHelper.getAppStringParameter(TmcAppEnum.TM.getId(), tradeBill.getDynamicObject("org").getLong("id"),
					"exratedir");
			// 参数取远期汇率时按交易类型取参考日期，否则不指定
			Date referDate = UseExRateEnum.FORWARD.getValue().equals(useExRate) ? getDeyDateForReferExRate(info) : null;
			String pair = tradeBill.getString("pair");
			String fxQuote = tradeBill.getString("fxquote");

			// The quote is taken on the info's update date, with the reference date passed only
			// under the forward-rate parameter.
			ForexQuoteInfo fqInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, pair, info.getDate("updatedate"), referDate);
			// The whole update stops when the source quotes the pair the other way round, because
			// every rate choice below assumes the trade's quote mode.
			if (!fxQuote.equals(fqInfo.getFxquote())) {
				throw new KDBizException(ResManager.loadKDString("报价来源的外汇报价方式与交易单据的外汇报价方式不一致，请重新选择报价来源。", "PlInfoCalculateHelper_0", "tmc-tm-common"));
			}

			// 获取参考汇率
			BigDecimal referExrate = ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? getReferExRate(fqInfo, tradeBill, info) : fqInfo.getMiddleprice();
			// This must be set before calFloatPlAmt_Forex, which reads referexrate back from the
			// entity instead of taking it as an argument.
			info.set("referexrate", referExrate);
			info.set("issuedate", fqInfo.getIssuetime());
			// Passing false uses the business record's remaining amount, and null forces a fresh
			// spot rate lookup.
			Map<String, Object> result = calFloatPlAmt_Forex(info, tradeBill, false, null);
			info.set("floatplamt", result.get("floatplamt"));// 浮动损益金额
			info.set("spotexrate", result.get("spotexrate"));// 结算汇率
			DynamicObject localCurrency = info.getDynamicObject("localcurrency");
			// Voucher P&L is only computed for deliverable trades whose two currencies both differ
			// from the local currency.
			if (localCurrency != null && isShowVoucherPlPanel(tradeBill, localCurrency.getLong("id"))) {
				setVoucherPl_plInfo(info, fqId, referDate);
			}
		}
		// 本位币折算
		updatePlInfo_Local(info);
	}

	/**
	 * 计算凭证损益值，并更新买入/卖出货币对本位币的报价方式、汇率及凭证损益
	 */
	public static void setVoucherPl_plInfo(DynamicObject plInfo, Long fqId, Date referDate) {
		Long orgId;
		// org may hold a loaded reference or just its id, and both forms are accepted.
		if (plInfo.get("org") instanceof DynamicObject) {
			orgId = plInfo.getDynamicObject("org").getLong("id");
		} else {
			orgId = plInfo.getLong("org");
		}
		String exRateDir = TmcParameterHelper.getAppStringParameter(TmcAppEnum.TM.getId(), orgId, "exratedir");

		DynamicObject localCurrency = plInfo.getDynamicObject("localcurrency");
		DynamicObject buyCurrency = plInfo.getDynamicObject("buycurrency");
		DynamicObject sellCurrency = plInfo.getDynamicObject("sellcurrency");
		BigDecimal buyAmt = plInfo.getBigDecimal("buyamount");
		BigDecimal sellAmt = plInfo.getBigDecimal("sellamount");

		String buyCurrencyNumber = buyCurrency.getString("number");
		String sellCurrencyNumber = sellCurrency.getString("number");

		ForexQuoteInfo buyCurFqInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, buyCurrencyNumber + "/" + localCurrency.getString("number"),
				plInfo.getDate("updatedate"), referDate);
		String buyCurFxQuote = buyCurFqInfo.getFxquote();
		boolean isUseBuyOrSellPrice = ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir);
		BigDecimal buyExRate;
		BigDecimal buyExAmt;
		// A currency that is the base of its local quote is multiplied by the buy or middle price,
		// while the other orientation is divided by the sell or middle price.
		if (buyCurrencyNumber.equals(buyCurFxQuote.split("/")[0])) {
			buyExRate = isUseBuyOrSellPrice ? buyCurFqInfo.getBuyPrice() : buyCurFqInfo.getMiddleprice();
			buyExAmt = buyAmt.multiply(buyExRate);
		} else {
			// (间接标价或中间价) 除法会出现不除尽，不指定精度会抛异常
			buyExRate = isUseBuyOrSellPrice ? buyCurFqInfo.getSellPrice() : buyCurFqInfo.getMiddleprice();
			buyExAmt = buyAmt.divide(buyExRate, 10, BigDecimal.ROUND_HALF_UP);
		}

		ForexQuoteInfo sellCurFqInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, sellCurrencyNumber + "/" + localCurrency.getString("number"),
				plInfo.getDate("updatedate"), referDate);
		String sellCurFxQuote = sellCurFqInfo.getFxquote();
		BigDecimal sellExRate;
		BigDecimal sellExAmt;
		if (sellCurrencyNumber.equals(sellCurFxQuote.split("/")[0])) {
			sellExRate = isUseBuyOrSellPrice ? sellCurFqInfo.getBuyPrice() : sellCurFqInfo.getMiddleprice();
			sellExAmt = sellAmt.multiply(sellExRate);
		} else {
			// (间接标价或中间价) 除法会出现不除尽，不指定精度会抛异常
			sellExRate = isUseBuyOrSellPrice ? sellCurFqInfo.getSellPrice() : sellCurFqInfo.getMiddleprice();
			sellExAmt = sellAmt.divide(sellExRate, 10, BigDecimal.ROUND_HALF_UP);
		}

		plInfo.set("buy_local_fq", buyCurFxQuote);
		plInfo.set("buy_local_exrate", buyExRate);
		plInfo.set("sell_local_fq", sellCurFxQuote);
		plInfo.set("sell_local_exrate", sellExRate);
		// Worked example: a buy of 100 at 7.10 gives 710, a sell of 90 at 7.80 gives 702, and
		// voucher_pl is 8, in local currency at up to 10 decimals.
		plInfo.set("voucher_pl", buyExAmt.subtract(sellExAmt));
	}

	public static boolean isShowVoucherPlPanel(DynamicObject tradeBill, Long localCurrencyId) {
		// The trade bill's currency fields are read under upper-case names, and a missing currency
		// in either field gives false.
		DynamicObject buyCurrency = tradeBill.getDynamicObject("CURRENCY");
		DynamicObject sellCurrency = tradeBill.getDynamicObject("SELLCURRENCY");
		if (EmptyUtil.isAnyoneEmpty(buyCurrency, sellCurrency)) {
			return false;
		}

		long buyCurrencyId = buyCurrency.getLong("id");
		long sellCurrencyId = sellCurrency.getLong("id");
		return buyCurrencyId != localCurrencyId && sellCurrencyId != localCurrencyId
				&& "deliverable".equals(tradeBill.getString("deliveryway"));
	}

	/**
	 * 计算本位币折算 如果本位币和市值币种一致，则不用计算，否则转换市值币种到本位币
	 * 
	 * @param plInfo
	 *            损益信息表
	 */
	public static void updatePlInfo_Local(DynamicObject plInfo) {
		DynamicObject localCurrencyObj = plInfo.getDynamicObject("localcurrency");
		Long localCurrencyId = localCurrencyObj == null ? null : localCurrencyObj.getLong("id");
		DynamicObject fq_local = plInfo.getDynamicObject("forexquote");
		DynamicObject plCurrency = plInfo.getDynamicObject("plcurrency");
		// An empty local or P&L currency, or a P&L currency equal to the local one, clears the
		// three local fields. When the currencies differ but there is no quote source, the fields
		// keep their old values.
		if (localCurrencyId != null && EmptyUtil.isNoEmpty(plCurrency) && !localCurrencyId.equals(plCurrency.getLong("id"))) {
			// The local currency is loaded from cache only to read its number and amount
			// precision.
			DynamicObject localCurrency = TmcDataServiceHelper.loadSingleFromCache(localCurrencyId, "bd_currency");
			// 本位币金额精度
			int amtprecision = localCurrency.getInt("amtprecision");
			String fxquote_local = plCurrency.getString("number").trim() + "/" + localCurrency.getString("number").trim();
			if (fq_local != null) {
				ForexQuoteInfo fqInfo_local = MarketDataServiceHelper.getForexQuoteInfo(fq_local.getLong("id"), fxquote_local, plInfo.getDate("updatedate"), null);
				plInfo.set("fxquote_local", fqInfo_local.getFxquote());
				BigDecimal floatPlAmt = plInfo.getBigDecimal("floatplamt");
				DynamicObject tradeBill = plInfo.getDynamicObject("tradebill");
				String exRateDir = TmcParameterHelper.getAppStringParameter(TmcAppEnum.TM.getId(), tradeBill.getDynamicObject("org").getLong("id"),
						"exratedir");
				BigDecimal exrate_local;
				BigDecimal floatPlAmt_local;
				// When the P&L currency is the quote's base, floatplamt is multiplied by the buy
				// or middle price. Otherwise it is divided by the sell or middle price, and both
				// results are rounded to the local amount precision.
				if (plInfo.getDynamicObject("plcurrency").getString("number").equals(fqInfo_local.getFxquote().split("/")[0])) {
					exrate_local = ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? fqInfo_local.getBuyPrice() : fqInfo_local.getMiddleprice();
					floatPlAmt_local = floatPlAmt.multiply(exrate_local).setScale(amtprecision, BigDecimal.ROUND_HALF_UP);
				} else {
					exrate_local = ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? fqInfo_local.getSellPrice() : fqInfo_local.getMiddleprice();
					floatPlAmt_local = floatPlAmt.divide(exrate_local, amtprecision, BigDecimal.ROUND_HALF_UP);
				}
				plInfo.set("exrate_local", exrate_local);
				plInfo.set("floatpllocalamt", floatPlAmt_local);
			}
		} else {
			plInfo.set("fxquote_local", null);
			plInfo.set("exrate_local", null);
			plInfo.set("floatpllocalamt", null);
		}
	}

	/**
	 * 计算远期利率协议的浮动损益值
	 * 
	 * @param plInfo
	 *            损益信息表单实体
	 * @param billId
	 *            交易单据ID
	 * @return 浮动损益金额
	 */
	public static BigDecimal calFloatPlAmt_ForwRateAgree(DynamicObject plInfo, Long billId) {
		// The cash flow is found by the bill id, and only its first entry supplies the period
		// days.
		DynamicObject bill = TmcDataServiceHelper.loadSingle(billId, "tm_forwrateagree");
		QFilter filterCashFlow = new QFilter("billid", "=", billId);
		// 获取现金流
		DynamicObject cashFlow = TmcDataServiceHelper.loadSingle("tm_cashflow", "billno,cfpayamount,entrys.cfuserate,entrys.cfratefixdate,entrys.cfratefixindex,entrys.cfperioddays",
				new QFilter[] { filterCashFlow });
		DynamicObjectCollection entrys = cashFlow.getDynamicObjectCollection("entrys");
		DynamicObject cashFlowEntry = entrys.get(0);

		// 预计利率
		BigDecimal referexrate = plInfo.getBigDecimal("referexrate");
		// 合约利率 contractrate
		BigDecimal contractrate = bill.getBigDecimal("contractrate");
		// 金额 amount
		BigDecimal amount = bill.getBigDecimal("amount");
		// 交易方向 tradedirect buy-买入 sell-卖出
		String tradeDirect = bill.getString("tradedirect");
		// 计息天数 cfperioddays
		int cfperioddays = cashFlowEntry.getInt("cfperioddays");
		// 计息天数/计息基准 basis
		int basis = TradeBusinessHelper.getBasis_YearDay(0, BasisEnum.getEnum(bill.getString("basis")));
		// For example, 90 days on a 360-day basis gives 0.25.
		BigDecimal periodDaysDivYrbasis = BigDecimal.valueOf(cfperioddays).divide(BigDecimal.valueOf(basis), 10, RoundingMode.HALF_UP);
		// 参照计算模式：(预计利率-合约利率)*本金*(计息天数/计息基准)/100
		BigDecimal floatPlAmt = referexrate.subtract(contractrate).multiply(amount).divide(Constants.ONE_HUNDRED).multiply(periodDaysDivYrbasis);

		// Example: reference 3.5, contract 3.0, amount 1,000,000 and 0.25 give 0.5 × 1,000,000 ÷
		// 100 × 0.25 = 1,250. Paid in advance, this is divided by 3.5 ÷ 100 × 0.25 + 1 = 1.00875,
		// giving about 1,239.1574.
		if ("advance".equals(bill.getString("payrule"))) {
			// 付息方式 payrule advance-提前付费：除以 (预计利率/100*(计息天数/计息基准)+1)
			floatPlAmt = floatPlAmt.divide(referexrate.divide(Constants.ONE_HUNDRED).multiply(periodDaysDivYrbasis).add(BigDecimal.ONE), 10, RoundingMode.HALF_UP);
		}
		// The logged amount is the value before the sell sign is applied.
		logger.info("计算浮动损益(远期利率协议)：浮动损益：{}；预估利率：{}；周期天数：{}", floatPlAmt.toPlainString(), referexrate.toPlainString(),
				periodDaysDivYrbasis.toPlainString());
		// 买入情况下正常计算收付，卖出情况，收付取反
		if ("buy".equals(tradeDirect)) {
			// Only the literal "buy" keeps the sign, and any other direction, null included, is
			// negated.
			return floatPlAmt;
		} else {
			return floatPlAmt.negate();
		}
	}

	/**
	 * 构建新的损益明细历史记录实体
	 * 
	 * @param info
	 *            损益明细源头
	 * @return 新的损益明细历史记录实体
	 */
	public static DynamicObject buildPlHistory(DynamicObject info) {
		// The history record points back to its source through plbill and always starts in the
		// saved status.
		DynamicObject plHistoryInfo = TmcDataServiceHelper.newDynamicObject("tbo_plinfo_history");
		plHistoryInfo.set("plbill", info.get("id"));
		plHistoryInfo.set("billstatus", TcBillStatusEnum.SAVE.getValue());
		DataEntityPropertyCollection properties = plHistoryInfo.getDataEntityType().getProperties();

		for (IDataEntityProperty property : properties) {
			String name = property.getName();
			// Every long-typed property is skipped along with the id, so long values are not
			// copied from the source.
			if ("id".equals(name) || (property instanceof LongProp) || "plbill".equals(name)) {
				continue;
			}
			// 损益拨备不用带到历史记录
			if ("plprovisioncurrency".equals(name) || "plprovisionamt".equals(name) || "provision".equals(name) || "plprovisioninfo".equals(name)) {
				continue;
			}
			// 历史记录不带单据状态
			if ("billstatus".equals(name)) {
				continue;
			}
			Object value = info.get(name);
			// Entry collections are not copied, so the history record holds header values only.
			if (value instanceof DynamicObjectCollection) {
				continue;
			}
			plHistoryInfo.set(name, info.get(name));
		}
		return plHistoryInfo;
	}

	/**
	 * 按参数“汇率取值方式”取挂牌汇率
	 * 
	 * @param org
	 *            组织
	 * @param sellCurrency
	 *            卖出货币
	 * @param buyCurrency
	 *            买入货币
	 * @param fqInfo
	 *            挂牌报价信息
	 * @return 参考汇率，买卖货币相同时为0
	 */
	public static BigDecimal getRateByParam(DynamicObject org, DynamicObject sellCurrency, DynamicObject buyCurrency, ForexQuoteInfo fqInfo) {
		// 参数-汇率取值方式
		String exRateDir = TmcParameterHelper.getAppStringParameter(TmcAppEnum.TM.getId(), org.getLong("id"), "exratedir");
		BigDecimal referExrate = BigDecimal.ZERO;
		// Identical buy and sell currencies return 0 without reading the quote.
		if (buyCurrency.getLong("id") != sellCurrency.getLong("id")) {
			// 汇率报价方式是买入或者卖出
			if (ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir)) {
				// When the sell currency is the quote's base, the buy price is used; otherwise the
				// sell price is used. The middle price is used under any other exratedir value.
				if (sellCurrency.getString("number").equals(fqInfo.getFxquote().split("/")[0])) {
					referExrate = fqInfo.getBuyPrice();
				} else {
					referExrate = fqInfo.getSellPrice();
				}
			} else {// 汇率报价方式是中间价
				referExrate = fqInfo.getMiddleprice();
			}
		}
		return referExrate;
	}
}
