/*
 * Reads market forex quotes and turns them into exchange rates and settlement cash amounts for
 * forex swap, forward and option trade bills. Each rate method loads a quote through
 * MarketDataServiceHelper using the bill's price-rule quote id and quoted pair. It picks the buy
 * or sell price from how the bill's pair and direction line up with the quote. It then inverts the
 * rate to 10 decimals when the quote's pair differs from the bill's. The forward and option
 * payment methods take these rates, or rates supplied by the caller, and give a signed amount that
 * is negated when the bill's direction is sell.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.common.enums.OptionsTradeTypeEnum;
import kd.tmc.fbp.common.enums.TradeDirectionEnum;
import kd.tmc.fbp.common.helper.service.MarketDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.fbp.common.model.ModelAgent;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.tm.common.enums.DeliveryWayEnum;

public class ForexCashFlowHelper {
	private static final Log logger = LogFactory.getLog(ForexCashFlowHelper.class);
	

    /**
     * 外汇掉期查询市场的即远端汇率
     * @param tradeBill
     * @param date
     * @param isNear 是否近端
     * @return
     */
    public static BigDecimal queryExRate_forexSwap(DynamicObject tradeBill, Date date, boolean isNear) {
        // The quote source id comes from the bill's price rule, so a bill without pricerule or
        // forexquote cannot be priced here.
        Long fqId = tradeBill.getDynamicObject("pricerule").getDynamicObject("forexquote").getLong("id");
        String tradeFxQuote = tradeBill.getString("fxquote");
        ForexQuoteInfo forexQuoteInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, tradeFxQuote, null, date);

        String pair = tradeBill.getString("pair");
        String tradeDir = tradeBill.getString("tradedirect");
        BigDecimal exRate;

        //判断本币，外币，取买入价，卖出价
        if (pair.equals(forexQuoteInfo.getFxquote()) && TradeDirectionEnum.buy.getValue().equals(tradeDir)
                || !pair.equals(forexQuoteInfo.getFxquote()) && TradeDirectionEnum.sell.getValue().equals(tradeDir)){
            // The near leg takes the opposite price to the far leg: when the pair matches and the
            // bill buys (or the pair differs and it sells), near uses the sell price and far uses
            // the buy price; otherwise the two are swapped.
            exRate = isNear ? forexQuoteInfo.getSellPrice() : forexQuoteInfo.getBuyPrice();
        } else {
            exRate = isNear ? forexQuoteInfo.getBuyPrice() : forexQuoteInfo.getSellPrice();
        }
        // The quote may come back in the reverse orientation of the bill's fxquote, so the chosen
        // price is inverted to keep the returned rate in the bill's direction.
        String fxQuote = forexQuoteInfo.getFxquote();
        //取到的汇率与业务单上的货币对方向不同时取倒数
        if (!fxQuote.equals(tradeFxQuote)) {
            // Example: a price of 6.5 quoted the other way round becomes 1/6.5 = 0.1538461538 at
            // 10 decimals, rounded half up.
            BigDecimal newExRate = BigDecimal.ONE.divide(exRate, 10, RoundingMode.HALF_UP);
            logger.info("外汇掉期取到的汇率{}，汇率倒数{}", exRate, newExRate);
            return newExRate;
        }else {
            logger.info("外汇掉期取到的汇率{}", exRate);
            return exRate;
        }
    }


    /**
     * 市场即期汇率
     * @param tradeBill
     * @param date
     * @return
     */
    public static BigDecimal queryExRate(DynamicObject tradeBill , Date date) {
        // Same lookup as the swap method, but with no near/far split: one spot price is chosen.
        Long fqId = tradeBill.getDynamicObject("pricerule").getDynamicObject("forexquote").getLong("id");
        String tradeFxQuote = tradeBill.getString("fxquote");
        ForexQuoteInfo forexQuoteInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, tradeFxQuote, null, date);

        //判断本币，外币，取买入价，卖出价
        String pair = tradeBill.getString("pair");
        String tradeDir = tradeBill.getString("tradedirect");
        BigDecimal exRate;
        // Matching pair with a buy, or differing pair with a sell, takes the sell price; every
        // other combination takes the buy price.
        if (pair.equals(forexQuoteInfo.getFxquote()) && TradeDirectionEnum.buy.getValue().equals(tradeDir)
                || !pair.equals(forexQuoteInfo.getFxquote()) && TradeDirectionEnum.sell.getValue().equals(tradeDir)) {
            exRate = forexQuoteInfo.getSellPrice();
        } else {
            exRate = forexQuoteInfo.getBuyPrice();
        }
        String fxQuote = forexQuoteInfo.getFxquote();
        //取到的汇率与业务单上的货币对方向不同时取倒数
        if (!fxQuote.equals(tradeFxQuote)) {
            // Inversion at 10 decimals, as in the swap method, when the quote orientation differs
            // from the bill's fxquote.
            BigDecimal newExRate = BigDecimal.ONE.divide(exRate, 10, RoundingMode.HALF_UP);
            logger.info("取到的汇率{}，汇率倒数{}", exRate, newExRate);
            return newExRate;
        }else {
            logger.info("取到的汇率{}", exRate);
            return exRate;
        }
    }

	/**
	 * 计算支付金额(外汇远期)
	 *
	 * @param tradeBill
	 * @param principal 重估用敞口，交割用本金
	 * @param fixRate
	 * @param useRate
	 * @return
	 */
	public static BigDecimal calcPayAmount_fwd(DynamicObject tradeBill, BigDecimal principal, BigDecimal fixRate,
											   BigDecimal useRate) {
		// Only non-deliverable forwards settle a net difference; every other delivery way pays
		// nothing here.
		if (!DeliveryWayEnum.non_deliverable.getValue().equals(tradeBill.getString("deliveryway"))) {
			return BigDecimal.ZERO;
		}
		DynamicObject currency = tradeBill.getDynamicObject("currency");
		DynamicObject sellCurrency = tradeBill.getDynamicObject("sellcurrency");
		DynamicObject settleCurrency = tradeBill.getDynamicObject("settlecurrency");
		// The settlement currency decides the formula: if it is the bill's currency the buy-side
		// formula applies, if it is the sell currency the sell-side formula applies, and any other
		// settlement currency yields zero. fixRate is passed as the forward rate and useRate as
		// the comparison rate.
		if (currency.getLong("id") == settleCurrency.getLong("id")) {
			return calcBuyPayAmount_fwd(tradeBill, principal, fixRate, useRate);
		} else if (sellCurrency.getLong("id") == settleCurrency.getLong("id")) {
			return calcSellPayAmount_fwd(tradeBill, principal, fixRate, useRate);
		}
		return BigDecimal.ZERO;
	}

	/**
	 * 卖出币种，实际支付金额
	 *
	 * @param tradeBill
	 * @param principal
	 * @param fwdExRate
	 * @return
	 */
	public static BigDecimal calcSellPayAmount_fwd(DynamicObject tradeBill, BigDecimal principal, BigDecimal fwdExRate,
												   BigDecimal preExRate) {
		// Result is the rate difference times principal in the settlement currency, with no spot
		// conversion, unlike the buy-side method.
		BigDecimal payAmount;
		String tradeDir = tradeBill.getString("tradedirect");
		String fxQuote = tradeBill.getString("fxquote");
		String pair = tradeBill.getString("pair");
		// When pair and fxquote differ or either is empty, rates are inverted before subtracting.
		// Example: pre 6.5, fwd 6.4, principal 1000 gives (0.1538461538 - 0.1562500000) * 1000 =
		// -2.4038462000.
		if (EmptyUtil.isAnyoneEmpty(pair, fxQuote) || !pair.equals(fxQuote)) {
			//(1/preRefixingRate - 1/fixRate ) * notional实际为美元，结算币种为人民币。注意精度，避免1/fixRate在小数点后值被截掉了。
			payAmount = BigDecimal.ONE.divide(preExRate, 10, BigDecimal.ROUND_HALF_UP)
					.subtract(BigDecimal.ONE.divide(fwdExRate, 10, BigDecimal.ROUND_HALF_UP))
					.multiply(principal);
		} else {
			// Same-orientation case subtracts rates directly. Example: (6.5 - 6.4) * 1000 = 100.0,
			// scaled to 10 decimals.
			payAmount = preExRate.subtract(fwdExRate).multiply(principal).setScale(10, BigDecimal.ROUND_HALF_UP);
		}
		// A sell direction flips the sign, so the example above becomes 2.4038462000 for a sell.
		return TradeDirectionEnum.sell.getValue().equals(tradeDir) ? payAmount.negate() : payAmount;
	}

	/**
	 * 买入币种，实际支付金额
	 *
	 * @param tradeBill
	 * @param principal 重估用敞口，交割用本金
	 * @param fwdExRate
	 * @return
	 */
	public static BigDecimal calcBuyPayAmount_fwd(DynamicObject tradeBill, BigDecimal principal, BigDecimal fwdExRate,
												  BigDecimal preExRate) {
		BigDecimal payAmount;
		String tradeDir = tradeBill.getString("tradedirect");
		// A current spot quote (no date passed) is needed to convert the difference into the
		// settlement currency.
		Long fqId = tradeBill.getDynamicObject("pricerule").getDynamicObject("forexquote").getLong("id");
		String fxQuote = tradeBill.getString("fxquote");
		ForexQuoteInfo spotRateInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, fxQuote, null, null);
		String pair = tradeBill.getString("pair");
		// Inverted-rate case: the difference of reciprocals times principal is multiplied by the
		// spot buy price, itself inverted when the spot quote's orientation differs from the
		// bill's fxquote.
		if (EmptyUtil.isAnyoneEmpty(pair, fxQuote) || !pair.equals(fxQuote)) {
			//(1/preRefixingRate - 1/fixRate ) * (1/buyRate实际为人民币，结算币种为人民币)
			BigDecimal spotExRate = fxQuote.equals(spotRateInfo.getFxquote()) ? spotRateInfo.getBuyPrice()
					: BigDecimal.ONE.divide(spotRateInfo.getBuyPrice(), 10, BigDecimal.ROUND_HALF_UP);
			payAmount = BigDecimal.ONE.divide(preExRate, 10, BigDecimal.ROUND_HALF_UP)
					.subtract(BigDecimal.ONE.divide(fwdExRate, 10, BigDecimal.ROUND_HALF_UP))
					.multiply(principal).multiply(spotExRate);
		} else {
			// Same-orientation case uses the spot sell price instead and divides by it, again
			// inverting it first if the quote orientation differs.
			BigDecimal spotExRate = fxQuote.equals(spotRateInfo.getFxquote()) ? spotRateInfo.getSellPrice()
					: BigDecimal.ONE.divide(spotRateInfo.getSellPrice(), 10, BigDecimal.ROUND_HALF_UP);
			payAmount = preExRate.subtract(fwdExRate).multiply(principal).divide(spotExRate, 10, BigDecimal.ROUND_HALF_UP);
		}
		// Sign is flipped for a sell direction, matching the sell-side method.
		return TradeDirectionEnum.sell.getValue().equals(tradeDir) ? payAmount.negate() : payAmount;
	}
	
	/**
     * 计算外汇期权支付金额
     * @param tradebill
     * @param principal
     * @return
     */
    public static BigDecimal calPayAmt_ForexOption(DynamicObject tradebill, BigDecimal principal) {
    	//获取市场汇率
    	BigDecimal marketRate = getMarketRate(tradebill);
    	
    	// The market rate for this overload is taken at the bill's adjusted settlement date via
    	// getMarketRate.
    	return calPayAmt_ForexOption(tradebill,principal,marketRate);
    }
    
    /**
     * 计算外汇期权支付金额
     * @param tradebill
     * @param principal
     * @param marketRate 
     * @return
     */
    public static BigDecimal calPayAmt_ForexOption(DynamicObject tradebill, BigDecimal principal,BigDecimal marketRate) {
        //获取 执行汇率
        BigDecimal contractRate = tradebill.getBigDecimal("exchangerate");
        // Call and put swap the operands, so a call pays when market exceeds the contract rate and
        // a put when the contract rate exceeds market.
        String tradeType = tradebill.getString("tradetype");
        BigDecimal payAmount;
        // Same-orientation bills use the plain rate difference; others use the reciprocal
        // difference. Example: call with market 6.6, contract 6.5, principal 1000 gives 100.0 for
        // a buy and -100.0 for a sell; a market at or below 6.5 gives zero.
        if (BusinessBillHelper.isSameFx(tradebill)) {
        	if (OptionsTradeTypeEnum.call.getValue().equals(tradeType)) {
                payAmount = ForexOptionsHelper.calAmountForwardDirection(marketRate,contractRate,principal,new ModelAgent(tradebill));
            } else {
                payAmount = ForexOptionsHelper.calAmountForwardDirection(contractRate,marketRate,principal,new ModelAgent(tradebill));
            }
        } else {
            if (OptionsTradeTypeEnum.call.getValue().equals(tradeType)) {
                payAmount = ForexOptionsHelper.calAmountReverseDirection(marketRate,contractRate,principal,new ModelAgent(tradebill));
            } else {
                payAmount = ForexOptionsHelper.calAmountReverseDirection(contractRate,marketRate,principal,new ModelAgent(tradebill));
            }
        }
        
        //非结算币种需要除市场上的实时汇率换成结算币种金额
    	DynamicObject currency = tradebill.getDynamicObject("currency");
		DynamicObject settleCurrency = tradebill.getDynamicObject("settlecurrency");
		// Conversion happens only when the bill's currency is also the settlement currency;
		// otherwise the payoff is returned as computed.
		if (currency.getLong("id") == settleCurrency.getLong("id")) {
			//获取市场汇率
			Long fqId = tradebill.getDynamicObject("pricerule").getDynamicObject("forexquote").getLong("id");
			String fxQuote = tradebill.getString("fxquote");
			// The spot quote is fetched with no date, so the conversion uses the latest available
			// quote rather than the settlement date.
			ForexQuoteInfo sportInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, fxQuote, null, null);
			//买入币种
			if(currency.getString("number").equals(sportInfo.getFxquote().split("/")[0])){
				// When the bill's currency is the base (left of "/") of the spot quote, the amount
				// is divided by the sell price and rounded to 6 decimals.
				payAmount = payAmount.divide(sportInfo.getSellPrice(), 6,RoundingMode.HALF_UP);
			}
			//卖出币种
			else {
				// Otherwise it is multiplied by the buy price with no rounding, so the scale of
				// the result can differ from the division branch.
				payAmount = payAmount.multiply(sportInfo.getBuyPrice());
			}
		}
        
        return payAmount;
    }
    
    /**
     * 获取市场汇率
     * @param tradebill
     * @return
     */
    public static BigDecimal getMarketRate(DynamicObject tradebill) {
        //获取市场汇率
        Long fqId = tradebill.getDynamicObject("pricerule").getDynamicObject("forexquote").getLong("id");
        String fxQuote = tradebill.getString("fxquote");
        //获取交收日期
        Date adjSettleDate = tradebill.getDate("adjustsettledate");
        // Unlike queryExRate, the quote is taken at the bill's adjusted settlement date.
        ForexQuoteInfo fxInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, fxQuote, null,adjSettleDate);

        //判断本币，外币，取买入价，卖出价
        String dir = tradebill.getString("tradedirect");
        String tradeType =tradebill.getString("tradetype");
        BigDecimal marketRate ;
        String fq = fxInfo.getFxquote();
        String pair = tradebill.getString("pair");
        // The price side depends on option type and direction as well as orientation: with
        // differing or empty pairs, a sold call or bought put takes the sell price; with a
        // matching pair, a bought call or sold put takes the sell price; other cases take the buy
        // price.
        if (EmptyUtil.isAnyoneEmpty(pair, fq)|| !pair.equals(fq)) {
            if (ForexOptionsHelper.callAndSellORPutAndBuy(dir,tradeType)) {
            	marketRate = fxInfo.getSellPrice();
            } else {
            	marketRate = fxInfo.getBuyPrice();
            }
        } else {
            if (ForexOptionsHelper.callAndBuyORPutAndsell(dir,tradeType)) {
            	marketRate = fxInfo.getSellPrice();
            } else {
            	marketRate = fxInfo.getBuyPrice();
            }
        }
        //取到的汇率与业务单上的货币对方向不同时取倒数
        if (!fq.equals(fxQuote)) {
            // As in the other rate methods, a quote in the reverse orientation is inverted to 10
            // decimals before return.
            BigDecimal newExRate = BigDecimal.ONE.divide(marketRate, 10, RoundingMode.HALF_UP);
            logger.info("取到的汇率{}，汇率倒数{}", marketRate, newExRate);
            return newExRate;
        }else {
            logger.info("取到的汇率{}", marketRate);
            return marketRate;
        }
     }
}
