// Stand-in for the sibling module's kd.tmc.fbp.common.enums.ExRateDirEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Which quote the "exratedir" parameter asks for: BUY_OR_SELL_PRICE takes the bid or ask price by trade side; any other stored value means the middle price.
 */
public enum ExRateDirEnum {
    BUY_OR_SELL_PRICE(new MultiLangEnumBridge("买入价/卖出价", "ExRateDirEnum_0", "tmc-fbp-common"), "buy_or_sell_price");

    private final MultiLangEnumBridge name;
    private final String value;

    ExRateDirEnum(MultiLangEnumBridge name, String value) {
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
