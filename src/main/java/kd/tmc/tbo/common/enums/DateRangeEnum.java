/*
 * Enumerates three reporting periods, each with a localized label, a stored string value and a
 * sort number, and turns a period into its start date. Callers resolve a stored value with
 * getEnumByValue or getName, then call getDate to get the first day of the current week, month or
 * year.
 */
package kd.tmc.tbo.common.enums;

import java.util.Date;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;
import kd.tmc.fbp.common.util.TcDateUtils;

public enum DateRangeEnum {

    /* 时间范围 */
    WEEK(new MultiLangEnumBridge("本周","DateRangeEnum_0","tmc-tm-common"), "week", 1),
    MONTH(new MultiLangEnumBridge("本月","DateRangeEnum_1","tmc-tm-common"), "month", 2),
    YEAR(new MultiLangEnumBridge("本年","DateRangeEnum_2","tmc-tm-common"), "year", 3);

    private MultiLangEnumBridge name;
    private String value;
    private Integer sort;

    DateRangeEnum(MultiLangEnumBridge name, String value, Integer sort) {
        this.name = name;
        this.value = value;
        this.sort = sort;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getValue() {
        return value;
    }

    public Integer getSort() { return sort; }

    /**
     * Scans every constant without stopping; because the values are unique, the result is the
     * label of the single match, and an unknown or null value leaves it null.
     */
    public static String getName(String value) {
        String name = null;
        for (DateRangeEnum status : DateRangeEnum.values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }
        return name;
    }

    public static DateRangeEnum getEnumByValue(String value) {
        DateRangeEnum dateRangeEnum = null;
        for (DateRangeEnum status : DateRangeEnum.values()) {
            if (status.getValue().equals(value)) {
                dateRangeEnum = status;
                break;
            }
        }
        return dateRangeEnum;
    }

    /**
     * Picks the branch by comparing value strings, so MONTH fails the first test, matches the
     * second, and yields the first day of the current month.
     */
    public Date getDate(){
        if (WEEK.getValue().equals(getValue())){
            return TcDateUtils.getFirstDayOfWeek(TcDateUtils.getCurrentDate());
        }else if (MONTH.getValue().equals(getValue())){
            return TcDateUtils.getFirstDayOfCurMonth();
        }else if (YEAR.getValue().equals(getValue())){
            return TcDateUtils.getFirstDayOfCurYear();
        }else{
            return TcDateUtils.getCurrentDate();
        }
    }
}
