/*
 * Maps each of four foreign-exchange product kinds (spot, forward, swaps, options) to the form and
 * field keys that combined request-note handling works with: the entry list and entry keys, the
 * org field, a product-type number and id, the push button key, the business bill's form id with
 * its number, id and status fields, the buy and sell fields, and a list of fields to clear. The
 * static finders walk values() in declaration order and return the first constant whose chosen key
 * equals the argument, or null when none does.
 */
package kd.tmc.tm.common.enums;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public enum CombReqNoteEnum {
    /**
     * Arguments follow the constructor's order, not the field order: the first string is the entry
     * list key and the second the entry key, so for SPOT getEntryControlName() returns
     * "spotinfolist" and getEntryName() returns "spotinfo".
     */
    SPOT("spotinfolist","spotinfo", "spotorg","01FOREXSPOT", "937486862912605184", "pushandsavespot", "spisbizbill","spottransactionno","spotbill","spotstatus", "tm_forex", "spotcurrencytypein", "spotcurrencytypeout", "spotamountin", "spotamountout", Arrays.asList("spbizdate", "spotapplydeliverydate", "spotbusinesstype", "spotcurrencytypein", "spotcurrencytypeout", "spotamountout","spcounpty","spotexchangequotation","spotexpectratebottom","spotexpectratetop")),
    FORWARD("forwardinfolist","forwardinfo", "fwdorg","02FOREXFORWARD", "937487193708953600", "pushandsavefwd", "foisbizbill","transactionno","fwdbill","forwardstatus", "tm_forex_forward", "currencytypein", "currencytypeout", "amountin", "amountout", Arrays.asList("fobizdate", "isoptionaltraction", "deliverydate","deliverystartdate","deliveryenddate", "businesstype", "currencytypein", "currencytypeout", "amountin", "amountout","focounterpartyid","deliveryway","exchangequotation","expectratebottom","expectratetop")),
    SWAPS("swapsinfolist","swapsinfo", "swapsorg","03FOREXSWAPS", "937487388609891328", "pushandsaveswaps", "swisbizbill","bizbillno","swapsbill","swstatus", "tm_forex_swaps", "currin", "currout", "amtin", "amtout", Arrays.asList("swbizdate", "swsettledate", "bustype", "currin", "currout", "amtin", "amtout","swcounterparty","quote","exratebottom","exratetop")),
    OPTIONS("optionsinfolist","optionsinfo","optionsorg", "04FOREXOPTION", "941773368233832448", "pushandsaveoptions", "opisbizbill", "opbizbillno","optionsbill","opstatus","tm_forex_options", "opcurrin", "opcurrout", "opamtin", "opamtout", Arrays.asList("opbizdate", "opdeliverydate", "opbustype", "opcurrin", "opcurrout", "opamtin", "opamtout", "optiontype", "opdirect","tradedirect","opcounpty","delmode","opquote","exerate","opcurrency","opfeebottom","opfeetop"));

    private final String entryName;//协议信息录入实体标识
    private final String entryOrgName;
    private final String entryControlName;//协议信息列表实体标识
    private final String productType;// 产品类型
    private final String productTypeId;
    private final String pushType;//查单下推到外汇交易按钮标识
    private final String genbizbillField;//是否存在业务单
    private final String billNo;//业务单据编号字段标识
    private final String billIdName;//业务单据业务单ID字段标识
    private final String billstatus;//业务单据单据状态标识
    private final String billType;// 业务单据FormId
    private final String entryBuyCurrName;//协议信息实体买入币别字段标识
    private final String entrySellCurrName;//协议信息实体卖出币别字段标识
    private final String entryBuyAmtName;//协议信息实体买入金额字段标识
    private final String entrySellAmtName;//协议信息实体卖出金额字段标识

    /**
     * Kept as passed and handed out unchanged by getNeedClearFileds; every constant builds it with
     * Arrays.asList, so callers can overwrite an element but add or remove throws
     * UnsupportedOperationException.
     */
    private final List<String> needClearFileds;

    /**
     * Parameters come in a different order from the field declarations, and isgenbizbillField is
     * what fills genbizbillField.
     */
    CombReqNoteEnum(String entryControlName, String entryName, String entryOrgName, String productType, String productTypeId, String pushType, String isgenbizbillField, String billNo, String billIdName,String billstatus, String billType, String entryBuyCurrName, String entrySellCurrName, String entryBuyAmtName, String entrySellAmtName, List<String> needClearFileds) {
        this.entryName = entryName;
        this.entryOrgName= entryOrgName;
        this.entryControlName = entryControlName;
        this.productType = productType;
        this.productTypeId = productTypeId;
        this.pushType = pushType;
        this.genbizbillField = isgenbizbillField;
        this.billNo = billNo;
        this.billstatus=billstatus;
        this.billType = billType;
        this.billIdName = billIdName;
        this.entryBuyCurrName = entryBuyCurrName;
        this.entrySellCurrName = entrySellCurrName;
        this.entryBuyAmtName = entryBuyAmtName;
        this.entrySellAmtName = entrySellAmtName;
        this.needClearFileds = needClearFileds;
    }

    public String getEntryName() {
        return entryName;
    }
    public String getEntryOrgName() {
        return entryOrgName;
    }

    public String getEntryControlName() {
        return entryControlName;
    }
    public String getProductType() {
        return productType;
    }
    public String getPushType() {
        return pushType;
    }

    public String getGenbizbillField() {
        return genbizbillField;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillstatus() {
        return billstatus;
    }


    public String getBillType() {
        return billType;
    }

    public String getBillIdName() {
        return billIdName;
    }

    public String getEntryBuyCurrName() {
        return entryBuyCurrName;
    }

    public String getEntrySellCurrName() {
        return entrySellCurrName;
    }

    public String getEntryBuyAmtName() {
        return entryBuyAmtName;
    }

    public String getEntrySellAmtName() {
        return entrySellAmtName;
    }

    public List<String> getNeedClearFileds() {
        return needClearFileds;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    /**
     * Calls equals on each constant's stored number, never on the argument, so a null or unknown
     * argument gives false instead of throwing.
     */
    public static boolean isContainProductType(String productType) {
        CombReqNoteEnum[] values = CombReqNoteEnum.values();
        return Arrays.stream(values).anyMatch(e -> e.getProductType().equals(productType));
    }

    /**
     * Builds a new list on each call, with one element per constant in declaration order: SPOT's
     * key first and OPTIONS' last.
     */
    public static List<String> getAllEntryName() {
        CombReqNoteEnum[] values = CombReqNoteEnum.values();
        return Arrays.stream(values).map(CombReqNoteEnum::getEntryName).collect(Collectors.toList());
    }
    /**
     * Same order as getAllEntryName, so index i of both lists belongs to the same constant, e.g.
     * index 2 holds "swapsinfo" and "swapsorg".
     */
    public static List<String> getAllEntryOrgName() {
        CombReqNoteEnum[] values = CombReqNoteEnum.values();
        return Arrays.stream(values).map(CombReqNoteEnum::getEntryOrgName).collect(Collectors.toList());
    }

    /**
     * Returns null rather than throwing when nothing matches, so callers must check; e.g.
     * "02FOREXFORWARD" gives FORWARD.
     */
    public static CombReqNoteEnum getByProductType(String number) {
        CombReqNoteEnum[] values = CombReqNoteEnum.values();
        Optional<CombReqNoteEnum> first = Arrays.stream(values).filter(e -> e.getProductType().equals(number)).findFirst();
        return first.orElse(null);
    }

    /**
     * Compares against the id string, not against productType; a miss returns null in the same
     * way.
     */
    public static CombReqNoteEnum getByProductTypeId(String productTypeId) {
        CombReqNoteEnum[] values = CombReqNoteEnum.values();
        Optional<CombReqNoteEnum> first = Arrays.stream(values).filter(e -> e.getProductTypeId().equals(productTypeId)).findFirst();
        return first.orElse(null);
    }

    /**
     * Compares against the entry key (the second constructor argument), so "swapsinfo" gives SWAPS
     * while the list key "swapsinfolist" gives null.
     */
    public static CombReqNoteEnum getByEntryName(String entryName) {
        CombReqNoteEnum[] values = CombReqNoteEnum.values();
        Optional<CombReqNoteEnum> first = Arrays.stream(values).filter(e -> e.getEntryName().equals(entryName)).findFirst();
        return first.orElse(null);
    }


    /**
     * The bill form ids differ across constants, so at most one can match; e.g. "tm_forex_options"
     * gives OPTIONS.
     */
    public static CombReqNoteEnum getByBillType(String billType) {
        CombReqNoteEnum[] values = CombReqNoteEnum.values();
        Optional<CombReqNoteEnum> first = Arrays.stream(values).filter(e -> e.getBillType().equals(billType)).findFirst();
        return first.orElse(null);
    }

    /**
     * Each of the four constants returns from its own case; Java still needs a return after a
     * switch with no default, hence the empty string below.
     */
    public String getReqnoteEntityName() {
        switch (this) {
            case SPOT:
                return "tm_reqnote_spot";
            case FORWARD:
                return "tm_reqnote_forward";
            case SWAPS:
                return "tm_reqnote_swaps";
            case OPTIONS:
                return "tm_reqnote_options";
        }
        return "";
    }
}
