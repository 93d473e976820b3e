/*
 * Four reference kinds, labelled index, reference interest rate, exchange rate and commodity; each
 * constant keeps a localized label and a stored value equal to its name, and getName(String) maps
 * the value back to the label.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum HookTypeEnum {
    referindex(new MultiLangEnumBridge("指数", "HookTypeEnum_0", "tmc-tm-common"),"referindex"),
    referrate(new MultiLangEnumBridge("参考利率", "HookTypeEnum_1", "tmc-tm-common"),"referrate"),
    exrate(new MultiLangEnumBridge("汇率", "HookTypeEnum_2", "tmc-tm-common"),"exrate"),
    goods(new MultiLangEnumBridge("商品", "HookTypeEnum_3", "tmc-tm-common"),"goods");

    private MultiLangEnumBridge name;
    private String value;

    HookTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }

    /**
     * Linear scan over all constants; a value that matches none, including null, returns null
     * because equals is called on the stored value.
     */
    public static String getName(String value) {
        String name = null;
        for(HookTypeEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }
        return name;
    }
}
