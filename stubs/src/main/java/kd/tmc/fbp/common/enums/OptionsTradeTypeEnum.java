// Stand-in for the sibling module's kd.tmc.fbp.common.enums.OptionsTradeTypeEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Option type: call or put.
 */
public enum OptionsTradeTypeEnum {
    call(new MultiLangEnumBridge("看涨", "OptionsTradeTypeEnum_0", "tmc-fbp-common"), "call"),
    put(new MultiLangEnumBridge("看跌", "OptionsTradeTypeEnum_1", "tmc-fbp-common"), "put");

    private final MultiLangEnumBridge name;
    private final String value;

    OptionsTradeTypeEnum(MultiLangEnumBridge name, String value) {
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
