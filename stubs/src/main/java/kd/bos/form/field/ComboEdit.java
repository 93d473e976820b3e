// Stand-in for the platform's kd.bos.form.field.ComboEdit, written from this project's call sites.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

public class ComboEdit extends FieldEdit {

    private List<ComboItem> comboItems = new ArrayList<>();

    public ComboEdit(String key, LocaleString displayName) {
        super(key, displayName);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    /**
     * Stored only; the platform's setter also updates the client.
     */
    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
