/*
 * Five ways of deriving an exchange rate, labelled original contract rate plus swap points, close
 * then reopen, original contract rate minus forward points, spot rate, and original contract rate
 * minus swap points. Each constant stores its own name as value alongside the localized label, and
 * getName(String) maps a stored value back to that label.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum ExRateCalMethodEnum {
    SrcPlusSwapPips(new MultiLangEnumBridge("原合约汇率+掉期点", "ExRateCalMethodEnum_0", "tmc-tm-common"),"SrcPlusSwapPips"),
    RatePlusFwdPips(new MultiLangEnumBridge("先平仓+再开仓", "ExRateCalMethodEnum_1", "tmc-tm-common"),"RatePlusFwdPips"),
    SrcMinusFwdPips(new MultiLangEnumBridge("原合约汇率-远期点", "ExRateCalMethodEnum_2", "tmc-tm-common"),"SrcMinusFwdPips"),
    Rate(new MultiLangEnumBridge("即期汇率", "ExRateCalMethodEnum_3", "tmc-tm-common"),"Rate"),
    SrcMinusSwapPips(new MultiLangEnumBridge("原合约汇率-掉期点", "ExRateCalMethodEnum_4", "tmc-tm-common"),"SrcMinusSwapPips");

    private MultiLangEnumBridge name;
    private String value;

    ExRateCalMethodEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }

    /**
     * Loops over all five constants and keeps the last whose value equals the argument; the values
     * are distinct, so at most one matches, and no match returns null.
     */
    public static String getName(String value) {
        String name = null;
        for(ExRateCalMethodEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }
        return name;
    }
}
