/*
 * Defines the keys of a P&L provision bill: header and entry fields, links to P&L info and trade
 * bills, currencies and write-off amounts, plus operation and page-event keys.
 */
package kd.tmc.tbo.common.prop;

public class PlProvisionProp {
	
	public static final String BILLNO 				= "billno";
	public static final String WRITEOFFBILL			= "writeoffbill";
	public static final String SOURCEBILL 			= "sourcebill";
	public static final String BILLSTATUS  			= "billstatus";
	public static final String ORG  				= "org";
	public static final String ENTRYENTITY  		= "entryentity";
	/**
	 * Both float P&L amount keys are built as a currency key's value, PLCURRENCY or LOCALCURRENCY,
	 * followed by floatplamt.
	 */
	public static final String PLCURRENCYFLOATPLAMT  	= "plcurrencyfloatplamt";
	public static final String LOCALCURRENCYFLOATPLAMT  = "localcurrencyfloatplamt";
	
	public static final String PLINFO   			= "plinfo";
	public static final String TRADEBILL 			= "tradebill";
	public static final String TRADETYPE			= "tradetype";
	/**
	 * TRADETYPES, with a trailing s, is a separate key from TRADETYPE.
	 */
	public static final String TRADETYPES			= "tradetypes";
	public static final String TYPE        		    = "type";
	
	public static final String PROVISIONDATE 		= "provisiondate";
	
	public static final String PLCURRENCY  			= "plcurrency";
	public static final String LOCALCURRENCY 		= "localcurrency";
	public static final String PLPROVISIONCURRENCY  = "plprovisioncurrency";
	public static final String TOTALPROVISIONAMT    = "totalprovisionamt";
	public static final String WRITEOFFAMT    		= "writeoffamt";
	public static final String WRITEOFFSTATUS       = "writeoffstatus";
	
	public static final String DO_SUBMIT_BY_LIST_VIEW     = "do_submit_by_list_view";
	public static final String OP_WRITEOFF = "writeoff";
	public static final String OP_UNWRITEOFF = "unwriteoff";
	/**
	 * Camel case, unlike the lower-case keys above; string matching respects the capital V and C.
	 */
	public static final String BILLVIEWCLOSE = "billViewClose";
	
}
