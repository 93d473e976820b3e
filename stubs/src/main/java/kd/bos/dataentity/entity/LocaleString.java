// Stand-in for the platform's kd.bos.dataentity.entity.LocaleString, written from this project's call sites.
package kd.bos.dataentity.entity;

/**
 * A display text; only one language is kept.
 */
public class LocaleString {

    private final String text;

    public LocaleString(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
