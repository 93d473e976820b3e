// Stand-in for the platform's kd.bos.form.IFormView, written from this project's call sites.
package kd.bos.form;

import kd.bos.form.control.Control;

public interface IFormView {

    Control getControl(String key);

    void setEnable(Boolean value, String... keys);

    void showSuccessNotification(String text);
}
