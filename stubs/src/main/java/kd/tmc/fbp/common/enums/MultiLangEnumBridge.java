// Stand-in for the sibling module's kd.tmc.fbp.common.enums.MultiLangEnumBridge, a small working replacement.
package kd.tmc.fbp.common.enums;

/**
 * The display text of an enum constant with its resource key and project; loadKDString gives the
 * text (no translations).
 */
public class MultiLangEnumBridge {

    private final String text;
    private final String key;
    private final String project;

    public MultiLangEnumBridge(String text, String key, String project) {
        this.text = text;
        this.key = key;
        this.project = project;
    }

    public String loadKDString() {
        return text;
    }
}
