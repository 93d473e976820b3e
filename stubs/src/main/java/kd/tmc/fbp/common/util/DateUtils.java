// Stand-in for the sibling module's kd.tmc.fbp.common.util.DateUtils, a small working replacement.
package kd.tmc.fbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * The current moment, time of day included (TcDateUtils.getCurrentDate is today at midnight).
     */
    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * The date in a SimpleDateFormat pattern such as "yyyy-MM-dd"; null for a null date.
     */
    public static String formatString(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
