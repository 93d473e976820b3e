/*
 * Two reset timing options, labelled delayed and early reset, each pairing a localized label,
 * loaded by getName on each call, with a stored value equal to the constant's own name.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum ConfigPayTypeEnum {
    delay(new MultiLangEnumBridge("延后重置", "ConfigPayTypeEnum_0", "tmc-tm-common"),"delay"),
    forward(new MultiLangEnumBridge("提前重置", "ConfigPayTypeEnum_1", "tmc-tm-common"),"forward");

    private MultiLangEnumBridge name;
    private String value;

    ConfigPayTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {return name.loadKDString();}
    public String getValue() {
        return value;
    }

}
