// Stand-in for the platform's kd.bos.form.field.FieldEdit, written from this project's call sites.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {

    private final LocaleString displayName;
    private boolean mustInput;

    public FieldEdit(String key, LocaleString displayName) {
        super(key);
        this.displayName = displayName;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    /**
     * Stored only; the platform's setter also updates the client.
     */
    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
