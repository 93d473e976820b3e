// Stand-in for the sibling module's kd.tmc.fbp.common.enums.AdjustMethodEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Business-day adjustment of a date that falls on a non-working day. The stored code is the
 * constant's name (callers use valueOf). forward: the next working day; backward: the previous
 * working day; modify_forward: the next one unless that leaves the month, then the previous one;
 * modify_backward: the previous one unless that leaves the month, then the next one.
 */
public enum AdjustMethodEnum {
    no_adjust(new MultiLangEnumBridge("不调整", "AdjustMethodEnum_0", "tmc-fbp-common"), "no_adjust"),
    forward(new MultiLangEnumBridge("下一营业日", "AdjustMethodEnum_1", "tmc-fbp-common"), "forward"),
    backward(new MultiLangEnumBridge("上一营业日", "AdjustMethodEnum_2", "tmc-fbp-common"), "backward"),
    modify_forward(new MultiLangEnumBridge("经调整的下一营业日", "AdjustMethodEnum_3", "tmc-fbp-common"), "modify_forward"),
    modify_backward(new MultiLangEnumBridge("经调整的上一营业日", "AdjustMethodEnum_4", "tmc-fbp-common"), "modify_backward");

    private final MultiLangEnumBridge name;
    private final String value;

    AdjustMethodEnum(MultiLangEnumBridge name, String value) {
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
     * Null for an unknown or null value.
     */
    public static AdjustMethodEnum getEnumByValue(String value) {
        for (AdjustMethodEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
