/*
 * Keys for a confirmation dialog's grid, tip text and three buttons.
 */
package kd.tmc.tbo.common.prop;

public class OpConfirmDialogProp {
    public final static String DATAGRID = "datagrid";
    public final static String TIPTEXT = "tiptext";
    public final static String BTNCANCEL = "btncancel";
    public final static String BTNOK = "btnok";
    public final static String BTNCLOSE = "btnclose";
    /**
     * Camel case, unlike its siblings; matching is case-sensitive.
     */
    public final static String DIALOGINFO = "dialogInfo";

}
