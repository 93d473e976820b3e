/*
 * Loads tm_cashflow entries and sorts them by billno read as a number, so callers get rows in
 * cash-flow numbering order.
 */
package kd.tmc.tm.common.helper;

import java.math.BigDecimal;
import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class CashFlowDAOHelper {

	/**
	 *  现金流db操作
	 * 	加载现金流分录并按编号升序排序
	 * @param billid
	 * @param selectProps
	 * @return 升序排序后的现金流
	 */
	public static DynamicObject[] loadAsc(Long billid, String selectProps){
		// selectProps must include billno here, since sortAsc reads it from every row.
		DynamicObject[] cashflows = TmcDataServiceHelper.load("tm_cashflow", selectProps
				, new QFilter[]{new QFilter("billid", "=", billid)});
		sortAsc(cashflows);
		return cashflows;
	}
	
	private static void sortAsc(DynamicObject[] cashflows) {
		Arrays.sort(cashflows, (first, second) -> {
            // billno is parsed as BigDecimal so that "10" sorts after "9"; a non-numeric billno
            // throws NumberFormatException.
            BigDecimal b1 = new BigDecimal(first.getString("billno"));
            BigDecimal b2 = new BigDecimal(second.getString("billno"));
            return b1.compareTo(b2);
        });
	}

	/**
	 * selectProps 不含编号字段时自动补上
	 * @param selectProps
	 * @param qFilters
	 * @return
	 */
	public static DynamicObject[] loadAsc(String selectProps, QFilter[] qFilters){
		String[] props = selectProps.split(",");
		boolean hasBillno = false;
		for (String p : props) {
			// Tokens are compared ignoring case and with spaces removed, so " billno" still
			// counts. When billno is absent, it is prepended so sorting can read it.
			if ("billno".equalsIgnoreCase(p) || "billno".equalsIgnoreCase(p.replaceAll(" ", ""))) {
				hasBillno = true;
				break;
			}
		}
		String propStr = selectProps;
		if (!hasBillno) {
			propStr = "billno," + selectProps;
		}
		DynamicObject[] cashFlows = TmcDataServiceHelper.load("tm_cashflow", propStr, qFilters);
		sortAsc(cashFlows);
		return cashFlows;
	}


	/**
	 * 加载「按编号升序」排序的首行
	 * @param selectProps
	 * @param qFilters
	 * @return 空或首行
	 */
	public static DynamicObject loadAscTopOne(String selectProps, QFilter[] qFilters){
		DynamicObject[] cashFlows = loadAsc(selectProps, qFilters);

		//为空直接返回 null，只有一行时无需排序
		if(cashFlows != null && cashFlows.length != 0){
			if (cashFlows.length == 1) {
				return cashFlows[0];
			}
			sortAsc(cashFlows);
			return cashFlows[0];
		}
		
		return null;
	}

}
