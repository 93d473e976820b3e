/*
 * Forex business directions, labelled buying foreign currency, selling it, and converting between
 * two currencies, each with a localized label and a stored value equal to its constant name.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum ForexBizTypeEnum {

    buy(new MultiLangEnumBridge("购汇", "ForexBizTypeEnum_0", "tmc-tm-common"),"buy"),
    sell(new MultiLangEnumBridge("结汇", "ForexBizTypeEnum_1", "tmc-tm-common"),"sell"),
    diff(new MultiLangEnumBridge("异币种转换", "ForexBizTypeEnum_2", "tmc-tm-common"),"diff");

    private MultiLangEnumBridge name;
    private String value;

    ForexBizTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }

    /**
     * A value matching no constant returns null; e.g. "diff" returns the label for cross-currency
     * conversion.
     */
    public static String getName(String value) {
        String name = null;
        for(ForexBizTypeEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }
        return name;
    }
}
