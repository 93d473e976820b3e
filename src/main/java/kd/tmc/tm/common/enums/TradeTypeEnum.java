/*
 * Lists the three foreign-exchange trade kinds: spot, forward and swap. Each pairs a localized
 * label with a string code equal to its constant name.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum TradeTypeEnum {
	forx(new MultiLangEnumBridge("即期", "TradeTypeEnum_0", "tmc-tm-common"),"forx"),
	forward(new MultiLangEnumBridge("远期", "TradeTypeEnum_1", "tmc-tm-common"),"forward"),
	swaps(new MultiLangEnumBridge("掉期", "TradeTypeEnum_2", "tmc-tm-common"),"swaps");

	private MultiLangEnumBridge name;
	private String value;

	private TradeTypeEnum(MultiLangEnumBridge name, String value) {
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
	 * Scans every constant without breaking out, so the last match would win. Since the three
	 * codes are distinct, at most one matches. An unknown or null value leaves name as null.
	 */
	public static String getName(String value){
		String name=null;
		for(TradeTypeEnum status:values()){
			if (status.getValue().equals(value)){
				name=status.getName();
			}
		}
		return name;
	}
}
