/*
 * Enumerates five grouping dimensions for a swap report, each pairing a stored key with a
 * localized label. getName maps a stored key to its label, and getAllEnumValues supplies every key
 * in declaration order.
 */
package kd.tmc.tbo.common.enums;

import java.util.ArrayList;
import java.util.List;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum SwapReportDimensionEnum {
    ORG("org", new MultiLangEnumBridge("交易主体", "SwapReportDimensionEnum_0", "tmc-tm-common")),
    ORG_PAYCURRENCY("org_paycurrency", new MultiLangEnumBridge("交易主体+支付方币种", "SwapReportDimensionEnum_1", "tmc-tm-common")),
    /**
     * The key here spells the second currency as reccurrency, so stored values must use that
     * spelling rather than the constant's CHARGECURRENCY.
     */
    ORG_PAYCURRENCY_CHARGECURRENCY("org_paycurrency_reccurrency", new MultiLangEnumBridge("交易主体+支付方币种+收取方币种", "SwapReportDimensionEnum_2", "tmc-tm-common")),
    PAYCURRENCY("paycurrency", new MultiLangEnumBridge("支付方币种", "SwapReportDimensionEnum_3", "tmc-tm-common")),
    PAYCURRENCY_CHARGECURRENCY("paycurrency_reccurrency", new MultiLangEnumBridge("支付方币种+收取方币种", "SwapReportDimensionEnum_4", "tmc-tm-common"));

    private String value;
    private MultiLangEnumBridge bridge = null;

    SwapReportDimensionEnum(String value, MultiLangEnumBridge bridge){
        this.value = value;
        this.bridge = bridge;
    }
    public String getValue() {
        return value;
    }

    public static String getName(String value) {
        // Null returns before the loop because the comparison calls equals on the argument; an
        // unknown key also yields null.
        if (value == null) {
            return null;
        }
        for (SwapReportDimensionEnum opt : SwapReportDimensionEnum.values()) {
            if(value.equals(opt.getValue())){
                return opt.getName();
            }
        }
        return null;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public static List<String> getAllEnumValues() {

        SwapReportDimensionEnum[] dimensionEnums = SwapReportDimensionEnum.values();
        // Builds a new list sized to the constant count, five here, so callers can change it
        // without affecting the enum.
        List<String> list = new ArrayList<>(dimensionEnums.length);
        for (SwapReportDimensionEnum dimensionEnum : dimensionEnums) {
            list.add(dimensionEnum.getValue());
        }

        return list;
    }

}
