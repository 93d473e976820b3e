/*
 * Defines a single quote-frequency constant, Day, pairing a multilingual display name with the
 * stored code "day".
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * @description: 利率报价频率枚举
 */
public enum QuotaFrequency {
    Day(new MultiLangEnumBridge("日", "QuotaFrequency_0", "tmc-tm-common"),"day");

    private MultiLangEnumBridge name;
    private String value;

    QuotaFrequency(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Asks the bridge for the display text on each call; getValue gives the code kept in data.
     */
    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }
}
