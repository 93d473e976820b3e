// Stand-in for the platform's kd.bos.service.KDDateUtils, written from this project's call sites.
package kd.bos.service;

import java.util.TimeZone;

public class KDDateUtils {

    /** The system's time zone: the JVM's default one. */
    public static TimeZone getSysTimeZone() {
        return TimeZone.getDefault();
    }
}
