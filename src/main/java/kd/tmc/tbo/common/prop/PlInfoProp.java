/*
 * Defines the parameter, header and entry keys of a P&L information form, followed by keys for
 * customer forwards, options, option provision history, calculation methods, swaps and provision
 * error reporting. The values are compile-time constants, so the compiler copies them into each
 * class that reads them and a changed value takes effect only once those classes are rebuilt.
 */
package kd.tmc.tbo.common.prop;

public class PlInfoProp {

	//参数区-表头
	public static final String TRADEBILL				= "tradebill";
	public static final String ORG						= "org";
	public static final String TRADETYPE				= "tradetype";
	public static final String LOCALCURRENCY			= "localcurrency";
	/**
	 * Holds the same value as PlProvisionProp.PLCURRENCY and ForwRateAgreeReportProp.PL_CURRENCY,
	 * so all three resolve to the same string.
	 */
	public static final String PLCURRENCY				= "plcurrency";

	/**
	 * The _s and _sum suffixes keep these apart from PLCURRENCY and PLAMT; PLLOCALAMT_SUM below
	 * follows the same pattern.
	 */
	public static final String PLCURRENCY_S				= "plcurrency_s";
	public static final String PLAMT_SUM				= "plamt_sum";

	//返回字段-单据头
	public static final String SWAPDIR					= "swapdir";
	public static final String SRCBIZBILL				= "srcbizbill";
	public static final String BIZBILLNO				= "bizbillno";
	public static final String BIZOP					= "bizop";
	public static final String BIZRECORD				= "bizrecord";
	/**
	 * FOREXQUOTE and FXQUOTE are different strings, so one cannot stand in for the other.
	 */
	public static final String FOREXQUOTE				= "forexquote";
	public static final String FXQUOTE					= "fxquote";
	public static final String FXQUOTETYPE				= "fxquotetype";
	public static final String ISSUEDATE				= "issuedate";
	public static final String REFEREXRATE				= "referexrate";
	public static final String REFERPREMIUM				= "referpremium";
	public static final String SPOTRATE					= "spotrate";
	public static final String YIELDCURVE				= "yieldcurve";
	/**
	 * Each _local key adds that suffix to a stem defined elsewhere here: FXQUOTE, ISSUEDATE and
	 * EXRATE.
	 */
	public static final String FXQUOTE_LOCAL			= "fxquote_local";
	public static final String ISSUEDATE_LOCAL			= "issuedate_local";
	public static final String EXRATE_LOCAL				= "exrate_local";

	//返回字段-单据体
	public static final String FLOATPLAMT				= "floatplamt";
	public static final String SPOTEXRATE				= "spotexrate";
	/**
	 * Pay and receive variants put pay or rec before a shared stem, as with floatplamt and yields.
	 */
	public static final String PAYFLOATPLAMT			= "payfloatplamt";
	public static final String RECFLOATPLAMT			= "recfloatplamt";
	public static final String FLOATPLLOCALAMT			= "floatpllocalamt";
	public static final String PLLOCALAMT				= "pllocalamt";
	public static final String PAYYIELDS				= "payyields";
	public static final String RECYIELDS				= "recyields";

	public static final String BILLNO					= "billno";
	public static final String BILLSTATUS				= "billstatus";
	public static final String PLLOCALAMT_SUM			= "pllocalamt_sum";
	public static final String TYPE						= "type";
	/**
	 * The _in keys append _in to FLOATPLAMT and FLOATPLLOCALAMT.
	 */
	public static final String FLOATPLAMT_IN			= "floatplamt_in";
	public static final String FLOATPLLOCALAMT_IN		= "floatpllocalamt_in";
	public static final String LASTENTERDATE			= "lastenterdate";
	public static final String BIZDATE					= "bizdate";
	public static final String SETTLEDATE				= "settledate";
	public static final String BIZTYPE					= "biztype";
	public static final String PLAMT					= "plamt";
	public static final String BIZBILLID				= "bizbillid";
	public static final String FLOATPLAMTCALCDATE		= "floatplamtcalcdate";
	/**
	 * Same value as StructDepositProp.LASTOBSDATE.
	 */
	public static final String LASTOBSDATE              = "lastobsdate";

	//对客远期
	public static final String FORFLOATPLAMT			= "forfloatplamt";
	/**
	 * Customer-forward keys put for before the FLOATPLAMT and REFEREXRATE stems.
	 */
	public static final String FORREFEREXRATE			= "forreferexrate";


	public static final String BUYCURRENCY 				= "buycurrency";
	public static final String SELLCURRENCY				= "sellcurrency";
	public static final String STANDARDCURRENCY			= "standardcurrency";
	public static final String BUYAMOUNT 				= "buyamount";
	public static final String SELLAMOUNT				= "sellamount";
	public static final String AMOUNT					= "amount";
	public static final String EXRATE 					= "exrate";
	public static final String COMMENT 					= "comment";
	public static final String UPDATEDATE 				= "updatedate";
	
	//期权交易的字段
	public static final String BUY_LOCAL_FQ				= "buy_local_fq";
	public static final String BUY_LOCAL_EXRATE			= "buy_local_exrate";
	public static final String SELL_LOCAL_FQ			= "sell_local_fq";
	public static final String SELL_LOCAL_EXRATE		= "sell_local_exrate";
	//当期合计剩余金额
	public static final String BIZRESTAMT				= "bizrestamt";
	//当期合计凭证盈亏
	public static final String VOUCHER_PL				= "voucher_pl";
	//期权历史计提信息查看功能 Start
	//返回字段-单据体
	public static final String HISTORYBILLLIST			= "historybilllist";
	/**
	 * PlReportProp's entrys.plamt path joins this entry key to PLAMT with a dot.
	 */
	public static final String ENTRYS					= "entrys";
	public static final String SEQ						= "seq";
	public static final String BIZBILLAMT				= "bizbillamt";
	public static final String BIZBILLVOUCHERPL			= "bizbillvoucherpl";
	//期权历史计提信息查看功能 End

	//盈亏计量方法
	public static final String PLCALCMETHOD 			= "plcalcmethod";
	public static final String FORWRATE 	 			= "forwrate";
	public static final String CURRENCYRATE 			= "currencyrate";
	public static final String PRICECURRENCYRATE 		= "pricecurrencyrate";
	
	public static final String VOLATILITY 	 			= "volatility";
	public static final String OPTIONTYPE 				= "optiontype";
	public static final String PREMIUMCURRENCY			= "premiumcurrency";
	public static final String PREMIUM 	 	 			= "premium";
	public static final String MAXHISTORYPLINFO 	 	 	= "maxhistoryplinfo";
	
	/**
	 * SWAPTYPE and FOREXSWAPTYPE further down are distinct keys.
	 */
	public static final String SWAPTYPE 	 			= "swaptype";

	//凭证计提与确认报错信息显示
	public static final String OP_SINGLEPROVISION       = "singleprovision";
	/**
	 * The OP_ prefix appears only in these constant names; their values carry no such prefix.
	 */
	public static final String OP_BATCHPROVISION        = "batchprovision";

	/**
	 * Camel-case value: Java string comparison is case-sensitive, so provisiondate would not
	 * match.
	 */
	public static final String PROVISION_DATE           = "provisionDate";
	public static final String ALREADY_PROVISION_BILLS  = "already_provision_bills";
	public static final String ALREADY_EXIST_BILLS      = "already_exist_bills";

	public static final String FOREXSWAPTYPE 			= "forexswaptype";
	
	/**
	 * TRADEBIZDATE differs from BIZDATE by its trade prefix and is a separate key.
	 */
	public static final String TRADEBIZDATE   = "tradebizdate";

}
