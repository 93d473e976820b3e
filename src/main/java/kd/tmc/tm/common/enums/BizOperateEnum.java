/*
 * Describes business operations, each pairing a localized name, a code string equal to the
 * constant name, and a form identifier that may be null. A code is resolved with ofValue or
 * getName, and the matching form with getForm. The is* helpers test a stored code against one
 * constant without a lookup. The near and far variants suffixed _n and _f reuse the base
 * constant's text keys, so they show the same display name while keeping distinct codes.
 */
package kd.tmc.tm.common.enums;

import java.util.Arrays;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum BizOperateEnum {

	/**
	 * The third argument is the form identifier returned by getForm; expiredey_f and expiredey_n
	 * share the same form.
	 */
	expiredey_f(new MultiLangEnumBridge("远端到期交割", "BizOperateEnum_0", "tmc-tm-common"), "expiredey_f", "tm_businessbill_forex_d"),
	expiredey_n(new MultiLangEnumBridge("近端到期交割", "BizOperateEnum_1", "tmc-tm-common"), "expiredey_n", "tm_businessbill_forex_d"),
	/**
	 * expiredey, ratecfg, flat, pay, flat_n and flat_f pass null as their form, so getForm returns
	 * null for these six.
	 */
	expiredey(new MultiLangEnumBridge("到期交割", "BizOperateEnum_2", "tmc-tm-common"), "expiredey", null),
	bdelivery(new MultiLangEnumBridge("提前交割", "BizOperateEnum_3", "tmc-tm-common"), "bdelivery", "tm_businessbill_forex_b"),
	exratecfg(new MultiLangEnumBridge("汇率确认", "BizOperateEnum_4", "tmc-tm-common"), "exratecfg", "tm_businessbill_er"),
	ratecfg(new MultiLangEnumBridge("利率确认", "BizOperateEnum_5", "tmc-tm-common"), "ratecfg", null),
	defer(new MultiLangEnumBridge("展期", "BizOperateEnum_6", "tmc-tm-common"), "defer", "tm_businessbill_forex_e"),
	flat(new MultiLangEnumBridge("平仓", "BizOperateEnum_7", "tmc-tm-common"), "flat", null),
	exercise(new MultiLangEnumBridge("行权", "BizOperateEnum_8", "tmc-tm-common"), "exercise", "tm_businessbill_erc"),
	pay(new MultiLangEnumBridge("利息/本金收取", "BizOperateEnum_9", "tmc-tm-common"), "pay", null),
	giveup(new MultiLangEnumBridge("放弃行权", "BizOperateEnum_10", "tmc-tm-common"), "giveup", "tm_businessbill_giveup"),
	maudate(new MultiLangEnumBridge("提前", "BizOperateEnum_11", "tmc-tm-common"), "maudate", "tm_businessbill_before"),

	/**
	 * Uses the same key, BizOperateEnum_3, as bdelivery, so getName("bdelivery_n") and
	 * getName("bdelivery") give the same text; only the code, tested by isBdelivery_n, tells them
	 * apart.
	 */
	bdelivery_n(new MultiLangEnumBridge("提前交割", "BizOperateEnum_3", "tmc-tm-common"), "bdelivery_n", "tm_businessbill_forex_b"),
	defer_n(new MultiLangEnumBridge("展期", "BizOperateEnum_6", "tmc-tm-common"), "defer_n", "tm_businessbill_forex_e"),
	flat_n(new MultiLangEnumBridge("平仓", "BizOperateEnum_7", "tmc-tm-common"), "flat_n", null),
	maudate_n(new MultiLangEnumBridge("提前", "BizOperateEnum_11", "tmc-tm-common"), "maudate_n", "tm_businessbill_before"),

	bdelivery_f(new MultiLangEnumBridge("提前交割", "BizOperateEnum_3", "tmc-tm-common"), "bdelivery_f", "tm_businessbill_forex_b"),
	defer_f(new MultiLangEnumBridge("展期", "BizOperateEnum_6", "tmc-tm-common"), "defer_f", "tm_businessbill_forex_e"),
	flat_f(new MultiLangEnumBridge("平仓", "BizOperateEnum_7", "tmc-tm-common"), "flat_f", null),
	maudate_f(new MultiLangEnumBridge("提前", "BizOperateEnum_11", "tmc-tm-common"), "maudate_f", "tm_businessbill_before"),

	/**
	 * All five swap payment operations point to the form tm_bizbill_swap_pay, so the form alone
	 * cannot tell which of them applies.
	 */
	interestpay(new MultiLangEnumBridge("利息支付", "BizOperateEnum_12", "tmc-tm-common"), "interestpay", "tm_bizbill_swap_pay"),
	capitalpay(new MultiLangEnumBridge("本金支付", "BizOperateEnum_13", "tmc-tm-common"), "capitalpay", "tm_bizbill_swap_pay"),
	ratecfgWaitPay(new MultiLangEnumBridge("利率确认待支付", "BizOperateEnum_14", "tmc-tm-common"), "ratecfgWaitPay", "tm_bizbill_swap_pay"),
	interestpayAll(new MultiLangEnumBridge("已全部利息支付", "BizOperateEnum_15", "tmc-tm-common"), "interestpayAll", "tm_bizbill_swap_pay"),
	waitCapitalpay(new MultiLangEnumBridge("待本金支付", "BizOperateEnum_16", "tmc-tm-common"), "waitCapitalpay", "tm_bizbill_swap_pay");


	private MultiLangEnumBridge name;
	private String value;
	/**
	 * Form identifier; null for six constants.
	 */
	private String form;

	BizOperateEnum(MultiLangEnumBridge name, String value, String form) {
		this.name = name;
		this.value = value;
		this.form = form;
	}

	public String getName() {
		return this.name.loadKDString();
	}

	public String getValue() {
		return value;
	}

	public String getForm() {
		return form;
	}

	/**
	 * Linear scan over all constants that keeps the last match; a null or unknown code gives null.
	 */
	public static String getName(String value) {
		String name = null;
		for (BizOperateEnum data : values()) {
			if (data.getValue().equals(value)) {
				name = data.getName();
			}
		}
		return name;
	}

	/**
	 * Returns the first constant whose code equals the argument, or null when none does, including
	 * for a null argument since equals(null) is false.
	 */
	public static BizOperateEnum ofValue(String value) {
		return Arrays.stream(BizOperateEnum.values()).filter(e -> e.getValue().equals(value)).findFirst().orElse(null);
	}

	/**
	 * Calls equals on the constant's own code, so a null argument yields false instead of
	 * throwing, and only an exact code counts: isDefer("defer_n") is false. The other is* helpers
	 * follow the same pattern.
	 */
	public static boolean isExpiredey_f(String value) {
		return expiredey_f.value.equals(value);
	}

	public static boolean isExpiredey_n(String value) {
		return expiredey_n.value.equals(value);
	}

	public static boolean isExpiredey(String value) {
		return expiredey.value.equals(value);
	}

	public static boolean isBdelivery(String value) {
		return bdelivery.value.equals(value);
	}

	public static boolean isExratecfg(String value) {
		return exratecfg.value.equals(value);
	}

	public static boolean isRatecfg(String value) {
		return ratecfg.value.equals(value);
	}

	public static boolean isDefer(String value) {
		return defer.value.equals(value);
	}

	public static boolean isFlat(String value) {
		return flat.value.equals(value);
	}

	public static boolean isExercise(String value) {
		return exercise.value.equals(value);
	}

	public static boolean isPay(String value) {
		return pay.value.equals(value);
	}

	public static boolean isGiveup(String value) {
		return giveup.value.equals(value);
	}

	public static boolean isMaudate(String value) {
		return maudate.value.equals(value);
	}

	public static boolean isBdelivery_n(String value) {
		return bdelivery_n.value.equals(value);
	}

	public static boolean isDefer_n(String value) {
		return defer_n.value.equals(value);
	}

	public static boolean isFlat_n(String value) {
		return flat_n.value.equals(value);
	}

	public static boolean isMaudate_n(String value) {
		return maudate_n.value.equals(value);
	}

	public static boolean isBdelivery_f(String value) {
		return bdelivery_f.value.equals(value);
	}

	public static boolean isDefer_f(String value) {
		return defer_f.value.equals(value);
	}

	public static boolean isFlat_f(String value) {
		return flat_f.value.equals(value);
	}

	public static boolean isMaudate_f(String value) {
		return maudate_f.value.equals(value);
	}

	public static boolean isInterestpay(String value) {
		return interestpay.value.equals(value);
	}

	public static boolean isCapitalpay(String value) {
		return capitalpay.value.equals(value);
	}

	public static boolean isRatecfgWaitPay(String value) {
		return ratecfgWaitPay.value.equals(value);
	}

	public static boolean isInterestpayAll(String value) {
		return interestpayAll.value.equals(value);
	}

	public static boolean isWaitCapitalpay(String value) {
		return waitCapitalpay.value.equals(value);
	}

}
