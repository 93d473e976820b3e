/*
 * Holds one shared parameter key as a public static string.
 */
package kd.tmc.tbo.common.constant;

public class ParamKeyConst {

    /**
     * 该参数为true时，跳过属性变更事件
     */
    public static String SKIP_PROPERTY_CHANGED_EVENT = "skip_property_changed_event";
}
