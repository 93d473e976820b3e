/*
 * Defines the keys of a report's filter parameters, each prefixed filter_, and of its result list:
 * the list control reportlistap, org and currency columns, seven column groups of two columns
 * each, and trade-currency, P&L-currency and count-row keys. Because it extends TradeProp, any
 * public static fields of that class can also be reached through this class name.
 */
package kd.tmc.tbo.common.prop;

import kd.tmc.fbp.common.property.TradeProp;

/**
 * 远期利率协议报表
 *
 */
public class ForwRateAgreeReportProp extends TradeProp {
    /*参数区 start*/
    /**
     * 账簿
     */
    public static final String	FILTER_ORG			= "filter_org";

    /**
     * 统计维度
     */
    public static final String	FILTER_DIMENSION	= "filter_dimension";

    /**
     * 交易货币
     */
    public static final String	FILTER_CURRENCY		= "filter_currency";

    /**
     * 参考指数
     */
    public static final String	FILTER_REFERINDEX	= "filter_referindex";

    /**
     * 协议金额货币
     */
    public static final String	FILTER_COAMTCURRENCY	= "filter_coamtcurrency";

    /**
     * 盈亏币种
     */
    public static final String	FILTER_PLCURRENCY	= "filter_plcurrency";

    /**
     * 即期汇率报价
     */
    public static final String	FILTER_FOREXQUOTE		= "filter_forexquote";

    /**
     * 货币单位
     */
    public static final String	FILTER_CURRENCYUNIT	= "filter_currencyunit";

    /**
     * 统计周期
     */
    public static final String	FILTER_DATERANGE	= "filter_daterange";

    /**
     * 开始日期
     */
    public static final String	FILTER_STARTDATE	= "filter_startdate";

    /**
     * 结束日期
     */
    public static final String	FILTER_ENDDATE		= "filter_enddate";

    /**
     * 是否合计
     */
    public static final String	FILTER_ISTOTAL		= "filter_istotal";
    /*参数区 end*/

    /*表格列 start*/
    public static final String	REPORTLISTAP				= "reportlistap";

    /**
     * 账簿
     */
    public static final String	ENTRY_ORG					= "org";

    /**
     * 交易货币
     */
    public static final String	CURRENCY					= "currency";

    /**
     * 合约初始锁定期
     */
    public static final String	GROUP_CONAMT				= "group_conamt";
    /**
     * Each GROUP_ key heads a pair like this one: drop the group_ prefix and add _original or
     * _report, so group_conamt gives conamt_original and conamt_report.
     */
    public static final String	CONAMT_ORIGINAL				= "conamt_original";
    public static final String	CONAMT_REPORT				= "conamt_report";
    /**
     * 合约远期价
     */
    public static final String	GROUP_HISAMT				= "group_hisamt";
    /**
     * The hisamt_ stem is also the start of hisamt_end_original and hisamt_end_report, so a
     * startsWith("hisamt_") test would catch both groups.
     */
    public static final String	HISAMT_ORIGINAL				= "hisamt_original";
    public static final String	HISAMT_REPORT				= "hisamt_report";
    /**
     * 合约到期价
     */
    public static final String	GROUP_HISAMT_END			= "group_hisamt_end";
    public static final String	HISAMT_END_ORIGINAL			= "hisamt_end_original";
    public static final String	HISAMT_END_REPORT			= "hisamt_end_report";
    /**
     * 累计平仓盈亏
     */
    public static final String	GROUP_FLOATPL				= "group_floatpl";
    /**
     * Likewise floatpl_ also begins the floatpl_end_ keys, and endsWith("pl_original") would match
     * the floatpl, pl and totalpl columns alike.
     */
    public static final String	FLOATPL_ORIGINAL			= "floatpl_original";
    public static final String	FLOATPL_REPORT				= "floatpl_report";
    /**
     * 累计期末浮动盈亏
     */
    public static final String	GROUP_FLOATPL_END			= "group_floatpl_end";
    public static final String	FLOATPL_END_ORIGINAL		= "floatpl_end_original";
    public static final String	FLOATPL_END_REPORT			= "floatpl_end_report";
    /**
     * 累计已实现盈亏
     */
    public static final String	GROUP_PL					= "group_pl";
    /**
     * Plain pl_ keys are also substrings of the floatpl_ and totalpl_ keys, so match them whole
     * rather than with contains.
     */
    public static final String	PL_ORIGINAL					= "pl_original";
    public static final String	PL_REPORT					= "pl_report";
    /**
     * 累计总盈亏
     */
    public static final String	GROUP_TOTALPL				= "group_totalpl";
    public static final String	TOTALPL_ORIGINAL			= "totalpl_original";
    public static final String	TOTALPL_REPORT				= "totalpl_report";
    //交易货币
    public static final String CONTCURRENCY = "contcurrency";
    //盈亏币种
    public static final String PL_CURRENCY = "plcurrency";

    /**
     * COUNTROW stands outside the column groups and has no _original or _report pair.
     */
    public static final String COUNTROW = "countrow";
    /*表格列 end*/

}
