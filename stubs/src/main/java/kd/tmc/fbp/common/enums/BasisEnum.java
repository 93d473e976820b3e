// Stand-in for the sibling module's kd.tmc.fbp.common.enums.BasisEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Day-count basis. The stored code is the constant's name (callers use valueOf).
 * Actual_360 / Actual_365: actual days over 360 / 365; Actual_actual: actual days over the days of
 * the year; ICMA_Actual_actual: actual days over the days of the coupon period times the
 * frequency; Thirty_360: 30/360 (US); Thirty_E_360: 30E/360 (European).
 */
public enum BasisEnum {
    Actual_360(new MultiLangEnumBridge("实际/360", "BasisEnum_0", "tmc-fbp-common"), "Actual_360"),
    Actual_365(new MultiLangEnumBridge("实际/365", "BasisEnum_1", "tmc-fbp-common"), "Actual_365"),
    Actual_actual(new MultiLangEnumBridge("实际/实际", "BasisEnum_2", "tmc-fbp-common"), "Actual_actual"),
    ICMA_Actual_actual(new MultiLangEnumBridge("实际/实际(ICMA)", "BasisEnum_3", "tmc-fbp-common"), "ICMA_Actual_actual"),
    Thirty_360(new MultiLangEnumBridge("30/360", "BasisEnum_4", "tmc-fbp-common"), "Thirty_360"),
    Thirty_E_360(new MultiLangEnumBridge("30E/360", "BasisEnum_5", "tmc-fbp-common"), "Thirty_E_360");

    private final MultiLangEnumBridge name;
    private final String value;

    BasisEnum(MultiLangEnumBridge name, String value) {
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
    public static BasisEnum getEnum(String value) {
        for (BasisEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
