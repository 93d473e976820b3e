// Stand-in for the sibling module's kd.tmc.fbp.common.enums.TmcAppEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Applications of the treasury suite; the id keys the application parameters.
 */
public enum TmcAppEnum {
    TM(new MultiLangEnumBridge("交易管理", "TmcAppEnum_0", "tmc-fbp-common"), "tm");

    private final MultiLangEnumBridge name;
    private final String id;

    TmcAppEnum(MultiLangEnumBridge name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getId() {
        return id;
    }
}
