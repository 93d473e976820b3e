// Stand-in for the sibling module's kd.tmc.fbp.common.enums.MarkPriceEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Which price of the underlying a structured deposit observes. The stored code is the constant's
 * name (callers use valueOf), and for index data it is also the md_dataindex field that holds the
 * price. ctu_price (continuous) resolves to min_price or max_price by the zone obstacles;
 * spec_point is the price at a set time of day.
 */
public enum MarkPriceEnum {
    begin_price(new MultiLangEnumBridge("开盘价", "MarkPriceEnum_0", "tmc-fbp-common"), "begin_price"),
    end_price(new MultiLangEnumBridge("收盘价", "MarkPriceEnum_1", "tmc-fbp-common"), "end_price"),
    settle_price(new MultiLangEnumBridge("结算价", "MarkPriceEnum_2", "tmc-fbp-common"), "settle_price"),
    max_price(new MultiLangEnumBridge("最高价", "MarkPriceEnum_3", "tmc-fbp-common"), "max_price"),
    min_price(new MultiLangEnumBridge("最低价", "MarkPriceEnum_4", "tmc-fbp-common"), "min_price"),
    spec_point(new MultiLangEnumBridge("时点价", "MarkPriceEnum_5", "tmc-fbp-common"), "spec_point"),
    ctu_price(new MultiLangEnumBridge("连续价", "MarkPriceEnum_6", "tmc-fbp-common"), "ctu_price");

    private final MultiLangEnumBridge name;
    private final String value;

    MarkPriceEnum(MultiLangEnumBridge name, String value) {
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
