/*
 * Enumerates the two kinds of swap principal exchange, actual and nominal. Each constant pairs a
 * MultiLangEnumBridge label with a fixed string code equal to its constant name.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * 互换交换本金类型
 */
public enum SwapExchangeType {
	Actual(new MultiLangEnumBridge("实际本金", "SwapExchangeType_0", "tmc-tm-common"), "Actual"), 
	Nominal(new MultiLangEnumBridge("名义本金", "SwapExchangeType_1", "tmc-tm-common"), "Nominal")
	;

	private MultiLangEnumBridge name;
	private String value;

	/**
	 * Loads the label text on every call instead of storing a resolved string in the constant.
	 */
	public String getName() {
		return name.loadKDString();
	}

	public String getValue() {
		return value;
	}
	
	private SwapExchangeType(MultiLangEnumBridge name, String value) {
		this.name = name;
		this.value = value;
	}


}
