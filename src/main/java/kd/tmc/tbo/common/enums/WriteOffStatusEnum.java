/*
 * Names two write-off states, writtenoff and unwriteoff, each exposing its stored string value.
 */
package kd.tmc.tbo.common.enums;

public enum WriteOffStatusEnum {
    WRITTENOFF("writtenoff"),
    UNWRITEOFF("unwriteoff");

    private String value;

    WriteOffStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
