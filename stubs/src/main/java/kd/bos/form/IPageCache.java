// Stand-in for the platform's kd.bos.form.IPageCache, written from this project's call sites.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
