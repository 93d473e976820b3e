/*
 * Lists the points in a trade's life that a time convention can refer to, plus a user-specified
 * option. Each constant pairs a localized label with a string code equal to its constant name.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum TimeConventionEnum {
	trade_success(new MultiLangEnumBridge("交易成交", "TimeConventionEnum_0", "tmc-tm-common"),"trade_success"),
	trade_effective(new MultiLangEnumBridge("交易生效", "TimeConventionEnum_1", "tmc-tm-common"),"trade_effective"),
	trade_expire(new MultiLangEnumBridge("交易到期", "TimeConventionEnum_2", "tmc-tm-common"),"trade_expire"),
	trade_business(new MultiLangEnumBridge("交易业务处理", "TimeConventionEnum_3", "tmc-tm-common"),"trade_business"),
	user_specify(new MultiLangEnumBridge("用户指定", "TimeConventionEnum_4", "tmc-tm-common"),"user_specify");

	private MultiLangEnumBridge name;
	private String value;

	private TimeConventionEnum(MultiLangEnumBridge name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name.loadKDString();
	}

	public String getValue() {
		return value;
	}

	/**
	 * Finds the label for a stored code by scanning values() and stopping at the first match. For
	 * example, "trade_expire" returns the trade_expire label. It returns null when no code equals
	 * the argument, including a null argument, because equals on a non-null literal code is false
	 * for null.
	 */
	public static String getName(String value){
		String name=null;
		for(TimeConventionEnum status:values()){
			if (status.getValue().equals(value)){
				name=status.getName();
				break;
			}
		}
		return name;
	}
}
