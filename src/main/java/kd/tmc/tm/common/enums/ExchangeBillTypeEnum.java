/*
 * Three exchange bill kinds, each holding a string key returned by getValue that is its constant
 * name in lower case.
 */
package kd.tmc.tm.common.enums;

public enum ExchangeBillTypeEnum {

    EXCHANGESETTLEMENTBILL("exchangesettlementbill"),
    EXCHANGPAYEBILL("exchangpayebill"),
    EXCHANGEBILL("exchangebill");

    private String value;

    ExchangeBillTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
