/*
 * Rejects entity objects holding any decimal field outside a fixed symmetric bound, throwing a
 * localized business exception naming the field and value. The first offending property stops the
 * whole check.
 */
package kd.tmc.tm.common.validator;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * 校验数值字段的值是否超出允许的取值范围
 */
public class NumericLimitValValidator {
    /**
     * Compared only against absolute values, so the minimum constant appears just in the message.
     */
    private static final  BigDecimal MAX_NUMERIC_VAL = new BigDecimal("9999999999999.9999999999");
    private static final BigDecimal MIN_NUMERIC_VAL = new BigDecimal("-9999999999999.9999999999");

    /**
     * Calling with no objects does nothing.
     */
    public static void validate(DynamicObject... objs) {
        //可以适用多个dy传入的情况。
        for (DynamicObject obj : objs) {
            for (IDataEntityProperty property : obj.getDataEntityType().getProperties()) {
                if (obj.get(property.getName()) instanceof BigDecimal) {
                    // abs() covers both signs with one comparison, e.g. -10000000000000 is
                    // rejected, while a value exactly at the bound passes.
                    if (((BigDecimal)obj.get(property.getName())).abs().compareTo(MAX_NUMERIC_VAL) > 0) {
                        throw new KDBizException(ResManager.loadResFormat("计算出的“{0}”的值为“{1}”超出最大值范围“{2}~{3}”。"
                                , "NumericLimitValValidator_0", "tmc-tm-common", property.getDisplayName(),obj.get(property.getName()).toString(),MIN_NUMERIC_VAL.toString(),MAX_NUMERIC_VAL.toString()));
                    }
                }
            }
        }
    }
}
