/*
 * Holds one constant, pay_stages, pairing a multilingual display name with the stored code
 * "stages", which differs from the constant's own name.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * @description: 利率互换支付方式枚举
 */
public enum RateSwapsPayTypeEnum {
    pay_stages(new MultiLangEnumBridge("分期支付", "RateSwapsPayTypeEnum_0", "tmc-tm-common"),"stages");

    private MultiLangEnumBridge name;
    private String value;

    RateSwapsPayTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Code that matches stored data must use getValue, not name(), because the two differ here.
     */
    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }
}
