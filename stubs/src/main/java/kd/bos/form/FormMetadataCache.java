// Stand-in for the platform's kd.bos.form.FormMetadataCache, written from this project's call sites.
// A form's controls come from its entity definition (kd.bos.entity.EntityMetadataCache): a date field gives a
// DateTimeEdit, a text field a ComboEdit (the definitions do not tell combos from plain text), other fields a
// FieldEdit, an entry a Container of its fields. Each call builds a new tree, so views share no control state.
// A form with no definition has no root control: null.
package kd.bos.form;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.container.Container;
import kd.bos.form.container.FormRoot;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.FieldEdit;

public class FormMetadataCache {

    public static FormRoot getRootControl(String formId) {
        if (FormMetadataCache.class.getClassLoader().getResource("entities/" + formId + ".ent") == null) {
            return null;
        }
        FormRoot root = new FormRoot(formId);
        addControls(root, EntityMetadataCache.getDataEntityType(formId));
        return root;
    }

    private static void addControls(Container container, DynamicObjectType type) {
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty prop = (DynamicProperty) p;
            if ("id".equals(prop.getName())) {
                continue;
            }
            Control control;
            switch (prop.getKind()) {
                case "entry":
                    control = new Container(prop.getName());
                    addControls((Container) control, prop.getItemType());
                    break;
                case "date":
                    control = new DateTimeEdit(prop.getName(), prop.getDisplayName());
                    break;
                case "text":
                    control = new ComboEdit(prop.getName(), prop.getDisplayName());
                    break;
                default:
                    control = new FieldEdit(prop.getName(), prop.getDisplayName());
            }
            container.getItems().add(control);
        }
    }
}
