// Stand-in for the sibling module's kd.tmc.fbp.common.helper.TmcViewInputHelper, a small working replacement.
package kd.tmc.fbp.common.helper;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;

public class TmcViewInputHelper {

    /** Sets the value; the stand-in's model fires no change events. */
    public static void setValWithoutPropChgEvt(IFormView view, IDataModel model, String key, Object value) {
        model.setValue(key, value);
    }

    /** Marks the field controls of the keys required, or not. */
    public static void registerMustInput(IFormView view, boolean mustInput, String... keys) {
        for (String key : keys) {
            Control control = view.getControl(key);
            if (control instanceof FieldEdit) {
                ((FieldEdit) control).setMustInput(mustInput);
            }
        }
    }
}
