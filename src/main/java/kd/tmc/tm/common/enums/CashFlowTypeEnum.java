/*
 * Cash flow type codes for capital, fixed rate, floating rate, accrued interest and profit or
 * loss, each tied to a localized name. getName turns a stored code back into display text.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum CashFlowTypeEnum {
	capital(new MultiLangEnumBridge("本金", "CashFlowTypeEnum_0", "tmc-tm-common"), "capital"),
	fixedrate(new MultiLangEnumBridge("固定利率", "CashFlowTypeEnum_1", "tmc-tm-common"), "fixedrate"),
	floatrate(new MultiLangEnumBridge("浮动利率","CashFlowTypeEnum_2", "tmc-tm-common"), "floatrate"),
	accrued(new MultiLangEnumBridge("应计利息","CashFlowTypeEnum_3", "tmc-tm-common"), "accrued"),
	pl(new MultiLangEnumBridge("损益","CashFlowTypeEnum_4", "tmc-tm-common"), "pl");
	
	private MultiLangEnumBridge name;
	private String value;

	CashFlowTypeEnum(MultiLangEnumBridge name, String value) {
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
	 * Case-sensitive scan of all constants, where an unmatched or null code returns null; for
	 * example, getName("pl") gives the pl text but getName("PL") gives null.
	 */
	public static String getName(String value) {
		String name = null;
		for (CashFlowTypeEnum status : values()) {
			if (status.getValue().equals(value)) {
				name = status.getName();
			}
		}
		return name;
	}

}
