/*
 * Lists the accrual ex-dividend method codes, each pairing a display name held in a
 * MultiLangEnumBridge with a code string equal to its own constant name. Callers keep getValue()
 * and turn it back into display text with the static getName.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum AccrualExDivMethodEnum {
	None(new MultiLangEnumBridge("无", "AccrualExDivMethodEnum_0", "tmc-tm-common"), "None"),
	CouponMonthFirstDay(new MultiLangEnumBridge("息票支付月第一天", "AccrualExDivMethodEnum_1", "tmc-tm-common"), "CouponMonthFirstDay"),
	LastMonthEndDay(new MultiLangEnumBridge("上一月最后一天", "AccrualExDivMethodEnum_2", "tmc-tm-common"), "LastMonthEndDay"),
	LastMonth(new MultiLangEnumBridge("前一个月","AccrualExDivMethodEnum_3", "tmc-tm-common"), "LastMonth"),
	/**
	 * These four constants give empty key and module arguments to the bridge instead of the keys
	 * used by the others.
	 */
	AusDomestic(new MultiLangEnumBridge("Aus.Domestic","", ""), "AusDomestic"),
	Bund(new MultiLangEnumBridge("Bund","",""), "Bund"),
	CouponMonth(new MultiLangEnumBridge("息票支付月","AccrualExDivMethodEnum_4", "tmc-tm-common"), "CouponMonth"),
	BeforeDay(new MultiLangEnumBridge("天数之前","AccrualExDivMethodEnum_5", "tmc-tm-common"), "BeforeDay"),
	Gilt(new MultiLangEnumBridge("Gilt","",""), "Gilt"),
	IrishGilt(new MultiLangEnumBridge("Irish Gilt","",""), "IrishGilt"),
	;
	private MultiLangEnumBridge name;
	private String value;

	AccrualExDivMethodEnum(MultiLangEnumBridge name, String value) {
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
	 * Scans all constants without stopping, and a null or unmatched code returns null; for
	 * example, getName("Gilt") returns Gilt's display text and getName("gilt") returns null.
	 */
	public static String getName(String value) {
		String name = null;
		for (AccrualExDivMethodEnum status : values()) {
			if (status.getValue().equals(value)) {
				name = status.getName();
			}
		}
		return name;
	}

}
