// Stand-in for the sibling module's kd.tmc.fbp.common.enums.TradeDirectionEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Trade direction: buy or sell.
 */
public enum TradeDirectionEnum {
    buy(new MultiLangEnumBridge("买入", "TradeDirectionEnum_0", "tmc-fbp-common"), "buy"),
    sell(new MultiLangEnumBridge("卖出", "TradeDirectionEnum_1", "tmc-fbp-common"), "sell");

    private final MultiLangEnumBridge name;
    private final String value;

    TradeDirectionEnum(MultiLangEnumBridge name, String value) {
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
