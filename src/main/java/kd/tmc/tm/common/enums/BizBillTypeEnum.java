/*
 * Maps each business bill type to a fixed numeric id string, a localized name and a code string
 * equal to the constant name. getId exposes the id, while the static getName looks up display text
 * by code only and never by id.
 */
package kd.tmc.tm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * 业务单据类型
 * @ClassName BizBillTypeEnum
 */
public enum BizBillTypeEnum {
	/**
	 * The first argument is a numeric id kept as a String; here it is only stored and returned by
	 * getId, never parsed.
	 */
	c_expiredey("1009207492221409280", new MultiLangEnumBridge("即期到期交割", "BizBillTypeEnum_0", "tmc-tm-common"), "c_expiredey"),
	expiredey("1009209956517621760", new MultiLangEnumBridge("到期交割", "BizBillTypeEnum_1", "tmc-tm-common"), "expiredey"),
	bdelivery("1009209769015449600", new MultiLangEnumBridge("提前交割", "BizBillTypeEnum_2", "tmc-tm-common"), "bdelivery"),
	exchangerate("1009206516617916416", new MultiLangEnumBridge("汇率", "BizBillTypeEnum_3", "tmc-tm-common"), "exchangerate"),
	rate("1009206658905479168", new MultiLangEnumBridge("利率", "BizBillTypeEnum_4", "tmc-tm-common"), "rate"),
	defer("1009210211137034240", new MultiLangEnumBridge("展期", "BizBillTypeEnum_5", "tmc-tm-common"), "defer"),
	f_flat("1009208844825729024", new MultiLangEnumBridge("远期平盘", "BizBillTypeEnum_6", "tmc-tm-common"), "f_flat"),
	flat("1009411851362314240", new MultiLangEnumBridge("期权平盘", "BizBillTypeEnum_7", "tmc-tm-common"), "flat"),
	exercise("1009417203067613184", new MultiLangEnumBridge("行权", "BizBillTypeEnum_8", "tmc-tm-common"), "exercise"),
	pay("1009424299486048256", new MultiLangEnumBridge("支付", "BizBillTypeEnum_9", "tmc-tm-common"), "pay"),
	maudate("1009208423625338880", new MultiLangEnumBridge("提前", "BizBillTypeEnum_10", "tmc-tm-common"), "maudate"),
	giveup("1046891837668833280", new MultiLangEnumBridge("放弃行权", "BizBillTypeEnum_11", "tmc-tm-common"), "giveup"),

	// 互换-利率确认
	rateswap_rate("1199280589623128064", new MultiLangEnumBridge("互换利率确认", "BizBillTypeEnum_12", "tmc-tm-common"), "rateswap_rate"),

	// 互换-支付
	rateswap_pay("1309408138511811584", new MultiLangEnumBridge("互换支付", "BizBillTypeEnum_13", "tmc-tm-common"), "rateswap_pay"),

	// 远期利率协议-利率确认
	forwrateagree_rate("1362203626109506560", new MultiLangEnumBridge("远期利率协议利率确认", "BizBillTypeEnum_14", "tmc-tm-common"), "forwrateagree_rate"),

	// 远期利率协议-利息支付
	forwrateagree_pay("1363125849733240832", new MultiLangEnumBridge("远期利率协议利息支付", "BizBillTypeEnum_15", "tmc-tm-common"), "forwrateagree_pay");

	/**
	 * Id string given to the constructor, e.g. "1009209956517621760" for expiredey.
	 */
	private String id;

	private MultiLangEnumBridge name;
	private String value;

	public String getId() {
		return this.id;
	}

	BizBillTypeEnum(String id, MultiLangEnumBridge name, String value) {
		this.id = id;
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
	 * Compares the argument with each constant's code, not its id: getName("rate") returns the
	 * rate display text, while getName("1009206658905479168") returns null. The loop does not
	 * break, so a later constant would win if codes repeated, which they do not here.
	 */
	public static String getName(String value) {
		String name = null;
		for (BizBillTypeEnum data : values()) {
			if (data.getValue().equals(value)) {
				name = data.getName();
			}
		}
		return name;
	}
}
