// Stand-in for the platform's kd.bos.form.field.DateTimeEdit, written from this project's call sites.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;

public class DateTimeEdit extends DateEdit {

    public DateTimeEdit(String key, LocaleString displayName) {
        super(key, displayName);
    }
}
