/*
 * Three calculation option codes, for amount per payment, maturity amount and rate, each with a
 * localized name; getName converts a stored code to display text.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * 计算选项
 * @ClassName CalculateOptionEnum
 */
public enum CalculateOptionEnum {
	amtperpayment(new MultiLangEnumBridge("每期支付额", "CalculateOptionEnum_0", "tmc-tm-common"), "amtperpayment"),
	maturityamt(new MultiLangEnumBridge("期末金额", "CalculateOptionEnum_1", "tmc-tm-common"), "maturityamt"),
	rate(new MultiLangEnumBridge("利率", "CalculateOptionEnum_2", "tmc-tm-common"), "rate");

	private MultiLangEnumBridge name;
	private String value;

	CalculateOptionEnum(MultiLangEnumBridge name, String value) {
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
	 * Exact, case-sensitive match on the code, so getName("Rate") returns null because the code is
	 * "rate".
	 */
	public static String getName(String value) {
		String name = null;
		for (CalculateOptionEnum data : values()) {
			if (data.getValue().equals(value)) {
				name = data.getName();
			}
		}
		return name;
	}
}
