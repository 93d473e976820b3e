/*
 * Defines the string keys of a structured-deposit bill: header fields for bookkeeping, contract,
 * settlement and profit, then the keys of its counterparty-limit and risk-limit entries, fee
 * details, transferable-amount business entries, applicable contracts, provision fields, contract
 * and settlement cash flows, and observation and redemption settings. Entry keys are mostly kept
 * apart from header keys of the same stem by a prefix or suffix such as cp, risk, cf, _fee, _biz,
 * _v or _settle. Several values equal keys in PlInfoProp, so both classes resolve to the same
 * string there.
 */
package kd.tmc.tbo.common.prop;

public class StructDepositProp {

	/**
	 * BILLNO and BILLSTATUS hold the same values as the keys of those names in PlInfoProp and
	 * PlProvisionProp, and ORG matches both classes' ORG.
	 */
	public final static String BILLNO = "billno";
	public final static String BILLSTATUS = "billstatus";
	public final static String CREATOR = "creator";
	public final static String MODIFIER = "modifier";
	public final static String AUDITOR = "auditor";
	public final static String AUDITDATE = "auditdate";
	public final static String MODIFYTIME = "modifytime";
	public final static String CREATETIME = "createtime";

	public final static String ORG = "org";
	public final static String BIZDATE = "bizdate";
	public final static String PROTECTTYPE = "protecttype";
	public final static String CONTRACTNUMBER = "contractnumber";
	public final static String CONTRACTNAME = "contractname";
	/**
	 * DATEADJUSTMETHOD2 further down is a separate key with its own value, not an alias of this
	 * one.
	 */
	public final static String DATEADJUSTMETHOD = "dateadjustmethod";
	public final static String ADJUSTSETTLEDATE = "adjustsettledate";
	public final static String COUNTERPARTY = "counterparty";
	/**
	 * SETTLEDATE is the header settle date; BUYSETTLEDATE and the _settle cash-flow date below are
	 * different keys.
	 */
	public final static String SETTLEDATE = "settledate";
	public final static String SETTLEDELAY = "settledelay";/* 清算延迟适用周期 */
	public final static String CONTRACTSTATUS = "contractstatus";
	public final static String WORKCALENDAR = "workcalendar";
	public final static String PRICERULE = "pricerule";
	public final static String REFERDATE = "referdate";
	public final static String CURRENCY = "currency";
	public final static String PORTFOLIO = "portfolio";
	/**
	 * PORTFOLIO and COMBINATION below are different strings, so they address different fields.
	 */
	public final static String FINASSETTYPE = "finassettype";
	public final static String VARIPROFIT = "variprofit";
	public final static String PROFITCURRENCY = "profitcurrency";
	/**
	 * BOOKAMORTIZEAMT and UNBOOKAMORTIZEAMT differ only by the un prefix; a
	 * contains("bookamortizeamt") test would match both.
	 */
	public final static String BOOKAMORTIZEAMT = "bookamortizeamt";
	public final static String REALIZEPROFIT = "realizeprofit";
	public final static String UNBOOKAMORTIZEAMT = "unbookamortizeamt";
	public final static String CHARGEINTAMT = "chargeintamt";// 已摊销收息
	public final static String TRADEDIRECT = "tradedirect";/* 交易方向 */
	public final static String AMOUNT = "amount";// 名义本金、合约金额

	/**
	 * SOURCEBILLID extends the SOURCE stem, so prefix matching on source catches both.
	 */
	public final static String SOURCE = "source";
	public final static String SOURCEBILLID = "sourcebillid";
	public final static String ISLOCKCASHFLOW = "islockcashflow";/* 锁定流水 */

	public final static String COMPOSEAUDIT = "composeaudit";
	public final static String COMPOSENO = "composeno";

	// 交易对手
	public final static String CPLIMITENTRY = "cplimitentry";
	/**
	 * SEQ holds the same plain value as PlInfoProp.SEQ.
	 */
	public final static String SEQ = "seq";
	/**
	 * Each cp key has a risk twin below with the same remainder, e.g. cplimitterm and
	 * risklimitterm, cpremalimitval and riskremalimitval.
	 */
	public final static String CPLIMITTERM = "cplimitterm";
	public final static String CPREMALIMITVAL = "cpremalimitval";/* 剩余额度 */
	public final static String CPLIMITCURRENCY = "cplimitcurrency";/* 额度币种 */
	public final static String CPLIMITAMT = "cplimitamt";/* 额度金额 */
	public final static String CPLIMITCOEFFICIENT = "cplimitcoefficient";/* 额度参考系数 */
	public final static String CPLIMITTYPE = "cplimittype";
	public final static String CPLIMITNAME = "cplimitname";

	// 风险类型
	public final static String RISKLIMITENTRY = "risklimitentry";
	/**
	 * The risk entry uses the same seven field stems as the counterparty entry, with risk where
	 * that one has cp.
	 */
	public final static String RISKLIMITNAME = "risklimitname";
	public final static String RISKLIMITTYPE = "risklimittype";
	public final static String RISKLIMITCURRENCY = "risklimitcurrency";
	public final static String RISKLIMITCOEFFICIENT = "risklimitcoefficient";
	public final static String RISKLIMITTERM = "risklimitterm";
	public final static String RISKREMALIMITVAL = "riskremalimitval";
	public final static String RISKLIMITAMT = "risklimitamt";

	public final static String COMBINATION = "combination";// 交易组合

	/**费用明细页签*/
	public static final String FEEDETAIL              = "feedetail";
	/**
	 * Fee-entry keys that reuse a header stem take a _fee suffix, as COUNTERPARTY_FEE and
	 * CURRENCY_FEE do, keeping them apart from COUNTERPARTY and CURRENCY; FEESCHEME, FEETYPE and
	 * FEERATE have none.
	 */
	public static final String FEESCHEME              = "feescheme";
	public static final String FEETYPE                = "feetype";         /*费用名称*/
	public static final String COUNTERPARTY_FEE       = "counterparty_fee";/*付款对手*/
	public static final String PAYDATE_FEE            = "paydate_fee";     /*付款日期*/
	public static final String CURRENCY_FEE           = "currency_fee";    /*币种*/
	public static final String FEERATE                = "feerate";         /*费率*/
	public static final String PAYAMOUNT_FEE          = "payamount_fee";   /*付款金额*/
	public static final String SETTLETYPE_FEE         = "settletype_fee";  /*结算类型*/
	/**
	 * OPPBANKACCT and OPPBANK differ from OPPPAYBANKACCT and OPPPAYBANK below, which insert pay.
	 */
	public static final String OPPBANKACCT            = "oppbankacct";     /*对方银行账号*/
	public static final String OPPBANK                = "oppbank";         /*对方银行*/
	public static final String ISSETTLE               = "issettle";        /*是否结算*/

	/**最大可转让金额页签*/
	public static final String BUSINESSENTRY          = "businessentry";
	/**
	 * Business-entry keys mostly end in _biz; BIZRESTAMT and BIZOP do not, and their values equal
	 * PlInfoProp.BIZRESTAMT, PlReportProp.BIZRESTAMT and PlInfoProp.BIZOP.
	 */
	public static final String OP_BIZ                 = "op_biz";          /*业务操作*/
	public static final String OPDATE_BIZ             = "opdate_biz";      /*操作日期*/
	public static final String AMT_BIZ                = "amt_biz";         /*操作金额*/
	public static final String RESTAMT_BIZ            = "restamt_biz";     /*剩余可转让金额*/
	public static final String CURRENCY_BIZ           = "currency_biz";    /*剩余可转让币种*/
	public static final String BIZRESTAMT             = "bizrestamt";      /*业务剩余金额*/
	public static final String BIZOP                  = "bizop";           /*业务标识*/

	/**适用合同页签*/
	public static final String CONTRACTNO_V           = "contractno_v";    /*合同编号*/
	/**
	 * The _v keys add _v to header stems: bizdate, org, counterparty, protecttype and billno;
	 * contractno_v has no header key of stem contractno, the header using contractnumber, and
	 * contract_v has no header twin either.
	 */
	public static final String BIZDATE_V              = "bizdate_v";       /*业务日期*/
	public static final String ORG_V                  = "org_v";           /*我方主体*/
	public static final String COUNTERPARTY_V         = "counterparty_v";  /*交易对手*/
	public static final String PROTECTTYPE_V          = "protecttype_v";   /*保护类型*/
	public static final String BILLNO_V               = "billno_v";        /*单据编号*/
	public static final String CONTRACT_V             = "contract_v";      /*主协议*/

	/**结构性存款提列相关字段*/
	public static final String ISOVERSEA             = "isoversea"; /**是否境外*/
	public static final String ISHIS                 = "ishis";     /**是否历史数据*/
	public static final String ISUPATTCH             = "isupattch"; /**是否有附件*/
	public static final String STRUCTTYPE            = "structtype";/**产品类型*/
	/**
	 * ZONE and TERM, further down, carry the same label in their comments but are distinct keys
	 * with different values.
	 */
	public static final String ZONE                  = "zone";      /**期限区间*/
	public static final String BWSYMBOL              = "bwsymbol";  /**比较符*/
	public static final String PRICEX                = "pricex";    /**期初价x%*/
	public static final String PRICEY                = "pricey";    /**保底率y%*/
	public static final String RATE                  = "rate";      /**参与率ULPart%*/
	public static final String OBSTACLE              = "obstacle";  /**障碍率*/
	/**
	 * BASIS is the header key; CFBASIS in the cash-flow entry is a separate key.
	 */
	public static final String BASIS                 = "basis";     /**计息基础*/
	public static final String MARKET                = "market";    /**标的物*/
	public static final String TERM                  = "term";      /**期限区间*/
	public static final String INTDATE               = "intdate";   /**插值日*/
	public static final String HOOKTYPE              = "hooktype";  /**挂钩类型*/
	/**
	 * HOOKMARK's price, time and zone are stored under mark-prefixed keys without hook.
	 */
	public static final String HOOKMARK              = "hookmark";  /**挂钩标的*/
	public static final String MARKPRICE             = "markprice"; /**挂钩标的价格*/
	public static final String MARKTIME              = "marktime";  /**标的行情的时点*/
	public static final String MARKZONE              = "markzone";  /**行情时区*/

	/**合约现金流相关字段*/
	public static final String CASHFLOW              = "cashflow"; /**合约现金流*/
	/**
	 * Cash-flow entry keys begin with cf, except NO, whose value is the bare no.
	 */
	public static final String NO                    = "no";       /**序号*/
	public static final String CFTYPE                = "cftype";   /**现金流类型*/
	/**
	 * Dates come in unadjusted and adjusted forms, but only start and end use adj; the adjusted
	 * payment date is plain cfpaydate.
	 */
	public static final String CFUNADJPAYDATE        = "cfunadjpaydate"; /**未经修正的付息日*/
	public static final String CFPAYDATE             = "cfpaydate"; /**付息日*/
	public static final String CFCURRENCY            = "cfcurrency"; /**币种*/
	/**
	 * CFPAYAMOUNT and CFAMOUNT below are different keys even though both end in amount.
	 */
	public static final String CFPAYAMOUNT           = "cfpayamount"; /**支付金额*/
	public static final String CFPV                  = "cfpv";      /**现值*/
	public static final String CFTHETA               = "cftheta";   /**Theta*/
	public static final String CFINTEREST            = "cfinterest";/**利息*/
	public static final String CFDISCFACTOR           = "cfdiscfactor";/**贴现因子*/
	public static final String CFAMOUNT              = "cfamount";     /**存款到期金额*/
	/**
	 * The 2-suffixed principal keys are separate from CFPRINCIPAL and CFOSPRINCIPAL at the end of
	 * the block.
	 */
	public static final String CFPRINCIPAL2          = "cfprincipal2"; /**提前支付的本金*/
	public static final String CFOSPRINCIPAL2        = "cfosprincipal2";/**提前支付后剩余本金*/
	public static final String CFDEALRIVAL           = "cfdealrival";   /**交易参与赎回说明*/
	public static final String CFRATEFIXDATE         = "cfratefixdate"; /**参考利率重置日*/
	public static final String CFRESETPAYDATE        = "cfresetpaydate";/**重置支付日(付息日)*/
	public static final String CFUNADJSTARTDATE      = "cfunadjstartdate";   /**未经修正的起息日*/
	public static final String CFADJSTARTDATE        = "cfadjstartdate";   /**经修正的起息日*/
	public static final String CFUNADJENDDATE        = "cfunadjenddate";   /**未经修正的到息日*/
	public static final String CFADJENDDATE          = "cfadjenddate";   /**经修正的到息日*/
	public static final String CFISADJUST            = "cfisadjust";   /**是否按调整后付息*/
	public static final String CFPERIODDAYS          = "cfperioddays";   /**计息天数*/
	public static final String CFFIXRATE             = "cffixrate";   /**固定利率*/
	/**
	 * CFRESETPREDICTRATE lives in the cash-flow entry; PREDICTRATE further down is a different
	 * key.
	 */
	public static final String CFRESETPREDICTRATE    = "cfresetpredictrate";   /**重置预测利率*/
	public static final String CFUSERATE             = "cfuserate";   /**使用利率*/
	public static final String CFBASIS               = "cfbasis";     /**计息基础*/
	public static final String CFISRATECFG           = "cfisratecfg";   /**是否为参考指数设置*/
	public static final String CFPRINCIPAL           = "cfprincipal";   /**归还本金*/
	public static final String CFOSPRINCIPAL         = "cfosprincipal";   /**剩余本金*/

	public static final String MARKCALENDER          = "markcalender";   /**标的行情日历*/
	public static final String PRICEMETHOD           = "pricemethod";   /**行情取值方式*/
	public static final String REDEEMTYPE            = "redeemtype";   /**赎回类型*/
	/**
	 * Observation keys share the obs stem, which also appears in firstobsdate, lastobsdate and
	 * zoneobsdate, so contains matching on obs reaches beyond this group.
	 */
	public static final String OBSFREQ				 = "obsfreq";/**观察日频率n周*/
	public static final String OBSERVE               = "observe";   /**观察期: 起始-结束*/
	public static final String OBSDATE               = "obsdate";   /**观察日期*/
	public static final String OBSSYSTIME            = "obssystime";   /**观察时间*/
	public static final String ISOBSFINISH           = "isobsfinish";   /**是否完成观察*/
	public static final String PREDICTRATE           = "predictrate";   /**预测利率(%)*/
	public static final String PREDICTMARK           = "predictmark";   /**预测标的价格*/
	public static final String ISSTOPOBS             = "isstopobs";   /**是否中止观察*/
	public static final String DATEADJUSTMETHOD2     = "dateadjustmethod2";   /**修正方式2*/
	public static final String DISPLAYFORM           = "displayform";   /**节假日挪后展示对象*/
	/**
	 * REDEEMDATE2 and REDEEMDATE below are separate keys; the 2 belongs to the value.
	 */
	public static final String REDEEMDATE2           = "redeemdate2";   /**赎回日期2*/
	public static final String FIRSTOBSDATE          = "firstobsdate";   /**首次观察日*/
	/**
	 * Same value as PlInfoProp.LASTOBSDATE.
	 */
	public static final String LASTOBSDATE           = "lastobsdate";   /**末次观察日*/
	public static final String REDEEMDATE            = "redeemdate";   /**赎回日*/
	public static final String FIRSTBREAKDATE        = "firstbreakdate";   /**首次赎回日*/
	public static final String DAYTYPE			     = "daytype";  /**天数类型*/
	/**
	 * Pay-side bank keys have opp-prefixed counterparts below; all four include pay.
	 */
	public static final String PAYSETTLETYPE         = "paysettletype";   /**付款结算类型*/
	public static final String PAYBANKACCT           = "paybankacct";   /**付款银行账号*/
	public static final String PAYBANK               = "paybank";   /**付款银行*/
	public static final String OPPPAYBANKACCT        = "opppaybankacct";   /**对方付款银行账号*/
	public static final String OPPPAYBANK            = "opppaybank";   /**对方付款银行*/
	/**
	 * BUYSETTLEDATE and BUYSETTLEAMT share the buysettle stem with ISBUYSETTLE further down.
	 */
	public static final String BUYSETTLEDATE         = "buysettledate";   /**申购结算日*/
	public static final String BUYSETTLEAMT          = "buysettleamt";   /**标的数量*/

	/**
	 * Settlement cash-flow keys put _settle after four cash-flow stems, cftype, cfpaydate,
	 * cfcurrency and cfpayamount, so each stays distinct from its cash-flow twin.
	 */
	public static final String SETTLECASHFLOW        = "settlecashflow";  /**结算现金流*/
	public static final String CFTYPE_SETTLE         = "cftype_settle";   /**结算现金流类型*/
	public static final String CFPAYDATE_SETTLE      = "cfpaydate_settle";/**付息日*/
	public static final String CFCURRENCY_SETTLE     = "cfcurrency_settle";/**币种*/
	public static final String CFPAYAMOUNT_SETTLE    = "cfpayamount_settle";/**支付金额*/
	public static final String ISBUYSETTLE           = "isbuysettle";     /**是否为申购结算外币*/
	public static final String ZONEOBSDATE           = "zoneobsdate";     /**观察时点*/
	/**
	 * INITIALPRICECURRENCY extends INITIALPRICE, so a startsWith test on initialprice matches
	 * both.
	 */
	public static final String INITIALPRICE          = "initialprice";     /**期初价格*/
	public static final String INITIALPRICECURRENCY  = "initialpricecurrency";     /**期初价格单位*/
	public static final String TEXTFIELD             = "textfield";     /**操作项*/
	public static final String RESET             	 = "reset";     /**重置*/
}
