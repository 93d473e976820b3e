// Stand-in for the sibling module's kd.tmc.fbp.common.enums.YieldTypeEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Kind of yield curve: discount curve or reference (forward-rate) curve.
 */
public enum YieldTypeEnum {
    disc(new MultiLangEnumBridge("贴现曲线", "YieldTypeEnum_0", "tmc-fbp-common"), "disc"),
    ref(new MultiLangEnumBridge("参考曲线", "YieldTypeEnum_1", "tmc-fbp-common"), "ref");

    private final MultiLangEnumBridge name;
    private final String value;

    YieldTypeEnum(MultiLangEnumBridge name, String value) {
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
