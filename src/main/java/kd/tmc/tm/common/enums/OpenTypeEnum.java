/*
 * Exposure kinds, labelled exchange-rate exposure and interest-rate exposure, each with a
 * localized label and a stored value equal to its constant name.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum OpenTypeEnum {

    exrateopen(new MultiLangEnumBridge("汇率敞口", "OpenTypeEnum_0", "tmc-tm-common"),"exrateopen"),
    rateopen(new MultiLangEnumBridge("利率敞口", "OpenTypeEnum_1", "tmc-tm-common"),"rateopen");

    private MultiLangEnumBridge name;
    private String value;

    public String getName() {return name.loadKDString();}
    public String getValue() {
        return value;
    }

    OpenTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Null or unknown input returns null, because equals is called on the constant's value rather
     * than on the argument.
     */
    public static String getName(String value) {
        String name = null;
        for(OpenTypeEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }
        return name;
    }
}
