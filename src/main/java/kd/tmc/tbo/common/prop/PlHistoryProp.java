/*
 * Keys for a P&L history view: the plbill header parameter and four returned header fields about
 * provisioning.
 */
package kd.tmc.tbo.common.prop;

public class PlHistoryProp {

	//参数区-表头
	public static final String PLBILL					= "plbill";

	//返回字段-单据头
	public static final String PLPROVISIONCURRENCY		= "plprovisioncurrency";
	public static final String PLPROVISIONAMT			= "plprovisionamt";
	public static final String PROVISION				= "provision";
	public static final String PLPROVISIONINFO			= "plprovisioninfo";
}
