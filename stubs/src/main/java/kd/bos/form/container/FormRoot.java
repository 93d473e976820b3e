// Stand-in for the platform's kd.bos.form.container.FormRoot, written from this project's call sites.
package kd.bos.form.container;

public class FormRoot extends Container {

    public FormRoot(String formId) {
        super(formId);
    }
}
