/*
 * Lists profit-and-loss summary items for a report, each with a localized label, a stored key and
 * a sort number that follows declaration order from 1 to 9. The first three items are current
 * floating amounts, and the rest come in realized and total pairs for the week, month and year.
 * Lookups go from a stored key to a label or to the constant.
 */
package kd.tmc.tbo.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum RptPlinfoEnum {

    //当期浮动损益
    FLOATPLAMT(new MultiLangEnumBridge("当前浮动损益","RptPlinfoEnum_0","tmc-tm-common"), "floatplamt", 1),

    GAINPLAMT(new MultiLangEnumBridge("当前浮动盈利","RptPlinfoEnum_1","tmc-tm-common"), "gainplamt", 2),

    // 当期浮动亏损
    LOSSPLAMT(new MultiLangEnumBridge("当前浮动亏损","RptPlinfoEnum_2","tmc-tm-common"), "lossplamt", 3),

    //本周损益合计
    WEEKPLAMT(new MultiLangEnumBridge("本周已实现损益","RptPlinfoEnum_3","tmc-tm-common"), "weekplamt", 4),

    //本周总损益
    WEEKTOTALPLAMT(new MultiLangEnumBridge("本周总损益","RptPlinfoEnum_4","tmc-tm-common"), "weektotalplamt", 5),

    //本月损益合计
    MONTHPLAMT(new MultiLangEnumBridge("本月已实现损益","RptPlinfoEnum_5","tmc-tm-common"), "monthplamt", 6),

    //本月总损益
    MONTHTOTALPLAMT(new MultiLangEnumBridge("本月总损益","RptPlinfoEnum_6","tmc-tm-common"), "monthtotalplamt", 7),

    //本年损益合计
    YEARPLAMT(new MultiLangEnumBridge("本年已实现损益","RptPlinfoEnum_7","tmc-tm-common"), "yearplamt", 8),

    //本年总损益
    YEARTOTALPLAMT(new MultiLangEnumBridge("本年总损益","RptPlinfoEnum_8","tmc-tm-common"), "yeartotalplamt", 9);


    private MultiLangEnumBridge name;
    private String value;
    private Integer sort;

    RptPlinfoEnum(MultiLangEnumBridge name, String value, Integer sort) {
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

    /**
     * Sort numbers are unique and rise with declaration order, so MONTHPLAMT has 6 and sits
     * between WEEKTOTALPLAMT at 5 and MONTHTOTALPLAMT at 7.
     */
    public Integer getSort() {
        return sort;
    }

    public static String getName(String value) {
        String name = null;
        for (RptPlinfoEnum status : RptPlinfoEnum.values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }
        return name;
    }

    /**
     * Returns the first constant whose key matches, or null for an unknown or null key.
     */
    public static RptPlinfoEnum getEnumByValue(String value) {
        RptPlinfoEnum plinfoEnum = null;
        for (RptPlinfoEnum status : RptPlinfoEnum.values()) {
            if (status.getValue().equals(value)) {
                plinfoEnum = status;
                break;
            }
        }
        return plinfoEnum;
    }

}
