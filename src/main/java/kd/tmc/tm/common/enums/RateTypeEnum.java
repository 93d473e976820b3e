/*
 * Holds one constant, rate_float, mapping a multilingual display name to the stored code "float",
 * which differs from the constant's name.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * @description: 利率类型枚举
 */
public enum RateTypeEnum {
    rate_float(new MultiLangEnumBridge("浮动利率", "RateTypeEnum_0", "tmc-tm-common"),"float");

    private MultiLangEnumBridge name;
    private String value;

    RateTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The display text comes from the bridge on each call.
     */
    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }
}
