// Stand-in for the platform's form view: the controls of the model's entity (see FormMetadataCache), its page
// cache, and the success notifications shown, kept in order.
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.container.Container;
import kd.bos.form.container.FormRoot;
import kd.bos.form.control.Control;

public class FormView implements IFormView {

    private final DataModel model;
    private final FormRoot root;
    private final IPageCache pageCache = new PageCache();
    private final List<String> successNotifications = new ArrayList<>();

    public FormView(DataModel model) {
        this.model = model;
        this.root = FormMetadataCache.getRootControl(model.getDataEntity().getDataEntityType().getName());
    }

    public DataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    /** The control of the key, fields of entries included; null when the form has none. */
    @Override
    public Control getControl(String key) {
        return find(root, key);
    }

    private static Control find(Container container, String key) {
        for (Control control : container.getItems()) {
            Control found = control.getKey().equalsIgnoreCase(key) ? control
                    : control instanceof Container ? find((Container) control, key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            Control control = getControl(key);
            if (control != null) {
                control.setEnable(value);
            }
        }
    }

    @Override
    public void showSuccessNotification(String text) {
        successNotifications.add(text);
    }

    public List<String> getSuccessNotifications() {
        return successNotifications;
    }
}
