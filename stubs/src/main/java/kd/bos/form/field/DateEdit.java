// Stand-in for the platform's kd.bos.form.field.DateEdit, written from this project's call sites.
package kd.bos.form.field;

import java.util.Date;

import kd.bos.dataentity.entity.LocaleString;

public class DateEdit extends FieldEdit {

    private Date minDate;
    private Date maxDate;

    public DateEdit(String key, LocaleString displayName) {
        super(key, displayName);
    }

    public Date getMinDate() {
        return minDate;
    }

    /**
     * Stored only; the platform's setters also update the client.
     */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }
}
