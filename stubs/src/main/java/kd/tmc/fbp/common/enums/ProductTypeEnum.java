// Stand-in for the sibling module's kd.tmc.fbp.common.enums.ProductTypeEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * FX product types. The value is the product type's number (protecttype.number), the id its
 * record id, the entity the trade bill's form. Numbers and ids are the ones CombReqNoteEnum holds.
 */
public enum ProductTypeEnum {
    FOREXSPOT(new MultiLangEnumBridge("外汇即期", "ProductTypeEnum_0", "tmc-fbp-common"), "01FOREXSPOT", 937486862912605184L, "tm_forex"),
    FOREXFORWARD(new MultiLangEnumBridge("外汇远期", "ProductTypeEnum_1", "tmc-fbp-common"), "02FOREXFORWARD", 937487193708953600L, "tm_forex_forward"),
    FOREXSWAPS(new MultiLangEnumBridge("外汇掉期", "ProductTypeEnum_2", "tmc-fbp-common"), "03FOREXSWAPS", 937487388609891328L, "tm_forex_swaps"),
    FOREXOPTION(new MultiLangEnumBridge("外汇期权", "ProductTypeEnum_3", "tmc-fbp-common"), "04FOREXOPTION", 941773368233832448L, "tm_forex_options");

    private final MultiLangEnumBridge name;
    private final String value;
    private final Long id;
    private final String entity;

    ProductTypeEnum(MultiLangEnumBridge name, String value, Long id, String entity) {
        this.name = name;
        this.value = value;
        this.id = id;
        this.entity = entity;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getValue() {
        return value;
    }

    public Long getId() {
        return id;
    }

    public String getEntity() {
        return entity;
    }

    /**
     * The id as text, e.g. String.valueOf(pk); null when unknown.
     */
    public static ProductTypeEnum getEnumById(String id) {
        for (ProductTypeEnum e : values()) {
            if (String.valueOf(e.id).equals(id)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Null when no constant has this number.
     */
    public static ProductTypeEnum getEnumByValue(String value) {
        for (ProductTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
