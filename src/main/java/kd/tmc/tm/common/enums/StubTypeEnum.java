/*
 * Lists three segment kinds, start, end and start2end, each pairing a multilingual display name
 * with a stored code equal to the constant's own name, so valueOf on a stored code finds the
 * constant.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * @description: 首尾段类型枚举
 */
public enum StubTypeEnum {
    start(new MultiLangEnumBridge("短首段", "StubTypeEnum_0", "tmc-tm-common"),"start"),
    end(new MultiLangEnumBridge("短尾段", "StubTypeEnum_1", "tmc-tm-common"),"end"),
    start2end(new MultiLangEnumBridge("首尾段", "StubTypeEnum_2", "tmc-tm-common"),"start2end");

    private MultiLangEnumBridge name;
    private String value;

    StubTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The display text is fetched through the bridge on each call.
     */
    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }
}
