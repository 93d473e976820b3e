// Stand-in for the platform's kd.bos.form.container.Container, written from this project's call sites.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class Container extends Control {

    private final List<Control> items = new ArrayList<>();

    public Container(String key) {
        super(key);
    }

    public List<Control> getItems() {
        return items;
    }
}
