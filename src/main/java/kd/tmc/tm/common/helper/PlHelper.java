/*
 * Computes profit and loss (P&L) figures for treasury trades from DynamicObject bills: floating
 * P&L on a trade bill's remaining amount, its conversion into P&L, base and local currencies,
 * option premium P&L on exercise or give-up, rate and currency swap P&L, and P&L-confirm updates
 * of stored P&L records. Every method is a static function with no shared state. Exchange rates
 * come either from fields already on the bills or from market quotes looked up through a price
 * rule's forex quote source. Each lookup decides whether to multiply or divide by checking whether
 * the known currency is the first segment of the returned "A/B" quote string. Several methods
 * return maps of field names to values, which setValue writes onto a P&L object.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.enums.ExRateDirEnum;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.enums.TradeDirectionEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcParameterHelper;
import kd.tmc.fbp.common.helper.service.MarketDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.tm.common.enums.BizOperateEnum;
import kd.tmc.tm.common.enums.ForexSwapsTypeEnum;

public class PlHelper {

    /**
     * Picks the bid or ask side of a market quote as the reference rate for a trade. For example,
     * a buy whose pair equals its fxquote with flag "spot" takes the sell price, and with any
     * other flag takes the buy price.
     */
    public static BigDecimal getReferExrate(String flag, DynamicObject tradeBill, ForexQuoteInfo fqInfo) {
        String dir = tradeBill.getString("tradedirect");
        String pair = tradeBill.getString("pair");
        String fxQuote = tradeBill.getString("fxquote");
        BigDecimal rate;
        // The buy-with-direct-quote case and the sell-with-inverted-quote case use the same side;
        // all other direction and quote combinations take the opposite side.
        if ((TradeDirectionEnum.buy.getValue().equals(dir) && pair.equals(fxQuote))
                || (TradeDirectionEnum.sell.getValue().equals(dir) && !pair.equals(fxQuote))) {
            rate = "spot".equals(flag) ? fqInfo.getSellPrice() : fqInfo.getBuyPrice();
        } else {
            rate = "spot".equals(flag) ? fqInfo.getBuyPrice() : fqInfo.getSellPrice();
        }
        return rate;
    }

    /**
     * Floating P&L of a business record's remaining amount (restamt), valued at the P&L info's
     * reference rate against the record's deal rate, then converted into the P&L currency when
     * that differs from plcurrency_s.
     */
    public static BigDecimal calFloatPlAmt(String flag, DynamicObject tradeBill, DynamicObject plInfo, DynamicObject bizRecord) {
        String dir = tradeBill.getString("tradedirect");
        String pair = tradeBill.getString("pair");
        String fxQuote = tradeBill.getString("fxquote");
        BigDecimal exrate = bizRecord.getBigDecimal("exrate");
        BigDecimal restamt = bizRecord.getBigDecimal("restamt");
        BigDecimal referExrate = plInfo.getBigDecimal("referexrate");

        BigDecimal floatPlAmt;
        // When the pair is quoted as fxquote, P&L is a plain rate difference times the amount. For
        // example, reference 7.2, deal 7.0 and restamt 1000 give 200.
        if (pair.equals(fxQuote)) {
            floatPlAmt = referExrate.subtract(exrate).multiply(restamt);
        } else {
            // For an inverted quote the reciprocals are compared instead. An empty rate here
            // yields zero so that neither division fails.
            if (EmptyUtil.isAnyoneEmpty(referExrate, exrate)) {
                floatPlAmt = BigDecimal.ZERO;
            } else {
                // Each reciprocal is rounded to 10 decimal places before subtracting, so the
                // result keeps that precision before it is multiplied by restamt.
                floatPlAmt = BigDecimal.ONE.divide(referExrate, 10, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE.divide(exrate, 10, BigDecimal.ROUND_HALF_UP)).multiply(restamt);
            }
        }
        // Sign convention: a spot sell or a forward buy flips the result. In the example above, a
        // spot sell gives -200.
        if (("spot".equals(flag) && TradeDirectionEnum.sell.getValue().equals(dir))
                || ("forw".equals(flag) && TradeDirectionEnum.buy.getValue().equals(dir))) {
            floatPlAmt = floatPlAmt.negate();
        }
        // 损益币种和损益折合币不一致取汇率转换成损益折合币
        Long plcurrencyId = plInfo.getDynamicObject("plcurrency").getLong("id");
        Long plcurrencyIdS = plInfo.getDynamicObject("plcurrency_s").getLong("id");
        // Conversion only happens when a quote source is set on the P&L info. Without one, the
        // amount stays in the unconverted currency even when the two currencies differ.
        if (plcurrencyId.longValue() != plcurrencyIdS.longValue() && EmptyUtil.isNoEmpty(plInfo.getDynamicObject("forexquote"))) {
            ForexQuoteInfo forexQuoteInfo = MarketDataServiceHelper.getForexQuoteInfo(plInfo.getDynamicObject("forexquote").getLong("id"), pair, plInfo.getDate("updatedate"), null);
            String exRateDir = TmcParameterHelper.getAppStringParameter(TmcAppEnum.TM.getId(), tradeBill.getDynamicObject("org").getLong("id"), "exratedir");
            // If plcurrency_s is the base (first) currency of the returned quote, the method
            // multiplies. It uses the buy price when the organisation's exratedir parameter
            // selects buy/sell prices, and the middle price otherwise. If not, it divides by the
            // sell price or the middle price.
            if (plInfo.getDynamicObject("plcurrency_s").getString("number").equals(forexQuoteInfo.getFxquote().split("/")[0])) {
                floatPlAmt = floatPlAmt.multiply(ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? forexQuoteInfo.getBuyPrice() : forexQuoteInfo.getMiddleprice());
            } else {
                floatPlAmt = floatPlAmt.divide((ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? forexQuoteInfo.getSellPrice() : forexQuoteInfo.getMiddleprice()), 10, BigDecimal.ROUND_HALF_UP);
            }
        }
        return floatPlAmt;
    }

    /**
     * Returns null when the P&L currency already equals the local currency, so callers must handle
     * null. Otherwise it converts using the rate and quote already stored on plInfo, with no
     * market lookup.
     */
    public static BigDecimal calFloatPlLocalAmt(DynamicObject plInfo, BigDecimal floatPlAmt) {
        Long localCurrencyId = plInfo.getDynamicObject("localcurrency").getLong("id");
        DynamicObject plCurrency = plInfo.getDynamicObject("plcurrency");
        BigDecimal floatPlAmt_local = null;
        if (!localCurrencyId.equals(plCurrency.getLong("id"))) {
            String fxquote_local = plInfo.getString("fxquote_local");
            BigDecimal exrate_local = plInfo.getBigDecimal("exrate_local");
            // A P&L currency that is the first segment of fxquote_local means one unit of it
            // equals exrate_local local units, so the method multiplies. For example, 100 at 7.1
            // gives 710.
            if (plInfo.getDynamicObject("plcurrency").getString("number").equals(fxquote_local.split("/")[0])) {
                floatPlAmt_local = floatPlAmt.multiply(exrate_local);
            } else {
                floatPlAmt_local = floatPlAmt.divide(exrate_local, 10, BigDecimal.ROUND_HALF_UP);
            }
        }
        return floatPlAmt_local;
    }

    /**
     * Looks up a market quote from the P&L currency to the local currency and returns the fields
     * to write onto plInfo through setValue.
     */
    public static Map<String, Object> calcLocalInfo_PlInfo(DynamicObject plInfo, DynamicObject tradeBill, BigDecimal floatPlAmt) {
        DynamicObject priceRule = tradeBill.getDynamicObject("pricerule");
        // The trade's price rule supplies the quote source, so a missing rule stops processing
        // with a business exception that names the bill number.
        if (priceRule == null) {
            throw new KDBizException(ResManager.loadKDString("交易%s未设置定价规则，请检查。", "BizBillEdit_3", "tmc-tm-formplugin",
                    tradeBill.getString("billno")));
        }
        Long fqId = priceRule.getLong("forexquote.id");
        DynamicObject localCurrency = plInfo.getDynamicObject("localcurrency");
        Long localCurrencyId = localCurrency.getLong("id");
        DynamicObject plCurrency = plInfo.getDynamicObject("plcurrency");
        // An empty HashMap is returned, rather than null, when there is no quote source or no
        // conversion is needed. setValue then writes nothing.
        if (EmptyUtil.isNoEmpty(fqId) && !localCurrencyId.equals(plCurrency.getLong("id"))) { // 损益币和本币不同时才需要折本币损益
            String pl_local_fq = plInfo.getDynamicObject("plcurrency").getString("number").trim() + "/" + localCurrency.getString("number").trim();
            // The requested pair is "pl/local". The quote found may come back in the reverse
            // orientation, which is checked further down.
            ForexQuoteInfo pl_local_fqInfo = MarketDataServiceHelper.getForexQuoteInfoWithoutThrow(fqId, pl_local_fq, plInfo.getDate("updatedate"), null);
            if (pl_local_fqInfo != null) {
                Long orgId;
                // The org field may hold either a loaded DynamicObject or a raw id, depending on
                // how plInfo was built, so both forms are handled.
                if (plInfo.get("org") instanceof DynamicObject) {
                    orgId = plInfo.getDynamicObject("org").getLong("id");
                } else {
                    orgId = plInfo.getLong("org");
                }
                String exRateDir = TmcParameterHelper.getAppStringParameter(TmcAppEnum.TM.getId(), orgId, "exratedir");
                BigDecimal pl_local_exRate;
                BigDecimal pl_local_floatPl;
                // Worked case: P&L in USD and local CNY, with quote "USD/CNY" and buy price 7.1.
                // Here 100 × 7.1 = 710. If the quote came back "CNY/USD", the amount would instead
                // be divided by that quote's sell price, or by its middle price.
                if (plInfo.getDynamicObject("plcurrency").getString("number").equals(pl_local_fqInfo.getFxquote().split("/")[0])) {
                    pl_local_exRate = ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? pl_local_fqInfo.getBuyPrice() : pl_local_fqInfo.getMiddleprice();
                    pl_local_floatPl = floatPlAmt.multiply(pl_local_exRate);
                } else {
                    pl_local_exRate = ExRateDirEnum.BUY_OR_SELL_PRICE.getValue().equals(exRateDir) ? pl_local_fqInfo.getSellPrice() : pl_local_fqInfo.getMiddleprice();
                    pl_local_floatPl = floatPlAmt.divide(pl_local_exRate, 10, RoundingMode.HALF_UP);
                }
                // The map holds the four fields fxquote_local, issuedate_local, exrate_local and
                // floatpllocalamt, so its initial capacity of 3 is a sizing hint only.
                Map<String, Object> result = new HashMap<>(3);
                result.put("fxquote_local", pl_local_fqInfo.getFxquote());
                result.put("issuedate_local", pl_local_fqInfo.getIssuetime());
                result.put("exrate_local", pl_local_exRate);
                result.put("floatpllocalamt", pl_local_floatPl);
                return result;
            }
            // Returns null when no quote was found, unlike the empty map above. setValue ignores
            // null as well, but other callers can tell the two cases apart.
            return null;
        }
        return new HashMap<>();
    }

    /**
     * Copies the descriptive fields (trade, org, types, currencies, quote pair, option and swap
     * settings) from one P&L object to another. Amounts and most rates are not copied and have to
     * be computed again on the target.
     */
    public static void copyPlInfo(DynamicObject srcPlInfo, DynamicObject plInfo) {
        // 基本
        plInfo.set("tradebill", srcPlInfo.get("tradebill"));
        plInfo.set("org", srcPlInfo.get("org"));
        plInfo.set("tradetype", srcPlInfo.get("tradetype"));
        plInfo.set("type", srcPlInfo.get("type"));

        // 折本币
        plInfo.set("localcurrency", srcPlInfo.get("localcurrency"));

        // 损益
        plInfo.set("plcurrency_s", srcPlInfo.get("plcurrency_s"));
        plInfo.set("plcurrency", srcPlInfo.get("plcurrency"));

        plInfo.set("fxquote_local", srcPlInfo.get("fxquote_local"));

        plInfo.set("buycurrency", srcPlInfo.get("buycurrency"));
        plInfo.set("sellcurrency", srcPlInfo.get("sellcurrency"));
        plInfo.set("standardcurrency", srcPlInfo.get("standardcurrency"));

        // 期权
        plInfo.set("optiontype", srcPlInfo.get("optiontype"));
        plInfo.set("premiumcurrency", srcPlInfo.get("premiumcurrency"));
        plInfo.set("premium", srcPlInfo.get("premium"));

        // 换汇
        plInfo.set("forexswaptype", srcPlInfo.get("forexswaptype"));
    }

    /**
     * 计算损益币种下的未实现损益
     * @param bill 流水记录
     * @param tradebill 业务单
     * @param exrateA 市场汇率
     * @param exrateB 交易汇率
     * @return
     */
    public static BigDecimal calPlAmtWithPlCurrency(DynamicObject bill, DynamicObject tradebill, BigDecimal exrateA, BigDecimal exrateB) {
        // The result depends on the bill's plcurrency, which may be null. In that case no
        // conversion step below is applied.
        DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
        BigDecimal plAmt;
        BigDecimal bizAmt1 = bill.getBigDecimal("bizamt1");
        // With a directly quoted pair, P&L is (market − deal) × bizamt1. For example, (7.2 − 7.0)
        // × 1000 = 200.
        if (BusinessBillHelper.isSameFx(tradebill)) { // 买卖币种是同币
            plAmt = exrateA.subtract(exrateB).multiply(bizAmt1);
            // When the P&L currency is the trade's own currency, the price-currency P&L is divided
            // by the market rate. Continuing the example, 200 / 7.2 ≈ 27.78. A zero market rate
            // gives zero instead of a division error.
            if (plCurrency != null && plCurrency.getLong("id") == tradebill.getDynamicObject("currency").getLong("id")) {
                if (exrateA.compareTo(BigDecimal.ZERO) == 0) {
                    plAmt = BigDecimal.ZERO;
                } else {
                    plAmt = plAmt.divide(exrateA, 10, BigDecimal.ROUND_HALF_UP);
                }
            }
        } else {// 买卖币种不是同币
            // For an inverted pair the reciprocal rates are compared. Either rate being empty
            // gives zero.
            if (EmptyUtil.isAnyoneEmpty(exrateA, exrateB)) {
                plAmt = BigDecimal.ZERO;
            } else {
                plAmt = BigDecimal.ONE.divide(exrateA, 10, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE.divide(exrateB, 10, BigDecimal.ROUND_HALF_UP))
                        .multiply(bizAmt1);
            }
            // Here the reciprocal difference is in the trade currency, so multiplying by the
            // market rate converts it back when the P&L currency is the trade currency.
            if (plCurrency != null && plCurrency.getLong("id") == tradebill.getDynamicObject("currency").getLong("id")) {
                plAmt = plAmt.multiply(exrateA);
            }
        }
        // Only sell trades flip the sign, whether the quote is direct or inverted.
        if (TradeDirectionEnum.sell.getValue().equals(tradebill.getString("tradedirect"))) {
            plAmt = plAmt.negate();
        }
        return plAmt;
    }

    /**
     * 计算未实现损益
     * @param bill 流水记录
     * @param tradebill 业务单
     * @param exrateA 市场汇率
     * @param exrateB 交易汇率
     * @return
     */
    public static BigDecimal calAmt_PL(DynamicObject bill, DynamicObject tradebill, BigDecimal exrateA, BigDecimal exrateB) {
        // Same rate-difference formulas as calPlAmtWithPlCurrency but with no P&L currency
        // conversion, so the result stays in the currency that the formula naturally yields.
        BigDecimal amt_pl;
        BigDecimal amt = bill.getBigDecimal("bizamt1");
        if (BusinessBillHelper.isSameFx(tradebill)) {
            // 买入币种 == 卖出币种
            amt_pl = exrateA.subtract(exrateB).multiply(amt);
        } else {
            if (EmptyUtil.isAnyoneEmpty(exrateA, exrateB)) {
                amt_pl = BigDecimal.ZERO;
            } else {
                amt_pl = BigDecimal.ONE.divide(exrateA, 10, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE.divide(exrateB, 10, BigDecimal.ROUND_HALF_UP))
                        .multiply(amt);
            }
        }
        if (TradeDirectionEnum.sell.getValue().equals(tradebill.getString("tradedirect"))) {
            amt_pl = amt_pl.negate();
        }
        return amt_pl;
    }

    /**
     * 对比交易单损益币种和业务时的定价汇率,与交易币种不同时需要转换
     * @param bill 流水记录
     * @param tradebill 业务单
     * @param plAmt 初始未实现损益
     * @return  处理后的未实现损益
     */
    public static BigDecimal dealPlAmt_PlCurrencyNotSrc(DynamicObject bill, DynamicObject tradebill, BigDecimal plAmt) {
        // Converts only when a P&L currency is set and it differs from the trade's sell currency.
        // Otherwise plAmt is returned unchanged.
        DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
        if (plCurrency != null && plCurrency.getLong("id") != tradebill.getDynamicObject("sellcurrency").getLong("id")) {
            Date bizdate = bill.getDate("bizdate");
            // The quote is taken on the record's business date. If no quote is found, the P&L
            // becomes zero rather than being left unconverted.
            ForexQuoteInfo info = BusinessBillHelper.getForexQuoteInfo(tradebill, bizdate, null);
            if (EmptyUtil.isEmpty(info)) {
                plAmt = BigDecimal.ZERO;
            } else {
                String fxquote = info.getFxquote();
                // A sell currency that is the base of the quote is multiplied by the buy price. In
                // the other orientation the amount is divided by the sell price.
                if (tradebill.getDynamicObject("sellcurrency").getString("number").equals(fxquote.split("/")[0])) {
                    plAmt = plAmt.multiply(info.getBuyPrice());
                } else {
                    plAmt = plAmt.divide(info.getSellPrice(), 10, BigDecimal.ROUND_HALF_UP);
                }
            }
        }
        return plAmt;
    }

    /**
     * Exercise (delivery) P&L for a forex option. It returns plamt, which is the settlement amount
     * plus or minus the prorated premium, together with the premium conversion details.
     */
    public static Map<String, Object> calPlAmt_Ex_ForexOptionForBusinessBill(DynamicObject tradebill, DynamicObject bill) {
        Map<String, Object> result = new HashMap<>(4);
        DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
        // Without a P&L currency nothing can be computed, so an empty map comes back with no plamt
        // key.
        if (EmptyUtil.isEmpty(plCurrency)) {
            return result;
        }
        Long plId = plCurrency.getLong("id");
        DynamicObject premiumCur = tradebill.getDynamicObject("premiumcurrency");
        BigDecimal premium = tradebill.getBigDecimal("premium");
        // The premium is converted only when it is paid in a different currency from the P&L
        // currency. The trade must then have a price rule whose quote source is used for the
        // lookup.
        if (!plId.equals(premiumCur.getLong("id"))) {
            DynamicObject priceRule = TmcDataServiceHelper.loadSingle(tradebill.getDynamicObject("pricerule").getLong("id"), "md_pricerule",
                    "forexquote.issuetime");
            Long fqId = priceRule.getDynamicObject("forexquote").getLong("id");
            String quyfxQuote = plCurrency.getString("number").trim() + "/" + premiumCur.getString("number").trim();
            Date optDate = bill.getDate("bizdate");
            ForexQuoteInfo forexQuoteInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, quyfxQuote, optDate, null);
            String fxquote = forexQuoteInfo.getFxquote();
            result.put("premium_pl_fq", fxquote);
            // The queried pair is "pl/premium", so a quote in that orientation prices the P&L
            // currency in premium units. The premium is therefore divided by the sell price. A
            // reversed quote is multiplied by its buy price.
            if (quyfxQuote.equals(fxquote)) { // 成交时的汇率的卖价
                result.put("premium_pl_exrate", forexQuoteInfo.getSellPrice());
                premium = premium.divide(forexQuoteInfo.getSellPrice(), 10, BigDecimal.ROUND_HALF_UP);
            } else {
                result.put("premium_pl_exrate", forexQuoteInfo.getBuyPrice());
                premium = premium.multiply(forexQuoteInfo.getBuyPrice());
            }
            result.put("premium_pl", premium);
        } else {
            // When the currencies match, the premium_pl fields are set to blank or zero markers.
            // The premium variable itself keeps its unconverted value for the plamt calculation.
            result.put("premium_pl_fq", "");
            result.put("premium_pl_exrate", BigDecimal.ZERO);
            result.put("premium_pl", BigDecimal.ZERO);
        }

        String tradeDirect = tradebill.getString("tradedirect");
        // 交割(行权)/交割(冲销)
        // a. 选择交割，损益 = 标的资产损益 – 期权费/标的资产面额 * 结算面额 (买入期权)
        // b. 选择交割，损益 = 标的资产损益 + 期权费/标的资产面额 * 结算面额（卖出期权）
        BigDecimal settleAmount = bill.getBigDecimal("settleamount");
        BigDecimal firstAmount = bill.getBigDecimal("bizamt1");
        BigDecimal buyAmt = tradebill.getBigDecimal("amount");
        // The premium is prorated by the settled share of the face amount. For example, a premium
        // of 500 with bizamt1 400,000 and amount 1,000,000 gives 200. A zero amount would make
        // this division fail.
        premium = premium.multiply(firstAmount).divide(buyAmt, 10, RoundingMode.HALF_UP);// 期权费/标的资产面额 * 结算面额
        if (TradeDirectionEnum.buy.getValue().equals(tradeDirect)) {// 买入期权->减
            premium = premium.negate();
        }
        // Continuing the example, a bought option gives −200, so a settleamount of 3000 yields a
        // plamt of 2800. A sold option would yield 3200.
        BigDecimal pl = settleAmount.add(premium);
        // Only this exercise path rounds plamt to the P&L currency's amount precision, with
        // half-up rounding.
        int amtPrecision = plCurrency.getInt("amtPrecision");
        pl = pl.setScale(amtPrecision, RoundingMode.HALF_UP);
        result.put("plamt", pl);
        return result;
    }

    /**
     * Give-up P&L for a forex option: the premium conversion is the same as for exercise, but
     * plamt is only the prorated premium. A buyer records a loss and a seller a gain, and the
     * result is not rounded.
     */
    public static Map<String, Object> calPlAmt_GiveUp_ForexOptionForBusinessBill(DynamicObject tradebill, DynamicObject bill) {
        Map<String, Object> result = new HashMap<>(4);
        DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
        if (EmptyUtil.isEmpty(plCurrency)) {
            return result;
        }
        Long plId = plCurrency.getLong("id");
        DynamicObject premiumCur = tradebill.getDynamicObject("premiumcurrency");
        String tradeDirect = tradebill.getString("tradedirect");
        BigDecimal premium = tradebill.getBigDecimal("premium");
        if (!plId.equals(premiumCur.getLong("id"))) {
            DynamicObject priceRule = TmcDataServiceHelper.loadSingle(tradebill.getDynamicObject("pricerule").getLong("id"), "md_pricerule",
                    "forexquote.issuetime");
            Long fqId = priceRule.getDynamicObject("forexquote").getLong("id");
            String quyfxQuote = plCurrency.getString("number").trim() + "/" + premiumCur.getString("number").trim();
            Date optDate = bill.getDate("bizdate");
            ForexQuoteInfo forexQuoteInfo = MarketDataServiceHelper.getForexQuoteInfo(fqId, quyfxQuote, optDate, null);
            String fxquote = forexQuoteInfo.getFxquote();
            result.put("premium_pl_fq", fxquote);
            if (quyfxQuote.equals(fxquote)) {
                result.put("premium_pl_exrate", forexQuoteInfo.getSellPrice());
                premium = premium.divide(forexQuoteInfo.getSellPrice(), 10, BigDecimal.ROUND_HALF_UP);
            } else {
                result.put("premium_pl_exrate", forexQuoteInfo.getBuyPrice());
                premium = premium.multiply(forexQuoteInfo.getBuyPrice());
            }
            result.put("premium_pl", premium);
        } else {
            result.put("premium_pl_fq", "");
            result.put("premium_pl_exrate", BigDecimal.ZERO);
            result.put("premium_pl", BigDecimal.ZERO);
        }

        // 放弃行权
        // a. 损益 = –期权费/标的资产面额 * 结算面额 (买入期权)
        // b. 损益 = 期权费/标的资产面额 * 结算面额（卖出期权）
        BigDecimal firstAmount = bill.getBigDecimal("bizamt1");
        BigDecimal buyAmt = tradebill.getBigDecimal("amount");
        BigDecimal pl = premium.multiply(firstAmount).divide(buyAmt, 10, RoundingMode.HALF_UP);// 期权费/标的资产面额 * 结算面额
        if (TradeDirectionEnum.buy.getValue().equals(tradeDirect)) {
            pl = pl.negate();
        }
        result.put("plamt", pl);
        return result;
    }

    /**
     * 处理普通业务单损益相关基准币信息
     * @param bill
     * @param tradeBill
     */
    public static void setBaseInfo_PlForBizUpdate(DynamicObject bill, DynamicObject tradeBill) {
        // Converts the bill's plamt into its base currency and stores the rate and the result as
        // baseexrate and baseplamt. If either currency is missing or the two are equal, the bill
        // is left untouched.
        DynamicObject baseCurrency = bill.getDynamicObject("basecurrency"); // 基准币
        DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
        if (EmptyUtil.isNoEmpty(baseCurrency) && EmptyUtil.isNoEmpty(plCurrency) && plCurrency.getLong("id") != baseCurrency.getLong("id")) {
            // 取交易单的外汇定价规则
            DynamicObject priceRule = TmcDataServiceHelper.loadSingle(tradeBill.getDynamicObject("pricerule").getLong("id"), "md_pricerule",
                    "forexquote.issuetime");
            Date bizdate = bill.getDate("bizdate");
            BigDecimal plAmt = bill.getBigDecimal("plamt");
            // The quote requested is "base/pl". The actual orientation is checked against the
            // returned fxquote below.
            String pair = baseCurrency.getString("number") + "/" + plCurrency.getString("number");
            DynamicObject forexQuote = priceRule.getDynamicObject("forexquote");
            ForexQuoteInfo fqInfo = MarketDataServiceHelper.getForexQuoteInfoWithIssueTime(forexQuote.getLong("id"), pair, bizdate, null);
            BigDecimal baseExrate;
            BigDecimal baseAmt;
            // A P&L currency that is first in the returned quote is multiplied by the buy price.
            // Otherwise the amount is divided by the sell price, rounded to 10 places.
            if (plCurrency.getString("number").equals(fqInfo.getFxquote().split("/")[0])) {
                baseExrate = fqInfo.getBuyPrice();
                baseAmt = plAmt.multiply(baseExrate);
            } else {
                baseExrate = fqInfo.getSellPrice();
                baseAmt = plAmt.divide(baseExrate, 10, BigDecimal.ROUND_HALF_UP);
            }
            bill.set("baseexrate", baseExrate);
            bill.set("baseplamt", baseAmt);
        }
    }

    /**
     * P&L for an interest rate swap record, chosen by which cash-flow ids are present.
     */
    public static BigDecimal calPlAmt_Rate_RateSwapForBusinessBill(DynamicObject bill) {
        Long cashflow_pay = bill.getLong("cashflow_pay");
        Long cashflow_rec = bill.getLong("cashflow_rec");
        BigDecimal plAmt = BigDecimal.ZERO;
        // Both pay and receive flows present means net settlement, so settleamount is taken as it
        // is. Pay only gives −bizamt1, receive only gives bizamt2, and neither leaves zero.
        if (!EmptyUtil.isAnyoneEmpty(cashflow_pay, cashflow_rec)) {
            // 是否是同币种-net计息
            plAmt = bill.getBigDecimal("settleamount");
        } else if (EmptyUtil.isNoEmpty(cashflow_pay)) {
            // 支付类型
            plAmt = bill.getBigDecimal("bizamt1").negate();
        } else if (EmptyUtil.isNoEmpty(cashflow_rec)) {
            // 收款类型
            plAmt = bill.getBigDecimal("bizamt2");
        }
        return plAmt;
    }

    /**
     * 一般的处理类型的未实现损益折算方式
     * 
     * @param bill
     * @return
     */
    public static BigDecimal calPlAmt_Currency_RateSwapForBusinessBill(DynamicObject bill) {
        // P&L for a currency swap record, in the P&L currency. The trade's currency is treated as
        // the pay currency, and the leg that is not in the P&L currency is converted with the
        // record's own execexrate and fxquotetype.
        BigDecimal plAmt = BigDecimal.ZERO;
        DynamicObject tradebill = bill.getDynamicObject("tradebill");
        Long cashflow_pay = bill.getLong("cashflow_pay");
        Long cashflow_rec = bill.getLong("cashflow_rec");
        boolean isPay = EmptyUtil.isNoEmpty(cashflow_pay);
        boolean isRec = EmptyUtil.isNoEmpty(cashflow_rec);
        BigDecimal amtPay = bill.getBigDecimal("bizamt1");
        BigDecimal amtRec = bill.getBigDecimal("bizamt2");
        DynamicObject plCurrency = bill.getDynamicObject("plcurrency");

        // A missing P&L currency returns zero, so the code below can read its id without a null
        // check.
        if (plCurrency == null) {
            return plAmt;
        }
        // A pay-only flow already in the P&L currency, or a receive-only flow whose currency
        // differs from the trade's pay currency, needs no conversion. The final selection below
        // then gives the returned value.
        if ((isPay && !isRec && plCurrency.getLong("id") == tradebill.getDynamicObject("currency").getLong("id"))
                || (!isPay && isRec && plCurrency.getLong("id") != tradebill.getDynamicObject("currency").getLong("id"))) {
            // 支付币=盈亏币
            if (isPay) {
                plAmt = amtPay.negate();
            }
            if (isRec) {
                // 收款类型
                plAmt = amtRec;
            }
        } else {
            // execexrate and fxquotetype are read only on the conversion path. fxquotetype must be
            // an "A/B" string here, because it is split without a null check.
            String fxquote = bill.getString("fxquotetype");
            BigDecimal rate = bill.getBigDecimal("execexrate");
            DynamicObject payCurrency = tradebill.getDynamicObject("currency");
            if (!EmptyUtil.isAnyoneEmpty(payCurrency)) {
                // When P&L is in the pay currency the receive leg is converted. For example, with
                // fxquote "USD/CNY", P&L in USD, rate 7 and amtRec 700, the result is 100.
                if (plCurrency.getLong("id") == payCurrency.getLong("id")) {
                    // 支付币-待确认
                    if (plCurrency.getString("number").equals(fxquote.split("/")[0])) {
                        if (EmptyUtil.isEmpty(rate)) {
                            amtRec = BigDecimal.ZERO;
                        } else {
                            amtRec = amtRec.divide(rate, 10, BigDecimal.ROUND_HALF_UP);
                        }
                    } else {
                        amtRec = amtRec.multiply(rate);
                    }
                } else {
                    // Otherwise the pay leg is converted into the P&L currency in the same way. An
                    // empty rate zeroes the leg only on the division path.
                    if (plCurrency.getString("number").equals(fxquote.split("/")[0])) {
                        if (EmptyUtil.isEmpty(rate)) {
                            amtPay = BigDecimal.ZERO;
                        } else {
                            amtPay = amtPay.divide(rate, 10, BigDecimal.ROUND_HALF_UP);
                        }
                    } else {
                        amtPay = amtPay.multiply(rate);
                    }
                }
            }

        }
        // Both flows give receive minus pay after conversion, pay only gives the negated pay
        // amount, and receive only gives the receive amount.
        if (!EmptyUtil.isAnyoneEmpty(cashflow_pay, cashflow_rec)) {
            // 是否是同币种-net计息
            plAmt = amtRec.subtract(amtPay);
        } else if (EmptyUtil.isNoEmpty(cashflow_pay)) {
            // 支付类型
            plAmt = amtPay.negate();
        } else if (EmptyUtil.isNoEmpty(cashflow_rec)) {
            // 收款类型
            plAmt = amtRec;
        }
        return plAmt;
    }

    /**
     * True only for a bill in audit, settling or settled status that has not yet been
     * P&L-confirmed. The isplconfirm flag is unboxed, so a null value would fail here.
     */
    public static Boolean isEnableCommonForPlConfirm(DynamicObject bill) {
        String billStatus = bill.getString("billstatus");
        Boolean isPlCfg = bill.getBoolean("isplconfirm");
        if ((TcBillStatusEnum.AUDIT.getValue().equals(billStatus) || TcBillStatusEnum.SETTLE_ING.getValue().equals(billStatus)
                || TcBillStatusEnum.SETTLE_DONE.getValue().equals(billStatus)) && !isPlCfg) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    public static DynamicObject getPlInfoForPlConfirm(DynamicObject bill) {
        // Loads the P&L record whose entries reference this bill, with only the amount fields and
        // the entry link.
        QFilter filter = new QFilter("entrys.bizbillid", "=", bill.getLong("id"));
        DynamicObject plInfo = TmcDataServiceHelper.loadSingle("tbo_plinfo", "plamt_sum,pllocalamt_sum,entrys.plamt,entrys.pllocalamt,entrys.bizbillid",
                new QFilter[] { filter });
        DynamicObjectCollection entrys = plInfo.getDynamicObjectCollection("entrys");
        for (DynamicObject entry : entrys) {
            // An entry is updated only when its bizbillid matches the bill. The break stops after
            // the first match, so at most one entry changes.
            if (entry.getLong("bizbillid") != bill.getLong("id")) {
                continue;
            }
            entry.set("plamt", bill.getBigDecimal("plamt"));
            DynamicObject baseCurrency = bill.getDynamicObject("basecurrency");
            DynamicObject plCurrency = bill.getDynamicObject("plcurrency");
            // When the base and P&L currencies share a number, the local P&L equals plamt.
            // Otherwise it takes baseplamt, which setBaseInfo_PlForBizUpdate fills in.
            if (baseCurrency != null && plCurrency != null && baseCurrency.getString("number").equals(plCurrency.getString("number"))) {
                entry.set("pllocalamt", bill.getBigDecimal("plamt"));
            } else {
                entry.set("pllocalamt", bill.getBigDecimal("baseplamt"));
            }
            break;
        }
        // Both sums are recomputed over all entries.
        BigDecimal pllocalamt = entrys.stream().map(s -> s.getBigDecimal("pllocalamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
        plInfo.set("pllocalamt_sum", pllocalamt);
        plInfo.set("plamt_sum", entrys.stream().map(s -> s.getBigDecimal("plamt")).reduce(BigDecimal.ZERO, BigDecimal::add));
        return plInfo;
    }

    /**
     * Loads the swap's swaptype and decides whether the given operation produces P&L.
     */
    public static Boolean isNeedPl_ForexSwapExpireDey(Long forexSwapId, String bizop) {
        DynamicObject forexSwap = TmcDataServiceHelper.loadSingle(forexSwapId, "tm_forex_swaps", "swaptype");
        // 外汇互换=即期对远期 && 展期处理=expiredey_n 时不需要损益
        // || 外汇互换=即期对即期时不需要损益
        if (BizOperateEnum.expiredey_n.getValue().equals(bizop)
                && ForexSwapsTypeEnum.SPOTTOFWD.getValue().equals(forexSwap.getString("swaptype"))
                || ForexSwapsTypeEnum.SPOTTOSPOT.getValue().equals(forexSwap.getString("swaptype"))) {
            // Because && binds tighter than ||, a spot-to-spot swap never needs P&L whatever bizop
            // is. A spot-to-forward swap skips P&L only for the expiredey_n operation.
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * The panel is shown only when both currencies are loaded and neither is the local currency.
     * localCurrencyId is unboxed for the comparison, so it must not be null.
     */
    public static boolean isShowVoucherPlPanel(DynamicObject tradeBill, Long localCurrencyId) {
        DynamicObject buyCurrency = tradeBill.getDynamicObject("currency");
        DynamicObject sellCurrency = tradeBill.getDynamicObject("sellcurrency");
        if (EmptyUtil.isAnyoneEmpty(buyCurrency, sellCurrency)) {
            return false;
        }
        long buyCurrencyId = buyCurrency.getLong("id");
        long sellCurrencyId = sellCurrency.getLong("id");
        return buyCurrencyId != localCurrencyId && sellCurrencyId != localCurrencyId;
    }

    /**
     * 计算前端刷新未实现损益页面需要展示的买卖币种剩余金额
     * @param tradebill 业务单
     * @param plInfo 未实现损益对象
     */
    public static void calcPLBuySellAmount(DynamicObject tradebill, DynamicObject plInfo) {
        // Splits the remaining standard-currency amount into buy and sell amounts for display. The
        // other leg comes from the P&L object's exrate and the trade's fxquote.
        String fxQuote = tradebill.getString("fxquote");
        BigDecimal standardCurrencyAmt = plInfo.getBigDecimal("bizrestamt");
        BigDecimal exRate = plInfo.getBigDecimal("exrate");
        DynamicObject buyCurrency = plInfo.getDynamicObject("buycurrency");
        DynamicObject standardCurrency = plInfo.getDynamicObject("standardcurrency");
        if (!EmptyUtil.isAnyoneEmpty(fxQuote, exRate, buyCurrency, standardCurrency)) {
            BigDecimal priceCurrencyAmt;
            // A standard currency that is the base of the quote is multiplied by the rate. For
            // example, 1000 with "USD/CNY" at 7.1 gives 7100. Otherwise the amount is divided at 6
            // decimal places.
            if (standardCurrency.getString("number").equals(fxQuote.split("/")[0])) {
                priceCurrencyAmt = standardCurrencyAmt.multiply(exRate);
            } else {
                priceCurrencyAmt = standardCurrencyAmt.divide(exRate, 6, BigDecimal.ROUND_HALF_UP);
            }
            // Whichever side is the standard currency receives the remaining amount unchanged, and
            // the other side receives the converted amount.
            if (standardCurrency.getString("number").equals(buyCurrency.getString("number"))) {
                plInfo.set("buyamount", standardCurrencyAmt);
                plInfo.set("sellamount", priceCurrencyAmt);
            } else {
                plInfo.set("buyamount", priceCurrencyAmt);
                plInfo.set("sellamount", standardCurrencyAmt);
            }
        }
    }

    /**
     * 设置损益的基本信息
     * @param plInfo 未实现损益对象
     * @param result 所属属性值
     */
    public static void setValue(DynamicObject plInfo, Map<String, Object> result) {
        // A null map is ignored, which matches the null that calcLocalInfo_PlInfo returns when no
        // quote is found. Each key must be a property that exists on plInfo.
        if (result != null) {
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                plInfo.set(entry.getKey(), entry.getValue());
            }
        }
    }

}
