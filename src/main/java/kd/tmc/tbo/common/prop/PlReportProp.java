/*
 * Defines the keys of a P&L report: trade bill and amount fields, then week, month and year
 * amount, P&L and sum columns.
 */
package kd.tmc.tbo.common.prop;

public class PlReportProp {
	
	public static final String TRADEBILL 			= "tradebill";
	/**
	 * Dotted values join a key to a property name with a dot, as tradebill.number and entrys.plamt
	 * do.
	 */
	public static final String TRADEBILL_NUMBER 	= "tradebill.number";
	public static final String FLOATPLAMT 			= "floatplamt";
	public static final String ENTRYS_PLAMT			= "entrys.plamt";
	public static final String BIZRESTAMT			= "bizrestamt";
	public static final String FARBIZRESTAMT		= "farbizrestamt";
	public static final String AMOUNT      			= "amount";
	public static final String BUYAMOUNT_FAR      	= "buyamount_far";

	/**
	 * Week, month and year each get the same three suffixes: amt, plamt and plsum.
	 */
	public static final String WEEKAMT      		= "weekamt";
	public static final String WEEKPLAMT      		= "weekplamt";
	public static final String WEEKPLSUM      		= "weekplsum";

	public static final String MONTHAMT      		= "monthamt";
	public static final String MONTHPLAMT      		= "monthplamt";
	public static final String MONTHPLSUM      		= "monthplsum";

	public static final String YEARAMT      		= "yearamt";
	public static final String YEARPLAMT      		= "yearplamt";
	public static final String YEARPLSUM      		= "yearplsum";
}
