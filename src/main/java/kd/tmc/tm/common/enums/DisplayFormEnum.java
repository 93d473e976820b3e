package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum DisplayFormEnum {

    /**
     * Values match the constant names, so valueOf on a stored value works as well.
     */
    intest(new MultiLangEnumBridge("利息", "DisplayFormEnum_0", "tmc-tm-common"),"intest"),
    rate(new MultiLangEnumBridge("利率", "DisplayFormEnum_1", "tmc-tm-common"),"rate");

    private MultiLangEnumBridge name;
    private String value;

    DisplayFormEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }

    /**
     * Returns null for an unknown or null value; otherwise the label is loaded through the bridge
     * at the moment a constant matches.
     */
    public static String getName(String value) {
        String name = null;
        for(DisplayFormEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }
        return name;
    }
}
