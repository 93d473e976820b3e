/*
 * Three swap leg pairings: spot to spot, spot to forward and forward to forward. Stored values use
 * mixed case such as "SpotToFwd" while the constant names are upper case, so valueOf on a stored
 * value throws, and getName(String) is the way to go from a stored value to its label.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum ForexSwapsTypeEnum {

    SPOTTOSPOT(new MultiLangEnumBridge("即期-即期","ForexSwapsTypeEnum_0","tmc-tm-common"),"SpotToSpot"),
    SPOTTOFWD(new MultiLangEnumBridge("即期-远期","ForexSwapsTypeEnum_1","tmc-tm-common"),"SpotToFwd"),
    FWDTOFWD(new MultiLangEnumBridge("远期-远期","ForexSwapsTypeEnum_2","tmc-tm-common"),"FwdToFwd");

    private MultiLangEnumBridge name;
    private String value;


    ForexSwapsTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }

    /**
     * The comparison is case-sensitive: "SpotToFwd" returns its label, while "spottofwd" or
     * "SPOTTOFWD" returns null.
     */
    public static String getName(String value) {
        String name = null;
        for(ForexSwapsTypeEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
            }
        }
        return name;
    }


}
