/*
 * Position direction, labelled long for positive and short for negative, each with a localized
 * label; getName(String) resolves a stored value to its label.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum OpenDirectEnum {

    positive(new MultiLangEnumBridge("多头", "OpenDirectEnum_0", "tmc-tm-common"),"positive"),
    negative(new MultiLangEnumBridge("空头", "OpenDirectEnum_1", "tmc-tm-common"),"negative");

    private MultiLangEnumBridge name;
    private String value;

    public String getName() {return name.loadKDString();}
    public String getValue() {
        return value;
    }

    OpenDirectEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Every constant is checked; the two values are distinct, so the result is the single match,
     * or null when the argument is unknown or null.
     */
    public static String getName(String value) {
        String name = null;
        for(OpenDirectEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }
        return name;
    }
}
