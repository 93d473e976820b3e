/*
 * Holds forex lookups and field mapping for trade and business bills. It loads an organisation's
 * enabled forex currency ids and converts an amount across a quoted currency pair. It chooses the
 * default profit-and-loss currency from a business bill's operation and product type. It also
 * copies a trade bill's currency and amount fields into buy/sell (and far-leg) fields by product
 * and direction. The methods share no state and can be called in any order.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.enums.OptionsTradeTypeEnum;
import kd.tmc.fbp.common.enums.ProductTypeEnum;
import kd.tmc.fbp.common.enums.TradeDirectionEnum;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.tm.common.enums.BizOperateEnum;
import kd.tmc.tm.common.enums.DeliveryWayEnum;
import kd.tmc.tm.common.enums.ExRateCalMethodEnum;

public class ForexHelper {

	/**
	 * 获取外汇币种
	 * @param orgId
	 * @return
	 */
	public static Set<Long> getExCurrency(Long orgId) {
		// Loads only the excurrency entry of the single enabled configuration for the
		// organisation.
		DynamicObject exCurrency = BusinessDataServiceHelper.loadSingle("tbd_excurrency", "excurrency",
				new QFilter[] { new QFilter("org", "=", orgId).and("enable", "=", true) });
		if (EmptyUtil.isEmpty(exCurrency)) {
			// Callers receive null, not an empty set, when the organisation has no enabled
			// configuration.
			return null;
		}
		Set<Long> idSet = new HashSet<>(8);
		DynamicObjectCollection rows = exCurrency.getDynamicObjectCollection("excurrency");
		// Each entry row's base data primary key is collected; duplicates collapse in the set.
		for (DynamicObject row : rows) {
			DynamicObject basedta = row.getDynamicObject("fbasedataid");
			Long baseDataID = (Long) basedta.getPkValue();
			idSet.add(baseDataID);
		}
		return idSet;
	}


	
    /**
     * 按外汇汇率（外汇货币对）转换金额到指定币种
     *
     * @param currency  转换到货币
     * @param amount    转换前金额
     * @param forexQuote 外汇货币对
     * @param exRate    汇率 已经是二个币 那个币的汇率
     * @return
     */
    public static BigDecimal exchangeAmount(DynamicObject currency, BigDecimal amount, String forexQuote, BigDecimal exRate) {
        // Any empty input returns the amount unchanged, so a missing rate silently skips
        // conversion.
        if (EmptyUtil.isAnyoneEmpty(currency, amount, forexQuote, exRate)) {
            return amount;
        }
        String settleCurrencyNumber = currency.getString("number");
        if (EmptyUtil.isEmpty(settleCurrencyNumber)) {
            return amount;
        }
        forexQuote = forexQuote.trim();
        // The currency's number is matched against the start and end of the trimmed pair text.
        // Example with rate 6.5, amount 100 and pair "USD/CNY": currency "USD" gives 100 * 6.5 =
        // 650; currency "CNY" gives 100 / 6.5 = 15.3846153846. If the number matches neither end,
        // the amount is returned as is.
        if (forexQuote.startsWith(settleCurrencyNumber)) {
            amount = amount.multiply(exRate);
        }
        if (forexQuote.endsWith(settleCurrencyNumber)) {
            // This check is not an else, so a pair text that both starts and ends with the number
            // is multiplied and then divided.
            amount = amount.divide(exRate, 10, RoundingMode.HALF_UP);
        }
        return amount;
    }


    /**
     * Returns the currency in which profit and loss is booked for a business bill. Non-deliverable
     * forward-type trades use the settlement currency; other trades use the sell currency. Null is
     * returned when the operation and product combination is not listed.
     */
    public static DynamicObject getDefaultPlCurrency(DynamicObject bizBill){
        String protectType = bizBill.getDynamicObject("protecttype").getString("number");
        DynamicObject tradeBill = bizBill.getDynamicObject("tradebill");
        String operate = bizBill.getString("operate");
        // Enum.valueOf throws IllegalArgumentException when operate is not an exact constant name,
        // and NullPointerException when operate is null.
        BizOperateEnum bizOp = BizOperateEnum.valueOf(operate);
        switch (bizOp){
            // Expiry covers forwards (settlement or sell currency by delivery way) and swaps
            // (always sell currency).
            case expiredey:
            case expiredey_n:
            case expiredey_f:
                if(ProductTypeEnum.FOREXFORWARD.getValue().equals(protectType)){
                    if(DeliveryWayEnum.non_deliverable.getValue().equals(tradeBill.get("deliveryway"))){
                        return tradeBill.getDynamicObject("settlecurrency");
                    }else{
                        return tradeBill.getDynamicObject("sellcurrency");
                    }
                }else if(ProductTypeEnum.FOREXSWAPS.getValue().equals(protectType)){
                    return tradeBill.getDynamicObject("sellcurrency");
                }
                break;
            // Closing out adds spot trades alongside swaps, both booked in the sell currency.
            case flat:
            case flat_n:
            case flat_f:
                if(ProductTypeEnum.FOREXFORWARD.getValue().equals(protectType)){
                    if(DeliveryWayEnum.non_deliverable.getValue().equals(tradeBill.get("deliveryway"))){
                        return tradeBill.getDynamicObject("settlecurrency");
                    }else{
                        return tradeBill.getDynamicObject("sellcurrency");
                    }
                }else if(ProductTypeEnum.FOREXSPOT.getValue().equals(protectType) || ProductTypeEnum.FOREXSWAPS.getValue().equals(protectType)){
                    return tradeBill.getDynamicObject("sellcurrency");
                }
                break;
            // Delivery applies the delivery-way rule to both forwards and swaps.
            case bdelivery:
            case bdelivery_n:
            case bdelivery_f:
                if(ProductTypeEnum.FOREXFORWARD.getValue().equals(protectType) || ProductTypeEnum.FOREXSWAPS.getValue().equals(protectType)){
                    if(DeliveryWayEnum.non_deliverable.getValue().equals(tradeBill.get("deliveryway"))){
                        return tradeBill.getDynamicObject("settlecurrency");
                    }else{
                        return tradeBill.getDynamicObject("sellcurrency");
                    }
                }
                break;
            case defer:
            case maudate:
            case defer_n:
            case defer_f:
            case maudate_n:
            case maudate_f:
                if(ProductTypeEnum.FOREXFORWARD.getValue().equals(protectType) || ProductTypeEnum.FOREXSWAPS.getValue().equals(protectType)){
                    // Extension and maturity change produce a currency only when the rate was
                    // calculated as rate plus forward pips; any other method falls through to
                    // null.
                    if(ExRateCalMethodEnum.RatePlusFwdPips.getValue().equals(bizBill.get("exratecalmtd"))){
                        if(DeliveryWayEnum.non_deliverable.getValue().equals(tradeBill.get("deliveryway"))){
                            return tradeBill.getDynamicObject("settlecurrency");
                        }else{
                            return tradeBill.getDynamicObject("sellcurrency");
                        }
                    }
                }
                break;
            case exercise:
            case giveup:
                // Exercise and give-up apply only to options, always in the sell currency.
                if(ProductTypeEnum.FOREXOPTION.getValue().equals(protectType)){
                    return tradeBill.getDynamicObject("sellcurrency");
                }
                break;
        }
        return null;
    }

    /**
     * 设置外汇贸易交易单买卖双方币种金额信息,用于过财务公式
     *
     * @param tradeBill
     */
    public static void setBuyAmtAndSellAmtInfo(DynamicObject tradeBill) {
        String tradeDir = tradeBill.getString("tradedirect");
        // A bill without a trade direction is left untouched.
        if (EmptyUtil.isEmpty(tradeDir)) {
            return;
        }
        DynamicObject productType = tradeBill.getDynamicObject("protecttype");
        // The product type enum is resolved from the protecttype primary key as a string; listed
        // types are spot, forward, swap and option, and any other type leaves the fields unset.
        ProductTypeEnum productTypeEnum = ProductTypeEnum.getEnumById(String.valueOf(productType.getPkValue()));
        switch (productTypeEnum) {
            case FOREXSPOT:
            case FOREXFORWARD:
                // A buy maps the bill's currency/amount to the buy side and
                // sellcurrency/sellamount to the sell side; a sell mirrors this.
                if (TradeDirectionEnum.buy.getValue().equals(tradeDir)) {
                    tradeBill.set("buy_currency", tradeBill.get("currency"));
                    tradeBill.set("buy_amount", tradeBill.get("amount"));
                    tradeBill.set("sell_currency", tradeBill.get("sellcurrency"));
                    tradeBill.set("sell_amount", tradeBill.get("sellamount"));
                } else {
                    tradeBill.set("sell_currency", tradeBill.get("currency"));
                    tradeBill.set("sell_amount", tradeBill.get("amount"));
                    tradeBill.set("buy_currency", tradeBill.get("sellcurrency"));
                    tradeBill.set("buy_amount", tradeBill.get("sellamount"));
                }
                break;
            case FOREXSWAPS:
                if (TradeDirectionEnum.buy.getValue().equals(tradeDir)) {
                    tradeBill.set("buy_currency", tradeBill.get("currency"));
                    tradeBill.set("buy_amount", tradeBill.get("amount"));
                    tradeBill.set("sell_currency", tradeBill.get("sellcurrency"));
                    tradeBill.set("sell_amount", tradeBill.get("sellamount"));

                    // The swap far leg reverses the near leg: on a buy, the far buy side takes the
                    // sell currency with sellamount_far, and the far sell side takes the bill's
                    // currency with buyamount_far.
                    tradeBill.set("far_buy_currency", tradeBill.get("sellcurrency"));
                    tradeBill.set("far_buy_amount", tradeBill.get("sellamount_far"));
                    tradeBill.set("far_sell_currency", tradeBill.get("currency"));
                    tradeBill.set("far_sell_amount", tradeBill.get("buyamount_far"));
                } else {
                    tradeBill.set("sell_currency", tradeBill.get("currency"));
                    tradeBill.set("sell_amount", tradeBill.get("amount"));
                    tradeBill.set("buy_currency", tradeBill.get("sellcurrency"));
                    tradeBill.set("buy_amount", tradeBill.get("sellamount"));

                    tradeBill.set("far_sell_currency", tradeBill.get("sellcurrency"));
                    tradeBill.set("far_sell_amount", tradeBill.get("sellamount_far"));

                    tradeBill.set("far_buy_currency", tradeBill.get("currency"));
                    tradeBill.set("far_buy_amount", tradeBill.get("buyamount_far"));
                }
                break;
            case FOREXOPTION:
                String tradeType = tradeBill.getString("tradetype");
                // For options, a bought call or sold put is treated like a buy; every other
                // type/direction pair is treated like a sell.
                if ((OptionsTradeTypeEnum.call.getValue().equals(tradeType) && TradeDirectionEnum.buy.getValue().equals(tradeDir)) ||
                        (OptionsTradeTypeEnum.put.getValue().equals(tradeType) && TradeDirectionEnum.sell.getValue().equals(tradeDir))) {
                    tradeBill.set("buy_currency", tradeBill.get("currency"));
                    tradeBill.set("buy_amount", tradeBill.get("amount"));
                    tradeBill.set("sell_currency", tradeBill.get("sellcurrency"));
                    tradeBill.set("sell_amount", tradeBill.get("sellamount"));
                } else {
                    tradeBill.set("sell_currency", tradeBill.get("currency"));
                    tradeBill.set("sell_amount", tradeBill.get("amount"));
                    tradeBill.set("buy_currency", tradeBill.get("sellcurrency"));
                    tradeBill.set("buy_amount", tradeBill.get("sellamount"));
                }
        }
    }
	
}
