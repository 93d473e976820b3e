/*
 * Names the descriptions written to operation history records, each with a localized name and a
 * lowercase code.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * 操作历史记录描述
 * @ClassName BizRecordDescEnum
 */
public enum BizRecordDescEnum {

	// 原合约
	ORIGINAL(new MultiLangEnumBridge("原合约", "BizRecordDescEnum_1", "tmc-tm-common"), "original"),
	// 展期
	DEFER(new MultiLangEnumBridge("展期", "BizRecordDescEnum_2", "tmc-tm-common"), "defer"),
	// 提前
	EARLY(new MultiLangEnumBridge("提前", "BizRecordDescEnum_3", "tmc-tm-common"), "early"),
	// 生命周期信息
	LIFECYCLE_INFO(new MultiLangEnumBridge("生命周期信息","BizRecordDescEnum_4", "tmc-tm-common"), "lifecycle_info");

	private MultiLangEnumBridge name;
	private String value;

	BizRecordDescEnum(MultiLangEnumBridge name, String value) {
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
	 * Unlike the other lookups, this starts from the input and stops at the first match, so an
	 * unknown code comes back unchanged: getName("early") gives EARLY's text, getName("other")
	 * gives "other", and null gives null.
	 */
	public static String getName(String value) {
		String name = value;
		for (BizRecordDescEnum data : values()) {
			if (data.getValue().equals(value)) {
				name = data.getName();
				break;
			}
		}
		return name;
	}
}
