// Stand-in for the sibling module's kd.tmc.fbp.common.enums.UseExRateEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Which rate the "useexrate" parameter asks for: FORWARD takes the forward rate to the delivery date; any other stored value means the spot rate.
 */
public enum UseExRateEnum {
    FORWARD(new MultiLangEnumBridge("远期汇率", "UseExRateEnum_0", "tmc-fbp-common"), "forward");

    private final MultiLangEnumBridge name;
    private final String value;

    UseExRateEnum(MultiLangEnumBridge name, String value) {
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
