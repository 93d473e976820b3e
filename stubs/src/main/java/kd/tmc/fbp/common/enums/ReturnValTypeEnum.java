// Stand-in for the sibling module's kd.tmc.fbp.common.enums.ReturnValTypeEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * What a yield curve returns.
 */
public enum ReturnValTypeEnum {
    rate(new MultiLangEnumBridge("利率", "ReturnValTypeEnum_0", "tmc-fbp-common"), "rate");

    private final MultiLangEnumBridge name;
    private final String value;

    ReturnValTypeEnum(MultiLangEnumBridge name, String value) {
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
