/*
 * Holds string keys for the columns of a forex detail report, kept as shared constants so that
 * code writing report rows and code reading them use the same field names. Each value is the
 * lowercase form of its constant's name.
 */
package kd.tmc.tbo.common.constant;

public class ForexDetailRptColumnConst {

    public final static String BILLNO = "billno";
    public final static String BILLSTATUS = "billstatus";
    public final static String CONTRACT = "contract";
    public final static String DIR = "dir";
    public final static String BIZDATE = "bizdate";
    public final static String COUNTERPARTY = "counterparty";
    public final static String SETTLEDATE = "settledate";
    public final static String BIZTYPE = "biztype";
    public final static String TRADEDIRECT = "tradedirect";
    public final static String TRADETYPE = "tradetype";
    public final static String CURRENCYTEXT = "currencytext";
    public final static String PAIR = "pair";
    public final static String FXQUOTE = "fxquote";
    public final static String EXRATE = "exrate";
    public final static String BIZAMT = "bizamt";
    public final static String AMOUNT = "amount";
    /**
     * The _report keys pair with the plain AMOUNT and BIZRESTAMT keys above them, with the suffix
     * marking the second column of each pair.
     */
    public final static String AMOUNT_REPORT = "amount_report";
    public final static String BIZRESTAMT = "bizrestamt";
    public final static String BIZRESTAMT_REPORT = "bizrestamt_report";

    public final static String ORGTEXT = "orgtext";
    public final static String SUMLEVEL = "sumlevel";
    public final static String COAMTCURRENCY = "coamtcurrency";
    public final static String PLCURRENCY = "plcurrency";
    public final static String CURRENCY = "currency";
    public final static String PLREPORTCURRENCY = "plreportcurrency";
    public final static String BIZRECORDID = "bizrecordid";
    public final static String SRCBIZBILL = "srcbizbill";
}
