/*
 * Two constants, transfer in and transfer out, each pair a localized display name with a code
 * string equal to the constant name. The static getName maps a stored code back to its display
 * text by scanning every constant.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum AccessTypeEnum {
	accessIn(new MultiLangEnumBridge("转入", "AccessTypeEnum_0", "tmc-tm-common"), "accessIn"),
	accessOut(new MultiLangEnumBridge("转出","AccessTypeEnum_1", "tmc-tm-common"), "accessOut");
	
	private MultiLangEnumBridge name;
	private String value;

	AccessTypeEnum(MultiLangEnumBridge name, String value) {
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
	 * No match gives null, and so does a null argument, because equals(null) is false.
	 */
	public static String getName(String value) {
		String name = null;
		for (AccessTypeEnum status : values()) {
			if (status.getValue().equals(value)) {
				name = status.getName();
			}
		}
		return name;
	}

}
