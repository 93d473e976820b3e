/*
 * Two contract status codes, staging and invalid, each with a localized name; getName maps a
 * stored status code back to display text.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum BondContractStatusEnum {
	staging(new MultiLangEnumBridge("暂存", "BondContractStatusEnum_0", "tmc-tm-common"), "staging"),
	invalid(new MultiLangEnumBridge("作废", "BondContractStatusEnum_1", "tmc-tm-common"), "invalid");

	private MultiLangEnumBridge name;
	private String value;

	BondContractStatusEnum(MultiLangEnumBridge name, String value) {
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
	 * Null when the code is null or matches neither constant.
	 */
	public static String getName(String value) {
		String name = null;
		for (BondContractStatusEnum status : values()) {
			if (status.getValue().equals(value)) {
				name = status.getName();
			}
		}
		return name;
	}
}
