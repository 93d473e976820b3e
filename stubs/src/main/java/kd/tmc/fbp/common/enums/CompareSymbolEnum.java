// Stand-in for the sibling module's kd.tmc.fbp.common.enums.CompareSymbolEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * How a zone bound of a structured deposit compares: equal includes the bound (>= or <=), not_equal excludes it.
 */
public enum CompareSymbolEnum {
    equal(new MultiLangEnumBridge("包含", "CompareSymbolEnum_0", "tmc-fbp-common"), "equal"),
    not_equal(new MultiLangEnumBridge("不包含", "CompareSymbolEnum_1", "tmc-fbp-common"), "not_equal");

    private final MultiLangEnumBridge name;
    private final String value;

    CompareSymbolEnum(MultiLangEnumBridge name, String value) {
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
