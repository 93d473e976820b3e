// Stand-in for the platform's kd.bos.form.control.Control, written from this project's call sites.
package kd.bos.form.control;

public class Control {

    private final String key;
    private boolean enable = true;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
