/*
 * Observation frequencies, each holding a stored value equal to its constant name and a localized
 * label. getName maps a value to its label and returns null on a miss, while getTerm turns the
 * periodic frequencies into a term string.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * @Description 历史定盘频率
 */
public enum ObsFrequeEnum {
    /**
     * Unlike most of the enums here, the constructor takes the value first and the label second.
     */
    one("one",new MultiLangEnumBridge("一次","ObsFrequeEnum_0","tmc-tm-common")),
    day("day",new MultiLangEnumBridge("每天","ObsFrequeEnum_1","tmc-tm-common")),
    continuous("continuous",new MultiLangEnumBridge("连续","ObsFrequeEnum_2","tmc-tm-common")),
    month("month",new MultiLangEnumBridge("每月","ObsFrequeEnum_3","tmc-tm-common")),
    half_year("half_year",new MultiLangEnumBridge("每半年","ObsFrequeEnum_4","tmc-tm-common")),
    season("season",new MultiLangEnumBridge("每季度","ObsFrequeEnum_5","tmc-tm-common")),
    year("year",new MultiLangEnumBridge("每年","ObsFrequeEnum_6","tmc-tm-common"));


    private String value;
    private MultiLangEnumBridge name;

    ObsFrequeEnum(String value, MultiLangEnumBridge name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getValue() {
        return value;
    }

    public static String getName(String value) {
        String name = null;
        for (ObsFrequeEnum data : values()) {
            if (data.getValue().equals(value)) {
                name = data.getName();
            }
        }
        return name;
    }

    /**
     * Uses valueOf, so the argument must be an exact constant name: an unknown string throws
     * IllegalArgumentException and null throws NullPointerException, unlike getName. month,
     * season, half_year and year give "1m", "3m", "6m" and "1y", while one, day and continuous
     * give null.
     */
    public static String getTerm(String val) {
        ObsFrequeEnum obs = ObsFrequeEnum.valueOf(val);
        switch (obs) {
            case month: return "1m";
            case season: return "3m";
            case half_year: return "6m";
            case year: return "1y";
            default: return null;
        }
    }
}
