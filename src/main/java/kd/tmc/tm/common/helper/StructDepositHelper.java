/*
 * Sets up observation-date fields on the structured-deposit form, fetches the underlying's mark
 * price from market data, and turns that price into a predicted rate or interest amount. A price
 * lookup starts in getMarketMarkPrice, which resolves the price type and then queries either the
 * newest market record or the record for a given day. For the break structure the price is checked
 * against the zone rows, converted by callMarkPrice, in zone order; for the total structure
 * predictmark weights an inner and an outer rate. When displayform asks for interest,
 * callPredictIntest scales the rate by amount, days and year basis. All methods are static; the
 * only shared state is the logger and an hour-length constant.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.IFormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.KDDateUtils;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.CompareSymbolEnum;
import kd.tmc.fbp.common.enums.MarkPriceEnum;
import kd.tmc.fbp.common.exception.TmcBizException;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.helper.WorkCalendarHelper;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.helper.service.MarketDataServiceHelper;
import kd.tmc.fbp.common.model.ModelAgent;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;
import kd.tmc.tm.common.enums.DisplayFormEnum;
import kd.tmc.tm.common.enums.HookTypeEnum;
import kd.tmc.tm.common.enums.ObsFrequeEnum;
import kd.tmc.tm.common.errorcode.TeErrorCode;
import kd.tmc.tm.common.resource.TeBizResource;

public class StructDepositHelper {

    /**
     * Milliseconds in one hour. getMillSeconds multiplies it by a time zone's whole-hour "timedif"
     * offset to compare instants recorded in different zones.
     */
    private static final long ONE_HOUR_MILLSECONDS = 3600000L;
    private static final Log logger = LogFactory.getLog(StructDepositHelper.class);

    /**
     * 设置首次观测日
     *
     * @param model
     * @param view
     * @param isInitVal
     * @throws KDException
     */
    public static void initFirstObsDate(IDataModel model, IFormView view, boolean isInitVal) throws KDException {
        // Under the break structure with one-time observation, the first observation date is the
        // settle date moved back by settledelay days on the market calendar. In every other case
        // it is reset to intdate, but only when isInitVal is true. In both cases the picker is
        // then bounded to run from intdate up to settleDate.
        Date intDate = (Date) model.getValue("intdate");
        Date settleDate = (Date) model.getValue("settledate");
        String structType = (String) model.getValue("structtype");
        // 敲出
        String obsFreq = (String) model.getValue("obsfreq");
        if ("break".equals(structType) && ObsFrequeEnum.one.getValue().equals(obsFreq)) {
            Integer settleDelay = (Integer) model.getValue("settledelay");
            DynamicObjectCollection markCalender = (DynamicObjectCollection) model.getValue("markcalender");
            if (EmptyUtil.isNoEmpty(settleDate)) {
                // The delay is negated, so the date is counted back from settlement;
                // initRedeemDateBox passes settledelay with a positive sign instead.
                settleDate = TradeBusinessHelper.callSettleDelayDate(markCalender, settleDate, -(settleDelay));
            }
            // [首次观测日]=[到期日]
            model.setValue("firstobsdate", settleDate);

        } else {
            if (isInitVal) {
                // 重新设置首次观测日
                model.setValue("firstobsdate", intDate);
            }
        }
        ((DateTimeEdit) view.getControl("firstobsdate")).setMinDate(intDate);
        ((DateTimeEdit) view.getControl("firstobsdate")).setMaxDate(settleDate);

    }


    /**
     * 设置末次观测日
     *
     * @param model
     * @param view
     * @param isInitVal
     * @throws KDException
     */
    public static void initLastObsDate(IDataModel model, IFormView view, boolean isInitVal) throws KDException {
        // One-time observation only makes the last observation date optional. Any other frequency
        // sets it to the settle date moved back by settledelay, locks it for the "total"
        // structure, and makes it mandatory. With isInitVal the value is written again at the end,
        // which in the one-time branch uses the unshifted settle date.
        Date firstObsDate = (Date) model.getValue("firstobsdate");
        Date settleDate = (Date) model.getValue("settledate");
        ((DateTimeEdit) view.getControl("lastobsdate")).setMaxDate(settleDate);
        ((DateTimeEdit) view.getControl("lastobsdate")).setMinDate(firstObsDate);
        String obsFreq = (String) model.getValue("obsfreq");

        if (EmptyUtil.isNoEmpty(obsFreq) && ObsFrequeEnum.one.getValue().equals(obsFreq)) {
            TmcViewInputHelper.registerMustInput(view, false, "lastobsdate");
        } else {
            String structType = (String) model.getValue("structtype");
            Integer settleDelay = (Integer) model.getValue("settledelay");
            DateEdit lastObsDateEdit = (DateEdit) view.getControl("lastobsdate");
            // 非一次敲入取清算日
            DynamicObjectCollection markCalender = (DynamicObjectCollection) model.getValue("markcalender");
            if (EmptyUtil.isNoEmpty(settleDate)) {
                settleDate = TradeBusinessHelper.callSettleDelayDate(markCalender, settleDate, -(settleDelay));
            }
            model.setValue("lastobsdate", settleDate);
            if ("total".equals(structType)) {
                // 非一次性敲出
                view.setEnable(false, "lastobsdate");
            } else {
                // This narrows the bound set above to the delayed date, so a user can't choose a
                // day after the last allowed observation.
                lastObsDateEdit.setMaxDate(settleDate);
                view.setEnable(true, "lastobsdate");
            }
            TmcViewInputHelper.registerMustInput(view, true, "lastobsdate");
        }
        // In the non-one-time branch settleDate was reassigned to the shifted date, so this
        // repeats the earlier write; in the one-time branch it writes the raw settle date.
        if (isInitVal && settleDate != null) {
            model.setValue("lastobsdate", settleDate);
        }
    }



    /**
     * 一次性敲入
     *
     * @param bill
     * @return
     */
    public static boolean isObsTotalPredictRate(ModelAgent bill) throws KDException {
        // When daytype is "work", the check only goes ahead if today is a work day in
        // workcalendar; for any other day type every day qualifies. Today's price is fetched with
        // showErrorMsg true through the current-date path, then checked against the two-sided
        // zones.
        String dayType = (String) bill.getValue("daytype");
        Date obsDate = TcDateUtils.getCurrentDate();
        DynamicObjectCollection workCalendars = (DynamicObjectCollection) bill.getValue("workcalendar");
        // 如果敲入采用工作日
        boolean isobs = "work".equals(dayType) ? WorkCalendarHelper.isWorkDay(workCalendars, obsDate) : true;
        logger.info("判断释放工作日 " + isobs);
        if (isobs) {
            BigDecimal markPrice = getMarketMarkPrice(bill, true, false, null);
            return isObsTotalPredictRate(bill, markPrice);
        }
        return false;
    }

    /**
     * 一次性敲入
     *
     * @param bill
     * @return
     */
    private static boolean isObsTotalPredictRate(ModelAgent bill, BigDecimal markPrice) {
        // Returns true as soon as one zone with both bounds holds markPrice, with both ends
        // inclusive. For example, zone 95–105 and price 105 give true. Zones that lack either
        // bound are skipped. The raw pricex/pricey values are compared without callMarkPrice,
        // unlike the break path.
        boolean result = false;
        if (markPrice == null) {
            return result;
        }
        // 标的价格是否落在某个闭区间内
        DynamicObjectCollection zones = (DynamicObjectCollection) bill.getValue("zone");
        for (DynamicObject zone : zones) {
            BigDecimal x = zone.getBigDecimal("pricex");
            BigDecimal y = zone.getBigDecimal("pricey");
            if (EmptyUtil.isNoEmpty(x) && EmptyUtil.isNoEmpty(y)) {
                if (markPrice.compareTo(x) >= 0 && markPrice.compareTo(y) <= 0) {
                    result = true;
                    break;
                }
            }
        }
        logger.info("判断标的价格是否在区间内 " + result);
        return result;
    }

    /**
     * 总届预计结果
     *
     * @param bill
     * @return
     */
    public static BigDecimal callTotalPredictResult(ModelAgent bill) throws KDException {

        // Takes the rate from callTotalPredictRate and, when displayform is the interest form,
        // turns it into an amount over getPeriodDays days.
        BigDecimal rate = callTotalPredictRate(bill);

        // 收益率显示方式
        String displayForm = (String) bill.getValue("displayform");
        // 收益显示
        if (DisplayFormEnum.intest.getValue().equals(displayForm) && EmptyUtil.isNoEmpty(rate)) {
            BigDecimal days = new BigDecimal(getPeriodDays(bill));
            rate = callPredictIntest(bill, rate, days);
        }
        return rate;
    }

    /**
     * 总届预计收益率
     *
     * @param bill
     * @return
     * @throws KDException
     */
    public static BigDecimal callTotalPredictRate(ModelAgent bill) throws KDException {
        // A zone with both bounds supplies innerRate and any other zone supplies outerRate. A
        // later zone overwrites an earlier one of the same kind, and with no zones both stay zero.
        // The result is inner·M/D + outer·(1 − M/D), with each division rounded half-up to 6
        // places. Example: inner 4, outer 1, M 30, D 90 gives 1.333333 + 1 × 0.666667 = 2.000000.
        BigDecimal innerRate = Constants.ZERO;
        BigDecimal outerRate = Constants.ZERO;
        BigDecimal M = (BigDecimal) bill.getValue("predictmark");
        // 日历天数
        int D = getD(bill);
        DynamicObjectCollection zones = (DynamicObjectCollection) bill.getValue("zone");
        for (DynamicObject zone : zones) {
            BigDecimal x = zone.getBigDecimal("pricex");
            BigDecimal y = zone.getBigDecimal("pricey");
            BigDecimal rate = zone.getBigDecimal("rate");
            if (EmptyUtil.isNoEmpty(x) && EmptyUtil.isNoEmpty(y)) {
                innerRate = rate;
            } else {
                outerRate = rate;
            }
        }
        // D is zero when intdate and settledate give no days between them; returning zero here
        // avoids dividing by zero below.
        if (D == 0) {
            return Constants.ZERO;
        }
        return innerRate.multiply(M).divide(new BigDecimal(D), 6, BigDecimal.ROUND_HALF_UP)
                .add(outerRate.multiply(Constants.ONE.subtract(M.divide(new BigDecimal(D), 6, BigDecimal.ROUND_HALF_UP))));
    }

    /**
     * Counts days from intdate to settledate. Under daytype "work" it counts working days from
     * workcalendar; otherwise it counts calendar days.
     */
    public static int getD(ModelAgent bill) {
        DynamicObjectCollection wc = (DynamicObjectCollection) bill.getValue("workcalendar");
        Date intDate = (Date) bill.getValue("intdate");
        Date settleDate = (Date) bill.getValue("settledate");
        String dayType = (String) bill.getValue("daytype");
        // 计息天数
        return "work".equals(dayType) ?
                TradeBusinessHelper.callSettleDelayDay(wc, intDate, settleDate) :
                TcDateUtils.getDiffDays(intDate, settleDate);
    }

    /**
     * 敲出预计结果
     *
     * @param bill
     * @return
     */
    public static BigDecimal[] callBreakPredictResult(ModelAgent bill, boolean isQuerySysNewest) throws KDException {

        // Returns a two-element array: index 0 is the fetched mark price and index 1 is the rate,
        // or the interest amount when displayform asks for it. The price comes from the
        // current-date path unless isQuerySysNewest is true; only the current-date path throws
        // when no price exists.
        BigDecimal markPrice = getMarketMarkPrice(bill, true, isQuerySysNewest, null);
        BigDecimal predictRate = callBreakPredictRate(bill, markPrice);
        predictRate = callBreakPredictIntest(bill, predictRate);

        return new BigDecimal[] { markPrice, predictRate };
    }

    /**
     * 敲出预计收益率
     *
     * @param bill
     * @return
     */
    public static BigDecimal callBreakPredictRate(ModelAgent bill, boolean isQuerySysNewest) {
        // Fetches the price with showErrorMsg true and hands it to the overload below; the log
        // line records the fetched price.
        BigDecimal markPrice = getMarketMarkPrice(bill, true, isQuerySysNewest, null);
        logger.info("------markPrice=" + markPrice + "------");
        return callBreakPredictRate(bill, markPrice);
    }

    /**
     * 敲出预计收益率
     *
     * @param model
     * @param markPrice
     * @return
     */
    public static BigDecimal callBreakPredictRate(ModelAgent model, BigDecimal markPrice) {
        BigDecimal rate = Constants.ZERO;
        if (EmptyUtil.isNoEmpty(markPrice)) {
            // Zone bounds are converted to absolute prices first, so percent-style zones compare
            // against the real price.
            List<Map<String, Object>> priceZone = transBreakMarkPriceZone(model);
            logger.info("------priceZone=" + priceZone + "------");
            Iterator<Map<String, Object>> iterator = priceZone.iterator();
            // Zone order decides the result: the first zone that matches wins, even at rate zero. If
            // none matches, the last comparison's null is returned, not zero. Zero also comes back
            // when markPrice is empty or there are no zones.
            while (iterator.hasNext()) {
                Map<String, Object> price = iterator.next();
                rate = compareBreakMarkPrice(price, markPrice);
                if (rate != null) {
                    break;
                }
            }
        }
        logger.info("------rate=" + rate + "------");
        return rate;
    }

    /**
     * 判断是否是障碍价
     * @param model
     * @param markPrice
     * @return
     */
    public static boolean isBreakRateObstacle(ModelAgent model, BigDecimal markPrice) {
        // Only zones flagged obstacle and bounded on one side count. Because callMarkPrice turns a
        // missing bound into zero, a missing side reaches these checks as zero. An upper-only
        // barrier is hit when its bound is above markPrice: y = 100 and price 98 give true. A
        // lower-only barrier is hit when its bound is below markPrice.
        DynamicObjectCollection zones = (DynamicObjectCollection) model.getValue("zone");
        for (DynamicObject zone : zones) {
            BigDecimal x = zone.getBigDecimal("pricex");
            BigDecimal y = zone.getBigDecimal("pricey");
            x = callMarkPrice(model, x);
            y = callMarkPrice(model, y);
            boolean isObsTacle = zone.getBoolean("obstacle");
            // 是否障碍价
            if (isObsTacle && EmptyUtil.isEmpty(x) && EmptyUtil.isNoEmpty(y)) {
                if (y.compareTo(markPrice) > 0) {
                    return true;
                }
            }
            if (isObsTacle && EmptyUtil.isEmpty(y) && EmptyUtil.isNoEmpty(x)) {
                if (x.compareTo(markPrice) < 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one map per zone row, keeping the row order, with keys "x", "y", "rate" and "symbol".
     * compareBreakMarkPrice reads these keys, and callBreakPredictRate relies on the list order.
     */
    public static List<Map<String, Object>> transBreakMarkPriceZone(ModelAgent model) {
        DynamicObjectCollection zones = (DynamicObjectCollection) model.getValue("zone");
        List<Map<String, Object>> priceZone = new LinkedList<Map<String, Object>>();
        for (DynamicObject zone : zones) {
            Map<String, Object> zoneMap = new HashMap<String, Object>();
            BigDecimal x = zone.getBigDecimal("pricex");
            BigDecimal y = zone.getBigDecimal("pricey");
            BigDecimal rate = zone.getBigDecimal("rate");
            DynamicObject symbol = zone.getDynamicObject("bwsymbol");
            // 这里参考价格才是用户输入
            x = callMarkPrice(model, x);
            y = callMarkPrice(model, y);
            zoneMap.put("x", x);
            zoneMap.put("y", y);
            zoneMap.put("rate", rate);
            zoneMap.put("symbol", symbol);
            priceZone.add(zoneMap);
        }
        return priceZone;
    }

    /**
     * 与标的价格比较返回对应收益率
     *
     * @param price
     * @param markPrice
     * @return
     */
    protected static BigDecimal compareBreakMarkPrice(Map<String, Object> price, BigDecimal markPrice) {
        // Returns the zone's rate when markPrice falls inside the zone, or null when it does not.
        // The symbol's begin and end codes choose how each side compares: "equal" makes that side
        // inclusive and "not_equal" makes it exclusive. Any other code makes that side fail.
        // Example: x = 95 with begin equal and y = 105 with end not_equal; a price of 95 matches,
        // and a price of 105 returns null.
        BigDecimal rate = null;
        BigDecimal x = (BigDecimal) price.get("x");
        BigDecimal y = (BigDecimal) price.get("y");
        BigDecimal zoneRate = (BigDecimal) price.get("rate");
        DynamicObject symbol = (DynamicObject) price.get("symbol");
        if (EmptyUtil.isNoEmpty(x) && EmptyUtil.isNoEmpty(y)) {
            String begin = symbol.getString("begin");
            String end = symbol.getString("end");
            // 其中一边包含 即可全闭
            boolean inX = (CompareSymbolEnum.equal.getValue().equals(begin) && markPrice.compareTo(x) >= 0) ||
                    (CompareSymbolEnum.not_equal.getValue().equals(begin) && markPrice.compareTo(x) > 0);
            boolean inY = (CompareSymbolEnum.equal.getValue().equals(end) && markPrice.compareTo(y) <= 0)
                    || (CompareSymbolEnum.not_equal.getValue().equals(end) && markPrice.compareTo(y) < 0);
            if (inX && inY) {
                rate = zoneRate;
            }
        } else if (EmptyUtil.isEmpty(x)) {
            // 参与率X %（标的价格≤A）？0:参与率X2 %；参与率X3%；美式（标的价格≤B）？0:参与率X4 %；…… （X为数字，A、B为标的价格。
            String end = symbol.getString("end");
            if ((CompareSymbolEnum.equal.getValue().equals(end) && markPrice.compareTo(y) <= 0) ||
                    (CompareSymbolEnum.not_equal.getValue().equals(end) && markPrice.compareTo(y) < 0)) {
                rate = zoneRate;
            }
        } else if (EmptyUtil.isEmpty(y)) {
            // 参与率X %（X为标的价格≥A）？0:参与率X2 %；参与率X3%；美式（X为标的价格≥B）？0:参与率X4 %；…… （X为数字，A、B为标的价格。
            String begin = symbol.getString("begin");
            if (CompareSymbolEnum.equal.getValue().equals(begin) && markPrice.compareTo(x) >= 0
                    || CompareSymbolEnum.not_equal.getValue().equals(begin) && markPrice.compareTo(x) > 0) {
                rate = zoneRate;
            }
        }
        return rate;
    }

    /**
     * A missing price becomes zero. With pricemethod "precent", the entered value is a percentage
     * of initialprice. Example: 110 with initialprice 3.5 gives 1.100000 × 3.5 = 3.8500000. If
     * initialprice is empty, the fraction 1.100000 is returned. Any other pricemethod returns the
     * entered value as an absolute price.
     */
    public static BigDecimal callMarkPrice(ModelAgent model, BigDecimal price) {
        // 设置默认为0
        if (EmptyUtil.isEmpty(price)) {
            price = Constants.ZERO;
        }
        // 是否百分比
        String priceMethod = (String) model.getValue("pricemethod");
        if ("precent".equals(priceMethod)) {
            price = price.divide(Constants.ONE_HUNDRED, 6, BigDecimal.ROUND_HALF_UP);
            BigDecimal initprice = (BigDecimal) model.getValue("initialprice");
            if (EmptyUtil.isNoEmpty(initprice)) {
                price = price.multiply(initprice);
            }
        }
        // 避免科学计数法问题
        price = new BigDecimal(price.toPlainString());
        return price;
    }

    /**
     * 敲出预计收益
     *
     * @param bill
     * @return
     */
    public static BigDecimal callBreakPredictIntest(ModelAgent bill, BigDecimal rate) {
        // Like the total-structure conversion, but the days come from getBreakPeriodDays, so an
        // auto-redeemed deal accrues only up to its redeem date.
        String displayForm = (String) bill.getValue("displayform");
        // 收益显示
        if (DisplayFormEnum.intest.getValue().equals(displayForm) && EmptyUtil.isNoEmpty(rate)) {
            BigDecimal days = getBreakPeriodDays(bill);
            rate = callPredictIntest(bill, rate, days);
        }
        return rate;
    }

    /**
     * Interest = rate × amount × days / 100 / year basis, rounded half-up to 6 places only at the
     * last step. Example: rate 3.5, amount 1,000,000, 180 days and a 360-day basis give
     * 17500.000000. Dividing by 100 without a scale always terminates, so that step cannot throw
     * for a non-terminating result. A null rate is returned unchanged.
     */
    public static BigDecimal callPredictIntest(ModelAgent bill, BigDecimal rate, BigDecimal days) {
        if (EmptyUtil.isNoEmpty(rate)) {
            BigDecimal amount = (BigDecimal) bill.getValue("amount");
            BigDecimal yrbasis = new BigDecimal(getyrbasis(bill));
            logger.info("rate = " + rate + " * " + amount + " * " + days + "/ 100 / " + yrbasis);
            rate = rate.multiply(amount).multiply(days).divide(Constants.ONE_HUNDRED).divide(yrbasis, 6, BigDecimal.ROUND_HALF_UP);
        }
        return rate;
    }

    // 年基准天数
    public static int getyrbasis(ModelAgent bill) {
        // The basis field must hold the exact name of a BasisEnum constant; otherwise Enum.valueOf
        // throws IllegalArgumentException.
        BasisEnum basis = BasisEnum.valueOf((String) bill.getValue("basis"));
        return TradeBusinessHelper.getBasis_YearDay(1, basis);
    }

    // 占位天数
    public static BigDecimal getBreakPeriodDays(ModelAgent bill) {
        // 占位天数
        Integer days = null;
        // With redeemtype "auto_redeem" and a redeem date set, the days are plain calendar days
        // from intdate to redeemdate. Otherwise the basis-aware count over the whole term is used.
        String redeemType = (String) bill.getValue("redeemtype");
        Date redeemDate = (Date) bill.getValue("redeemdate");
        if ("auto_redeem".equals(redeemType)
                && EmptyUtil.isNoEmpty(redeemDate)) {
            Date intDate = (Date) bill.getValue("intdate");
            days = TcDateUtils.getDiffDays(intDate, redeemDate);
        } else {
            days = getPeriodDays(bill);
        }
        return new BigDecimal(days);
    }

    // 计息天数
    public static int getPeriodDays(ModelAgent bill) {
        // 年计准日
        BasisEnum basis = BasisEnum.valueOf((String) bill.getValue("basis"));
        // 工作日期日历
        DynamicObjectCollection workCalendars = (DynamicObjectCollection) bill.getValue("workcalendar");
        // 计息天数
        return TradeBusinessHelper.getBasis_BetweenDay((Date) bill.getValue("intdate"),
                (Date) bill.getValue("settledate"),
                basis, workCalendars.toArray(new DynamicObject[workCalendars.size()]));
    }

    /*
     * 获取市场数据标的价格
     */
    public static BigDecimal getMarketMarkPrice(Object bill, boolean showErrorMsg, boolean isQuerySysNewest, Date date) {
        // 对接类型 hooktype 对接标识 hookmark 标的价格 markprice 时刻 marktime 时区 markzone
        String hook, hookMark, priceType;
        Integer markTime;
        DynamicObject markZone;
        if (bill instanceof ModelAgent) {
            hook = (String) ((ModelAgent) bill).getValue("hooktype");
            hookMark = (String) ((ModelAgent) bill).getValue("hookmark");
            priceType = (String) ((ModelAgent) bill).getValue("markprice");
            markTime = (Integer) ((ModelAgent) bill).getValue("marktime");
            markZone = (DynamicObject) ((ModelAgent) bill).getValue("markzone");
        } else {
            hook = ((DynamicObject) bill).getString("hooktype");
            hookMark = ((DynamicObject) bill).getString("hookmark");
            priceType = ((DynamicObject) bill).getString("markprice");
            // getInt returns a primitive, so on this path markTime is boxed from an int and is
            // never null, unlike the ModelAgent path.
            markTime = ((DynamicObject) bill).getInt("marktime");
            markZone = ((DynamicObject) bill).getDynamicObject("markzone");
        }
        // The ctu_price type is replaced by a concrete price type chosen from the obstacle flags.
        // An obstacle on the first zone means min_price and an obstacle on the last zone means
        // max_price. When both are set, max_price wins because it is assigned second. When neither
        // is set, a business exception is thrown. With no zones, ctu_price passes through
        // unchanged.
        if (MarkPriceEnum.ctu_price.getValue().equals(priceType)) {
            DynamicObjectCollection zones;
            if (bill instanceof ModelAgent) {
                zones = (DynamicObjectCollection) ((ModelAgent) bill).getValue("zone");
            } else {
                zones = ((DynamicObject) bill).getDynamicObjectCollection("zone");
            }
            if (zones.size() > 0) {
                // 第一行观察
                boolean firstObs = zones.get(0).getBoolean("obstacle");
                if (firstObs) {
                    priceType = MarkPriceEnum.min_price.getValue();
                }
                // 最后行观察
                boolean lastObs = zones.get(zones.size() - 1).getBoolean("obstacle");
                if (lastObs) {
                    priceType = MarkPriceEnum.max_price.getValue();
                }
                if (!firstObs && !lastObs) {
                    throw new TmcBizException(TeErrorCode.COMMON, new TeBizResource().checkStructDepositZoneObstacle());
                }
            }
        }
        // hooktype must be the exact name of a HookTypeEnum constant, or valueOf throws.
        HookTypeEnum hookType = HookTypeEnum.valueOf(hook);
        if (isQuerySysNewest) {
            return getMarketMarkPrice_sysNewest(bill, hookMark, priceType, markTime, markZone, hookType);
        } else {
            return getMarketMarkPrice_currentDate(bill, showErrorMsg, hookMark, priceType, markTime, markZone, hookType, date);
        }
    }

    /**
     * Ignores any business date and takes the newest enabled record, by bizdate descending with a
     * limit of 1, for each hook type. markDate is only passed to the reference-rate service call.
     * For a specific-time price type it is today plus markTime seconds, converted into the mark
     * zone when that differs from the system zone.
     */
    private static BigDecimal getMarketMarkPrice_sysNewest(Object bill, String hookMark, String priceType,
                                                           Integer markTime, DynamicObject markZone, HookTypeEnum hookType) {
        BigDecimal markPrice = null;
        Date markDate = TcDateUtils.getCurrentDate();
        // 如果是时刻 则用系统当前日期 + 时刻时间类型
        if (MarkPriceEnum.spec_point.getValue().equals(priceType) && EmptyUtil.isNoEmpty(markTime) && EmptyUtil.isNoEmpty(markZone)) {
            markDate = TcDateUtils.addSecond(markDate, markTime);
            TimeZone zone = TcDateUtils.getTimeZone(markZone);
            TimeZone sysZone = KDDateUtils.getSysTimeZone();
            if (!zone.getID().equals(sysZone.getID())) {
                markDate = TcDateUtils.getZoneTime(markDate, zone);
            }
        }
        switch (hookType) {
            case referindex:
                // Here priceType must be a MarkPriceEnum constant name, and its value is used
                // directly as the md_dataindex field. Goods instead map names through
                // convertMarkPrice.
                String markPriceKey = MarkPriceEnum.valueOf(priceType).getValue();

                // 获取参考指数
                QFilter filter = new QFilter("referindex.number", "=", hookMark).and(new QFilter("enable", "=", "1"));
                DynamicObject[] indexs = TmcDataServiceHelper.load("md_dataindex", markPriceKey, new QFilter[] { filter },
                        "bizdate desc", 1);
                if (EmptyUtil.isNoEmpty(indexs)) {
                    markPrice = indexs[0].getBigDecimal(markPriceKey);
                }
                break;
            case referrate:
                // This service result is kept only when no md_datarate row is found; an existing
                // row's endprice replaces it.
                markPrice = MarketDataServiceHelper.referRate(hookMark, markDate);
                // 获取参考利率
                QFilter filterrate = new QFilter("referrate.number", "=", hookMark).and(new QFilter("enable", "=", "1"));
                DynamicObject[] referRates = TmcDataServiceHelper.load("md_datarate", "endprice", new QFilter[] { filterrate },
                        "bizdate desc", 1);
                if (EmptyUtil.isNoEmpty(referRates)) {
                    markPrice = referRates[0].getBigDecimal("endprice");
                }
                break;
            case exrate:
                DynamicObject priceRule;
                if (bill instanceof ModelAgent) {
                    priceRule = (DynamicObject) ((ModelAgent) bill).getValue("pricerule");
                } else {
                    priceRule = ((DynamicObject) bill).getDynamicObject("pricerule");
                }
                // Uses the quote currently on the forex-quote record, with no issue-time check.
                // The price stays null when there is no hook mark, no price rule, or no forex
                // quote on the rule.
                if (EmptyUtil.isNoEmpty(hookMark) && EmptyUtil.isNoEmpty(priceRule)) {
                    DynamicObject forexQuote = priceRule.getDynamicObject("forexquote");
                    if (forexQuote == null){
                        break;
                    }
                    forexQuote = TmcDataServiceHelper.loadSingle(forexQuote.getPkValue(), "md_forexquote", "input_quotetype,term,midprice");
                    DynamicObjectCollection quoteInput = forexQuote.getDynamicObjectCollection("quoteinput");
                    markPrice = getSpotMiddlePrice(quoteInput, hookMark);
                }
                break;
            case goods:
                markPriceKey = convertMarkPrice(priceType);

                // 获取商品价格
                filter = new QFilter("number", "=", hookMark).and(new QFilter("enable", "=", "1"));
                DynamicObject[] goods = TmcDataServiceHelper.load("md_datagoods", markPriceKey, new QFilter[] { filter },
                        "bizdate desc", 1);
                if (EmptyUtil.isNoEmpty(goods)) {
                    markPrice = goods[0].getBigDecimal(markPriceKey);
                }
                break;
            default:
                break;
        }
        return markPrice;
    }

    /**
     * Looks up the price for the given day, or today when date is null, through one query method
     * per hook type. When nothing is found and showErrorMsg is true, it throws a business
     * exception instead of returning null.
     */
    private static BigDecimal getMarketMarkPrice_currentDate(Object bill, boolean showErrorMsg, String hookMark,
                                                             String priceType, Integer markTime, DynamicObject markZone, HookTypeEnum hookType, Date date) {
        BigDecimal markPrice = null;

        switch (hookType) {
            case referindex:
                markPrice = queryReferIndex(hookMark, priceType, markTime, markZone, date);
                break;
            case referrate:
                markPrice = queryReferRate(hookMark, date);
                break;
            case exrate:
                DynamicObject priceRule;
                if (bill instanceof ModelAgent) {
                    priceRule = (DynamicObject) ((ModelAgent) bill).getValue("pricerule");
                    // A form model may not carry pricerule, so the saved tm_structdeposit bill is
                    // loaded by the model's id to read it.
                    if (EmptyUtil.isEmpty(priceRule)) {
                        DynamicObject billObj = TmcDataServiceHelper.loadSingle(((ModelAgent) bill).getValue("id"), "tm_structdeposit");
                        priceRule = billObj.getDynamicObject("pricerule");
                    }
                } else {
                    priceRule = ((DynamicObject) bill).getDynamicObject("pricerule");
                }
                if (EmptyUtil.isNoEmpty(hookMark) && EmptyUtil.isNoEmpty(priceRule) && priceRule.getDynamicObject("forexquote") != null) {
                    Object forexQuoteId = priceRule.getDynamicObject("forexquote").getPkValue();
                    markPrice = queryExRate(hookMark, markTime, markZone, forexQuoteId, date);
                }
                break;
            case goods:
                markPrice = queryGoodsPrice(hookMark, priceType, date);
                break;
            default:
                break;
        }
        if (markPrice == null && showErrorMsg) {
            throw new KDBizException(ResManager.loadKDString("市场数据没有当天对应时间点的报价数据，更新失败。", "StructDepositHelper_2", "tmc-tm-common"));
        }
        return markPrice;
    }

    /**
     * Matches goods records whose bizdate falls in the half-open day [date, date + 1 day) and
     * takes the newest. The field read is the md_datagoods name from convertMarkPrice.
     */
    private static BigDecimal queryGoodsPrice(String number, String priceType, Date date) {
        if (date == null) {
            date = TcDateUtils.getCurrentDate();
        }
        String markPriceKey = convertMarkPrice(priceType);

        // 获取商品价格
        QFilter filter = new QFilter("number", "=", number).and(new QFilter("enable", "=", "1"))
                .and(new QFilter("bizdate", ">=", date)).and(new QFilter("bizdate", "<", TcDateUtils.getNextDay(date, 1)));
        DynamicObject[] goods = TmcDataServiceHelper.load("md_datagoods", markPriceKey, new QFilter[] { filter },
                "bizdate desc");
        if (EmptyUtil.isNoEmpty(goods)) {
            return goods[0].getBigDecimal(markPriceKey);
        }
        return null;
    }

    /**
     * For a specific-time price, the observation instant is the day plus markTime seconds. Time
     * quotes from one day before to one day after are loaded, and the first whose bizdate, shifted
     * by the index's issue zone, equals the observation instant shifted by the mark zone is
     * returned. For other types, day quotes in [obsDate, next day) are checked. priceType is then
     * read directly as a field, so it must be one of the selected columns.
     */
    private static BigDecimal queryReferIndex(String number, String priceType, Integer markTime,
                                              DynamicObject markZone, Date date) {
        Date obsDate = date == null ? TcDateUtils.getCurrentDate() : date;

        QFilter filter = new QFilter("referindex.number", "=", number).and(new QFilter("enable", "=", "1"));
        if (MarkPriceEnum.spec_point.getValue().equals(priceType)) {
            obsDate = TcDateUtils.addSecond(obsDate, markTime);
            filter.and(new QFilter("quotetype", "=", "time"));
            filter.and(new QFilter("bizdate", ">=", TcDateUtils.getLastDay(obsDate, 1)));
            filter.and(new QFilter("bizdate", "<=", TcDateUtils.getNextDay(obsDate, 1)));
        } else {
            filter.and(new QFilter("quotetype", "=", "day"));
            filter.and(new QFilter("bizdate", ">=", obsDate));
            filter.and(new QFilter("bizdate", "<", TcDateUtils.getNextDay(obsDate, 1)));
        }
        DynamicObject[] referIndexArray = TmcDataServiceHelper.load("md_dataindex",
                "bizdate," + "begin_price,end_price,max_price,min_price,spec_point", filter.toArray(),
                "bizdate desc");
        if (MarkPriceEnum.spec_point.getValue().equals(priceType)) {
            markZone = TmcDataServiceHelper.loadSingle(markZone.getPkValue(), "inte_timezone", "timedif");
            DynamicObject referIndexObj = TmcDataServiceHelper.loadSingle("tbd_referindex", "issuezone",
                    new QFilter[] { new QFilter("number", "=", number) });
            DynamicObject referIndexIssueZone = TmcDataServiceHelper
                    .loadSingle(referIndexObj.getDynamicObject("issuezone").getPkValue(), "inte_timezone", "timedif");
            long obsDateMillSeconds = getMillSeconds(obsDate, markZone);
            Date bizDate;
            for (DynamicObject referIndex : referIndexArray) {
                bizDate = referIndex.getDate("bizdate");
                if (obsDateMillSeconds == getMillSeconds(bizDate, referIndexIssueZone)) {
                    return referIndex.getBigDecimal(priceType);
                }
            }
        } else {
            for (DynamicObject referIndex : referIndexArray) {
                // This equality holds only when obsDate has no time-of-day part, because the other
                // side is truncated to the day.
                if (obsDate.equals(TcDateUtils.truncateDate(referIndex.getDate("bizdate")))) {
                    return referIndex.getBigDecimal(priceType);
                }
            }
        }
        return null;
    }

    /**
     * Requires a md_datarate row whose bizdate equals the date exactly, with no day range as in
     * the other lookups.
     */
    private static BigDecimal queryReferRate(String number, Date date) {
        if (date == null) {
            date = TcDateUtils.getCurrentDate();
        }
        QFilter filter = new QFilter("referrate.number", "=", number).and(new QFilter("enable", "=", "1"))
                .and(new QFilter("bizdate", "=", date));
        DynamicObject referRate = TmcDataServiceHelper.loadSingle("md_datarate", "endprice", filter.toArray());
        if (EmptyUtil.isNoEmpty(referRate)) {
            return referRate.getBigDecimal("endprice");
        }
        return null;
    }

    /**
     * The observation instant is the day plus markTime seconds, in the mark zone. If the current
     * forex quote's issue time is that same instant, its spot middle price is used. Otherwise
     * history rows whose sourcebillid is this quote are searched, and the first with a matching
     * issue instant is loaded in full to read its spot middle price. Null means no quote matched.
     */
    private static BigDecimal queryExRate(String pair, Integer markTime, DynamicObject markZone, Object forexQuoteId,
                                          Date date) {

        if (date == null) {
            date = TcDateUtils.getCurrentDate();
        }
        Date obsDate = TcDateUtils.addSecond(date, markTime);
        markZone = TmcDataServiceHelper.loadSingle(markZone.getPkValue(), "inte_timezone", "timedif");
        String selectProperties = "issuezone,issuetime";
        DynamicObject forexQuote = TmcDataServiceHelper.loadSingle(forexQuoteId, "md_forexquote",
                selectProperties + ",input_quotetype,term,midprice");
        Date issueTime = forexQuote.getDate("issuetime");
        DynamicObject forexQuoteTimezone = TmcDataServiceHelper
                .loadSingle(forexQuote.getDynamicObject("issuezone").getPkValue(), "inte_timezone", "timedif");
        long obsDateMillSeconds = getMillSeconds(obsDate, markZone);
        if (obsDateMillSeconds == getMillSeconds(issueTime, forexQuoteTimezone)) {
            // 取即期中间价
            DynamicObjectCollection quoteInput = forexQuote.getDynamicObjectCollection("quoteinput");
            return getSpotMiddlePrice(quoteInput, pair);
        } else {
            QFilter filter = new QFilter("sourcebillid", "=", forexQuoteId);
            DynamicObject[] forexQuoteHs = TmcDataServiceHelper.load("md_forexquote_h", selectProperties,
                    filter.toArray());

            // The history rows' time zones are loaded in one query and indexed by primary key, so
            // matching needs no query per row.
            List<Object> issueZonePks = Arrays.stream(forexQuoteHs)
                    .map(forexQuoteH -> forexQuoteH.getDynamicObject("issuezone").getPkValue())
                    .collect(Collectors.toList());
            QFilter issueZoneFilter = new QFilter("id", "in", issueZonePks);
            DynamicObject[] issueZones = TmcDataServiceHelper.load("inte_timezone", "timedif",
                    new QFilter[] { issueZoneFilter });
            Map<Object, DynamicObject> issueZoneMap = Arrays.stream(issueZones).collect(
                    Collectors.toMap(DataEntityBase::getPkValue, issueZone -> issueZone));

            for (DynamicObject forexQuoteH1 : forexQuoteHs) {
                issueTime = forexQuoteH1.getDate("issuetime");
                forexQuoteTimezone = issueZoneMap.get(forexQuoteH1.getDynamicObject("issuezone").getPkValue());
                if (obsDateMillSeconds == getMillSeconds(issueTime, forexQuoteTimezone)) {
                    // 取历史报价的即期中间价
                    DynamicObject forexQuoteH = TmcDataServiceHelper.loadSingle(forexQuoteH1.getPkValue(),
                            "md_forexquote_h", "input_quotetype,term,midprice");
                    DynamicObjectCollection quoteInput = forexQuoteH.getDynamicObjectCollection("quoteinput");
                    return getSpotMiddlePrice(quoteInput, pair);
                }
            }
        }
        return null;
    }

    /**
     * pair has the form "A/B", and a Spot row quoted as either "A/B" or "B/A" matches. The first
     * such midprice is returned as stored, not inverted; for example, pair USD/CNY also accepts a
     * CNY/USD row. pair must contain a slash, or currencies[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static BigDecimal getSpotMiddlePrice(DynamicObjectCollection quoteInput, String pair) {
        String[] currencies = pair.split("/");
        String revertPair = currencies[1] + "/" + currencies[0];

        for (DynamicObject input : quoteInput) {
            String term = input.getString("term");
            String quoteType = input.getString("input_quotetype");
            if ("Spot".equals(term) && (pair.equals(quoteType) || revertPair.equals(quoteType))) {
                return input.getBigDecimal("midprice");
            }
        }
        return null;
    }

    /**
     * 获取时区的UNIX时间戳
     *
     * @param date     给定时间
     * @param timeZone 时区
     * @return 时间戳，单位毫秒
     */
    private static long getMillSeconds(Date date, DynamicObject timeZone) {
        // Subtracts the zone's hour offset so that times recorded in different zones compare as
        // one instant. Example: 10:00 in a zone with timedif 8 gives the same value as 02:00 in a
        // zone with timedif 0.
        return date.getTime() - ONE_HOUR_MILLSECONDS * timeZone.getInt("timedif");
    }

    /**
     * Maps price-type names to md_datagoods field names, which drop the underscore. Any name not
     * listed, such as spec_point, yields null.
     */
    private static String convertMarkPrice(String markPrice) {
        String markPriceKey = null;
        switch (markPrice) {
            case "begin_price":
                markPriceKey = "beginprice";
                break;
            case "end_price":
                markPriceKey = "endprice";
                break;
            case "settle_price":
                markPriceKey = "settleprice";
                break;
            case "max_price":
                markPriceKey = "maxprice";
                break;
            case "min_price":
                markPriceKey = "minprice";
                break;
            case "morning_price":
                markPriceKey = "mornprice";
                break;
            case "afternoon_price":
                markPriceKey = "noonprice";
                break;
            default:
                break;
        }
        return markPriceKey;
    }

    /**
     * 初始化赎回日
     *
     * @param model
     * @param view
     * @return
     */
    public static List<ComboItem> initRedeemDateBox(IDataModel model, IFormView view) {
        // Daily or continuous observation returns an empty list without touching the combo.
        // One-time observation offers only the first observation date. Otherwise each observe row
        // with an obsdate adds its date moved forward by settledelay on workcalendar, in reverse
        // row order so the last row comes first. Each item uses the "yyyy-MM-dd" text as both
        // label and value.
        List<ComboItem> items = new ArrayList<ComboItem>();
        String obsFreq = (String) model.getValue("obsfreq");
        if (ObsFrequeEnum.day.getValue().equals(obsFreq) || ObsFrequeEnum.continuous.getValue().equals(obsFreq)) {
            return items;
        }
        ComboEdit redeemDate = (ComboEdit) view.getControl("redeemdate2");
        // 初始化赎回日、自动赎回日
        if (ObsFrequeEnum.one.getValue().equals(obsFreq)) {
            Date firstDate = (Date) model.getValue("firstobsdate");
            if (EmptyUtil.isNoEmpty(firstDate)) {
                String obsDate = TcDateUtils.formatString(firstDate, "yyyy-MM-dd");
                items.add(new ComboItem(new LocaleString(obsDate), obsDate));
            }
        } else {
            // 敲出观察期
            DynamicObjectCollection entrys = model.getEntryEntity("observe");
            DynamicObjectCollection wc = (DynamicObjectCollection) model.getValue("workcalendar");
            Integer settleDelay = (Integer) model.getValue("settledelay");
            for (int index = entrys.size() - 1; index >= 0; index--) {
                DynamicObject entry = entrys.get(index);
                Date obsDate = entry.getDate("obsdate");
                if (EmptyUtil.isNoEmpty(obsDate)) {
                    obsDate = TradeBusinessHelper.callSettleDelayDate(wc, obsDate, settleDelay);
                    String date = TcDateUtils.formatString(obsDate, "yyyy-MM-dd");
                    items.add(new ComboItem(new LocaleString(date), date));
                }
            }
        }
        redeemDate.setComboItems(items);
        return items;
    }

}
