/*
 * Builds and queries bond coupon cash-flow schedules. getUnAdjPayDateList picks one of the
 * getDateList_* builders by stub setting, stub type, bond type and whether issue and maturity fall
 * on the same month and day. Those builders share the two fill helpers, and getPaydateList,
 * getNeedAADateList and isCouponPaydate build on that result. getPayPeriodDay and getNearAfterDate
 * locate a date within such an ascending list. The remaining methods work on cash-flow rows:
 * finding accrual periods, filtering by type and date, compounding detail-row rates, loading
 * headers flattened with their entries, and copying rows to and from tm_cashflow_bak with id links
 * kept in usedId and usedentryid.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.PayFrequeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.TcDateUtils;
import kd.tmc.tm.common.enums.BondBizTypeEnum;
import kd.tmc.tm.common.enums.CashFlowTypeEnum;
import kd.tmc.tm.common.enums.StubTypeEnum;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;

/**
 * Has only static methods and no fields, so each result depends only on the arguments and the data
 * loaded.
 */
public class CashFlowHelper {
    //仅获取AA压缩的日期列表
    public static List<Date> getNeedAADateList(DynamicObject bondIssue){
        // Works on the unadjusted list, so compression dates are matched before any calendar
        // adjustment.
        List<Date> unPaydateList = getUnAdjPayDateList(bondIssue);
        Date firstdate4aa = bondIssue.getDate("firstdate4aa");  //自动压缩开始日
        Date lastdate4aa = bondIssue.getDate("lastdate4aa");    //自动压缩截止日
        Date firstcoupon = bondIssue.getDate("firstcoupon");
        Date penucoupon = bondIssue.getDate("penucoupon");
        PayFrequeEnum freq4aa = PayFrequeEnum.valueOf(bondIssue.getString("freq4aa"));    //自动压缩分期频率
        PayFrequeEnum payfreq = PayFrequeEnum.valueOf(bondIssue.getString("payfreq"));

        // Integer division: if freq4aa.getMonth() is 12 and payfreq.getMonth() is 3, n is 4 and a
        // date is kept every fourth period; an n of 1 keeps every date after the start.
        int n = freq4aa.getMonth() / payfreq.getMonth();      //每n期做一次aa
        boolean beginCount = false;
        List<Date> date4AA = new ArrayList<>(10);
        int count = 0;
        // getUnAdjPayDateList yields null when the builder it picks lacks a required coupon date;
        // then there are no compression dates.
        if(unPaydateList == null){ return date4AA; }
        // The builders end their lists with maturity twice, so the repeated last entry is dropped
        // to keep it from counting as an extra period; lists of two entries are left as they are.
        if(unPaydateList.size() > 2){
            if(unPaydateList.get(unPaydateList.size() - 1).compareTo(unPaydateList.get(unPaydateList.size() - 2)) == 0){
                unPaydateList.remove(unPaydateList.size() - 1);
            }
        }
        for(int i = 0; i < unPaydateList.size(); i++){
            Date curdate = unPaydateList.get(i);
            // Counting starts only at a date exactly equal to firstdate4aa; if no list date
            // matches it, the result stays empty.
            if(curdate.compareTo(firstdate4aa) == 0){
                beginCount = true;
                date4AA.add(curdate);
                count = 1;
            }
            else if(beginCount){
                // A date past lastdate4aa ends the scan; a date equal to it is still considered.
                if(curdate.after(lastdate4aa)){
                    return date4AA;
                }
                // count is 1 at the start date and grows by one per later date, so with n = 4 the
                // dates 4, 8, 12 periods after the start are kept.
                if(count == n){
                    date4AA.add(curdate);
                    count = 1;
                }
                else{
                    // A first or penultimate coupon date is kept even when off the cycle, but
                    // count still advances, so keeping it does not shift the cycle.
                    if(EmptyUtil.isNoEmpty(firstcoupon) && curdate.compareTo(firstcoupon) == 0){
                        date4AA.add(curdate);
                    }
                    if(EmptyUtil.isNoEmpty(penucoupon) && curdate.compareTo(penucoupon) == 0){
                        date4AA.add(curdate);
                    }
                    count++;
                }
            }
        }
        return date4AA;
    }

    /**
     * 正向：指定起始日期startdate和payfreqEnum，第一个待填入的日期为:PayFrequeEnum.getNextDateByPayfreq(startdate, payfreqEnum)
     * @param startdate
     * @param enddate
     * @param payfreqEnum
     * @param result
     */
    public static void fillWithBetweenDays_Forward(Date startdate, Date enddate, PayFrequeEnum payfreqEnum, List<Date> result){
        // Equal start and end add nothing, not even enddate.
        if(startdate.compareTo(enddate) == 0){
            return;
        }
        Date temp = PayFrequeEnum.getNextDateByPayfreq(startdate, payfreqEnum);
        // If the first step already reaches or passes enddate, the loop does not run and only
        // enddate is added.
        while (temp.before(enddate)){
            result.add(temp);
            temp = PayFrequeEnum.getNextDateByPayfreq(temp, payfreqEnum);
        }
        // enddate is appended even when the last step would fall past it, so the final period can
        // be shorter than one payfreqEnum step.
        result.add(enddate);
    }

    /**
     * 反向：从enddate开始按payfreqEnum向前填入，不包含startdate
     * @param startdate
     * @param enddate
     * @param payfreqEnum
     * @param result
     */
    public static void fillWithBetweenDays_Backward(Date startdate, Date enddate, PayFrequeEnum payfreqEnum, List<Date> result){
        // enddate is the first date added when it lies after startdate; startdate is never added,
        // and the dates come out newest first for callers to reverse.
        Date temp = enddate;
        while (temp.after(startdate)){
            result.add(temp);
            temp = PayFrequeEnum.getLastDateByPayfreq(temp, payfreqEnum);
        }
    }

    /**
     * 获取生成现金流可用到的分期日期列表，包括起始日期、结束日期、期号日期
     */
    public static List<Date> getDateList_Forward(Date bizdate, Date maturitydate, PayFrequeEnum payfreqEnum){
        // Returns null, not an empty list, when any input is missing.
        if(EmptyUtil.isAnyoneEmpty(bizdate, maturitydate, payfreqEnum)){ return null; }
        List<Date> result = new ArrayList<>(10);
        result.add(bizdate);
        fillWithBetweenDays_Forward(bizdate, maturitydate, payfreqEnum, result);
        // The fill already appended maturitydate, so the list ends with it twice, e.g. [bizdate,
        // d1, maturity, maturity]; if bizdate equals maturitydate the fill adds nothing and the
        // result is [bizdate, maturity].
        result.add(maturitydate);
        return result;
    }

    public static List<Date> getDateList_Backward(Date bizdate, Date maturitydate, PayFrequeEnum payfreqEnum){
        if(EmptyUtil.isAnyoneEmpty(bizdate, maturitydate, payfreqEnum)){ return null; }
        List<Date> result = new ArrayList<>(10);
        // Maturity is added here and again as the first date of the backward fill, so after
        // reversing the list is [bizdate, ..., maturity, maturity], with periods anchored on
        // maturity and any short period at the start.
        result.add(maturitydate);
        fillWithBetweenDays_Backward(bizdate, maturitydate, payfreqEnum, result);
        result.add(bizdate);
        Collections.reverse(result);
        return result;
    }

    public static List<Date> getDateList_ForwardInsertFirstcoupon(Date bizdate, Date maturitydate, PayFrequeEnum payfreqEnum, Date firstcoupon){
        if(EmptyUtil.isAnyoneEmpty(bizdate, maturitydate, payfreqEnum, firstcoupon)){ return null; }
        List<Date> result = new ArrayList<>(10);
        Date temp = bizdate;
        // Steps forward from bizdate to the first step on or after firstcoupon; that date seeds
        // the regular schedule, giving [bizdate, firstcoupon, temp, ..., maturity, maturity]. If a
        // step lands exactly on firstcoupon, that date appears twice.
        while (temp.before(firstcoupon)){
            temp = PayFrequeEnum.getNextDateByPayfreq(temp, payfreqEnum);
        }
        result.add(bizdate);
        result.add(firstcoupon);
        result.add(temp);
        fillWithBetweenDays_Forward(temp, maturitydate, payfreqEnum, result);
        result.add(maturitydate);
        return result;
    }

    public static List<Date> getDateList_ForwardFromFirstcoupon(Date bizdate, Date maturitydate, PayFrequeEnum payfreqEnum, Date firstcoupon){
        if(EmptyUtil.isAnyoneEmpty(bizdate, maturitydate, payfreqEnum, firstcoupon)){ return null; }
        List<Date> result = new ArrayList<>(10);
        // Regular periods here are counted from firstcoupon itself, not from the bizdate cycle as
        // in the insert variant.
        result.add(bizdate);
        result.add(firstcoupon);
        fillWithBetweenDays_Forward(firstcoupon, maturitydate, payfreqEnum, result);
        result.add(maturitydate);
        return result;
    }

    public static List<Date> getDateList_BackwardInsertPenucoupon(Date bizdate, Date maturitydate, PayFrequeEnum payfreqEnum, Date penultimatecoupon){
        if(EmptyUtil.isAnyoneEmpty(bizdate, maturitydate, payfreqEnum, penultimatecoupon)){ return null; }
        List<Date> result = new ArrayList<>(10);
        Date temp = bizdate;
        // Finds the first forward step from bizdate on or after penultimatecoupon, then steps back
        // once to the last step of the bizdate cycle before the end stub.
        while (temp.before(penultimatecoupon)){
            temp = PayFrequeEnum.getNextDateByPayfreq(temp, payfreqEnum);
        }
        temp = PayFrequeEnum.getLastDateByPayfreq(temp, payfreqEnum);
        // Built newest first: maturity twice, penultimatecoupon, the bizdate cycle from temp back
        // to just after bizdate, then bizdate; reversing gives [bizdate, ..., temp,
        // penultimatecoupon, maturity, maturity].
        result.add(maturitydate);
        result.add(maturitydate);
        result.add(penultimatecoupon);
        fillWithBetweenDays_Backward(bizdate, temp, payfreqEnum, result);
        result.add(bizdate);
        Collections.reverse(result);
        return result;
    }

    public static List<Date> getDateList_BackwardFromPenucoupon(Date bizdate, Date maturitydate, PayFrequeEnum payfreqEnum, Date penultimatecoupon){
        if(EmptyUtil.isAnyoneEmpty(bizdate, maturitydate, payfreqEnum, penultimatecoupon)){ return null; }
        List<Date> result = new ArrayList<>(10);
        result.add(maturitydate);
        result.add(maturitydate);
        // The backward fill adds penultimatecoupon first, so periods are anchored on it, any short
        // period falls at the start, and the result is [bizdate, ..., penultimatecoupon, maturity,
        // maturity].
        fillWithBetweenDays_Backward(bizdate, penultimatecoupon, payfreqEnum, result);
        result.add(bizdate);
        Collections.reverse(result);
        return result;
    }

    public static List<Date> getDateList_BackwardThenForward(Date bizdate, Date maturitydate, PayFrequeEnum payfreqEnum, Date firstcoupon){
        if(EmptyUtil.isAnyoneEmpty(bizdate, maturitydate, payfreqEnum, firstcoupon)){ return null; }
        List<Date> result = new ArrayList<>(10);
        Date temp = maturitydate;
        // Walks back from maturity to the last step on or before firstcoupon, then one step
        // forward, to get the first maturity-cycle date after firstcoupon; the forward fill
        // continues from there.
        while (temp.after(firstcoupon)){
            temp = PayFrequeEnum.getLastDateByPayfreq(temp, payfreqEnum);
        }
        temp = PayFrequeEnum.getNextDateByPayfreq(temp, payfreqEnum);
        result.add(bizdate);
        result.add(firstcoupon);
        result.add(temp);
        fillWithBetweenDays_Forward(temp, maturitydate, payfreqEnum, result);
        result.add(maturitydate);
        return result;
    }

    public static List<Date> getDateList_ForwardThenBackward(Date bizdate, Date maturitydate, PayFrequeEnum payfreqEnum, Date penultimatecoupon){
        // For the same arguments this builds the same list as
        // getDateList_BackwardInsertPenucoupon.
        if(EmptyUtil.isAnyoneEmpty(bizdate, maturitydate, payfreqEnum, penultimatecoupon)){ return null; }
        List<Date> result = new ArrayList<>(10);
        Date temp = bizdate;
        while (temp.before(penultimatecoupon)){
            temp = PayFrequeEnum.getNextDateByPayfreq(temp, payfreqEnum);
        }
        temp = PayFrequeEnum.getLastDateByPayfreq(temp, payfreqEnum);
        result.add(maturitydate);
        result.add(maturitydate);
        result.add(penultimatecoupon);
        fillWithBetweenDays_Backward(bizdate, temp, payfreqEnum, result);
        result.add(bizdate);
        Collections.reverse(result);
        return result;
    }

    public static List<Date> getDateList_ForwardWithFirstAndPenuCoupon(Date bizdate, Date maturitydate, PayFrequeEnum payfreqEnum,
                                                         Date firstcoupon, Date penultimatecoupon){
        if(EmptyUtil.isAnyoneEmpty(bizdate, maturitydate, payfreqEnum, firstcoupon, penultimatecoupon)){ return null; }
        List<Date> result = new ArrayList<>(10);
        result.add(bizdate);
        result.add(firstcoupon);
        // Fills from firstcoupon up to and including penultimatecoupon; if the two are equal the
        // fill adds nothing, so penultimatecoupon does not appear on its own.
        fillWithBetweenDays_Forward(firstcoupon, penultimatecoupon, payfreqEnum, result);
        result.add(maturitydate);
        result.add(maturitydate);
        return result;
    }

    /**
     * 根据是否有残段、残段类型及起止日是否同月同日，生成未经调整的付息日期列表
     */
    public static List<Date> getUnAdjPayDateList(DynamicObject bondIssue){
        // Starts as an empty list, so missing dates, unmatched bond types and the default case all
        // return it empty; a chosen builder may instead return null if a coupon date it needs is
        // missing.
        List<Date> result = new ArrayList<>(10);
        Date bizdate = bondIssue.getDate("bizdate");
        Date maturitydate = bondIssue.getDate("maturitydate");
        Date firstcoupon = bondIssue.getDate("firstcoupon");
        Date penultimatecoupon = bondIssue.getDate("penucoupon");
        String payfreq = bondIssue.getString("payfreq");
        String biztype = bondIssue.getString("biztype");
        if(EmptyUtil.isAnyoneEmpty(bizdate, maturitydate)){ return result; }
        PayFrequeEnum payfreqEnum =  PayFrequeEnum.valueOf(payfreq);
        BondBizTypeEnum biztypeEnum = BondBizTypeEnum.valueOf(biztype);
        boolean isstub = bondIssue.getBoolean("isstub");
        boolean sameMonthDay = TcDateUtils.isSameMonthAndDay(bizdate, maturitydate);
        String stubFlag = isstub ? "WithStub" : "WithoutStub";
        String monthDayFlag = sameMonthDay ? "SameMonthDay" : "NotSameMonthDay";
        // The key joins the stub flag, the stub type value (only with a stub) and the month-day
        // flag, e.g. WithStubstart_SameMonthDay; the case labels expect stub type values start,
        // end and start2end.
        String flag = "";
        if(isstub){
            String stubtype = bondIssue.getString("stubtype");
            StubTypeEnum stubtypeEnum = StubTypeEnum.valueOf(stubtype);
            flag = stubFlag + stubtypeEnum.getValue() + "_" + monthDayFlag;
        }
        else{
            flag = stubFlag + "_" + monthDayFlag;
        }
        // Bond types other than fixBond and floatBond match no branch in any case except
        // WithoutStub_SameMonthDay and keep the empty list.
        switch (flag){
            case "WithStubstart_SameMonthDay":
                if(biztypeEnum == BondBizTypeEnum.fixBond){
                    result = getDateList_ForwardInsertFirstcoupon(bizdate, maturitydate, payfreqEnum, firstcoupon);
                }
                else if(biztypeEnum == BondBizTypeEnum.floatBond){
                    result = getDateList_ForwardFromFirstcoupon(bizdate, maturitydate, payfreqEnum, firstcoupon);
                }
                break;
            case "WithStubend_SameMonthDay":
                if(biztypeEnum == BondBizTypeEnum.fixBond){
                    result = getDateList_BackwardFromPenucoupon(bizdate, maturitydate, payfreqEnum, penultimatecoupon);
                }
                else if(biztypeEnum == BondBizTypeEnum.floatBond){
                    result = getDateList_BackwardInsertPenucoupon(bizdate, maturitydate, payfreqEnum, penultimatecoupon);
                }
                break;
            case "WithStubstart2end_SameMonthDay":
                if(biztypeEnum == BondBizTypeEnum.fixBond || biztypeEnum == BondBizTypeEnum.floatBond){
                    result = getDateList_ForwardWithFirstAndPenuCoupon(bizdate, maturitydate, payfreqEnum, firstcoupon, penultimatecoupon);
                }
                break;
            case "WithStubstart_NotSameMonthDay":
                if(biztypeEnum == BondBizTypeEnum.fixBond){
                    result = getDateList_BackwardThenForward(bizdate, maturitydate, payfreqEnum, firstcoupon);
                }
                else if(biztypeEnum == BondBizTypeEnum.floatBond){
                    result = getDateList_ForwardFromFirstcoupon(bizdate, maturitydate, payfreqEnum, firstcoupon);
                }
                break;
            case "WithStubend_NotSameMonthDay":
                if(biztypeEnum == BondBizTypeEnum.fixBond){
                    result = getDateList_BackwardFromPenucoupon(bizdate, maturitydate, payfreqEnum, penultimatecoupon);
                }
                else if(biztypeEnum == BondBizTypeEnum.floatBond){
                    result = getDateList_ForwardThenBackward(bizdate, maturitydate, payfreqEnum, penultimatecoupon);
                }
                break;
            case "WithStubstart2end_NotSameMonthDay":
                if(biztypeEnum == BondBizTypeEnum.fixBond || biztypeEnum == BondBizTypeEnum.floatBond){
                    result = getDateList_ForwardWithFirstAndPenuCoupon(bizdate, maturitydate, payfreqEnum, firstcoupon, penultimatecoupon);
                }
                break;
            case "WithoutStub_SameMonthDay":
                result = getDateList_Forward(bizdate, maturitydate, payfreqEnum);
                break;
            // Without a stub, only fixed bonds whose dates differ in month or day count back from
            // maturity; float bonds count forward from bizdate.
            case "WithoutStub_NotSameMonthDay":
                if(biztypeEnum == BondBizTypeEnum.fixBond){
                    result = getDateList_Backward(bizdate, maturitydate, payfreqEnum);
                }
                else if(biztypeEnum == BondBizTypeEnum.floatBond){
                    result = getDateList_Forward(bizdate, maturitydate, payfreqEnum);
                }
                break;
            default: break;

        }
        return result;
    }

    //获取调整后的日期
    public static Date getAdjDate(Date date, DynamicObject bondIssue){
        Date adjustDate = date;
        String adjustmethod = bondIssue.getString("adjustmethod");
        // no_adjust returns the date unchanged without reading calendars; any other value must
        // name an AdjustMethodEnum constant.
        if(!adjustmethod.equals(AdjustMethodEnum.no_adjust.getValue())){
            AdjustMethodEnum adjustmethodEnum = AdjustMethodEnum.valueOf(adjustmethod);
            DynamicObjectCollection calendars = bondIssue.getDynamicObjectCollection("calendars");
            adjustDate = TradeBusinessHelper.callAdjustSettleDate(calendars, date, adjustmethodEnum);
        }
        return adjustDate;
    }

    /**
     * 经工作日历、付息日调整方式处理后的现金流日期集合
     * @param bondIssue
     * @return
     */
    public static List<Date> getPaydateList(DynamicObject bondIssue){
        List<Date> unAdjDateList = getUnAdjPayDateList(bondIssue);
        List<Date> paydateList = new ArrayList<>(10);
        if(unAdjDateList == null){ return paydateList; }
        // Each date is adjusted on its own, so the repeated maturity stays repeated, and two
        // unadjusted dates may adjust to the same day.
        for(int i = 0; i < unAdjDateList.size(); i++){
            paydateList.add(getAdjDate(unAdjDateList.get(i), bondIssue));
        }
        return paydateList;
    }
    /**
     * 基于给定一个日期和现金流日期列表，返回不早于给定日期的最近日期
     * @param dateList
     * @param temp
     * @return
     */
    public static Date getNearAfterDate(List<Date> dateList, Date temp){
        // Example with [Jan 1, Apr 1, Jul 1]: temp Apr 1 returns Apr 1, temp May 1 returns Jul 1,
        // and temp Aug 1 gives an empty map and so null.
        Map<String, Date> result = getPayPeriodDay(dateList, temp);
        if(EmptyUtil.isEmpty(result)){
            return null;
        }
        if(EmptyUtil.isEmpty(result.get("curPaydate"))){
            return result.get("nextPaydate");
        }
        else {
            return result.get("curPaydate");
        }
    }

    /**
     * @param dateList
     * @param temp
     * @return
     */
    public static Map<String, Date> getPayPeriodDay(List<Date> dateList, Date temp){
        // Expects dateList in ascending order and stops at the first date not before temp; if
        // there is none, including for an empty list, the map is returned empty.
        Map<String, Date> result = new HashMap<>();
        for(int i = 0; i < dateList.size(); i++){
            Date cur = dateList.get(i);
            if(temp.after(cur)){
                continue;
            }
            else
            {
                // The lastPaydate key is always set once a match is found, to null when the match
                // is the first entry.
                if(i - 1 >= 0){
                    result.put("lastPaydate", dateList.get(i - 1));
                }
                else {
                    result.put("lastPaydate", null);
                }
                // Example with [Jan 1, Apr 1, Jul 1]: temp Apr 1 gives last Jan 1, cur Apr 1, next
                // Jul 1; temp May 1 gives last Apr 1, cur null, next Jul 1.
                if(temp.compareTo(cur) == 0){
                    result.put("curPaydate", temp);
                    if(i + 1 < dateList.size()){
                        result.put("nextPaydate", dateList.get(i + 1));
                    }
                    else {
                        result.put("nextPaydate", null);
                    }
                }
                else {
                    result.put("curPaydate", null);
                    result.put("nextPaydate", cur);
                }
                return result;
            }
        }
        return result;
    }

    public static CashFlowTypeEnum getCashFlowTypeEnum(BondBizTypeEnum biztypeEnum){
        CashFlowTypeEnum typeEnum;
        // Any type other than fixBond, null included, maps to floatrate.
        if(biztypeEnum == BondBizTypeEnum.fixBond){
            typeEnum = CashFlowTypeEnum.fixedrate;
        }
        else {
            typeEnum = CashFlowTypeEnum.floatrate;
        }
        return typeEnum;
    }

    /**
     * 得到计息的参数
     */
    public static Pair<Date, DynamicObject> getParam_CalAccrual(DynamicObjectCollection cashFlowList, Date paydate, Date accrueFrom){
        // The list must be non-empty; its first row acts as a marker meaning no earlier interest
        // row has been seen.
        DynamicObject lastCashflowRow = cashFlowList.get(0);
        for(DynamicObject cashflowRow : cashFlowList){

            DataEntityPropertyCollection props = cashflowRow.getDynamicObjectType().getProperties();
            // Rows whose type lacks cftype, or whose cftype is empty, are passed over, as are rows
            // that are not fixed or floating interest below.
            if(!props.containsKey("cftype") || EmptyUtil.isEmpty(cashflowRow.get("cftype"))){
                continue;
            }

            CashFlowTypeEnum type = CashFlowTypeEnum.valueOf((String) cashflowRow.get("cftype"));
            Date payDate = cashflowRow.getDate("cfpaydate");
            if(CashFlowTypeEnum.fixedrate != type && CashFlowTypeEnum.floatrate != type){
                continue;
            }
            // Interest rows paying before paydate move the marker forward; the first interest row
            // paying on or after paydate ends the search.
            if(payDate.before(paydate)){
                lastCashflowRow = cashflowRow;
                continue;
            }
            Date lastPayDate;
            // The period starts at accrueFrom while the marker is still the first row, even when
            // that first row is itself the only earlier interest row; otherwise it starts at the
            // previous interest row's pay date. Null means no interest row pays on or after
            // paydate.
            if(lastCashflowRow.equals(cashFlowList.get(0))){
                lastPayDate = accrueFrom;
            }
            else {
                lastPayDate = lastCashflowRow.getDate("cfpaydate");
            }
            return Pair.create(lastPayDate, cashflowRow);
        }
        return null;
    }

    /**
     * 得到计息的参数
     */
    public static Pair<Date, Map<String, Object>> getParam_CalAccrual(List<Map<String, Object>> cashFlowList, Date paydate, Date accrueFrom){
        // Same search over map rows, with cftype read without a property check; the marker test
        // uses Map.equals, so a later row with the same contents as the first also counts as the
        // first.
        Map<String, Object> lastCashflowRow = cashFlowList.get(0);
        for(Map<String, Object> cashflowRow : cashFlowList){
            if(EmptyUtil.isEmpty(cashflowRow.get("cftype"))){
                continue;
            }
            CashFlowTypeEnum type = CashFlowTypeEnum.valueOf((String) cashflowRow.get("cftype"));
            Date payDate = (Date)cashflowRow.get("cfpaydate");
            if(CashFlowTypeEnum.fixedrate != type && CashFlowTypeEnum.floatrate != type){
                continue;
            }
            if(payDate.before(paydate)){
                lastCashflowRow = cashflowRow;
                continue;
            }
            Date lastPayDate;
            if(lastCashflowRow.equals(cashFlowList.get(0))){
                lastPayDate = accrueFrom;
            }
            else {
                lastPayDate = (Date) lastCashflowRow.get("cfpaydate");
            }
            return Pair.create(lastPayDate, cashflowRow);
        }
        return null;
    }


    /**
     * 获取付息日晚于计算日的固定利息、浮动利息及本金现金流
     */
    public static DynamicObjectCollection getAfterSettleNoRestCash(DynamicObjectCollection cashFlow, Date calDate){
        DynamicObjectCollection resultList = new DynamicObjectCollection();
        for(DynamicObject cash : cashFlow){
            String type = cash.getString("cftype");
            Date payDate = cash.getDate("cfpaydate");
            // Keeps only fixedrate, floatrate and capital rows paying strictly after calDate; rows
            // with an empty cftype and rows paying on calDate are left out.
            if(EmptyUtil.isEmpty(type) || (!CashFlowTypeEnum.fixedrate.getValue().equals(type) && !CashFlowTypeEnum.floatrate.getValue().equals(type) && !CashFlowTypeEnum.capital.getValue().equals(type)) || !payDate.after(calDate)){
                continue;
            }
            resultList.add(cash);
        }
        return resultList;
    }


    /**
     * 重新生成利率，按付息日归集
     * @param bondIssue
     * @param cashFlow
     * @return
     */
    public static Map<Date, BigDecimal> resetRate(DynamicObject bondIssue, DynamicObjectCollection cashFlow){
        // Expects cashFlow in queryCashFlow's order: each header row followed by its detail rows,
        // which hold the header id in pid and have an empty cftype.
        Map<Date, BigDecimal> rateMap = new HashMap<Date,BigDecimal>();
        DynamicObjectCollection workCalendars = bondIssue.getDynamicObjectCollection("calendars");
        DynamicObject[] calendars = new DynamicObject[0];
        calendars = workCalendars.toArray(calendars);
        String basis = bondIssue.getString("couponbasis");
        BasisEnum basisEnum = BasisEnum.valueOf(basis);
        // M is subtracted from every detail row's rate before compounding.
        BigDecimal M = bondIssue.getBigDecimal("ratemargin");
        Long id;
        //逐个子行累乘：1 + (利率 - M) / 100 * 计息基数
        for(int i = 0; i < cashFlow.size(); i++){
            DynamicObject cash = cashFlow.get(i);
            id = cash.getLong("id");
            // Starting at one means a header with no detail rows yields (1 - 1) * 100 = 0.
            BigDecimal rate = Constants.ONE;
            for(int j = i + 1; j < cashFlow.size(); j++){
                DynamicObject resetCash = cashFlow.get(j);
                Long pid = resetCash.getLong("pid");
                // The first row that is not one of this header's details ends the scan; setting i
                // to j - 1 lets the outer i++ land on that row, so detail rows are never treated
                // as headers.
                if(!id.equals(pid) || !EmptyUtil.isEmpty(resetCash.getString("cftype"))){
                    i = j - 1;
                    break;
                }
                //这里一直更新rate
                Date adjStartdate = resetCash.getDate("cfadjstartdate");
                Date adjEnddate = resetCash.getDate("cfadjenddate");
                // Example with M 0 and basis values of 0.25: detail rates 2 and 3 give 1.005 *
                // 1.0075 = 1.0125375, reported below as 1.25375.
                BigDecimal basisValue = TradeBusinessHelper.getBaseBasis(adjStartdate, adjEnddate, basisEnum, calendars, null, null);
                rate = rate.multiply(Constants.ONE.add(resetCash.getBigDecimal("cfuserate").subtract(M).divide(Constants.ONE_HUNDRED).multiply(basisValue)));
                // Detail rows that run to the end of the list are passed over too.
                if(j == cashFlow.size() - 1){
                    i = j;
                }
            }
            // Capital headers are compounded but not stored; results are keyed by pay date, so a
            // later header with the same pay date replaces an earlier one.
            if(!CashFlowTypeEnum.capital.getValue().equals(cash.getString("cftype"))) {
                // Turns the compounded growth factor back into a percentage rate.
                rate = rate.subtract(BigDecimal.ONE).multiply(Constants.ONE_HUNDRED);
                rateMap.put(cash.getDate("cfpaydate"), rate);
            }
        }
        return rateMap;
    }

    public static boolean isCouponPaydate(DynamicObject bondIssue, Date basedate){
        // Matches adjusted dates with Date.equals, so basedate must agree to the millisecond, time
        // of day included.
        List<Date> paydateList = getPaydateList(bondIssue);
        return paydateList.contains(basedate);
    }

    /**
     * 查询现金流及其明细，合并为一个集合
     */
    public static DynamicObjectCollection queryCashFlow(Long billid) {
        // 获取现金流分录所有字段
        DynamicObject cashFlowModel = TmcDataServiceHelper.newDynamicObject("tm_cashflow");
        // The select list names every header field plus every entry field prefixed with entrys.,
        // so each loaded header comes with full entries.
        DataEntityPropertyCollection modelProps = cashFlowModel.getDataEntityType().getProperties();
        DataEntityPropertyCollection entryProps = cashFlowModel.getDynamicObjectCollection("entrys").getDynamicObjectType().getProperties();
        List<String> propList = new ArrayList<>(10);
        modelProps.forEach(prop -> propList.add(prop.getName()));
        entryProps.forEach(prop -> propList.add("entrys." + prop.getName()));
        String selProps = StringUtils.join(propList, ",");
        // 查询指定字段的现金流实际值
        QFilter filter = new QFilter("billid", "=", billid);
        DynamicObject[] cashFlow = TmcDataServiceHelper.load("tm_cashflow", selProps, new QFilter[]{filter});
        // 查询结果转换
        DynamicObjectCollection cashFlowList = new DynamicObjectCollection();
        for (int i = 0; i < cashFlow.length; i++) {
            DynamicObject tempParent = cashFlow[i];
            // Headers and entries are both renamed to cashflow so every row in the flat collection
            // carries one type name.
            tempParent.getDynamicObjectType().setName("cashflow");
            tempParent.getDynamicObjectType().setExtendName("cashflow");
            // Each header is followed directly by its entries; resetRate's pid scan depends on
            // this order.
            cashFlowList.add(tempParent);
            for (int j = 0; j < tempParent.getDynamicObjectCollection("entrys").size(); j++) {
                DynamicObject tempChild = tempParent.getDynamicObjectCollection("entrys").get(j);
                tempChild.getDynamicObjectType().setName("cashflow");
                tempChild.getDynamicObjectType().setExtendName("cashflow");
                cashFlowList.add(tempChild);
            }
        }
        return cashFlowList;
    }

    /**
     * 返回现金流备份数据
     */
    public static DynamicObject[] returnCashFlow(QFilter[] cashflowFilter) {
        // 获取现金流备份表所有字段
        DynamicObject cashFlowModel = TmcDataServiceHelper.newDynamicObject("tm_cashflow");
        DataEntityPropertyCollection modelProps = cashFlowModel.getDataEntityType().getProperties();
        DataEntityPropertyCollection entryProps = cashFlowModel.getDynamicObjectCollection("entrys").getDynamicObjectType().getProperties();
        List<String> propList = new ArrayList<>(10);
        modelProps.forEach(prop -> propList.add(prop.getName()));
        // usedId and entrys.usedentryid hold the live ids that copyCashFlow stored when making the
        // backup.
        propList.add("usedId");
        entryProps.forEach(prop -> propList.add("entrys." + prop.getName()));
        propList.add("entrys.usedentryid");
        String selProps = StringUtils.join(propList, ",");

        // The backup table is read with tm_cashflow's field names, so it needs the same fields
        // plus the two link fields.
        DynamicObject[] cashFlow = TmcDataServiceHelper.load("tm_cashflow_bak", selProps, cashflowFilter);
        DynamicObject[] result = new DynamicObject[cashFlow.length];
        for (int i = 0; i < cashFlow.length; i++) {
            // 替换现金流ID
            DynamicObject tempParent = cashFlow[i];
            DynamicObject bakParent = TmcDataServiceHelper.newDynamicObject("tm_cashflow");
            modelProps.forEach(prop -> {
                // The header gets its live id back from usedId; entrys is skipped here because
                // entries are rebuilt one by one below.
                if ("id".equals(prop.getName())) {
                    bakParent.set(prop.getName(), tempParent.getLong("usedId"));
                } else if (!"entrys".equals(prop.getName())) {
                    bakParent.set(prop.getName(), tempParent.get(prop.getName()));
                }
            });
            // 替换现金流明细ID
            for (int j = 0; j < tempParent.getDynamicObjectCollection("entrys").size(); j++) {
                DynamicObject tempChild = tempParent.getDynamicObjectCollection("entrys").get(j);
                DynamicObject bakChild = bakParent.getDynamicObjectCollection("entrys").addNew();
                entryProps.forEach(prop -> {
                    // Each entry gets its live id back from usedentryid, and every other entry
                    // field is copied as is.
                    if ("id".equals(prop.getName())) {
                        bakChild.set(prop.getName(), tempChild.get("usedentryid"));
                    } else {
                        bakChild.set(prop.getName(), tempChild.get(prop.getName()));
                    }
                });
            }
            // The rebuilt tm_cashflow objects are only returned; nothing here saves them.
            result[i] = bakParent;
        }
        return result;
    }

    /**
     * 复制现金流到备份数据
     */
    public static DynamicObject[] copyCashFlow(QFilter[] cashflowFilter, Long bizBillId) {
        // 获取当前现金流所有字段
        DynamicObject cashFlowModel = TmcDataServiceHelper.newDynamicObject("tm_cashflow");
        DataEntityPropertyCollection modelProps = cashFlowModel.getDataEntityType().getProperties();
        DataEntityPropertyCollection entryProps = cashFlowModel.getDynamicObjectCollection("entrys").getDynamicObjectType().getProperties();
        List<String> propList = new ArrayList<>(10);
        modelProps.forEach(prop -> propList.add(prop.getName()));
        entryProps.forEach(prop -> propList.add("entrys." + prop.getName()));
        String selProps = StringUtils.join(propList, ",");

        // 查询当前指定现金流数据，并新建数组
        DynamicObject[] cashFlow = TmcDataServiceHelper.load("tm_cashflow", selProps, cashflowFilter);
        DynamicObject[] result = new DynamicObject[cashFlow.length];
        for (int i = 0; i < cashFlow.length; i++) {
            // 保存现金流带源单数据
            DynamicObject tempParent = cashFlow[i];
            DynamicObject bakParent = TmcDataServiceHelper.newDynamicObject("tm_cashflow_bak");
            // Each backup header gets a fresh global id, while usedId keeps the live id for
            // returnCashFlow to restore.
            long parentId = DBServiceHelper.genGlobalLongId();
            modelProps.forEach(prop -> {
                if ("id".equals(prop.getName())) {
                    bakParent.set(prop.getName(), parentId);
                    bakParent.set("usedId", tempParent.getLong(prop.getName()));
                } else if (!"entrys".equals(prop.getName())) {
                    bakParent.set(prop.getName(), tempParent.get(prop.getName()));
                }
            });
            // Ties the backup to the given business bill, replacing any cfbizbillid value copied
            // above.
            bakParent.set("cfbizbillid", bizBillId);

            // 保存现金流明细带源单明细
            int size = tempParent.getDynamicObjectCollection("entrys").size();
            for (int j = 0; j < size; j++) {
                DynamicObject tempChild = tempParent.getDynamicObjectCollection("entrys").get(j);
                DynamicObject bakChild = bakParent.getDynamicObjectCollection("entrys").addNew();
                for (int index = 0; index < entryProps.size(); index++) {
                    IDataEntityProperty prop = entryProps.get(index);
                    if ("id".equals(prop.getName())) {
                        // Entries also get fresh ids, with usedentryid keeping the live entry id;
                        // a live usedentryid field is not copied, so it cannot overwrite that
                        // link.
                        bakChild.set("id", DBServiceHelper.genGlobalLongId());
                        bakChild.set("usedentryid", tempChild.get(prop.getName()));
                    } else if (!"usedentryid".equals(prop.getName())) {
                        bakChild.set(prop.getName(), tempChild.get(prop.getName()));
                    }
                }
            }
            // Nothing here saves the backup objects; they are returned for the caller to persist.
            result[i] = bakParent;
        }
        return result;
    }
}
