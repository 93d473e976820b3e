/*
 * Names two provision types, provision and writeoff, each exposing its stored string value.
 */
package kd.tmc.tbo.common.enums;

public enum PlProvisionTypeEnum {

    PROVISION("provision"),
    WRITEOFF("writeoff");

    private String value;

    PlProvisionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
