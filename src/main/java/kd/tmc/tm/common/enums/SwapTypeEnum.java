/*
 * Lists the two swap business kinds, currency swap and rate swap. Each holds a MultiLangEnumBridge
 * label and a string code identical to its constant name.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * 互换业务类型
 */
public enum SwapTypeEnum {
	currency(new MultiLangEnumBridge("货币互换", "SwapTypeEnum_0", "tmc-tm-common"), "currency"),
	rate(new MultiLangEnumBridge("利率互换", "SwapTypeEnum_1", "tmc-tm-common"), "rate");
	private MultiLangEnumBridge name;
	private String value;

	private SwapTypeEnum(MultiLangEnumBridge name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The label is loaded on each call through the bridge, not kept as text.
	 */
	public String getName() {
		return name.loadKDString();
	}

	public String getValue() {
		return value;
	}
}
