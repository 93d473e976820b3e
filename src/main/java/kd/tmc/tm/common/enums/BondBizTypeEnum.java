/*
 * Bond business types, namely floating rate, fixed rate and zero coupon, stored as localized names
 * with code strings; getName turns a stored code into display text.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum BondBizTypeEnum {
	floatBond(new MultiLangEnumBridge("浮动利率债券", "BondBizTypeEnum_0", "tmc-tm-common"), "floatBond"),
	fixBond(new MultiLangEnumBridge("固定利率债券", "BondBizTypeEnum_1", "tmc-tm-common"), "fixBond"),
	zeroBond(new MultiLangEnumBridge("零息债券", "BondBizTypeEnum_2", "tmc-tm-common"), "zeroBond");

	private MultiLangEnumBridge name;
	private String value;

	BondBizTypeEnum(MultiLangEnumBridge name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name.loadKDString();
	}

	public String getValue() {
		return value;
	}

	/**
	 * Scans every constant without a break; getName("zeroBond") gives its text, and any other code
	 * or null gives null.
	 */
	public static String getName(String value) {
		String name = null;
		for (BondBizTypeEnum data : values()) {
			if (data.getValue().equals(value)) {
				name = data.getName();
			}
		}
		return name;
	}
}
