/*
 * Names the two volatility sources, a bond option volatility surface or a specified volatility,
 * each with a localized label.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum VolsurfaceTypeEnum {
    /**
     * The codes are camel-cased ("bondOptionsVol", "specifiedVol") while the constant names are
     * all lower case, so valueOf on a code will not find the constant.
     */
    bondoptionsvol(new MultiLangEnumBridge("债券期权波动率曲面", "VolsurfaceTypeEnum_0", "tmc-tm-common"),"bondOptionsVol"),
    specifiedvol(new MultiLangEnumBridge("指定波动率", "VolsurfaceTypeEnum_1", "tmc-tm-common"),"specifiedVol");


    private MultiLangEnumBridge name;
    private String value;

    private VolsurfaceTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getValue() {
        return value;
    }
}
