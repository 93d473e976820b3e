/*
 * Delivery modes, each with a localized label and a stored value; lookups compare stored values,
 * and for non_deliverable that value is "non-deliverable" with a hyphen, not the constant name.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * @description: 交割方式枚举
 */
public enum DeliveryWayEnum {
    deliverable(new MultiLangEnumBridge("本金交割", "DeliveryWayEnum_0", "tmc-tm-common"),"deliverable"),
    non_deliverable(new MultiLangEnumBridge("无本金交割", "DeliveryWayEnum_1", "tmc-tm-common"),"non-deliverable"),
    rateagree(new MultiLangEnumBridge("汇率协议", "DeliveryWayEnum_2", "tmc-tm-common"),"rateagree"),
    forexagree(new MultiLangEnumBridge("外汇远期协议", "DeliveryWayEnum_3", "tmc-tm-common"),"forexagree");

    private MultiLangEnumBridge name;
    private String value;

    DeliveryWayEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }

    /**
     * Scans every constant without stopping early and keeps the last match; an unknown or null
     * value returns null.
     */
    public static String getName(String value) {
        String name = null;
        for(DeliveryWayEnum v : values()) {
            if (v.getValue().equals(value)) {
                name = v.getName();
            }
        }
        return name;
    }

    /**
     * Calling equals on the constant's value means a null argument returns false instead of
     * throwing.
     */
    public static boolean isDeliverable(String value){
        return deliverable.value.equals(value);
    }

    public static boolean isNonDeliverable(String value){
        return non_deliverable.value.equals(value);
    }

}
