/*
 * Maps the two quotation directions to string codes: direct stores "0" and indirect stores "1".
 */
package kd.tmc.tm.common.enums;

public enum ExRateTypeEnum {

    direct("0"),
    indirect("1");

    private String value;

    ExRateTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
