// Stand-in for the platform's kd.bos.logging.LogFactory, written from this project's call sites.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new Log(clazz.getName());
    }
}
