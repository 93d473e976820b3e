/*
 * Four deposit kinds (labelled time deposit, bank wealth product, financing margin and structured
 * product), each with a localized label and a stored value equal to its constant name; no
 * value-to-label lookup is defined here.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum DepositTypeEnum {

    time(new MultiLangEnumBridge("定期存款", "DepositTypeEnum_0", "tmc-tm-common"),"time"),
    bankfina(new MultiLangEnumBridge("银行理财", "DepositTypeEnum_1", "tmc-tm-common"),"bankfina"),
    margin(new MultiLangEnumBridge("融资保证金", "DepositTypeEnum_2", "tmc-tm-common"),"margin"),
    struct(new MultiLangEnumBridge("结构性产品", "DepositTypeEnum_3", "tmc-tm-common"),"struct");

    private MultiLangEnumBridge name;
    private String value;

    DepositTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {return name.loadKDString();}

    public String getValue() {
        return value;
    }
}
