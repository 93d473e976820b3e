/*
 * Lists profit-and-loss columns for a forex detail report, each with a localized header and a
 * column key. The constants come in five pairs, a base column and one whose key adds _report,
 * running from floating amounts to totals. Callers map a column key back to its header with
 * getName, or to its constant with getEnumByValue.
 */
package kd.tmc.tbo.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum ForexDetailRptPlColumnEnum {

    FLOATPLAMT(new MultiLangEnumBridge("浮动损益","ForexDetailRptPlColumnEnum_0","tmc-tm-common"), "floatplamt"),
    FLOATPLAMT_REPORT(new MultiLangEnumBridge("浮动损益（报告币）","ForexDetailRptPlColumnEnum_1","tmc-tm-common"), "floatplamt_report"),

    GAINPLAMT(new MultiLangEnumBridge("浮动盈利","ForexDetailRptPlColumnEnum_2","tmc-tm-common"), "gainplamt"),
    GAINPLAMT_REPORT(new MultiLangEnumBridge("浮动盈利（报告币）","ForexDetailRptPlColumnEnum_3","tmc-tm-common"), "gainplamt_report"),

    LOSSPLAMT(new MultiLangEnumBridge("浮动亏损","ForexDetailRptPlColumnEnum_4","tmc-tm-common"), "lossplamt"),
    LOSSPLAMT_REPORT(new MultiLangEnumBridge("浮动亏损（报告币）","ForexDetailRptPlColumnEnum_5","tmc-tm-common"), "lossplamt_report"),

    //实现损益
    PLAMT(new MultiLangEnumBridge("已实现损益","ForexDetailRptPlColumnEnum_6","tmc-tm-common"), "plamt"),
    PLAMT_REPORT(new MultiLangEnumBridge("已实现损益（报告币）","ForexDetailRptPlColumnEnum_7","tmc-tm-common"), "plamt_report"),

    TOTALPLAMT(new MultiLangEnumBridge("总损益","ForexDetailRptPlColumnEnum_8","tmc-tm-common"), "totalplamt"),
    TOTALPLAMT_REPORT(new MultiLangEnumBridge("总损益（报告币）","ForexDetailRptPlColumnEnum_9","tmc-tm-common"), "totalplamt_report");

    private MultiLangEnumBridge name;
    private String value;

    ForexDetailRptPlColumnEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getValue() {
        return value;
    }

    /**
     * Loops over all constants without a break and keeps the last match; since the keys are unique
     * this is the only match, and a null or unknown key gives null.
     */
    public static String getName(String value) {
        String name = null;
        for (ForexDetailRptPlColumnEnum status : ForexDetailRptPlColumnEnum.values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }
        return name;
    }

    /**
     * Stops at the first constant whose key equals the argument, so plamt_report returns
     * PLAMT_REPORT; when nothing matches it returns null rather than throwing.
     */
    public static ForexDetailRptPlColumnEnum getEnumByValue(String value) {
        ForexDetailRptPlColumnEnum columnEnum = null;
        for (ForexDetailRptPlColumnEnum status : ForexDetailRptPlColumnEnum.values()) {
            if (status.getValue().equals(value)) {
                columnEnum = status;
                break;
            }
        }
        return columnEnum;
    }

}
