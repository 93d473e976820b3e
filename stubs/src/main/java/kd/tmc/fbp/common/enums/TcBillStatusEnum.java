// Stand-in for the sibling module's kd.tmc.fbp.common.enums.TcBillStatusEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * Bill status codes stored in billstatus.
 */
public enum TcBillStatusEnum {
    SAVE(new MultiLangEnumBridge("暂存", "TcBillStatusEnum_0", "tmc-fbp-common"), "save"),
    AUDIT(new MultiLangEnumBridge("已审核", "TcBillStatusEnum_1", "tmc-fbp-common"), "audit"),
    SETTLE_ING(new MultiLangEnumBridge("结算中", "TcBillStatusEnum_2", "tmc-fbp-common"), "settle_ing"),
    SETTLE_DONE(new MultiLangEnumBridge("已结算", "TcBillStatusEnum_3", "tmc-fbp-common"), "settle_done"),
    FINISH(new MultiLangEnumBridge("已完成", "TcBillStatusEnum_4", "tmc-fbp-common"), "finish");

    private final MultiLangEnumBridge name;
    private final String value;

    TcBillStatusEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * In this stub the name is always the fixed Chinese text, whatever the locale; the library's
     * bridge loads the translated resource for it.
     */
    public String getName() {
        return name.loadKDString();
    }

    public String getValue() {
        return value;
    }
}
