/*
 * Holds option payoff arithmetic used by the forex cash-flow helper. Two predicates classify an
 * option type and trade direction into the two payoff directions. Two calculators compute a
 * floored rate difference (plain or reciprocal) times principal. The result is multiplied by a
 * sign read from the model's tradedirect.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;

import kd.tmc.fbp.common.enums.OptionsTradeTypeEnum;
import kd.tmc.fbp.common.enums.TradeDirectionEnum;
import kd.tmc.fbp.common.model.ModelAgent;

public class ForexOptionsHelper {
	
	/**
	 * 看跌卖出远期 看涨买入远期 MtmRate-ExchangeRate
	 * @param dir
	 * @param tradeType
	 * @return
	 */
	public static boolean callAndBuyORPutAndsell(String dir,String tradeType) {
		// True for a bought call or a sold put; any other value of either argument gives false.
		return (OptionsTradeTypeEnum.call.getValue().equals(tradeType) && TradeDirectionEnum.buy.getValue().equals(dir))
				|| (OptionsTradeTypeEnum.put.getValue().equals(tradeType) && TradeDirectionEnum.sell.getValue().equals(dir));
		
	}
	
	/**
	 * 看涨卖出远期 看跌买入远期 ExchangeRate-MtmRate
	 * @param dir
	 * @param tradeType
	 * @return
	 */
	public static boolean callAndSellORPutAndBuy(String dir,String tradeType) {
		// True for a sold call or a bought put.
		return (OptionsTradeTypeEnum.call.getValue().equals(tradeType) && TradeDirectionEnum.sell.getValue().equals(dir))
				|| (OptionsTradeTypeEnum.put.getValue().equals(tradeType) && TradeDirectionEnum.buy.getValue().equals(dir));
	}

	/**
	 * 卖出期权：看多人民币 支付金额 = (max(reMtmRate-strcikeRate,0)*notional)*tag
	 * 买入期权:  敞口 = (max(reMtmRate-strcikeRate,0)*notional)*tag
	 */
	public static BigDecimal calAmountForwardDirection(
			BigDecimal minuend,
			BigDecimal subtrahend,
			BigDecimal principal,
			ModelAgent model) {
		// Example: 6.6 - 6.5 = 0.1, times 1000 = 100.0, times 1.0 = 100.00; a negative difference
		// is floored to 0 before the sign is applied.
		return minuend.subtract(subtrahend).max(BigDecimal.ZERO).multiply(principal).multiply(BigDecimal.valueOf(getFLagByTradeDirect(model)));
	}
	/**
	 * 看空人民币 支付金额 = ((max(1/reMtmRate-1/strikeRate,0)*notional))*tag
	 * @param principal
	 * @param model
	 * @return
	 */
	public static BigDecimal calAmountReverseDirection(
			BigDecimal minuend,
			BigDecimal subtrahend,
			BigDecimal principal,
			ModelAgent model) {
		BigDecimal calMinuend = BigDecimal.ZERO;
		// A non-positive rate is given a reciprocal of zero instead of dividing.
		if (minuend.compareTo(BigDecimal.ZERO) > 0) {
			calMinuend = BigDecimal.ONE.divide(minuend, 10, BigDecimal.ROUND_HALF_UP);
		}
		BigDecimal calSubtrahend = BigDecimal.ZERO;
		if (subtrahend.compareTo(BigDecimal.ZERO) > 0) {
			calSubtrahend = BigDecimal.ONE.divide(subtrahend, 10, BigDecimal.ROUND_HALF_UP);
		}
		// Example: minuend 6.4, subtrahend 6.5 gives 0.15625 - 0.1538461538 = 0.0024038462, times
		// 1000 = 2.4038462000 before the sign.
		return calMinuend.subtract(calSubtrahend).max(BigDecimal.ZERO).multiply(principal).multiply(BigDecimal.valueOf(getFLagByTradeDirect(model)));
	}

	/**
	 * 卖出方向时将盈亏翻转
	 * @param model
	 * @return
	 */
	protected static double getFLagByTradeDirect(ModelAgent model) {
		String tradedirect = (String) model.getValue("tradedirect");
		// Sell yields -1; any other direction, including null, yields 1.
		return TradeDirectionEnum.sell.getValue().equals(tradedirect) ? -1 : 1;
	}

}
